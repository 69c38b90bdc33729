/*
 * Lists search history records, showing address and location text, in a ListView. The adapter
 * starts with an empty list and is filled from SearchRecordDao by updateDatas, which runs once as
 * the view is created and may be called again later.
 */
package cn.com.alnevex.cc.page.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.adapter.CommonAdapter;
import cn.com.alnevex.cc.adapter.ViewHolder;
import cn.com.alnevex.cc.db.SearchRecordDao;
import cn.com.alnevex.cc.entity.SearchItem;

import java.util.LinkedList;

/**
 * 搜索历史
 */
public class RecordFragment extends Fragment {
	private CommonAdapter<SearchItem> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_record, container, false);
		adapter = new CommonAdapter<SearchItem>(getActivity(), new LinkedList<SearchItem>(), R.layout.search_item_layout) {
			@Override
			public void convert(ViewHolder holder, SearchItem item, int position) {
				holder.setText(R.id.iv_addr, item.addr);
				holder.setText(R.id.iv_loc, item.loc);
			}
		};
		((ListView) view.findViewById(R.id.lv_record)).setAdapter(adapter);
		updateDatas(true);
		return view;
	}

	/**
	 * 重新读取历史记录；界面尚未创建时在创建后读取
	 */
	public void updateDatas(boolean refresh) {
		// Does nothing when refresh is false, or before onCreateView has built the adapter;
		// onCreateView then loads the records itself.
		if (adapter != null && refresh) {
			adapter.resetDatas(SearchRecordDao.getInstance().getRecords());
			adapter.notifyDataSetChanged();
		}
	}
}
