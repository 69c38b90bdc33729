/*
 * Drives the car map screen, the fence list and the local fence screen by calling their public
 * methods the way the plugin does and by clicking their views. It then checks labels, toasts, map
 * circles and markers, started intents and results, and the javascript: URLs that the
 * RecordingWebView shadow gathers in LOADED. setUp fixes the device position, starts the host
 * activity and clears LOADED, so Host.lastLoaded only sees URLs from the running test. The static
 * fixture and view-search helpers are package-visible, and BridgeTest reuses openCar. Fence
 * positions are compared after conversion between GPS and map coordinates with AMapUtil.
 */
package cn.com.alnevex.cc.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.alnevex.cc.Host;
import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.RecordingWebView;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.entity.ElecFenceEntity;
import cn.com.alnevex.cc.page.activity.ElecFenceListActivity;
import cn.com.alnevex.cc.page.activity.ElectronicFenceActivity;
import cn.com.alnevex.cc.page.activity.FoundCarActivity;
import cn.com.alnevex.cc.page.activity.SearchPlaceActivity;
import cn.com.alnevex.cc.utils.AMapUtil;
import cn.com.alnevex.cc.view.SwipeListView;
import cn.com.alnevex.cc.view.togglebutton.ToggleButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.cepreitr.ibv.android.catech.avtivity.LoadingActivity;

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

import java.io.ByteArrayOutputStream;

