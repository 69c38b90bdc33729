/*
 * Drives the page's AppInfo plugin actions the way cordova.exec does, by calling jsExec on the
 * CordovaBridge with the secret from Host.bridgeInit and then draining queued replies with
 * jsRetrieveJsMessages. setUp starts AppServer, fixes the device position and launches
 * MainActivity before each test, so every test works on a fresh activity and bridge. Tests check
 * results in four places: the reply text, the next activity MainActivity's shadow records as
 * started, and Robolectric's toast and dialog shadows. Share tests open the app's share dialog,
 * click an entry by its label, and read what ShareSDK recorded for that platform.
 */
package cn.com.alnevex.cc.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.alnevex.cc.Host;
import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.RecordingWebView;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.impl.BolaNative;
import cn.com.alnevex.cc.page.activity.AlneVexNearlyServiceActivity;
import cn.com.alnevex.cc.page.activity.DOpenWebViewActivity;
import cn.com.alnevex.cc.page.activity.DrivingTrajectory;
import cn.com.alnevex.cc.page.activity.ElectronicFenceActivity;
import cn.com.alnevex.cc.page.activity.FaultRescueActivity;
import cn.com.alnevex.cc.page.activity.FoundCarActivity;
import cn.com.alnevex.cc.page.activity.GasUpServiceActivity;
import cn.com.alnevex.cc.page.activity.GuidePageActivity;
import cn.com.alnevex.cc.page.activity.MainActivity;
import cn.com.alnevex.cc.page.activity.PDFBrowse;
import cn.com.alnevex.cc.page.activity.SurServiceActivity;
import cn.com.alnevex.cc.utils.SPreUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.aliyun.svideo.ShortVideoRecorderActivity;
import com.brinetec.js.SSDKWebViewClient;
import com.brinetec.js.ShareSDKUtils;
import com.cepreitr.ibv.android.catech.avtivity.LoadingActivity;

import org.apache.cordova.CordovaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import appserver.AppServer;

