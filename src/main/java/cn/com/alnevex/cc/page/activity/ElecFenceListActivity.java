/*
 * Shows the user's electronic fences in a swipeable list whose data comes from a script call made
 * through MainActivity. The results arrive through the static instance() as fenceList, or as
 * fenceListIsEmpty when there are none. Tapping a row returns that fence to the caller with
 * TYPE_SET_ELECFENCE. The right title button returns TYPE_ADD_ELECFENCE. A row's swipe action asks
 * the script to cancel that fence and removes the row at once.
 */
package cn.com.alnevex.cc.page.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.adapter.FenceSwipeAdapter;
import cn.com.alnevex.cc.entity.ElecFenceEntity;
import cn.com.alnevex.cc.page.BaseActivity;
import cn.com.alnevex.cc.utils.GsonUtil;
import cn.com.alnevex.cc.utils.ToastUtil;
import cn.com.alnevex.cc.view.SwipeListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.elecfence_activity_layout)
public class ElecFenceListActivity extends BaseActivity {
    /**
     * These are the result codes handed to setResult, which tell the calling activity whether to
     * set the chosen fence or add a new one.
     */
    public static final int TYPE_SET_ELECFENCE = 1001;
    public static final int TYPE_ADD_ELECFENCE = 1002;

    @ViewInject(R.id.slv_elecfence)
    private SwipeListView elecFencesLv;
    @ViewInject(R.id.ElecFenceListEmpty)
    private TextView ElecFenceListEmpty;


    private FenceSwipeAdapter adapter;
    private List<ElecFenceEntity> datas = new ArrayList<>();
    /**
     * Set in initDatas and cleared in onDestroy, so script callbacks reach the open list or null.
     */
    private static ElecFenceListActivity instance;

    public static ElecFenceListActivity instance() {
        return instance;
    }

    @Override
    public void initViews() {
        super.initViews();
        getMiddleTv().setText("电子围栏");
        getRightView().setVisibility(View.VISIBLE);
        getRightTv().setBackgroundResource(R.drawable.add);
        getRightTv().setText("添加");
        getRightView().setOnClickListener(optiClickListener);
        elecFencesLv.setHeaderDividersEnabled(false);
        elecFencesLv.setEmptyView(ElecFenceListEmpty);
    }

    @Override
    public void initDatas() {
        // instance is assigned before the script request, so a reply can reach this screen; the
        // cast requires context to be this activity.
        instance = (ElecFenceListActivity) context;
        MainActivity.instance().execScript("getFencelist()");
        elecFencesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // List positions run one ahead of datas, so tapping position 1 returns
                // datas.get(0).
                intent.putExtra("ElecFenceEntity", (Serializable) datas.get(position - 1));
                setResult(TYPE_SET_ELECFENCE, intent);
                ElecFenceListActivity.this.finish();
            }
        });

        // Pulling to refresh sends the same request again; fenceList or fenceListIsEmpty then ends
        // the refresh.
        elecFencesLv.setonRefreshListener(new SwipeListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MainActivity.instance().execScript("getFencelist()");
            }
        });
    }

    @Override
    public void onOptiClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_right:
                Intent intent = new Intent();
                setResult(TYPE_ADD_ELECFENCE, intent);
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }


    /**
     * Each reply replaces datas with a new list and builds a new adapter around it. The row-click
     * listener and the swipe listener both read the current datas field.
     */
    public void fenceList(JSONArray json) {
        Log.e("===fenceList===", "======");
        closeLoadingDialog();
        elecFencesLv.setVisibility(View.VISIBLE);
        elecFencesLv.onRefreshComplete();
        Log.e("===电子围栏========", json.toString());
        List<ElecFenceEntity> datas2 = GsonUtil.parseJsonArrayWithGson(json.toString(), ElecFenceEntity[].class);
        datas = new ArrayList<>();
        datas.clear();
        datas.addAll(datas2);
        Log.e("===fenceList===", "=size=====" + datas.size());
        // The list's right-view width is passed so the adapter can size each row's swipe action.
        adapter = new FenceSwipeAdapter(this.context, datas,
                elecFencesLv.getRightViewWidth());
        adapter.setOnRightItemClickListener(new FenceSwipeAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {

                // The swiped row, the parent of the clicked action, is closed before its data is
                // removed.
                View vp = (View) v.getParent();
                elecFencesLv.hiddenRight(vp);
                String fenceId = datas.get(position).getFenceId();
                // Cancellation is requested through the script, and the row is removed locally
                // without waiting for a reply.
                MainActivity.instance().execScript("javascript:cancelFence('" + fenceId + "')");
                // Every skipNextToggle flag is set to true before the list is refreshed.
                if (adapter.skipNextToggle != null) {
                    int len = adapter.skipNextToggle.length;
                    for (int i = 0; i < len; i++) {
                        adapter.skipNextToggle[i] = true;
                    }
                }
                // Here position indexes datas directly, without the one-row offset used by the
                // item click.
                datas.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        elecFencesLv.setAdapter(adapter);
    }

    /**
     * Ends the loading dialog and the refresh and hides the list. The null check lets this run
     * even when the list view is not set.
     */
    public void fenceListIsEmpty() {
        ToastUtil.show(context, "获取围栏列表为空");
        closeLoadingDialog();
        if (elecFencesLv != null) {
            elecFencesLv.onRefreshComplete();
            elecFencesLv.setVisibility(View.GONE);
        }
    }

}
