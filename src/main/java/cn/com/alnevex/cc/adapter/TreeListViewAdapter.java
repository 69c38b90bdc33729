/*
 * Flattens a list of FileBean rows into display order once, in the constructor. Starting from rows
 * with pId 0, it appends each matching row and then, while deeper levels are allowed, that row's
 * children, depth first and in input order. mNodes and mLevels are parallel lists, so index i
 * holds a row and its depth, and getView hands both to a subclass's getConvertView. Rows below the
 * chosen depth, or whose parent is never listed, never appear.
 */
package cn.com.alnevex.cc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.com.alnevex.cc.entity.FileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows FileBean rows as a tree: each row under its parent (pId 0 is the top), depth first, opened
 * down to defaultExpandLevel.
 */
public abstract class TreeListViewAdapter<T extends FileBean> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mNodes = new ArrayList<T>();
	protected List<Integer> mLevels = new ArrayList<Integer>();

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) {
		mContext = context;
		addChildren(datas, 0, 0, defaultExpandLevel);
	}

	/**
	 * Recursion stops once level reaches expandLevel. Example: with expandLevel 1, rows with pId 0
	 * go in at level 0 and each one's children at level 1, while grandchildren are skipped.
	 */
	private void addChildren(List<T> datas, int parentId, int level, int expandLevel) {
		for (T bean : datas) {
			if (bean.getpId() == parentId) {
				mNodes.add(bean);
				mLevels.add(level);
				if (level < expandLevel) {
					addChildren(datas, bean.getId(), level + 1, expandLevel);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public T getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getConvertView(mNodes.get(position), mLevels.get(position), convertView, parent);
	}

	/**
	 * Builds or refills the row view; level is the 0-based depth recorded with the node.
	 */
	public abstract View getConvertView(T node, int level, View convertView, ViewGroup parent);
}
