/*
 * Runs the dealer detail screen: a list of car models with a reservation button on each row, three
 * reservation tabs, and a dealer info panel that a swipe can hide. initViews fills the model list
 * and binds it, and initDatas wires the tabs to onClick and the top image area to onTouch. Touches
 * on that area go through a GestureDetector whose only active callback is onFling, which hides
 * mDealerInfo on a fast downward swipe. onKeyDown brings the panel back on the next key press.
 */
package cn.com.alnevex.cc.page.activity;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.adapter.CommonAdapter;
import cn.com.alnevex.cc.adapter.ViewHolder;
import cn.com.alnevex.cc.page.BaseActivity;
import cn.com.alnevex.cc.utils.Notification;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dealer_image)
public class DealerImageActivity extends BaseActivity implements View.OnClickListener ,View.OnTouchListener ,GestureDetector.OnGestureListener{


    @ViewInject(R.id.reservation_driving)
    private RelativeLayout   mReservationDriving;
    @ViewInject(R.id.reservation_maintain)
    private RelativeLayout   mReservationMaintain;
    @ViewInject(R.id.car_substitution)
    private RelativeLayout   mCarSubstitution;
    @ViewInject(R.id.jiashi_imageView)
    private ImageView        jiashi_imageView;
    @ViewInject(R.id.dealer_image_ListView)
    private ListView         mDealerListView;
    @ViewInject(R.id.jiashi_textView)
    private TextView         jiashi;                      //驾驶文本改变颜色
    @ViewInject(R.id.baoyang_image)
    private ImageView        baoyang_image;
    @ViewInject(R.id.baoyang)
    private TextView         baoyang;
    @ViewInject(R.id.zhihuan_image)
    private ImageView        zhihuan_image;
    @ViewInject(R.id.zhihuan)
    private TextView         zhihuan;
    @ViewInject(R.id.top_image_lyt)
    private LinearLayout     mTopImage;
    @ViewInject(R.id.dealer_info_lyt)
    private LinearLayout     mDealerInfo;
    @ViewInject(R.id.beijing_image_GridView)
    private GridView         beijing_image_GridView;
    /**
     * Created with this activity as its listener, so the callbacks below receive the touches that
     * onTouch feeds in; the panel only reacts through onFling.
     */
    private GestureDetector mGestureDetector = new GestureDetector(this);

    /**
     * Model names shown one per row, filled once by addData in initViews.
     */
    private List<String>    mDataList = new ArrayList<String>();

    private CommonAdapter<String> mCommonAdapter ;


