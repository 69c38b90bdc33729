package cn.com.alnevex.cc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.com.alnevex.cc.page.activity.MainActivity;
import cn.com.alnevex.cc.page.activity.StartMainActivity;

import com.dorvavel.service.BluetoothService;
import com.dorvavel.service.ScanService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: plays the device and the user for a run of the app under Robolectric. */
public final class Host {
    private Host() {
    }

    /** Location permission and a last known fix, the key SDK's services bound in-process. */
    public static void device(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothService.class),
                new ComponentName(app, BluetoothService.class),
                Robolectric.buildService(BluetoothService.class).create().get().onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ScanService.class),
                new ComponentName(app, ScanService.class),
                Robolectric.buildService(ScanService.class).create().get().onBind(null));
    }

    /** The launcher, then the activity it hands off to, as the system would start it. */
    public static ActivityController<MainActivity> start(Intent launch) {
        ActivityController<StartMainActivity> start = Robolectric.buildActivity(StartMainActivity.class, launch).setup();
        idle();
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        if (!start.get().isFinishing() || next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("StartMainActivity did not hand off to MainActivity: " + next);
        }
        start.destroy();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(10);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastLoaded(String prefix) {
        String found = null;
        for (String url : RecordingWebView.LOADED) {
            if (url.startsWith(prefix)) {
                found = url;
            }
        }
        return found;
    }

    /** The Cordova bridge of an activity's web view, as cordova.js on the page talks to it. */
    public static org.apache.cordova.CordovaBridge bridge(org.apache.cordova.CordovaActivity activity) throws Exception {
        java.lang.reflect.Field appView = org.apache.cordova.CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        org.apache.cordova.CordovaWebView view = (org.apache.cordova.CordovaWebView) appView.get(activity);
        java.lang.reflect.Field bridge = org.apache.cordova.engine.SystemWebViewEngine.class.getDeclaredField("bridge");
        bridge.setAccessible(true);
        return (org.apache.cordova.CordovaBridge) bridge.get(view.getEngine());
    }

    /** What cordova.js does on page load: turn the bridge on (polling mode); gives the secret. */
    public static int bridgeInit(org.apache.cordova.CordovaBridge bridge) {
        return Integer.parseInt(bridge.promptOnJsPrompt("file:///android_asset/www/index.html", "", "gap_init:0"));
    }

    /**
     * A tap as the user makes it, after a pause: screens drop taps within 1 s of the last one,
     * timed by the wall clock, so the pause is played by forgetting the last tap.
     */
    public static void click(android.view.View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        if (view.getContext() instanceof cn.com.alnevex.cc.page.BaseActivity) {
            java.lang.reflect.Field last = cn.com.alnevex.cc.view.listener.OnOptiClickListener.class.getDeclaredField("lastTime");
            last.setAccessible(true);
            last.setLong(((cn.com.alnevex.cc.page.BaseActivity) view.getContext()).optiClickListener, 0);
        }
        view.performClick();
        idle();
    }

    /** A finger drag across a view. */
    public static void drag(android.view.View view, float fromX, float fromY, float toX, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }
}
