/*
 * Checks the place-search screen: its text field, its tips list, its history list and a swipeable
 * favourites list on the second pager page. CollectRecordDao is used to seed and read records.
 * open and type each end with Host.idle, so assertions see the outcome of the typed text. Without
 * a flag, a picked tip starts the pass-point screen with the place as a SearchItem extra. With
 * flag 1, the place becomes the activity result and the screen finishes.
 */
package cn.com.alnevex.cc.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.alnevex.cc.Host;
import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.db.CollectRecordDao;
import cn.com.alnevex.cc.entity.SearchItem;
import cn.com.alnevex.cc.page.activity.SearchPlaceActivity;
import cn.com.alnevex.cc.page.activity.ShowPassPointActivity;
import cn.com.alnevex.cc.view.SwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Place search: tips, history and favourites, picking a place. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    /**
     * Returns the controller rather than the activity, and callers here use only get().
     */
    static ActivityController<SearchPlaceActivity> open(Intent intent) {
        ActivityController<SearchPlaceActivity> c = Robolectric.buildActivity(SearchPlaceActivity.class, intent).setup().visible();
        Host.idle();
        return c;
    }

    /**
     * The text is set directly on the EditText, with no key events, and the search outcome is read
     * after Host.idle.
     */
    static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.cet_search)).setText(text);
        Host.idle();
    }

    @Test
    public void tipsPickedPlaceGoesToHistoryAndOpensThePassPointScreen() {
        SearchPlaceActivity search = open(new Intent()).get();
        type(search, "加油站");
        ListView tips = search.findViewById(R.id.lv_search_result);
        // Five tips are expected for the keyword. Tip 0 must carry its name, district and
        // longitude into the started intent's SearchItem.
        assertEquals(5, tips.getAdapter().getCount());
        shadowOf(tips).performItemClick(0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ShowPassPointActivity.class.getName(), next.getComponent().getClassName());
        SearchItem item = (SearchItem) next.getSerializableExtra("SearchItem");
        assertEquals("中石化加油站(南京西路站)", item.addr);
        assertEquals("上海市静安区", item.loc);
        assertEquals("121.4518", item.lng);

        // addRecord takes one comma-joined string of name, district, longitude and latitude, the
        // same order as the SearchItem constructor. Afterwards the history shows the earlier
        // picked station, while getRecords counts only this favourite, so the two lists are kept
        // apart.
        CollectRecordDao.getInstance().addRecord("外滩,上海市黄浦区,121.4903,31.2397");
        SearchPlaceActivity again = open(new Intent()).get();
        ListView history = again.findViewById(R.id.lv_record);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("中石化加油站(南京西路站)", ((SearchItem) history.getAdapter().getItem(0)).addr);
        assertEquals(1, CollectRecordDao.getInstance().getRecords().size());
    }

    @Test
    public void flagOneReturnsThePlaceAndBadInputsToast() {
        ActivityController<SearchPlaceActivity> c = open(new Intent().putExtra("flag", 1));
        SearchPlaceActivity search = c.get();
        // A query with no match raises a toast. A tip without coordinates raises a toast and keeps
        // the screen open. A tip with coordinates sets RESULT_OK with the SearchItem and finishes
        // the screen.
        type(search, "没有这个地方");
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        type(search, "71路");
        ListView tips = search.findViewById(R.id.lv_search_result);
        shadowOf(tips).performItemClick(0);
        assertEquals("暂未获取到该位置的经纬度信息！", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        type(search, "南京东路步行街");
        shadowOf(tips).performItemClick(0);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        SearchItem item = (SearchItem) shadowOf(search).getResultIntent().getSerializableExtra("SearchItem");
        assertNotNull(item.lat);
    }

    @Test
    public void favouriteRemovedBySwipingItsRow() throws Exception {
        // The seeded favourite is taken as child 1 of the list. The final check subtracts
        // getHeaderViewsCount, so only record rows are counted.
        CollectRecordDao.getInstance().addRecord("外滩,上海市黄浦区,121.4903,31.2397");
        SearchPlaceActivity search = open(new Intent()).get();
        ((android.support.v4.view.ViewPager) search.findViewById(R.id.vp_search)).setCurrentItem(1);
        Host.idle();
        SwipeListView list = search.findViewById(R.id.slv_collect);
        android.view.View row = list.getChildAt(1);
        int y = row.getTop() + row.getHeight() / 2;
        // A right-to-left drag across the row's vertical middle must leave the row scrolled by
        // exactly getRightViewWidth, exposing item_right. Clicking item_right deletes the
        // favourite.
        Host.drag(list, list.getWidth() - 10, y, 10, y);
        assertEquals(list.getRightViewWidth(), row.getScrollX());
        row.findViewById(R.id.item_right).performClick();
        Host.idle();
        assertEquals(0, CollectRecordDao.getInstance().getRecords().size());
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
    }
}
