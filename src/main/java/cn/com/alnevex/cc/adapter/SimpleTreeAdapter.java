/*
 * Draws each tree row as a plain TextView holding the node's label, indented by the node's depth.
 */
package cn.com.alnevex.cc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.alnevex.cc.entity.FileBean;

import java.util.List;

/**
 * 目录树：每行显示标题，按层级缩进
 */
public class SimpleTreeAdapter<T extends FileBean> extends TreeListViewAdapter<T> {

	public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) {
		super(mTree, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(T node, int level, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; anything else is replaced by a new
		// one.
		TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		// Left padding grows by one 12dp step per level. At density 2 the step is 24px, so a
		// level-1 row starts 48px in.
		label.setPadding(padding * (level + 1), padding, padding, padding);
		label.setText(node.getLabel());
		return label;
	}
}