/** The page's AppInfo actions through the Cordova bridge as cordova.exec sends them, and BolaNative. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class BridgeTest {
    /**
     * Activity under test; opened() and the intent checks read the activities it starts.
     */
    private MainActivity main;
    private CordovaBridge bridge;
    /**
     * Token that every jsExec and jsRetrieveJsMessages call must carry.
     */
    private int secret;
    /**
     * JUnit makes a new instance for each test, so this count starts at zero each time and the
     * n-th exec in a test gets callback id "AppInfo<n>". That is why appAndDeviceInfo expects
     * AppInfo2 for its second call and AppInfo6 for its sixth.
     */
    private int callbackId;

    @Before
    public void setUp() throws Exception {
        // The server and the fixed device position are set before MainActivity is launched; the
        // bridge is then taken from that activity and initialised last, which yields the secret.
        AppServer.start();
        Host.device(31.2304, 121.4737);
        main = Host.start(new Intent()).get();
        bridge = Host.bridge(main);
        secret = Host.bridgeInit(bridge);
    }

    /** cordova.exec(ok, fail, "AppInfo", action, args): what the page gets back ("S01 <id> s<value>" or "F.."). */
    private String exec(String action, String args) throws Exception {
        // Joins the synchronous answer from jsExec with the queued messages that remain after
        // Host.idle has run posted work, so a reply is found with contains whether the action
        // answered at once or later. In Cordova's encoding the leading S or F marks success or
        // failure, and the payload's first letter gives its type: s for a string, n for a number.
        String now = bridge.jsExec(secret, "AppInfo", action, "AppInfo" + (++callbackId), args);
        Host.idle();
        return now + bridge.jsRetrieveJsMessages(secret, false);
    }

    private String opened() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started screen, or null once none is left.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void network(int type) {
        // A negative type clears the active network; any other value installs a connected
        // NetworkInfo of that type on the application's ConnectivityManager.
        ConnectivityManager manager = (ConnectivityManager) main().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Returns the application, not the main field of the same name, so the static helpers can
     * reach system services.
     */
    private static Context main() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** The share dialog on screen, the newest one showing. */
    private static AlertDialog shareDialog() {
        // Walks the shown dialogs from the end of the list backwards. It returns the first
        // AlertDialog that is showing and has an item list, and fails with the list of dialogs
        // when there is none.
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int d = shown.size() - 1; d >= 0; d--) {
            if (shown.get(d) instanceof AlertDialog && shown.get(d).isShowing() && ((AlertDialog) shown.get(d)).getListView() != null) {
                return (AlertDialog) shown.get(d);
            }
        }
        throw new AssertionError("no share dialog: " + shown);
    }

    /** Picks a platform in the open share dialog. */
    private static Platform pick(String name) {
        // Matches the label exactly and clicks that row. It idles so the share can run, then
        // returns the platform whose last share the tests inspect.
        AlertDialog dialog = shareDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(name)) {
                shadowOf(dialog).clickOnItem(i);
                Host.idle();
                return ShareSDK.getPlatform(name);
            }
        }
        throw new AssertionError(name + " not offered: " + java.util.Arrays.toString(items));
    }

    @Test
    public void appAndDeviceInfo() throws Exception {
        // Callback ids run in call order: getAppInfo is AppInfo1, getVersion AppInfo2, and so on.
        assertTrue(exec("getAppInfo", "[]").contains("{\"identifier\":\"cn.com.alnevex.cc\",\"version\":\"1.3.0\",\"build\":31}"));
        assertTrue(exec("getVersion", "[]").contains("S01 AppInfo2 s1.3.0"));
        assertTrue(exec("getIdentifier", "[]").contains("S01 AppInfo3 scn.com.alnevex.cc"));
        shadowOf((TelephonyManager) main.getSystemService(TelephonyManager.class)).setSimSerialNumber("8986001");
        // The unique id starts with the SIM serial set just above.
        assertTrue(exec("getUniqueId", "[]").contains("S01 AppInfo4 s8986001860000000000001"));
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(exec("isWifi", "[]").contains("S01 AppInfo5 n1"));
        network(-1);
        // With no active network, isWifi fails with status 9 and an empty string instead of
        // answering 0.
        assertTrue(exec("isWifi", "[]").contains("F09 AppInfo6 s"));
        assertTrue(exec("getFilePath", "[]").contains("S01 AppInfo7 s" + main.getFilesDir().getAbsolutePath()));
        // Answering getFilePath also leaves an appTheme directory under the files folder.
        assertTrue(new File(main.getFilesDir(), "appTheme").isDirectory());
        // initializationSDK sends nothing under its callback id, either at once or after idling.
        assertFalse(exec("initializationSDK", "[]").contains("AppInfo8"));
    }

    @Test
    public void pdfFilesAreListedRenamedInsideTheirFolderAndOpened() throws Exception {
        File pdf = new File(main.getFilesDir(), "pdf");
        pdf.mkdirs();
        for (String name : new String[] {"b.pdf", "a.pdf", "notes.txt"}) {
            new File(pdf, name).createNewFile();
        }
        // notes.txt is left out, and a.pdf comes before b.pdf even though b.pdf was created first.
        assertTrue(exec("fileList", "[]").contains("[\"a.pdf\",\"b.pdf\"]"));
        // The single argument is a JSON string that itself encodes an object with tempName and
        // fileName.
        exec("changePDFName", "[\"{\\\"tempName\\\":\\\"a.pdf\\\",\\\"fileName\\\":\\\"手册.pdf\\\"}\"]");
        assertTrue(new File(pdf, "手册.pdf").exists());
        // A fileName that starts with "../" still ends up as b.pdf inside the pdf folder and not
        // one level up.
        exec("changePDFName", "[\"{\\\"tempName\\\":\\\"b.pdf\\\",\\\"fileName\\\":\\\"../b.pdf\\\"}\"]");
        assertTrue(new File(pdf, "b.pdf").exists());
        assertFalse(new File(main.getFilesDir(), "b.pdf").exists());
        exec("openPdf", "[\"手册.pdf\"]");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PDFBrowse.class.getName(), open.getComponent().getClassName());
        assertEquals("手册.pdf", open.getStringExtra("pdfName"));
    }

    @Test
    public void screensOpenWithTheirExtras() throws Exception {
        // Each row holds the action, its JSON arguments and the activity class it must start; the
        // action is the assertion message, so a failure names it.
        String[][] opens = {
            {"openSurService", "[]", SurServiceActivity.class.getName()},
            {"openDrivingTrajectory", "[[{\"drivingHistoryId\":\"h1\"}],0]", DrivingTrajectory.class.getName()},
            {"openCarLocationView", "[{\"showControl\":\"true\"}]", FoundCarActivity.class.getName()},
            {"openElectronicFence", "[]", ElectronicFenceActivity.class.getName()},
            {"openBolaaMap", "[]", AlneVexNearlyServiceActivity.class.getName()},
            {"openBolaaNearbyService", "[2]", AlneVexNearlyServiceActivity.class.getName()},
            {"openBolaaGasService", "[]", GasUpServiceActivity.class.getName()},
            {"openBolaaRescue", "[\"{}\"]", FaultRescueActivity.class.getName()},
        };
        for (String[] open : opens) {
            exec(open[0], open[1]);
            assertEquals(open[0], open[2], opened());
        }
        // With a province set, open3DChart starts LoadingActivity at once and passes the province
        // as CURCITY.
        SysApp.getInstance().setProvince("上海市");
        exec("open3DChart", "[{\"token\":\"t1\"}]");
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("上海市", chart.getStringExtra("CURCITY"));
        SysApp.getInstance().setProvince("");
        exec("open3DChart", "[{\"token\":\"t2\"}]");
        // With an empty province the start comes later, so the test idles until an activity is
        // started, with 5000 as the limit passed to Host.idleUntil.
        Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);
        assertEquals("t2", shadowOf(main).getNextStartedActivity().getStringExtra("AUTHED_TOKEN"));
    }

    @Test
    public void feedsReachAnOpenScreenAndReportFalseWhileItIsClosed() throws Exception {
        // Before any FoundCarActivity exists, both feeds answer with an "Invalid action" failure.
        assertTrue(exec("getCarError", "[\"{\\\"data\\\":\\\"error\\\"}\"]").contains("Invalid action"));
        assertTrue(exec("fenceList", "[[]]").contains("Invalid action"));
        ActivityController<FoundCarActivity> car = CarAndFenceTest.openCar();
        exec("getCarError", "[\"{\\\"data\\\":\\\"error\\\"}\"]");
        assertEquals("位置刷新失败", ((TextView) car.get().findViewById(R.id.textViewCarAddress)).getText().toString());
        // goToMain finishes the open car screen; destroy then ends it so no later test finds it.
        exec("goToMain", "[]");
        assertTrue(car.get().isFinishing());
        car.destroy();
    }

    @Test
    public void showStatusToastsTheLastArgumentAndHidesAnExpiredToken() throws Exception {
        exec("showStatus", "[\"已保存\"]");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // With two arguments only the last one is toasted.
        exec("showStatus", "[\"x\",\"已发送\"]");
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        // Clearing toasts first lets assertNull prove that the expired-token message showed
        // nothing.
        ShadowToast.reset();
        assertTrue(exec("showStatus", "[\"token not exists\"]").contains("Invalid action"));
        assertNull(ShadowToast.getTextOfLatestToast());
        // a message for a screen that is not open is only shown, not an error
        assertFalse(exec("showStatus", "[\"获取围栏列表为空\"]").contains("F09"));
        assertEquals("获取围栏列表为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shellAndTeamHooks() throws Exception {
        exec("openTeamTravel", "[]");
        // The main web view receives the URL with its javascript: prefix doubled.
        assertTrue(RecordingWebView.LOADED.contains("javascript:javascript:LoginIM()"));
        exec("LoginIM", "[{\"imUserId\":\"im7\",\"imPassword\":\"pw\"}]");
        // The imUserId from LoginIM is stored in preferences under "IMandmin".
        assertEquals("im7", SPreUtil.getString(main, "IMandmin", ""));
        exec("joinTeam", "[{\"success\":false,\"msg\":\"车队已满\"}]");
        assertEquals("车队已满", ShadowToast.getTextOfLatestToast());
        // With flag true, the pathUrl becomes SysApp's web load URL, and openIsWebViewSrc then
        // answers the string "true".
        exec("openDNewWebView", "[{\"flag\":true,\"pathUrl\":\"file:///android_asset/www/3d.html\"}]");
        assertEquals("file:///android_asset/www/3d.html", SysApp.getInstance().getWebLoadUrl());
        assertTrue(exec("openIsWebViewSrc", "[]").contains("strue"));
        exec("openDialogView", "[]");
        assertTrue(main.dialog.isShowing());
    }

    @Test
    public void sharingOffersTheRegisteredPlatformsAndAnswersShareAll() throws Exception {
        // The two arguments become destId and myId in the share page URL built on SysApp's base
        // URL.
        exec("share", "[\"d1\",\"u1\"]");
        AlertDialog dialog = shareDialog();
        assertEquals("[QZone, Wechat, WechatMoments, QQ]", java.util.Arrays.toString(shadowOf(dialog).getItems()));
        Platform wechat = pick("Wechat");
        assertEquals(SysApp.getInstance().getBaseUrl() + "/appserver/static/share.html?destId=d1&myId=u1",
                wechat.getLastShared().get("titleUrl"));

        exec("shareImage", "[{\"Title\":\"车\",\"ImageUrl\":\"http://127.0.0.1:18080/car.png\"}]");
        // The image share offers no QZone entry, and QQ receives only the image URL with no text.
        assertFalse(java.util.Arrays.asList(shadowOf(shareDialog()).getItems()).contains("QZone"));
        Platform qq = pick("QQ");
        assertEquals("http://127.0.0.1:18080/car.png", qq.getLastShared().get("imageUrl"));
        assertNull(qq.getLastShared().get("text"));

        exec("shareAll", "[{\"Title\":\"T\",\"Text\":\"看看\",\"Url\":\"http://127.0.0.1:18080/s\"}]");
        assertEquals("http://127.0.0.1:18080/s", pick("WechatMoments").getLastShared().get("titleUrl"));
        // pick does not drain the bridge, so the message naming the chosen platform is still
        // queued here.
        assertTrue(bridge.jsRetrieveJsMessages(secret, false).contains("sWechatMoments"));
        assertEquals(0, SysApp.getInstance().getMark());
    }

    @Test
    public void bolaNativeSharesAndOpensTheRecorderForTheUploadScreen() throws Exception {
        // BolaNative is reached through the JavaScript interface registered on the Cordova web
        // view, not through the bridge, and its share takes the same JSON array as the share
        // action.
        BolaNative page = (BolaNative) shadowOf((WebView) main.findViewById(R.id.cordovaWebView)).getJavascriptInterface("BolaNative");
        page.share("[\"d2\",\"u2\"]");
        Host.idle();
        assertTrue(String.valueOf(pick("QQ").getLastShared().get("url")).endsWith("/static/share.html?destId=d2&myId=u2"));
        page.openBolaaShortVideoUpload("{}");
        // The recorder is started for a result with MainActivity.REQUEST_RECORD, so MainActivity
        // gets the recording back in its result handling.
        org.robolectric.shadows.ShadowActivity.IntentForResult record = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ShortVideoRecorderActivity.class.getName(), record.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_RECORD, record.requestCode);
    }

    @Test
    public void screensOnlyRegistered() throws Exception {
        // The guide screen starts MainActivity and finishes itself.
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // LOADED is cleared so the assertion below sees only the URL the new screen loads from its
        // "url" extra.
        RecordingWebView.LOADED.clear();
        Robolectric.buildActivity(DOpenWebViewActivity.class,
                new Intent().putExtra("url", "file:///android_asset/www/index.html")).setup();
        Host.idle();
        assertTrue(RecordingWebView.LOADED.contains("file:///android_asset/www/index.html"));

        final AtomicBoolean init = new AtomicBoolean();
        SSDKWebViewClient client = new SSDKWebViewClient(new ShareSDKUtils(main) {
            @Override
            public void onInit() {
                init.set(true);
            }
        });
        assertTrue(client.shouldOverrideUrlLoading(null, "sharesdk://init?x=1"));
        assertTrue(init.get());
        assertFalse(client.shouldOverrideUrlLoading(null, "https://example.org/"));
    }
}
