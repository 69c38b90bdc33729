/*
 * Shows saved favourites in a swipe list where revealing a row's right-hand button deletes that
 * favourite. The items list is created once, handed to SwipeAdapter, and refilled from
 * CollectRecordDao on every onResume and after each delete.
 */
package cn.com.alnevex.cc.page.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.adapter.SwipeAdapter;
import cn.com.alnevex.cc.db.CollectRecordDao;
import cn.com.alnevex.cc.entity.SearchItem;
import cn.com.alnevex.cc.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：左滑一行露出删除
 */
public class CollectFragment extends Fragment {
	/**
	 * Refilled in place by reload and never replaced, so it stays the same list that was passed to
	 * the adapter.
	 */
	private final List<SearchItem> items = new ArrayList<SearchItem>();
	private SwipeAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collect, container, false);
		final SwipeListView listView = (SwipeListView) view.findViewById(R.id.slv_collect);
		adapter = new SwipeAdapter(getActivity(), items, listView.getRightViewWidth());
		adapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				// Closes the revealed row before the list is rebuilt; the row view is the clicked
				// button's parent.
				listView.hiddenRight((View) v.getParent());
				CollectRecordDao.getInstance().deleteRecordByField("addr", items.get(position).addr);
				reload();
			}
		});
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		reload();
	}

	private void reload() {
		items.clear();
		items.addAll(CollectRecordDao.getInstance().getRecords());
		adapter.notifyDataSetChanged();
	}
}
