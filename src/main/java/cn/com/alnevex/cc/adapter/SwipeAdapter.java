/*
 * Adapter for rows that each have a left content area and a right area of a caller-given width,
 * showing an entry's addr and loc text. Row views are recycled through a tagged ViewHolder. A
 * click on the right area is passed with its row position to a listener registered through
 * setOnRightItemClickListener, if one is set.
 */
package cn.com.alnevex.cc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.entity.SearchItem;

import java.util.List;

public class SwipeAdapter extends BaseAdapter {

	private Context mContext = null;
	
	private List<SearchItem> data;
	
	/**
	 * Width applied to every row's right area as its layout width, in pixels.
	 */
	private int mRightWidth = 0;

	private onRightItemClickListener mListener = null;

	public SwipeAdapter(Context ctx, List<SearchItem> data, int rightWidth) {
		mContext = ctx;
		this.data = data;
		mRightWidth = rightWidth;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Always null, so callers must fetch entries from their own list by position.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.collect_item_layout, parent, false);
			holder = new ViewHolder();
			holder.leftLlyt = (LinearLayout) convertView.findViewById(R.id.item_left);
			holder.rightRlyt = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.addrTv = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.locTv = (TextView) convertView.findViewById(R.id.tv_loc);
			holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The left area fills the row width and the right area gets the fixed width; both are
		// reset on each call, so recycled rows also get them.
		LinearLayout.LayoutParams leftParams = new LinearLayout.
				LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
		holder.leftLlyt.setLayoutParams(leftParams);
		LinearLayout.LayoutParams rightParams = new LinearLayout.
				LayoutParams(mRightWidth,
						LinearLayout.LayoutParams.MATCH_PARENT);
		holder.rightRlyt.setLayoutParams(rightParams);

		SearchItem item = data.get(position);
		holder.addrTv.setText(item.addr);
		holder.locTv.setText(item.loc);
		
		//为删除按钮设置事件监听
		holder.rightRlyt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener is created on every bind so it captures this call's position, and a
				// click made before any listener is registered is ignored.
				if (mListener != null)
				{
					mListener.onRightItemClick(v, position);
				}
			}
		});
		
		return convertView;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	static class ViewHolder {
		LinearLayout leftLlyt;
		RelativeLayout rightRlyt;
		TextView addrTv;
		TextView locTv;
		TextView deleteTv;
	}
}
