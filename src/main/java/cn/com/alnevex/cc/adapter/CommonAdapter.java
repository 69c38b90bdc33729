/*
 * Generic list adapter base: it keeps a caller-supplied list and reports its size and items to the
 * list view. For each row it gets a holder through ViewHolder.get with the stored layout id, then
 * hands holder, item and position to the subclass's convert before returning the holder's view.
 * The helper methods change the held list in place and never notify the view themselves.
 */
package cn.com.alnevex.cc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.alnevex.cc.entity.SearchItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter
{

	protected LayoutInflater inflater;
	protected Context context;
	protected List<T> datas;
	protected final int itemLytId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLytId)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.datas = mDatas;
		this.itemLytId = itemLytId;
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public T getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder = getViewHolder(position, convertView,
				parent);
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();

	}

	private ViewHolder getViewHolder(int position, View convertView,
			ViewGroup parent)
	{
		return ViewHolder.get(context, convertView, parent, itemLytId, position);
	}

	/**
	 * Subclasses fill the row's views here; it runs on every getView, for new and recycled rows
	 * alike.
	 */
	public abstract void convert(ViewHolder holder, T t, int position);
    
	public void clearDatas(){
		if (datas!=null)
			datas.clear();
	}
	
	/**
	 * Picks by the list's runtime class: an ArrayList is replaced, a LinkedList is appended to,
	 * and any other list type is left unchanged.
	 */
	public void addDatas(List<T> t) {
		if (datas instanceof ArrayList) {
			replaceDatas(t);
		} else if (datas instanceof LinkedList){
			appendDatas(t);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void appendDatas(List<T> t) {
		LinkedList<SearchItem> items = (LinkedList<SearchItem>) datas;
		int len = t.size();
		for (int i = 0; i < len; i++) {
			items.add((SearchItem) t.get(i));
		}
	}
	
	public void replaceDatas(List<T> t) {
		datas.clear();
	    this.datas.addAll(t);
	}
	
	public void resetDatas(List<T> t) {
		datas.clear();
		addDatas(t);
	}

}
