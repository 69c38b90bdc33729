/*
 * Robolectric tests that drive the app from its launcher to MainActivity and check what reaches
 * the web page. Each test fakes the device through Host and records every URL and script passed to
 * a WebView in RecordingWebView.LOADED; assertions then search that list by prefix or exact match.
 * The tests cover unpacking the web bundle, location lookup, deep links, vehicle status frames,
 * Bluetooth state and key events, push messages through the Cordova bridge, the exit dialog,
 * UnzipTask's listener events and the second web view.
 */
package cn.com.alnevex.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.net.UnzipTask;
import cn.com.alnevex.cc.page.activity.MainActivity;
import cn.com.alnevex.cc.page.activity.StartMainActivity;
import cn.com.alnevex.cc.utils.MySharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvavel.service.BleManager;

import org.apache.cordova.CordovaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The start: launcher → MainActivity → the unpacked web page, and MainActivity's own jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class StartTest {
    /**
     * Path of the unpacked page under the app's files directory; it is rebuilt in each setUp
     * because every test runs with its own application.
     */
    private File index;

    @Before
    public void setUp() {
        // LOADED is static and outlives a test, so it must be cleared first, or prefix lookups
        // could match URLs from an earlier test.
        RecordingWebView.LOADED.clear();
        // Grants permissions, sets a last known fix at these coordinates and binds both SDK
        // services in-process before any activity starts.
        Host.device(31.2304, 121.4737);
        index = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app/whatsnew/index.html");
    }

    private ActivityController<MainActivity> firstStart(Intent launch) throws Exception {
        ActivityController<MainActivity> main = Host.start(launch);
        // Unpacking runs in the background, so this idles the main looper for up to 10 seconds
        // until the unpacked index is loaded.
        Host.idleUntil(() -> Host.lastLoaded("file:" + index.getPath()) != null, 10000);
        return main;
    }

    @Test
    public void firstStartUnpacksTheBundleLoadsItsIndexAndStoresTheFix() throws Exception {
        firstStart(new Intent());
        assertTrue(index.isFile());
        // The first load is the index bundled in the assets, which comes before the unpacked index
        // that firstStart waited for.
        assertEquals("file:///android_asset/www/index.html", RecordingWebView.LOADED.get(0));
        assertEquals(31, MySharedPreferences.getInstance().getOldBuild(RuntimeEnvironment.getApplication()));
        SysApp app = SysApp.getInstance();
        assertEquals(31.2304, app.getCurLatLng().latitude, 1e-9);
        // The province comes from the fix set in setUp, so changing those coordinates changes this
        // expected value.
        assertEquals("上海市", app.getProvince());
    }

    @Test
    public void startWithoutAFixToastsTheLocationError() throws Exception {
        // Removing the last known fix makes location fail; the test then expects the error toast
        // and no stored position.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        firstStart(new Intent());
        assertEquals("定位失败！请设置定位权限", ShadowToast.getTextOfLatestToast());
        assertNull(SysApp.getInstance().getCurLatLng());
    }

    @Test
    public void laterStartShowsTheSplashAndLoadsTheIndexWithoutUnpacking() throws Exception {
        firstStart(new Intent());
        RecordingWebView.LOADED.clear();
        // Setting an old timestamp and checking below that it is unchanged proves that the second
        // start reused the file and did not unpack it again.
        index.setLastModified(1000);
        ActivityController<MainActivity> second = Host.start(new Intent());
        assertNotNull(Host.lastLoaded("file:" + index.getPath()));
        assertEquals(1000, index.lastModified());
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // On a later start the second web view stays hidden while the splash dialog shows.
        assertEquals(View.GONE, second.get().findViewById(R.id.openCordovawebview).getVisibility());
    }

    @Test
    public void lostIndexIsUnpackedAgain() throws Exception {
        firstStart(new Intent());
        // Deleting only the index file is enough to trigger a new unpack on the next start.
        assertTrue(index.delete());
        RecordingWebView.LOADED.clear();
        firstStart(new Intent());
        assertTrue(index.isFile());
    }

    @Test
    public void coldDeepLinkReachesThePage() throws Exception {
        // A view intent given at launch is handed to the page as window.dataFromFriend, with the
        // full URI as a quoted string.
        firstStart(new Intent(Intent.ACTION_VIEW, Uri.parse("m://my.com/share?id=7")));
        assertEquals("javascript:(function(){window.dataFromFriend='m://my.com/share?id=7';})()",
                Host.lastLoaded("javascript:(function(){window.dataFromFriend"));
    }

    @Test
    public void boLaLinkReachesTheRunningPage() throws Exception {
        ActivityController<MainActivity> main = firstStart(new Intent());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("oushang-bola://news/detail?articleId=88"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // First checks that the manifest routes this browsable scheme to the launcher. The
        // launcher's forwarded intent is then delivered to the running MainActivity through
        // newIntent rather than a new start.
        assertEquals(StartMainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        main.newIntent(shadowOf(Robolectric.buildActivity(StartMainActivity.class, link).setup().get()).getNextStartedActivity());
        // The expected script puts the host and path into a page entry and the query,
        // articleId=88, into value.
        assertEquals("javascript:(function(){window.dataFromBoLa='{\"page\":\"carLife/information/detail.html\",\"value\":\"articleId=88\"}';})()",
                Host.lastLoaded("javascript:(function(){window.dataFromBoLa"));
    }

    @Test
    public void carFrameBecomesAPageCallWithTheRightDoorsAndQuotedWindows() throws Exception {
        firstStart(new Intent());
        BleManager manager = BleManager.getInstance();
        // Two raw status frames are fed in turn, and the page receives the state parsed from them.
        // The assertions fix the expected result: doors as booleans, the lock as the number 1 and
        // windows as percent strings.
        manager.getVerhicleStatus("00000000020384C865000000000000");
        manager.getVerhicleStatus("000000000202880000900000012000");
        Host.idle();
        String script = Host.lastLoaded("javascript:window.__getBlueToothState(");
        // The argument between the first opening and the last closing parenthesis of the script is
        // parsed as JSON.
        JSONObject state = JSON.parseObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals(Boolean.TRUE, state.get("driverDoorStatus"));
        assertEquals(Boolean.FALSE, state.get("leftRearDoorStatus"));
        assertEquals(Boolean.TRUE, state.get("rightRearDoorStatus"));
        assertEquals(1, state.getIntValue("driverDoorLockStatus"));
        assertEquals("100%", state.get("driverWindowStatus"));
        assertEquals("50%", state.get("passengerWindowStatus"));
    }

    @Test
    public void bluetoothKeysAndPushReachThePage() throws Exception {
        ActivityController<MainActivity> controller = firstStart(new Intent());
        MainActivity main = controller.get();
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        Host.idle();
        // A STATE_OFF broadcast must reach the page as the argument '1'.
        assertNotNull(Host.lastLoaded("javascript:window.__blueToothStateUpdate && window.__blueToothStateUpdate('1')"));
        WebView page = main.findViewById(R.id.cordovaWebView);
        // A back key released on the page calls the page's back handler. The list is then cleared
        // so that the volume key can be shown not to call it.
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertNotNull(Host.lastLoaded("javascript:window.alnevexBackbutton()"));
        RecordingWebView.LOADED.clear();
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(Host.lastLoaded("javascript:window.alnevexBackbutton()"));
        CordovaBridge bridge = Host.bridge(main);
        // Push messages go through the Cordova bridge queue rather than loadUrl, so the test first
        // switches the bridge on to get its secret, then reads the queued JavaScript.
        int secret = Host.bridgeInit(bridge);
        Intent push = new Intent().putExtra("pushMsg", "{\"id\":5}").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controller.newIntent(push);
        Host.idle();
        String messages = bridge.jsRetrieveJsMessages(secret, false);
        assertTrue(messages, messages.contains("window.forksLoader.handlePushNotifications(false,{\"id\":5})"));
    }

    @Test
    public void exitDialogCancelKeepsTheAppAndIsReused() throws Exception {
        MainActivity main = firstStart(new Intent()).get();
        // Cancel hides the dialog without finishing the activity, and a second showDialog() shows
        // the same instance again rather than building a new one.
        main.showDialog();
        Dialog dialog = main.dialog;
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_exit_out).performClick();
        assertFalse(dialog.isShowing());
        main.showDialog();
        assertTrue(main.dialog == dialog && dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void unzipReportsProgressThenSuccessOrItsFailure() throws Exception {
        final List<String> events = new ArrayList<String>();
        UnzipTask.UnzipListener listener = new UnzipTask.UnzipListener() {
            public void onStart(int max) { events.add("start " + max); }
            public void onSuccess() { events.add("success"); }
            public void onFailed(String msg) { events.add("failed " + msg); }
            public void onProgress(int progress) { events.add("progress " + progress); }
        };
        // A normal run reports exactly four events in order; the max passed to onStart matches the
        // number of progress calls, 2 here.
        new UnzipTask(RuntimeEnvironment.getApplication(), listener).execute();
        Host.idleUntil(() -> events.size() == 4, 10000);
        assertEquals("[start 2, progress 1, progress 2, success]", events.toString());

        events.clear();
        File app = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app");
        new File(app, "whatsnew/index.html").delete();
        new File(app, "whatsnew").delete();
        // Replacing the target directory with a plain file makes extraction fail, so only the
        // start event and one failure event, with its message prefix, arrive.
        app.delete();
        assertTrue(app.createNewFile());
        new UnzipTask(RuntimeEnvironment.getApplication(), listener).execute();
        Host.idleUntil(() -> events.size() == 2, 10000);
        assertEquals("start 2", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("failed 资源解压失败"));
    }

    @Test
    public void secondWebViewLoadsOnceShowsAndResets() throws Exception {
        MainActivity main = firstStart(new Intent()).get();
        View view = main.findViewById(R.id.openCordovawebview);
        SysApp app = SysApp.getInstance();
        // Opening with a URL stores it in SysApp, shows the view and loads the URL exactly once.
        main.isOpen3DWebView(true, "file:///3d.html", false);
        Host.idle();
        assertEquals("file:///3d.html", app.getWebLoadUrl());
        assertTrue(app.getIsLoadWebView());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(1, count("file:///3d.html"));
        assertTrue(main.callBackIsOpenView());

        // Hiding and opening again with the same URL only toggles visibility; the load count stays
        // 1, so the page is not reloaded.
        main.isOpen3DWebView(false, "", false);
        Host.idle();
        assertEquals(View.GONE, view.getVisibility());
        main.isOpen3DWebView(true, "file:///3d.html", false);
        Host.idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(1, count("file:///3d.html"));

        // The is_nopath value resets the stored URL and flag, loads about:blank and hides the
        // view, and no other file URL is loaded.
        main.isOpen3DWebView(false, "is_nopath", false);
        Host.idle();
        assertEquals("", app.getWebLoadUrl());
        assertFalse(app.getIsLoadWebView());
        assertEquals("about:blank", Host.lastLoaded("about:"));
        assertEquals(View.GONE, view.getVisibility());
        assertNull(Host.lastLoaded("file:///other"));
    }

    /**
     * Counts exact matches, unlike Host.lastLoaded, which matches a prefix and returns only the
     * last match.
     */
    private static int count(String url) {
        int n = 0;
        for (String u : RecordingWebView.LOADED) {
            if (u.equals(url)) {
                n++;
            }
        }
        return n;
    }
}
