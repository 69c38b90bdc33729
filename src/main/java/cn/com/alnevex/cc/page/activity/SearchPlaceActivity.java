/*
 * Lets the user search for a place by keyword. Each text change in the search box either shows the
 * history and favourites pager or sends an AMap input-tips query whose results fill a list.
 * Picking a tip that has a coordinate saves it as a search record and refreshes the record tab. It
 * then either opens ShowPassPointActivity or returns the place to the caller, depending on the
 * "flag" extra. switchView decides which of the two areas is visible, and isEmpty carries state
 * between calls of the text watcher.
 */
package cn.com.alnevex.cc.page.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.adapter.CommonAdapter;
import cn.com.alnevex.cc.adapter.SearchPagerAdapter;
import cn.com.alnevex.cc.adapter.ViewHolder;
import cn.com.alnevex.cc.db.SearchRecordDao;
import cn.com.alnevex.cc.entity.SearchItem;
import cn.com.alnevex.cc.page.BaseActivity;
import cn.com.alnevex.cc.page.fragment.CollectFragment;
import cn.com.alnevex.cc.page.fragment.RecordFragment;
import cn.com.alnevex.cc.utils.KeyBoardUtils;
import cn.com.alnevex.cc.utils.ToastUtil;
import cn.com.alnevex.cc.view.CleanableEditText;
import cn.com.alnevex.cc.view.TitleIndicator;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索地点界面
 */

