/*
 * Drives the nearby-service, petrol and fault-rescue screens under Robolectric against a local
 * AppServer and a device position set in setUp. Each test checks what the screens show, the
 * intents they start and the toasts they raise. The static helpers are shared: fix sets the last
 * known GPS location on the LocationManager shadow, open builds, shows and idles an activity, and
 * text and page read TextViews off an activity or a pager child. gas builds the petrol screen and
 * waits until it has either raised a toast or set its pager adapter, so later waits start from a
 * loaded screen. The one test that stops AppServer restarts it in a finally block before it goes
 * on to deny location permissions.
 */
package cn.com.alnevex.cc.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.alnevex.cc.Host;
import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.RecordingWebView;
import cn.com.alnevex.cc.page.activity.AlneVexNearlyNavigationActivity;
import cn.com.alnevex.cc.page.activity.AlneVexNearlyServiceActivity;
import cn.com.alnevex.cc.page.activity.FaultRescueActivity;
import cn.com.alnevex.cc.page.activity.GasUpServiceActivity;

import com.amap.api.location.GeoData;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** Nearby services, petrol stations with prices, fault rescue, and navigation to a place. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class NearbyTest {
    /**
     * Runs before every test: AppServer is started, and Host.device gets the coordinates that the
     * distance checks below use as the starting point (31.2304, 121.4737).
     */
    @Before
    public void setUp() throws Exception {
        AppServer.start();
        Host.device(31.2304, 121.4737);
    }

    /**
     * Replaces the GPS provider's last known location on the application's LocationManager shadow.
     * Only latitude and longitude are set, so fix(0, 0) still supplies a location rather than
     * none.
     */
    static void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Casts the view with that id to TextView. A missing id fails the test with a
     * NullPointerException, and a view of another type fails it with a ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() drives the activity from create through resume, and visible() attaches its window so
     * clicks and layout work. Host.idle runs before the return, so callers read the screen after
     * it.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().visible().get();
        Host.idle();
        return a;
    }

    /**
     * Here i indexes the pager's child views, not adapter positions.
     */
    static String page(ViewPager pager, int i, int id) {
        return ((TextView) pager.getChildAt(i).findViewById(id)).getText().toString();
    }

    /**
     * Type 1 opens the car-wash listing. The test covers two results in the pager, the marker that
     * matches page 1, the zoom button, a marker tap turning the pager back, the hand-off to the
     * navigation screen, and a place search that reorders the results.
     */
    @Test
    public void carWashesNearTheUserInStepWithTheirMarkersAndNavigation() throws Exception {
        AlneVexNearlyServiceActivity a = open(AlneVexNearlyServiceActivity.class, new Intent().putExtra("type", 1));
        assertEquals("洗车", text(a, R.id.ushang_head_textView));
        ViewPager pager = a.findViewById(R.id.ushang_vp_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("途虎洗车(福州路店)", page(pager, 0, R.id.area_textView));
        AMap map = ((MapView) a.findViewById(R.id.ushang_mapView)).getMap();
        pager.setCurrentItem(1);
        Host.idle();
        // The order of getMapScreenMarkers is relied on to match pager order, so marker 1 belongs
        // to page 1. Its icon width of 36 pixels is what is checked.
        Marker selected = map.getMapScreenMarkers().get(1);
        assertEquals("车之家洗车美容(北京东路店)", selected.getTitle());
        assertEquals(36, selected.getIcon().getBitmap().getWidth());
        // The zoom is read before the click so the expected value is relative: from zoom z the
        // button must leave z + 1, compared within 1e-6.
        float zoom = map.getCameraPosition().zoom;
        a.findViewById(R.id.scale_boost_textView).performClick();
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 1e-6);
        // a tap on the first marker turns the pager back to its page and keeps it shown
        android.graphics.Point at = map.getProjection().toScreenLocation(map.getMapScreenMarkers().get(0).getPosition());
        Host.drag(a.findViewById(R.id.ushang_mapView), at.x, at.y - 5, at.x, at.y - 5);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(android.view.View.VISIBLE, pager.getVisibility());

        // The click on page 0's navigation view is captured as the next started intent rather than
        // run. That intent is then opened with open, so its extras reach the navigation screen.
        pager.getChildAt(0).findViewById(R.id.navigation_textView).performClick();
        Intent navi = shadowOf(a).getNextStartedActivity();
        assertEquals(AlneVexNearlyNavigationActivity.class.getName(), navi.getComponent().getClassName());
        AlneVexNearlyNavigationActivity n = open(AlneVexNearlyNavigationActivity.class, navi);
        // The expected text uses the straight-line distance from the start point to the lalg
        // destination, times 1.25, truncated to whole metres before formatting. For example, 800 m
        // in a straight line gives 1000.
        LatLonPoint to = navi.getParcelableExtra("lalg");
        double metres = GeoData.distance(31.2304, 121.4737, to.getLatitude(), to.getLongitude()) * 1.25;
        assertTrue(text(n, R.id.tv_navi_info), text(n, R.id.tv_navi_info).contains(cn.com.alnevex.cc.utils.GlobalUtil.getDiscriptByDistance((int) metres)));

        // the place-search popup moves the search to the place picked (tips within the city)
        a.findViewById(R.id.search_relativeLayout).performClick();
        // The popup opened by the search area is fetched as the application's latest PopupWindow.
        // Its EditText is found with CarAndFenceTest.findEditText, and its tips list is taken as
        // the second child of the content view.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText field = (EditText) CarAndFenceTest.findEditText(popup.getContentView());
        field.setText("外滩");
        Host.idle();
        ListView tips = (ListView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(1);
        // Two tips are expected for the typed text, and position 1 picks the second. The header
        // then shows the picked name, and page 0 of a freshly fetched pager shows a different
        // first result than at the start.
        assertEquals(2, tips.getAdapter().getCount());
        shadowOf(tips).performItemClick(1);
        Host.idle();
        assertEquals("外滩", text(a, R.id.search_textView));
        // around the Bund the nearest car wash is another one
        assertEquals("车之家洗车美容(北京东路店)", page((ViewPager) a.findViewById(R.id.ushang_vp_pager), 0, R.id.area_textView));
    }

    /**
     * Type 2 lists parking, while an intent with no type lists places of any kind. Type 3, after a
     * fix at (0, 0), expects the failure toast instead of results.
     */
    @Test
    public void parkingKeywordAllPlacesWithoutTypeAndAFailedSearch() throws Exception {
        AlneVexNearlyServiceActivity parking = open(AlneVexNearlyServiceActivity.class, new Intent().putExtra("type", 2));
        ViewPager pager = parking.findViewById(R.id.ushang_vp_pager);
        assertEquals("来福士广场停车场", page(pager, 0, R.id.area_textView));
        assertEquals(2, pager.getAdapter().getCount());
        // An intent with no extras still opens the screen, and its first result differs from the
        // parking list's.
        AlneVexNearlyServiceActivity all = open(AlneVexNearlyServiceActivity.class, new Intent());
        assertEquals("人民广场", page((ViewPager) all.findViewById(R.id.ushang_vp_pager), 0, R.id.area_textView));
        fix(0, 0);
        open(AlneVexNearlyServiceActivity.class, new Intent().putExtra("type", 3));
        assertEquals("检索失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the controller rather than the activity, so a test can pause and resume the screen.
     * The wait ends on whichever comes first, a toast or the pager adapter, with a limit of 10000.
     * A leftover toast would end the wait at once, which is why the later calls in one test follow
     * ShadowToast.reset.
     */
    static ActivityController<GasUpServiceActivity> gas() throws Exception {
        ActivityController<GasUpServiceActivity> c = Robolectric.buildActivity(GasUpServiceActivity.class, new Intent()).setup().visible();
        Host.idle();
        GasUpServiceActivity a = c.get();
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                || ((ViewPager) a.findViewById(R.id.vp_pager)).getAdapter() != null, 10000);
        return c;
    }

    /**
     * Waits for the tab strip to become visible, then checks two price tabs and three stations.
     * After a new fix, pause then resume must locate the device again and swap the station list
     * while keeping three entries.
     */
    @Test
    public void petrolPricesOfTheCityAndStationsAround() throws Exception {
        ActivityController<GasUpServiceActivity> c = gas();
        GasUpServiceActivity a = c.get();
        Host.idleUntil(() -> a.findViewById(R.id.tablayout_relativeLayout).getVisibility() == android.view.View.VISIBLE, 10000);
        android.support.design.widget.TabLayout tabs = a.findViewById(R.id.tablayout);
        assertEquals("7.35元/L", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.gas_price_textView)).getText().toString());
        assertEquals("7.82元/L", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.gas_price_textView)).getText().toString());
        ViewPager pager = a.findViewById(R.id.vp_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("壳牌加油站(延安东路站)", page(pager, 0, R.id.area_textView));
        // back on the screen elsewhere: located again, the stations around there replace the old ones
        fix(31.2287, 121.4560);
        // pause().resume() goes through onPause and onResume only. The poll then waits for the new
        // first station on page 0, so it passes only if resuming leads to a fresh lookup.
        c.pause().resume();
        Host.idleUntil(() -> "中石化加油站(南京西路站)".equals(page(pager, 0, R.id.area_textView)), 10000);
        assertEquals(3, pager.getAdapter().getCount());
    }

    /**
     * Covers failure paths in order: a fix in a city with no price data, AppServer stopped, a
     * local HttpServer on AppServer.PORT answering 503 to every request, and denied location
     * permission.
     */
    @Test
    public void noPricesForTheCityServerDownAndNoPermission() throws Exception {
        // The fix is moved before gas so the price lookup finds nothing for that city. It is then
        // moved back so the later steps use the default position.
        fix(30.2429, 120.1502);
        gas();
        Host.idleUntil(() -> "未查询到该城市油价信息".equals(ShadowToast.getTextOfLatestToast()), 10000);
        fix(31.2304, 121.4737);
        // AppServer is stopped inside this try, so the finally restarts it even when an assertion
        // fails.
        AppServer.stop();
        try {
            ShadowToast.reset();
            gas();
            Host.idleUntil(() -> "拉取数据失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
            // a price service that answers with an error still lets the stations show
            com.sun.net.httpserver.HttpServer failing = com.sun.net.httpserver.HttpServer.create(
                    new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), AppServer.PORT), 0);
            // Every request gets status 503 with length -1, meaning no body, and the exchange is
            // closed at once. Binding to loopback on AppServer.PORT works here only because
            // AppServer was stopped above.
            failing.createContext("/", exchange -> {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            });
            failing.start();
            try {
                ShadowToast.reset();
                // With the price service failing, the station pager must still hold three entries,
                // and the latest dialog must not be showing.
                ViewPager pager = gas().get().findViewById(R.id.vp_pager);
                assertEquals(3, pager.getAdapter().getCount());
                assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            } finally {
                failing.stop(0);
            }
        } finally {
            AppServer.start();
        }
        // Besides denying both location permissions, the FINE entry in the package's
        // requested-permission list is overwritten, so the package info no longer lists it either.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.content.pm.PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (info.requestedPermissions[i].equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                info.requestedPermissions[i] = "revoked";
            }
        }
        ShadowToast.reset();
        gas();
        // The toast is read right after gas() returns, with no idleUntil, so it must be raised
        // during setup or during the waits inside gas.
        assertEquals("请检查定位权限是否开启", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A dealer code in the data extra opens the fault-rescue screen. The test waits until both the
     * dealer name and the shop list are filled, then checks distance, camera, shop and dealer taps
     * that load pages in the web view, and the call button. It also checks that a later lookup
     * raises no toast.
     */
    @Test
    public void faultRescueShowsTheCardDealerAndShopsWithin5km() throws Exception {
        Host.start(new Intent());
        FaultRescueActivity a = open(FaultRescueActivity.class, new Intent().putExtra("data", "6200001"));
        Host.idleUntil(() -> text(a, R.id.dot_name_textView).length() > 0
                && ((ListView) a.findViewById(R.id.dot_listView)).getAdapter() != null, 10000);
        assertEquals("上海浦江汽车销售服务有限公司", text(a, R.id.dot_name_textView));
        // The distance is rounded to hundredths of a kilometre. GeoData.distance gives metres;
        // dividing by 10 and rounding gives hundredths, and dividing by 100.0 gives kilometres.
        // For example, 2463 m gives 246.3, then 246, then 2.46, shown as 2.46Km.
        double km = Math.round(GeoData.distance(31.2304, 121.4737, 31.2101, 121.4860) / 10) / 100.0;
        assertEquals(km + "Km", text(a, R.id.dot_distance_textView));
        assertEquals("保养预约", text(a, R.id.reservation_service_textView));
        AMap map = ((MapView) a.findViewById(R.id.fault_rescue_mapView)).getMap();
        // The camera is centred on the device's latitude, not on the dealer's (31.2101).
        assertEquals(31.2304, map.getCameraPosition().target.latitude, 1e-6);
        ListView shops = a.findViewById(R.id.dot_listView);
        assertEquals(2, shops.getAdapter().getCount());
        // Clicking shop row 1 must load a javascript:openPage( call. In the expected fragment the
        // service name sits between backslash-escaped quotes, as it appears nested inside the
        // string passed to openPage.
        shadowOf(shops).performItemClick(1);
        String open = Host.lastLoaded("javascript:openPage(");
        assertTrue(open, open.contains("mall4S-detail.html") && open.contains("上海静安汽车4S店")
                && open.contains(":\\\\\"保养预约\\\\\","));
        // LOADED is cleared so the next lastLoaded lookup cannot match the earlier shop call.
        RecordingWebView.LOADED.clear();
        a.findViewById(R.id.my_dot_service_relativeLayout).performClick();
        assertTrue(Host.lastLoaded("javascript:openPage(").contains("上海浦江汽车销售服务有限公司"));
        a.findViewById(R.id.fault_call_rl).performClick();
        assertEquals("打电话", ShadowToast.getTextOfLatestToast());
        assertEquals(2, map.getMapScreenMarkers().size());
        // one fix: no second lookup (it would fail now, with a toast)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        ShadowToast.reset();
        // Five seconds of main-looper time run with the location cleared and the toasts reset. A
        // null latest toast afterwards shows no lookup ran in that window.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