    @Override
    public void initViews() {
        super.initViews();

        jiashi_imageView.setClickable(true);

        addData();
        mCommonAdapter = new CommonAdapter<String>(context, mDataList, R.layout.dealer_image_itme) {
            @Override
            public void convert(ViewHolder viewHolder, String item, int position) {
                viewHolder.setText(R.id.dealer_image_itme_text, item.toString());
                // A new listener is set on the row's button each time convert runs. It only shows
                // a toast and keeps no reservation state, so the row's position is not used.
                viewHolder.setOnclickListener(R.id.yuyue , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Notification.showToastMsg(context, "预约成功");
                    }
                });
            }
        };

        mDealerListView.setAdapter(mCommonAdapter);
    }

    private void addData() {
        mDataList.add("2017款  欧尚自动挡  豪华型");
        mDataList.add("2017款  CX70自动挡  豪华型");
        mDataList.add("2017款  欧尚自动挡  尊贵型");
        mDataList.add("2017款  欧尚手动挡 尊贵型");
        mDataList.add("2017款  CX70自动挡  尊贵型");
        mDataList.add("2017款  CX70手动挡  豪华型");
        mDataList.add("2017款  欧尚手动挡 豪华型");
        mDataList.add("2017款  CX70手动挡  尊贵型");
    }

    @Override
    public void initDatas() {
        mReservationDriving.setOnClickListener(this);
        mCarSubstitution.setOnClickListener(this);
        mReservationMaintain.setOnClickListener(this);

        mTopImage.setOnTouchListener(this);

        // The layout is made long-clickable so that its own touch handling claims ACTION_DOWN even
        // though onDown returns false. Without that the view would stop receiving the rest of the
        // gesture, and onFling would never fire.
        mTopImage.setLongClickable(true);
        mGestureDetector.setIsLongpressEnabled(true); //设置是否处理长按事件

    }

    /**
     * The tabs are mutually exclusive. Each case paints the chosen tab with an ls_blue background,
     * white text and its plain icon, and resets the other two to a white background, black text
     * and their _lan icons. Clicks from any other view fall to default and change nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //预约驾驶
            case R.id.reservation_driving:
                mReservationDriving.setBackgroundResource(R.color.ls_blue);
                mReservationMaintain.setBackgroundResource(R.color.white);     //保养
                jiashi.setTextColor(getResources().getColor(R.color.white));
                baoyang.setTextColor(getResources().getColor(R.color.black));
                zhihuan.setTextColor(getResources().getColor(R.color.black));
                mCarSubstitution.setBackgroundResource(R.color.white);
                jiashi_imageView.setImageResource(R.drawable.jiashi);            //预约驾驶
                baoyang_image.setImageResource(R.drawable.baoyang_lan);          //预约保养
                zhihuan_image.setImageResource(R.drawable.cheliang_lan);           //预约置换车辆
                break;
            //预约保养
            case R.id.reservation_maintain:
                mReservationDriving.setBackgroundResource(R.color.white);
                mReservationMaintain.setBackgroundResource(R.color.ls_blue);
                mCarSubstitution.setBackgroundResource(R.color.white);
                jiashi.setTextColor(getResources().getColor(R.color.black));
                baoyang.setTextColor(getResources().getColor(R.color.white));
                zhihuan.setTextColor(getResources().getColor(R.color.black));
                jiashi_imageView.setImageResource(R.drawable.jiashi_lan);
                baoyang_image.setImageResource(R.drawable.baoyang);  //预约保养
                zhihuan_image.setImageResource(R.drawable.cheliang_lan); //预约置换车辆
                break;
            //预约置换
            case R.id.car_substitution:
                mReservationDriving.setBackgroundResource(R.color.white);
                mReservationMaintain.setBackgroundResource(R.color.white);
                mCarSubstitution.setBackgroundResource(R.color.ls_blue);
                jiashi.setTextColor(getResources().getColor(R.color.black));
                baoyang.setTextColor(getResources().getColor(R.color.black));
                zhihuan.setTextColor(getResources().getColor(R.color.white));
                jiashi_imageView.setImageResource(R.drawable.jiashi_lan);
                baoyang_image.setImageResource(R.drawable.baoyang_lan);
                zhihuan_image.setImageResource(R.drawable.cheliang);
                break;
            default:
                break;
        }

    }

    /**
     * Reads the default display's metrics and returns heightPixels, the screen height in pixels.
     */
    public int height(){
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;	//高度（PX）
        return height;
    }


    @Override
    @SuppressLint("ClickableViewAccessibility") //设置上下滑动
    public boolean onTouch(View v, MotionEvent event) {
        return  mGestureDetector.onTouchEvent(event) ;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Slow flings, with the absolute velocityY under 100 pixels per second, are consumed without
     * effect. Otherwise the vertical distance between the first and last event decides. For
     * example, e1 at raw y 300 and e2 at 600 is a downward move of 300, which is over 200, so
     * mDealerInfo is hidden with mHideAnim. An upward move over 200 is consumed with no change,
     * and a move within 200 either way returns false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        /**
         * velocityY 为纵向速度；速度过小的滑动直接消费掉，
         * 否则按 e1、e2 的纵向位移判断上下滑动
         */
        if (Math.abs(velocityY) < 100) {
            return  true;
        }else {
            if ((e2.getRawY() - e1.getRawY()) > 200) {   //向下滑动
                mDealerInfo.setAnimation(mHideAnim);  //启动动画效果
                // GONE also frees the panel's space in the layout; onKeyDown checks exactly this
                // state to restore it.
                mDealerInfo.setVisibility(View.GONE);
                return true;
            } else if ((e1.getRawY() - e2.getRawY()) > 200) {   //向上滑动
                return true;
            }
        }

        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the panel is hidden, any key press only restores it with mShowAnim and returns
        // without calling super.onKeyDown, so that press never reaches the superclass handling.
        // Once the panel is visible, keys behave as usual.
        if(mDealerInfo.getVisibility() == View.GONE){
            mDealerInfo.setAnimation(mShowAnim);  //启动动画效果
            mDealerInfo.setVisibility(View.VISIBLE);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onOptiClick(View v) {
    }
}