@ContentView(R.layout.searplace_layout)
public class SearchPlaceActivity extends BaseActivity implements View.OnClickListener,
        Inputtips.InputtipsListener{
    @ViewInject(R.id.llyt_back)
    private LinearLayout backLlyt;

    @ViewInject(R.id.cet_search)
    private CleanableEditText searchInfoCet;

    @ViewInject(R.id.lv_search_result)
    private ListView searchResultLv;

    @ViewInject(R.id.ti_search)
    private TitleIndicator searchTi;

    @ViewInject(R.id.vp_search)
    private ViewPager searchVp;

    /**
     * Area shown instead of the result list whenever switchView(true) is called.
     */
    @ViewInject(R.id.llyt_search_history)
    private RelativeLayout searchHistoryRlyt;

    private SearchPagerAdapter adapter;

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private CommonAdapter<Tip> resultAdapter;
    /**
     * Passed to resultAdapter when it is built; onItemClick looks up the tapped tip by its
     * position in this list.
     */
    private List<Tip> tips = new ArrayList<Tip>();
    private RecordFragment recordFragment = new RecordFragment();
    private CollectFragment collectFragment =new CollectFragment();
    /**
     * Read and flipped by onTextChanged: an empty box only switches back to history while this is
     * true, and it is set false at that moment and back to true on any other change.
     */
    private boolean isEmpty=true;
    private SearchRecordDao dao;
    /**
     * Taken from the "flag" extra, default 0: 0 opens ShowPassPointActivity for the chosen place,
     * 1 returns it as the activity result, and any other value only records it.
     */
    public int flag;
    @Override
    public void initViews() {
        super.initViews();
        // Hides the title bar inherited from BaseActivity; this layout has its own back area,
        // llyt_back.
        getTitleRlyt().setVisibility(View.GONE);


    }

    @Override
    public void initDatas() {
        flag =getIntent().getIntExtra("flag",0);
        // Opens the keyboard on the search box so the user can start typing at once.
        KeyBoardUtils.openKeybord(searchInfoCet,context);
        backLlyt.setOnClickListener(this);
        dao=SearchRecordDao.getInstance();
        searchInfoCet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "a" into an empty box while isEmpty is true takes the else
                // branch, which shows the result list and queries "a". Clearing it back to "" then
                // shows history and sets isEmpty to false.
                if (s.length() == 0&&isEmpty) {
                    isEmpty = false;
                    switchView(true);

                } else {
                    isEmpty=true;
                    switchView(false);
                    // A new query is sent for each change; its answer comes back through
                    // onGetInputtips.
                    doPoiSearch(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        resultAdapter = new CommonAdapter<Tip>(context,tips,R.layout.search_item_layout) {
            @Override
            public void convert(ViewHolder viewHolder, Tip item, int position) {
                // Each row shows the tip's name and district.
                viewHolder.setText(R.id.iv_addr,item.getName());
                viewHolder.setText(R.id.iv_loc,item.getDistrict());
            }
        };
        searchResultLv.setAdapter(resultAdapter);
        searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tip tip=tips.get(position);
                // A tip without a point cannot be recorded or passed on, so only a toast is shown.
                if (tip.getPoint() != null) {
                    // Record format is name, district, longitude, latitude joined by commas, e.g.
                    // "Park,Chaoyang,116.4,39.9" with longitude first.
                    String data = tip.getName() + "," + tip.getDistrict() + "," + tip.getPoint().getLongitude() + "," + tip.getPoint().getLatitude();
                    dao.addRecord(data);
                    // Clearing the text also fires onTextChanged; the explicit switchView(true)
                    // makes sure history is shown whatever state isEmpty is in.
                    searchInfoCet.setText("");
                    switchView(true);
                    recordFragment.updateDatas(true);
                    KeyBoardUtils.closeKeybord(searchInfoCet,context);
                    // Coordinates are passed to SearchItem as strings.
                    SearchItem sii = new SearchItem(tip.getName(), tip.getDistrict(), tip.getPoint().getLongitude()+"", tip.getPoint().getLatitude() + "");
                    if (flag==0) {

                        Intent i = new Intent(context, ShowPassPointActivity.class);
                        i.putExtra("SearchItem", sii);
                        startActivity(i);
                    }else if(flag==1){
                        Intent i = new Intent();
                        i.putExtra("SearchItem", sii);
                        // The caller that started this screen for a result receives RESULT_OK with
                        // the SearchItem extra.
                        setResult(RESULT_OK, i);
                        finish();
                    }
                }else {
                    ToastUtil.show(context, "暂未获取到该位置的经纬度信息！");
                }
            }
        });
        // Tab order must match the fragments list: tab 0 is the record fragment, tab 1 the collect
        // fragment.
        List<TitleIndicator.TabInfo> tabs = new ArrayList<>();
        tabs.add(new TitleIndicator.TabInfo("历史记录"));
        tabs.add(new TitleIndicator.TabInfo("我的收藏"));
        fragments.add(recordFragment);
        fragments.add(collectFragment);
        adapter = new SearchPagerAdapter(getSupportFragmentManager(), searchVp, fragments);
        searchTi.init(null, 0, tabs, searchVp);
        searchVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                searchTi.onSwitched(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Converts the page scroll into a pixel offset for the indicator, e.g. width 1080,
                // margin 0, position 1, offset 200 gives 1080*1+200 = 1280.
                searchTi.onScrolled((searchVp.getWidth() + searchVp.getPageMargin()) * position + positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on the history tab with history visible and its records loaded.
        searchVp.setCurrentItem(0);
        switchView(true);
        recordFragment.updateDatas(true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard whenever the screen leaves the foreground.
        imm.hideSoftInputFromWindow(searchInfoCet.getWindowToken(),0); //强制隐藏键盘
    }

    /**
     * 根据关键字进行数据检索
     *
     * @param keyWords
     */
    protected void doPoiSearch(CharSequence keyWords) {
        InputtipsQuery inputquery = new InputtipsQuery(keyWords.toString(), "");
        // A new Inputtips object is made for every call, with this activity as the listener for
        // each response.
        Inputtips inputTips = new Inputtips(context, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_back:
                // Hides the keyboard before the activity closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInfoCet.getWindowToken(),0); //强制隐藏键盘

                finish();
                break;
        }
    }

    @Override
    public void onOptiClick(View v) {

    }






    /**
     * 切换是否搜索结果
     * @param isSwitch
     */
    private void switchView(boolean isSwitch){
        // Exactly one area is visible afterwards: true shows history and hides results, false does
        // the reverse.
        if(isSwitch){
            searchHistoryRlyt.setVisibility(View.VISIBLE);
            searchResultLv.setVisibility(View.GONE);
        }else{
            searchHistoryRlyt.setVisibility(View.GONE);
            searchResultLv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetInputtips(List<Tip> inputtipslist, int rCode) {
        // Only a success code with a non-null, non-empty list changes the list; any other code, or
        // a null or empty list, shows only the not-found toast.
        if (rCode == 1000) {// 正确返回
            if (rCode == 1000) {
                if (inputtipslist != null && inputtipslist.size() > 0) {
                if(tips!=null){
                    // New tips go to the adapter through addDatas, and the list is then redrawn.
                    resultAdapter.addDatas(inputtipslist);
                    resultAdapter.notifyDataSetChanged();
                }
                }else {
                    ToastUtil.show(context,"未找到结果");
                }
            }else {
                ToastUtil.show(context,"未找到结果");
            }
        }else {
            ToastUtil.show(context,"未找到结果");
        }
    }


}
