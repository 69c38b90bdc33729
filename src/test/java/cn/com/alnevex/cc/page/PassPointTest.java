/*
 * Exercises the destination screen opened on a fixed place: its markers, the favourite toggle
 * stored through CollectRecordDao, the traffic layer, and the intents it starts for routing and
 * place search. open sets the car position in SysApp before building the activity, and the screen
 * then starts with two markers. Pass points are added by dragging the map under a centred marker
 * or from a SearchPlaceActivity result, and each confirmed point adds a marker. The route intent
 * carries the remaining points as a serializable list.
 */
package cn.com.alnevex.cc.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.widget.TextView;

import cn.com.alnevex.cc.Host;
import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.RecordingWebView;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.db.CollectRecordDao;
import cn.com.alnevex.cc.entity.SearchItem;
import cn.com.alnevex.cc.page.activity.RoutePlanActivity;
import cn.com.alnevex.cc.page.activity.SearchPlaceActivity;
import cn.com.alnevex.cc.page.activity.ShowPassPointActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The destination screen: markers, favourite, pass points, traffic, send to car, route. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class PassPointTest {
    /**
     * Coordinates are strings given as longitude, then latitude. The route extra elng of 121.4903
     * and the later lat check of 31.2397 bear out that order.
     */
    static final SearchItem BUND = new SearchItem("外滩", "上海市黄浦区", "121.4903", "31.2397");

    /**
     * The car position is set before the activity is built, so it is in place when the screen
     * starts. Host.idle runs before the return.
     */
    ShowPassPointActivity open() {
        SysApp.getInstance().setCarLatLng(new LatLng(31.2304, 121.4737));
        ShowPassPointActivity a = Robolectric.buildActivity(ShowPassPointActivity.class,
                new Intent().putExtra("SearchItem", BUND)).setup().visible().get();
        Host.idle();
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void destinationFavouriteTrafficAndRoute() throws Exception {
        ShowPassPointActivity a = open();
        AMap map = ((MapView) a.findViewById(R.id.mapView)).getMap();
        assertEquals(2, map.getMapScreenMarkers().size());
        assertEquals("外滩", text(a, R.id.tv_address));
        // The label is checked after a second of looper time. The second click removes the record,
        // and it is checked at once with no wait.
        Host.click(a.findViewById(R.id.tv_collect));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("已收藏", text(a, R.id.tv_collect));
        assertTrue(CollectRecordDao.getInstance().isHasRecord2(BUND));
        Host.click(a.findViewById(R.id.tv_collect));
        assertFalse(CollectRecordDao.getInstance().isHasRecord2(BUND));
        Host.click(a.findViewById(R.id.iv_roadcondition));
        assertTrue(map.isTrafficEnabled());
        Host.click(a.findViewById(R.id.tv_goto));
        Intent route = shadowOf(a).getNextStartedActivity();
        assertEquals(RoutePlanActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(121.4903, route.getExtras().getDouble("elng"), 1e-9);
    }

    /**
     * Three pass points fill the limit: one by dragging and two from search results. A fourth is
     * refused with a toast, the second point is deleted through its marker, and the route receives
     * the two that remain, in order.
     */
    @Test
    public void passPointsByDragAndSearchUpToThreeAndDelete() throws Exception {
        ShowPassPointActivity a = open();
        MapView mapView = a.findViewById(R.id.mapView);
        AMap map = mapView.getMap();
        // a tap on the map while placing a point drops that point
        Host.click(a.findViewById(R.id.iv_passpoint1));
        // The count is still the two markers that open starts with, so the tap added no marker.
        Host.drag(mapView, 10, 10, 10, 10);
        assertEquals(2, map.getMapScreenMarkers().size());
        // drag: the marker stays at the centre while the map moves under it; the address follows
        Host.click(a.findViewById(R.id.iv_passpoint1));
        // a tap on the point being placed leaves it being placed
        Point placing = map.getProjection().toScreenLocation(map.getMapScreenMarkers().get(2).getPosition());
        Host.drag(mapView, placing.x, placing.y - 5, placing.x, placing.y - 5);
        assertEquals("确定", text(a, R.id.tv_confirm));
        // Dragging from the device position's screen point to the centre of the map view moves
        // that position under the centred marker. The address shown then becomes the one for that
        // position.
        LatLng people = new LatLng(31.2304, 121.4737);
        Point p = map.getProjection().toScreenLocation(people);
        Host.drag(mapView, p.x, p.y, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        assertEquals("上海市黄浦区人民大道120号", text(a, R.id.tv_passpoint_address));
        Host.click(a.findViewById(R.id.tv_confirm));
        // search: the place comes back from SearchPlaceActivity (flag 1)
        for (SearchItem found : new SearchItem[] {
                new SearchItem("上海火车站", "上海市静安区", "121.455724", "31.249162"),
                new SearchItem("外滩", "上海市黄浦区", "121.4903", "31.2397")}) {
            // Each pass clicks the second pass-point button, which starts SearchPlaceActivity with
            // flag 1. The result is fed back with receiveResult and confirmed, adding one marker,
            // so after the loop there are 2 + 1 + 2 = 5.
            Host.click(a.findViewById(R.id.iv_passpoint2));
            Intent search = shadowOf(a).getNextStartedActivity();
            assertEquals(SearchPlaceActivity.class.getName(), search.getComponent().getClassName());
            assertEquals(1, search.getIntExtra("flag", 0));
            shadowOf(a).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("SearchItem", found));
            Host.idle();
            Host.click(a.findViewById(R.id.tv_confirm));
        }
        assertEquals(5, map.getMapScreenMarkers().size());
        // With three points placed, the button no longer starts placing a point and shows the
        // limit toast instead.
        Host.click(a.findViewById(R.id.iv_passpoint1));
        assertEquals("最多只能添加三个途经点!", ShadowToast.getTextOfLatestToast());

        // tapping the second pass point offers to delete it
        List<Marker> markers = map.getMapScreenMarkers();
        // Index 3 is the second pass point: indexes 0 and 1 are the initial markers and 2 is the
        // first point. Here that is the railway-station result, so deleting it leaves the dragged
        // point and the last searched place.
        Marker second = markers.get(3);
        Point at = map.getProjection().toScreenLocation(second.getPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Host.drag(mapView, at.x, at.y - 5, at.x, at.y - 5);
        assertEquals("删除", text(a, R.id.tv_confirm));
        Host.click(a.findViewById(R.id.tv_confirm));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Four markers remain. The passpoint extra then lists the dragged address first and the
        // last searched place second.
        assertEquals(4, map.getMapScreenMarkers().size());

        Host.click(a.findViewById(R.id.tv_goto));
        @SuppressWarnings("unchecked")
        List<SearchItem> passed = (List<SearchItem>) shadowOf(a).getNextStartedActivity().getExtras().getSerializable("passpoint");
        assertEquals(2, passed.size());
        assertEquals("上海市黄浦区人民大道120号", passed.get(0).addr);
        assertEquals("31.2397", passed.get(1).lat);
    }

    /**
     * Host.device and Host.start are called before the screen opens. The send button must load a
     * RemoteControlFunc call whose JSON has cmd SendToCar and the destination latitude as a
     * string.
     */
    @Test
    public void sendToCarCallsThePage() throws Exception {
        Host.device(31.2304, 121.4737);
        Host.start(new Intent());
        ShowPassPointActivity a = open();
        Host.click(a.findViewById(R.id.tv_sendtocar));
        String call = Host.lastLoaded("javascript:RemoteControlFunc(");
        assertTrue(call, call.contains("\"cmd\":\"SendToCar\"") && call.contains("\"lat\":\"31.2397\""));
    }
}