/** The car on the map, remote locate, and the three fence screens, driven as the plugin drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class CarAndFenceTest {
    /**
     * Builds the payload that showCarLocation takes. carLocation holds the location as a nested
     * JSON string, not an object. Only the latitude varies, so successive feeds can be told apart,
     * for example 31.2397 and then 31.24.
     */
    static String car(double lat) throws Exception {
        JSONObject location = new JSONObject().put("lat", lat).put("lng", 121.4903).put("addr", "外滩")
                .put("gpsTime", "2026-12-18 10:00:00.0").put("heading", 90);
        return new JSONObject().put("carLocation", location.toString()).put("carState", "on").toString();
    }

    @Before
    public void setUp() throws Exception {
        // Clearing LOADED after the host starts drops the URLs it loaded at launch, so lastLoaded
        // only matches this test's calls.
        Host.device(31.2304, 121.4737);
        Host.start(new Intent());
        RecordingWebView.LOADED.clear();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The controlStatus extra is a JSON string with showControl "true". visible() lays the screen
     * out so its views have a size. The first idle lets start-up work finish before the car is
     * fed, and the second lets the label and map updates from that feed run. The caller owns the
     * returned controller and should destroy it.
     */
    static ActivityController<FoundCarActivity> openCar() throws Exception {
        ActivityController<FoundCarActivity> c = Robolectric.buildActivity(FoundCarActivity.class,
                new Intent().putExtra("controlStatus", "{\"showControl\":\"true\"}")).setup().visible();
        Host.idle();
        c.get().showCarLocation(car(31.2397));
        Host.idle();
        return c;
    }

    static AMap map(Activity a, int id) {
        return ((MapView) a.findViewById(id)).getMap();
    }

    @Test
    public void carOnTheMapAndItsControls() throws Exception {
        ActivityController<FoundCarActivity> c = openCar();
        FoundCarActivity a = c.get();
        // Opening the screen asks the page for the car's location and starts state updates, both
        // with the prefix doubled.
        assertNotNull(Host.lastLoaded("javascript:javascript:refreshCarLocation('car')"));
        assertNotNull(Host.lastLoaded("javascript:javascript:startUpdatingCarState()"));
        assertEquals("外滩", text(a, R.id.textViewCarAddress));
        // The time label shows gpsTime without its trailing fraction, wrapped in the prefixed
        // parentheses.
        assertEquals("(更新时间：2026-12-18 10:00:00)", text(a, R.id.addr_time));
        // Each feed overwrites the car position kept in SysApp.
        assertEquals(31.2397, SysApp.getInstance().getCarLatLng().latitude, 1e-9);
        a.showCarLocation(car(31.24));
        assertEquals(31.24, SysApp.getInstance().getCarLatLng().latitude, 1e-9);
        a.getCarError("{\"data\":\"error\"}");
        assertEquals("位置刷新失败", text(a, R.id.textViewCarAddress));
        Host.click(a.findViewById(R.id.iv_traffic_status));
        assertTrue(map(a, R.id.mapView).isTrafficEnabled());
        Host.click(a.findViewById(R.id.iv_carloc));
        // The locate button centres the camera on the latest fed latitude, 31.24, not on the
        // first.
        assertEquals(31.24, map(a, R.id.mapView).getCameraPosition().target.latitude, 1e-6);
        Host.click(a.findViewById(R.id.tv_searchinfo));
        assertEquals(SearchPlaceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A long press opens the 3D chart with the city as CURCITY and also stores it as SysApp's
        // province.
        a.findViewById(R.id.iv_traffic_together).performLongClick();
        Host.idle();
        Intent chart = shadowOf(a).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("上海市", chart.getStringExtra("CURCITY"));
        assertEquals("上海市", SysApp.getInstance().getProvince());

        // Destroying the screen tells the page to stop state updates and clears the static
        // instance.
        c.pause().stop().destroy();
        assertNotNull(Host.lastLoaded("javascript:javascript:stopUpdatingCarState()"));
        assertNull(FoundCarActivity.instance());
    }

    @Test
    public void remoteLocateWithPinOrSmsCode() throws Exception {
        FoundCarActivity a = openCar().get();
        Host.click(a.findViewById(R.id.iv_car_trace));
        assertNotNull(Host.lastLoaded("javascript:javascript:onControlCarLocation('RemoteLocation')"));
        a.showPinDialog();
        Dialog pin = ShadowDialog.getLatestDialog();
        // The pin dialog's buttons have no id used here, so they are found by their label text.
        clickText(pin.getWindow().getDecorView(), "取消");
        assertFalse(pin.isShowing());
        a.showPinDialog();
        pin = ShadowDialog.getLatestDialog();
        EditText field = (EditText) findEditText(pin.getWindow().getDecorView());
        field.setText("1234");
        clickText(pin.getWindow().getDecorView(), "确定");
        // The entered pin is sent as a quoted string, followed by 'RemoteLocation' in single
        // quotes.
        assertNotNull(Host.lastLoaded("javascript:javascript:onConfirmCarLocation(\"1234\",'RemoteLocation')"));

        a.showConfirmDialog();
        Dialog sms = ShadowDialog.getLatestDialog();
        // Opening the SMS dialog asks the page for an image code; getCode answers with an id and a
        // base64 data URL.
        assertNotNull(Host.lastLoaded("javascript:javascript:getImageCode()"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×4 PNG is encoded so that a width of 8 proves the data URL was decoded into the
        // dialog's image.
        android.graphics.Bitmap.createBitmap(8, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        a.getCode("img-7", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        assertEquals(8, ((android.graphics.drawable.BitmapDrawable) ((ImageView) sms.findViewById(R.id.sentCodeImageView)).getDrawable()).getBitmap().getWidth());
        // Once the countdown starts, the resend label stops taking clicks.
        a.countDownTime();
        Host.idle();
        assertFalse(sms.findViewById(R.id.tv_send_image_code).isClickable());
        ((EditText) sms.findViewById(R.id.authCode)).setText("12345");
        sms.findViewById(R.id.btn_smsauth_confirm).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.authCode)).setText("123456");
        sms.findViewById(R.id.btn_smsauth_confirm).performClick();
        assertNotNull(Host.lastLoaded("javascript:javascript:controlAuthMethod(\"123456\")"));
        assertFalse(sms.isShowing());
    }

    @Test
    public void newFenceDragResizeValidateSaveAndDelete() throws Exception {
        FoundCarActivity a = openCar().get();
        AMap map = map(a, R.id.mapView);
        Host.click(a.findViewById(R.id.iv_elecfence));
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ElecFenceListActivity.class.getName(), list.getComponent().getClassName());
        // Result code 1002 with no data starts a new fence: a circle of radius 5000 centred on the
        // car's fed latitude.
        shadowOf(a).receiveResult(list, 1002, null);
        Host.idle();
        Circle fence = map.getCircles().get(0);
        assertEquals(5000, fence.getRadius(), 0);
        assertEquals(31.2397, fence.getCenter().latitude, 1e-9);
        // the centre marker stands on the fence centre, not at the map's default
        assertEquals(31.2397, map.getMapScreenMarkers().get(map.getMapScreenMarkers().size() - 1).getPosition().latitude, 1e-9);

        MapView view = a.findViewById(R.id.mapView);
        // Dragging 40 pixels to the right from the map centre moves the fence centre to a
        // longitude below the car's 121.4903 by more than 1e-4, so the fence follows the map.
        Host.drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f + 40, view.getHeight() / 2f);
        LatLng moved = map.getCircles().get(0).getCenter();
        assertTrue(moved.longitude < 121.4903 - 1e-4);

        // From 5000, fifty presses are enough to pass the upper bound: the label stops at 50 and
        // the limit toast is shown.
        for (int i = 0; i < 50; i++) {
            Host.click(a.findViewById(R.id.iv_plusRaduis));
        }
        assertEquals("围栏半径至多为50公里", ShadowToast.getTextOfLatestToast());
        assertEquals("50", text(a, R.id.radius_num));
        // Sixty presses down stop at the lower bound, where the label reads 500.
        for (int i = 0; i < 60; i++) {
            Host.click(a.findViewById(R.id.iv_cutRaduis));
        }
        assertEquals("围栏半径至少为500米", ShadowToast.getTextOfLatestToast());
        assertEquals("500", text(a, R.id.radius_num));

        // Saving checks the phone number before the fence name, and each missing field stops the
        // save with its own toast.
        Host.click(a.findViewById(R.id.iv_elecfence_save));
        assertEquals("请输入预警通知电话", ShadowToast.getTextOfLatestToast());
        fill(a, R.id.tv_phone_num, "13800000000");
        Host.click(a.findViewById(R.id.iv_elecfence_save));
        assertEquals("请输入围栏名称", ShadowToast.getTextOfLatestToast());
        fill(a, R.id.rlyt_fence_name, "公司");
        // The camera centre read before saving is the point the save sends.
        LatLng centre = map.getCameraPosition().target;
        Host.click(a.findViewById(R.id.iv_elecfence_save));
        String saved = Host.lastLoaded("javascript:javascript:setElectFenceDatas('公司',''");
        LatLng gps = AMapUtil.fromGdToGps(centre, a);
        // The saved call carries radius 500, then the centre converted to GPS with longitude first
        // and ", " between the two, then the phone and the outwarn notify type.
        assertTrue(saved, saved.contains(",500," + gps.longitude + ", " + gps.latitude + ",'13800000000','outwarn',"));
        // Gives the new fence the id returned for it, then drops the centre marker.
        a.getAddFenceId("fence-9");
        a.removeMarker();

        Host.click(a.findViewById(R.id.iv_elecfence)); // closes the fence shown
        Host.click(a.findViewById(R.id.iv_elecfence)); // opens the list
        // Result code 1001 carries the chosen entity, and the screen then shows that fence with
        // start_fence visible.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1001, new Intent().putExtra("ElecFenceEntity", entity("fence-3")));
        Host.idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.start_fence).getVisibility());
        // an edit of it cancelled brings the map back to where the fence stands on the map
        Host.click(a.findViewById(R.id.iv_fence_set));
        Host.click(a.findViewById(R.id.cancel_fence));
        // The camera returns to the entity's stored GPS point 31.2304, 121.4737 converted to map
        // coordinates.
        assertEquals(AMapUtil.fromGpsToGd(new LatLng(31.2304, 121.4737), a).latitude, map.getCameraPosition().target.latitude, 1e-9);
        Host.click(a.findViewById(R.id.iv_fence_del));
        // Deleting needs the confirm dialog; its confirm button sends cancelFence with the fence
        // id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_deletefence_confirm).performClick();
        assertNotNull(Host.lastLoaded("javascript:javascript:cancelFence('fence-3')"));

        // point is read as "longitude,latitude" in GPS, so the drawn centre equals
        // fromGpsToGd(31.22, 121.46).
        a.showElectronicFence(new JSONObject("{\"fenceId\":\"f5\",\"distance\":2000,\"point\":\"121.46,31.22\",\"status\":\"ACTIVE\"}"));
        LatLng drawn = map.getCircles().get(map.getCircles().size() - 1).getCenter();
        assertEquals(AMapUtil.fromGpsToGd(new LatLng(31.22, 121.46), a).latitude, drawn.latitude, 1e-9);
    }

    /**
     * Fence fixture whose point string puts the longitude first, the order the screens parse.
     */
    static ElecFenceEntity entity(String id) {
        ElecFenceEntity e = new ElecFenceEntity();
        e.setFenceId(id);
        e.setFenceName("家");
        e.setDistance(800);
        e.setPoint("121.4737,31.2304");
        e.setStatus("ACTIVE");
        e.setNotifyType("inwarn");
        e.setNotifyPhone("13800000001");
        return e;
    }

    /**
     * Name and phone share one input dialog layout: clicking the field opens it, and its confirm
     * button applies the value.
     */
    static void fill(FoundCarActivity a, int id, String value) throws Exception {
        Host.click(a.findViewById(id));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input_content)).setText(value);
        d.findViewById(R.id.btn_phonenum_confirm).performClick();
    }

    @Test
    public void fenceListTogglesDeletesAndReturnsAFence() throws Exception {
        ActivityController<ElecFenceListActivity> c = Robolectric.buildActivity(ElecFenceListActivity.class).setup().visible();
        ElecFenceListActivity a = c.get();
        // Here the list request carries a single javascript: prefix, unlike the car screen's
        // calls.
        assertNotNull(Host.lastLoaded("javascript:getFencelist()"));
        a.fenceListIsEmpty();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ElecFenceListEmpty).getVisibility());
        JSONArray fences = new JSONArray().put(new JSONObject(new com.google.gson.Gson().toJson(entity("a1"))))
                .put(new JSONObject(new com.google.gson.Gson().toJson(entity("a2"))));
        a.fenceList(fences);
        Host.idle();
        SwipeListView list = a.findViewById(R.id.slv_elecfence);
        // The adapter holds one row more than the fences, and fence rows start at child 1: a1 is
        // at 1 and a2 at 2.
        assertEquals(2, list.getAdapter().getCount() - 1);
        assertEquals("围栏半径：800米", ((TextView) list.getChildAt(1).findViewById(R.id.tv_elecfence_radius)).getText().toString());
        ((ToggleButton) list.getChildAt(1).findViewById(R.id.tb_elecfence_status)).performClick();
        // Toggling a1 resends all its fields unchanged, with status INACTIVE in place of ACTIVE.
        assertNotNull(Host.lastLoaded("javascript:javascript:setElectFenceDatas('家','a1',800,121.4737, 31.2304,'13800000001','inwarn','INACTIVE')"));
        list.getChildAt(2).findViewById(R.id.item_right2).performClick();
        assertNotNull(Host.lastLoaded("javascript:javascript:cancelFence('a2')"));
        // Clicking row 1 finishes the list with result 1001 and the a1 entity as the serializable
        // extra that the car screen reads.
        shadowOf(list).performItemClick(1);
        assertEquals(1001, shadowOf(a).getResultCode());
        assertEquals("a1", ((ElecFenceEntity) shadowOf(a).getResultIntent().getSerializableExtra("ElecFenceEntity")).getFenceId());
        c.destroy();
        assertNull(ElecFenceListActivity.instance());
    }

    @Test
    public void localFenceDrawDeleteAndDrawAgain() throws Exception {
        ElectronicFenceActivity a = Robolectric.buildActivity(ElectronicFenceActivity.class).setup().visible().get();
        Host.idle();
        a.showCarLocation(car(31.2397));
        AMap map = map(a, R.id.bmap_fence_view);
        // After the car is fed, the map holds one marker, the car.
        assertEquals(1, map.getMapScreenMarkers().size());
        // a car position with one coordinate missing is a failed lookup, not a crash
        a.showCarLocation(new JSONObject().put("carLocation", new JSONObject().put("lat", 31.2).put("lng", "null").toString()).toString());
        assertEquals("获取地址失败", ShadowToast.getTextOfLatestToast());
        a.showCarLocation(car(31.2397));
        // The draw dialog takes the radius, 800 here, and its OK button arms drawing; the
        // zero-length drag at 100,100 acts as a tap that places the circle and a second marker.
        a.findViewById(R.id.draw_fence).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input_content)).setText("800");
        d.findViewById(R.id.buttonOK).performClick();
        MapView view = a.findViewById(R.id.bmap_fence_view);
        Host.drag(view, 100, 100, 100, 100);
        assertEquals(800, map.getCircles().get(0).getRadius(), 0);
        assertEquals(2, map.getMapScreenMarkers().size());
        // Delete removes the circle and its marker, leaving only the car marker.
        a.findViewById(R.id.delet_fence).performClick();
        assertEquals(0, map.getCircles().size());
        assertEquals(1, map.getMapScreenMarkers().size());
        // A tap at another point draws again, bringing back one circle and two markers.
        Host.drag(view, 120, 140, 120, 140);
        assertEquals(1, map.getCircles().size());
        assertEquals(2, map.getMapScreenMarkers().size());
    }

    @Test
    public void gpsAndMapCoordinatesRoundTrip() {
        LatLng gps = new LatLng(31.2304, 121.4737);
        LatLng gd = AMapUtil.fromGpsToGd(gps, null);
        // The conversion shifts at least one axis by more than 1e-3, and converting back lands
        // within 1e-7 of the start.
        assertTrue(Math.abs(gd.latitude - gps.latitude) > 1e-3 || Math.abs(gd.longitude - gps.longitude) > 1e-3);
        LatLng back = AMapUtil.fromGdToGps(gd, null);
        assertEquals(gps.latitude, back.latitude, 1e-7);
        assertEquals(gps.longitude, back.longitude, 1e-7);
    }

    /**
     * Depth-first search that returns the first EditText under v, or null if there is none.
     */
    static View findEditText(View v) {
        if (v instanceof EditText) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search that clicks the first TextView whose text equals the given text exactly
     * and returns what performClick returned. A false result lets the search go on among later
     * siblings, and it returns false if nothing matches.
     */
    static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
