/*
 * Entry screen that hands off to MainActivity as soon as its data setup runs. The guide layout and
 * the image and countdown views are bound through xUtils annotations, and initDatas calls
 * getGuideImages, which opens MainActivity with no transition animation and finishes this screen.
 */
package cn.com.alnevex.cc.page.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.page.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_guide_page)
public class GuidePageActivity extends BaseActivity {

    @ViewInject(R.id.guide_vp)
    private ImageView imageView;

    @ViewInject(R.id.guide_count_down_rl)
    private RelativeLayout countDownRl;

    @ViewInject(R.id.count_down_tv)
    private TextView countDownTv;

    @Override
    public void initDatas() {
        getGuideImages();
    }

    @Override
    public void onOptiClick(View v) {

    }

    private void getGuideImages(){
        // Goes straight on to MainActivity as soon as the data setup runs, and closes so that
        // Back there leaves the app. Calling overridePendingTransition(0, 0) right after
        // startActivity turns off the transition animation for this switch.
        Intent intent = new Intent(GuidePageActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * 倒计时，6s
     */
    private void countDown() {
        CountDownTimer timer = new CountDownTimer(6000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                countDownRl.setVisibility(View.VISIBLE);
                countDownTv.setText(millisUntilFinished / 1000 + "s ");
            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(GuidePageActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        };
        timer.start();
    }

}
