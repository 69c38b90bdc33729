/*
 * Robolectric tests for the route-planning screen, the navigation screen it launches, and the
 * location-service hub with its dealer list, booking screen and car-address map. Before building
 * screens, each test sets the car or current position on the SysApp singleton, because the
 * expected routes start from that position. Expected distances and times are not fixed numbers.
 * They are recomputed from GeoData.distance with the same scale factors (1.25 and 1.1) and the
 * same 35 km/h speed, so the assertions apply the screen's own formula. Host.idle lets queued work
 * settle after each build.
 */
package cn.com.alnevex.cc.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.alnevex.cc.Host;
import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.entity.SearchItem;
import cn.com.alnevex.cc.page.activity.DealerActivity;
import cn.com.alnevex.cc.page.activity.DealerImageActivity;
import cn.com.alnevex.cc.page.activity.GPSNaviActivity;
import cn.com.alnevex.cc.page.activity.KeepAddressActivity;
import cn.com.alnevex.cc.page.activity.PosiServiceActivity;
import cn.com.alnevex.cc.page.activity.RoutePlanActivity;
import cn.com.alnevex.cc.page.activity.SearchPlaceActivity;

import com.amap.api.location.GeoData;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Route planning, navigation, and the location-service hub with its dealer screens. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    /**
     * Casts the view with the given id to TextView and returns its text. A wrong or missing id
     * fails the test with a cast or null-pointer exception rather than an assertion message.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds RoutePlanActivity with a fixed end point and the given via points under "passpoint",
     * then makes it visible. It idles afterwards so the route work queued during setup has
     * finished before any assertion. The start point is not passed in: it is whatever car position
     * the caller last set on SysApp.
     */
    static RoutePlanActivity plan(ArrayList<SearchItem> passpoints) {
        Bundle b = new Bundle();
        b.putDouble("elng", 121.4903);
        b.putDouble("elat", 31.2397);
        b.putSerializable("passpoint", passpoints);
        RoutePlanActivity a = Robolectric.buildActivity(RoutePlanActivity.class, new Intent().putExtras(b)).setup().visible().get();
        Host.idle();
        return a;
    }

    @Test
    public void routeRowsFollowThePointsAndNavigationShowsTheChosenPath() throws Exception {
        SysApp.getInstance().setCarLatLng(new LatLng(31.2304, 121.4737));
        ArrayList<SearchItem> via = new ArrayList<SearchItem>();
        via.add(new SearchItem("上海火车站", "上海市静安区", "121.455724", "31.249162"));
        RoutePlanActivity a = plan(via);
        // The expected path is the sum of two legs, car to via point and via point to end. The
        // scheme distances below scale this sum.
        double metres = GeoData.distance(31.2304, 121.4737, 31.249162, 121.455724) + GeoData.distance(31.249162, 121.455724, 31.2397, 121.4903);
        assertEquals("速度最快", text(a, R.id.highSpeed_Precedence_title));
        // The fastest scheme shows 1.25 times the path in kilometres to one decimal, and scheme
        // two shows 1.1 times. For example, a 5000 m path gives 6.25, which prints as "6.3公里".
        assertEquals(String.format("%.1f公里", metres * 1.25 / 1000), text(a, R.id.highSpeed_Precedence_distance));
        assertEquals(String.format("%.1f公里", metres * 1.1 / 1000), text(a, R.id.scheme_two_distance));
        assertEquals(View.VISIBLE, a.findViewById(R.id.scheme_three).getVisibility());
        // Minutes are computed at 35 km/h (about 9.72 m/s) and rounded up. For example, 5500 m
        // takes about 565.7 s, which is 9.43 min, shown as "10分钟".
        assertEquals((long) Math.ceil(metres * 1.1 / (35 / 3.6) / 60) + "分钟", text(a, R.id.scheme_two_time));
        // Choosing the second scheme redraws the map; with one via point, three screen markers are
        // expected.
        Host.click(a.findViewById(R.id.scheme_two));
        assertEquals(3, ((MapView) a.findViewById(R.id.carMapView)).getMap().getMapScreenMarkers().size());
        Host.click(a.findViewById(R.id.start_navigate));
        Intent navi = shadowOf(a).getNextStartedActivity();
        assertEquals(GPSNaviActivity.class.getName(), navi.getComponent().getClassName());
        // The navigation intent carries the chosen scheme's label under "type". Scheme two is
        // "距离最短", while the first scheme's title is "速度最快".
        assertEquals("距离最短", navi.getStringExtra("type"));

        GPSNaviActivity n = Robolectric.buildActivity(GPSNaviActivity.class, navi).setup().visible().get();
        Host.idle();
        // The navigation summary is expected from the direct car-to-end distance with the same 1.1
        // factor and 35 km/h speed, so the via point does not enter its figures.
        double direct = GeoData.distance(31.2304, 121.4737, 31.2397, 121.4903);
        assertEquals(String.format("距离最短  全程%.1f公里，约%d分钟", direct * 1.1 / 1000, (long) Math.ceil(direct * 1.1 / (35 / 3.6) / 60)),
                text(n, R.id.tv_navi_info));
    }

    @Test
    public void noStartPositionGivesNoRouteAndNoNavigation() throws Exception {
        // With no car position, the plan has no start: a no-route toast appears, and a navigation
        // tap only yields the navigation-failed toast.
        SysApp.getInstance().setCarLatLng(null);
        RoutePlanActivity a = plan(new ArrayList<SearchItem>());
        assertEquals("对不起，没有搜索到相关路线！", ShadowToast.getTextOfLatestToast());
        Host.click(a.findViewById(R.id.start_navigate));
        assertEquals("对不起，导航失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hubDealersBookingAndCarAddressMap() throws Exception {
        // The hub is set up but not made visible. Each click's started intent is read from the
        // shadow's queue in turn.
        PosiServiceActivity hub = Robolectric.buildActivity(PosiServiceActivity.class).setup().get();
        hub.findViewById(R.id.cet_searchinfo).performClick();
        assertEquals(SearchPlaceActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.iv_agency).performClick();
        Intent dealers = shadowOf(hub).getNextStartedActivity();
        // The dealer list is built from exactly the intent the agency icon started, and 13 rows
        // are expected.
        DealerActivity list = Robolectric.buildActivity(DealerActivity.class, dealers).setup().get();
        android.widget.ListView rows = list.findViewById(R.id.dealer_listView);
        assertEquals(13, rows.getAdapter().getCount());
        // Tapping the first row both finishes the list and starts the booking screen.
        shadowOf(rows).performItemClick(0);
        assertTrue(list.isFinishing());
        Intent booking = shadowOf(list).getNextStartedActivity();
        DealerImageActivity book = Robolectric.buildActivity(DealerImageActivity.class, booking).setup().visible().get();
        // Tapping the maintenance reservation is expected to turn the baoyang label white.
        Host.click(book.findViewById(R.id.reservation_maintain));
        assertEquals(book.getResources().getColor(R.color.white), ((TextView) book.findViewById(R.id.baoyang)).getCurrentTextColor());
        android.widget.ListView models = book.findViewById(R.id.dealer_image_ListView);
        // populateItems lays out the rows, so getChildAt(0) has a view to click. Without it, the
        // ListView has no child views under Robolectric.
        shadowOf(models).populateItems();
        models.getChildAt(0).findViewById(R.id.yuyue).performClick();
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

        // The keep-address map should centre on this current position; only the latitude is
        // checked, to within 1e-9.
        SysApp.getInstance().setCurLatLng(new LatLng(29.557, 106.577));
        KeepAddressActivity keep = Robolectric.buildActivity(KeepAddressActivity.class).setup().visible().get();
        Host.idle();
        LatLng centre = ((MapView) keep.findViewById(R.id.keep_addr_mapView)).getMap().getCameraPosition().target;
        assertEquals(29.557, centre.latitude, 1e-9);
    }
}
