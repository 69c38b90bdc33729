/*
 * Entry screen for location services: it hides the shared title bar and turns taps into one of
 * three actions, going back, opening the dealer screen or opening the place search screen.
 */
package cn.com.alnevex.cc.page.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.page.BaseActivity;
import cn.com.alnevex.cc.view.CleanableEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.posiservice_layout)
public class PosiServiceActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView backIv;
    @ViewInject(R.id.iv_agency)
    private ImageView agencyIv;
    @ViewInject(R.id.cet_searchinfo)
    private CleanableEditText searchCet;

    @Override
    public void initViews() {
        super.initViews();
        this.getMiddleTv().setText("位置服务");
        this.getTitleRlyt().setVisibility(View.GONE);
    }

    @Override
    public void initDatas() {
        // The search box is given a click listener, so tapping it opens SearchPlaceActivity rather
        // than searching here.
        searchCet.setOnClickListener(this);
        backIv.setOnClickListener(this);
        agencyIv.setOnClickListener(this);
    }

    @Override
    public void onOptiClick(View view) {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each id maps to exactly one action; iv_back closes this screen without setting a result.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_agency:
                intent = new Intent(this, DealerActivity.class);
                startActivity(intent);
                break;
            case R.id.cet_searchinfo:
                intent = new Intent(context, SearchPlaceActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
