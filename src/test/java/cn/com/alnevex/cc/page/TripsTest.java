/*
 * Robolectric tests for a day's trip pager and the saved-destination pager, both of which talk to
 * a web layer. RecordingWebView keeps every URL loaded, and the tests look up "javascript:" calls
 * in it to see which page asked for what. Trip figures are pushed back by calling initRouteDatas
 * directly, in the web side's place. Destination reminders go to the local AppServer, and the
 * tests read its order store back. setUp starts the server, fixes the device location and current
 * position, and calls Host.start. It then clears the recorded loads so each test sees only its own
 * calls.
 */
package cn.com.alnevex.cc.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.alnevex.cc.Host;
import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.RecordingWebView;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.page.activity.AutoNaviRouteActivity;
import cn.com.alnevex.cc.page.activity.DrivingTrajectory;

import com.amap.api.location.GeoData;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** A day's trips and the saved destinations with their reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class TripsTest {
    @Before
    public void setUp() throws Exception {
        AppServer.start();
        Host.device(31.2304, 121.4737);
        Host.start(new Intent());
        SysApp.getInstance().setCurLatLng(new LatLng(31.2304, 121.4737));
        RecordingWebView.LOADED.clear();
    }

    /**
     * Builds one trip as the pager reads it: id, start and end time, and address names. The page
     * shows only the HH:mm part, so the expected start is "08:05".
     */
    static JSONObject trip(String id, String from, String to) throws Exception {
        return new JSONObject().put("drivingHistoryId", id).put("startTime", "2026-12-18 08:05:00").put("endTime", "2026-12-18 08:47:00")
                .put("startAddressName", from).put("endAddressName", to);
    }

    @Test
    public void tripsPageByPageWithTheTrackDrawnFromItsPoints() throws Exception {
        JSONArray day = new JSONArray().put(trip("h1", "人民广场", "外滩")).put(trip("h2", "外滩", "上海火车站"));
        ActivityController<DrivingTrajectory> c = Robolectric.buildActivity(DrivingTrajectory.class,
                new Intent().putExtra("index", 0).putExtra("dayRoutes", day.toString())).setup().visible();
        DrivingTrajectory a = c.get();
        Host.idle();
        // Opening at index 0 requests the first trip's track by both page index and trip id.
        assertNotNull(Host.lastLoaded("javascript:getOneTrajectoryData('0','h1')"));
        ViewPager pager = a.findViewById(R.id.driving_viewpager);
        assertEquals("08:05", ((TextView) pager.getChildAt(0).findViewById(R.id.start_time)).getText().toString());
        // spendTime 75 minutes is expected as "1小时15分". addressPoints is a JSON string of [lng,
        // lat] pairs, longitude first.
        JSONObject data = new JSONObject().put("spendTime", 75).put("mileage", 12.5).put("avrgSpeed", 30).put("oil", 1.2)
                .put("addressPoints", "[[121.4737,31.2304],[121.48,31.235],[121.4903,31.2397]]");
        a.initRouteDatas(data, 0, "car-1");
        Host.idle();
        assertEquals("里程：12.5km", ((TextView) a.findViewById(R.id.cost_money_view)).getText().toString());
        assertEquals("耗时：1小时15分", ((TextView) a.findViewById(R.id.cost_time_view)).getText().toString());
        // The three track points are expected to leave two screen markers.
        assertEquals(2, ((MapView) a.findViewById(R.id.driving_map)).getMap().getMapScreenMarkers().size());

        pager.setCurrentItem(1);
        Host.idle();
        assertNotNull(Host.lastLoaded("javascript:getOneTrajectoryData('1','h2')"));
        // A copy of the data with addressPoints set to the literal "null" and mileage 3. Mileage
        // still shows as "3.0km", and the map is left with no markers.
        a.initRouteDatas(new JSONObject(data.toString()).put("addressPoints", "null").put("mileage", 3), 1, "car-1");
        assertEquals("里程：3.0km", ((TextView) a.findViewById(R.id.cost_money_view)).getText().toString());
        assertEquals(0, ((MapView) a.findViewById(R.id.driving_map)).getMap().getMapScreenMarkers().size());
        // Loads are cleared so the check below sees only calls made after going back to page 0.
        RecordingWebView.LOADED.clear();
        pager.setCurrentItem(0);
        Host.idle();
        // Returning to an already loaded page must not request its track again, and the page still
        // shows its earlier 12.5 km.
        assertNull(Host.lastLoaded("javascript:getOneTrajectoryData('0'"));
        assertEquals("里程：12.5km", ((TextView) a.findViewById(R.id.cost_money_view)).getText().toString());
        // Destroying the activity clears the static instance.
        c.destroy();
        assertNull(DrivingTrajectory.instance());
    }

    /**
     * Latitude and longitude are sent as strings, and the ordered id, time and day are empty
     * strings.
     */
    static JSONObject place(String id, String name, double lat, double lng) throws Exception {
        return new JSONObject().put("addrId", id).put("name", name).put("lat", String.valueOf(lat)).put("lng", String.valueOf(lng))
                .put("orderedId", "").put("orderedTime", "").put("orderedDay", "");
    }

    /**
     * Opens the destination pager on page 0 with three places, car id "car-1" and the given token.
     * The tests pass an empty token to get a refused reminder.
     */
    static ActivityController<AutoNaviRouteActivity> destinations(String token) throws Exception {
        JSONArray list = new JSONArray().put(place("d1", "外滩", 31.2397, 121.4903)).put(place("d2", "上海火车站", 31.249162, 121.455724))
                .put(place("d3", "解放碑", 29.557, 106.577));
        ActivityController<AutoNaviRouteActivity> c = Robolectric.buildActivity(AutoNaviRouteActivity.class, new Intent()
                .putExtra("token", token).putExtra("carId", "car-1").putExtra("addressListStr", list.toString()).putExtra("currentId", 0)).setup().visible();
        Host.idle();
        return c;
    }

    static TextView onPage(AutoNaviRouteActivity a, int page, int id) {
        return (TextView) ((ViewPager) a.findViewById(R.id.viewPager)).getChildAt(page).findViewById(id);
    }

    @Test
    public void destinationsShowTheirDistanceAndSendTheShownOneToTheCar() throws Exception {
        AutoNaviRouteActivity a = destinations("t-1").get();
        // The expected distance is the straight-line distance times 1.25. Kilometres are rounded
        // to tens of metres, and minutes at 50 km/h are rounded to whole seconds, then truncated.
        // For example, 2003 m gives "2.00公里": 2003 / 13.89 ≈ 144.2 s, which rounds to 144 s, and
        // 144 / 60 gives 2 minutes.
        double metres = GeoData.distance(31.2304, 121.4737, 31.2397, 121.4903) * 1.25;
        assertEquals(String.format("距离您：%.2f公里    %d分钟", Math.round(metres / 10) / 100.0, (int) Math.round(metres / (50 / 3.6)) / 60),
                onPage(a, 0, R.id.distance_info).getText().toString());
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idles so the pager settles on page 1 before page 1's views are read.
        Host.idle();
        assertTrue(onPage(a, 1, R.id.distance_info).getText().toString().startsWith("距离您："));
        onPage(a, 1, R.id.sent_car).performClick();
        String call = Host.lastLoaded("javascript:RemoteControlFunc(");
        // Page 1's latitude in the RemoteControlFunc call shows that the shown destination was
        // sent, not the first one.
        assertTrue(call, call.contains("\"lat\":31.249162"));
    }

    /**
     * Opens page 0's reminder dialog, toggles weekday buttons by 1-based number (1 is button1
     * through 7 is button7), and confirms. A day outside 1 to 7 throws
     * ArrayIndexOutOfBoundsException.
     */
    static void subscribe(AutoNaviRouteActivity a, int... days) {
        onPage(a, 0, R.id.subscribes).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int d : days) {
            dialog.findViewById(new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7}[d - 1]).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void subscribeThenCancelAReminderAndThePageRefreshes() throws Exception {
        ActivityController<AutoNaviRouteActivity> c = destinations("t-1");
        AutoNaviRouteActivity a = c.get();
        subscribe(a, 1, 3);
        // The request completes asynchronously, so the test polls for up to 10 s until the label
        // reads "已订阅".
        Host.idleUntil(() -> "已订阅".equals(onPage(a, 0, R.id.subscribes).getText().toString()), 10000);
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        // Calling AppServer.start() again is expected to reach the same order store that received
        // the subscription.
        String id = AppServer.start().orders.all().keySet().iterator().next();
        // Days are stored as a list with a trailing comma: days 1 and 3 give "1,3,".
        assertEquals("1,3,", AppServer.start().orders.all().get(id).get("day"));

        // On a subscribed destination, the same button opens a dialog, and its negative button
        // cancels the reminder.
        onPage(a, 0, R.id.subscribes).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idleUntil(() -> "订阅".equals(onPage(a, 0, R.id.subscribes).getText().toString()), 10000);
        assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppServer.start().orders.all().isEmpty());
        // Going back asks the web page to reload its list through window.refreshAuto.
        a.onBackPressed();
        assertNotNull(Host.lastLoaded("javascript:window.refreshAuto()"));
        c.destroy();
        assertNull(AutoNaviRouteActivity.getInstance());
    }

    @Test
    public void subscriptionRefusedOrServerUnreachable() throws Exception {
        AutoNaviRouteActivity a = destinations("").get();
        subscribe(a, 2);
        Host.idleUntil(() -> "订阅失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After a refusal, the label stays "订阅".
        assertEquals("订阅", onPage(a, 0, R.id.subscribes).getText().toString());
        AppServer.stop();
        try {
            // The toast is reset first so the earlier identical failure toast cannot satisfy the
            // wait.
            ShadowToast.reset();
            subscribe(a, 2);
            // With the server stopped, the failure has to come from the connection, so the limit
            // is 20 s. The finally block restarts the server for later tests.
            Host.idleUntil(() -> "订阅失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
        } finally {
            AppServer.start();
        }
    }
}
