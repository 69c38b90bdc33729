/*
 * Launch screen that sets up third-party SDKs: ShareSDK with four sharing platforms, the image
 * loader and JPush. It starts a one-shot AMap location fix, whose result is stored in SysApp, and
 * immediately hands over to MainActivity before finishing itself. A VIEW intent's action and data
 * are carried over to MainActivity. A local broadcast receiver for push messages is registered in
 * onCreate, and onDestroy unregisters it and stops the location manager.
 */
package cn.com.alnevex.cc.page.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.manager.LocManager;
import cn.com.alnevex.cc.utils.ExampleUtil;
import cn.com.alnevex.cc.utils.ImageLoaderUtil;
import cn.com.alnevex.cc.view.listener.GaoDeOnceLocationListener;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

import java.util.HashMap;

public class StartMainActivity extends Activity {

    /**
     * Set in onCreate and not cleared in onDestroy; geiInstance returns null until the first
     * onCreate.
     */
    private static StartMainActivity mInstance;
    public static String uri;
    public static StartMainActivity geiInstance(){
        return mInstance;
    }
    private final String APP_KEY = "YOUR_APP_KEY";

    public static boolean isForeground = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_main);
        mInstance = this;
        intview();
        ShareSDK.initSDK(getApplicationContext(),"YOUR_SHARESDK_APP_KEY");
        addPlatform();
        ImageLoaderUtil.init(getApplicationContext());
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // start() calls finish(), but onCreate still goes on to register the receiver, because
        // finish only schedules destruction; onDestroy later unregisters it.
        start();
        registerMessageReceiver();
    }
    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    /**
     * Action the local receiver listens for; the KEY_ constants name the extras read from such
     * intents.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_TITLE = "title";

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // Registered through LocalBroadcastManager, so only broadcasts sent through it inside this
        // app reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String rid = "";
            // Logs the JPush registration ID on every broadcast received.
            rid = JPushInterface.getRegistrationID(StartMainActivity.this);
            Log.e("rid",rid);
            try {
            StringBuilder showMsg = new StringBuilder();
                // Message text is built only for the matching action, and the extras line only
                // when extras are non-empty; any exception is swallowed.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);

                    showMsg.append("message : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }


                }
            } catch (Exception e){
            }
        }
    }

    /**
     * Registers sharing settings for QZone, Wechat, QQ and WechatMoments; it runs after
     * ShareSDK.initSDK in onCreate, and each platform uses the same value for Id and SortId.
     */
    private void addPlatform() {
        //Qzone
        HashMap<String, Object> qzoneMap = new HashMap<String, Object>();
        qzoneMap.put("Id", "3");
        qzoneMap.put("SortId", "3");
        qzoneMap.put("AppId", "YOUR_QQ_APP_ID");
        qzoneMap.put("AppKey", "YOUR_QQ_APP_KEY");
        qzoneMap.put("ShareByAppClient", "true");
        qzoneMap.put("BypassApproval", "false");
        qzoneMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo("QZone", qzoneMap);

        //wechat
        HashMap<String, Object> wxMap = new HashMap<String, Object>();
        wxMap.put("Id", "4");
        wxMap.put("SortId", "4");
        wxMap.put("AppId", "YOUR_WECHAT_APP_ID");
        wxMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        wxMap.put("BypassApproval", "false");
        wxMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo("Wechat", wxMap);

        //QQ
        HashMap<String, Object> qqMap = new HashMap<String, Object>();
        qqMap.put("Id", "7");
        qqMap.put("SortId", "7");
        qqMap.put("AppId", "YOUR_QQ_APP_ID");
        qqMap.put("AppKey", "YOUR_QQ_APP_KEY");
        qqMap.put("ShareByAppClient", "true");
        qqMap.put("BypassApproval", "false");
        qqMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo("QQ", qqMap);

        //WechatMoments
        HashMap<String, Object> wechatMomentsMap = new HashMap<String, Object>();
        wechatMomentsMap.put("Id", "5");
        wechatMomentsMap.put("SortId", "5");
        wechatMomentsMap.put("AppId", "YOUR_WECHAT_APP_ID");
        wechatMomentsMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        wechatMomentsMap.put("BypassApproval", "false");
        wechatMomentsMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo("WechatMoments", wechatMomentsMap);
    }

    public void start() {

        // The callback is asynchronous and may arrive after this activity has finished. It stores
        // the position, building LatLng with latitude first, passes the city to setProvince and
        // the province to setShengfen.
        LocManager.getInstance().startOnce(new GaoDeOnceLocationListener() {

            @Override
            public void onOnceReceiveLocation(AMapLocation amapLocation) {
                double lng = amapLocation.getLongitude();
                double lat = amapLocation.getLatitude();
                SysApp.getInstance().setCurLatLng(new LatLng(lat,lng));
                SysApp.getInstance().setProvince(amapLocation.getCity());
                SysApp.getInstance().setShengfen(amapLocation.getProvince());

            }

        });

        Intent i = getIntent();
        Intent intent = new Intent(StartMainActivity.this, MainActivity.class);
        // For a VIEW intent, the action and data are copied onto the MainActivity intent; any
        // other intent starts MainActivity plainly.
        if(i!=null){
            if(Intent.ACTION_VIEW.equals(i.getAction())){
                // The VIEW action and its data URI are forwarded to MainActivity, and the URI is
                // also kept in the static uri field for onNewIntent.
                intent.setAction(i.getAction());
                intent.setData(i.getData());
                uri = i.getData().toString();
            }
        }
        startActivity(intent);
        // Finishing here means pressing back from MainActivity does not return to this screen.
        finish();
    }

    public void intview() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in onCreate and stops the location manager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocManager.getInstance().stop();
    }
}
