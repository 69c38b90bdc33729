/*
 * Lists electronic fences as swipeable rows: a full-width left part with the fence name, its
 * radius and an on/off toggle, and a right part of fixed width that acts as the delete button.
 * Flipping a toggle writes ACTIVE or INACTIVE into that row's entity and sends the whole fence to
 * MainActivity's page as a setElectFenceDatas script call. Callers can set
 * skipNextToggle[position] so the next callback for that row does nothing. Delete taps reach
 * onRightItemClickListener with the row position.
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
import cn.com.alnevex.cc.entity.ElecFenceEntity;
import cn.com.alnevex.cc.page.activity.FoundCarActivity;
import cn.com.alnevex.cc.page.activity.MainActivity;
import cn.com.alnevex.cc.view.togglebutton.ToggleButton;

import java.util.List;

public class FenceSwipeAdapter extends BaseAdapter {

	private Context mContext = null;
	
	private List<ElecFenceEntity> data;
	
	/**
	 * Width in pixels given to the right (delete) part of every row, fixed in the constructor.
	 */
	private int mRightWidth = 0;
	
	// per position: true skips the next toggle callback once
	public Boolean[] skipNextToggle;

	private onRightItemClickListener mListener = null;

	/**
	 * Shared by getView and every toggle callback, so it holds only whichever row was touched
	 * last; callbacks reload it from their own position before use.
	 */
	private ElecFenceEntity entity;

	public FenceSwipeAdapter(Context ctx, List<ElecFenceEntity> data, int rightWidth) {
		mContext = ctx;
		this.data = data;
		mRightWidth = rightWidth;
		// The array is sized once, from the list as it is now, and is indexed by row position.
		skipNextToggle = new Boolean[data.size()];
		// Each slot is set to false because a new Boolean[] holds nulls, and onToggle unboxes the
		// slot, which would throw on null.
		if (skipNextToggle != null) {
			int len = skipNextToggle.length;
			for (int i = 0; i < len; i++) {
				skipNextToggle[i] = false;
			}
		}
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.elecfence_list_item, parent, false);
			holder = new ViewHolder();
			holder.leftLlyt = (LinearLayout) convertView.findViewById(R.id.item_left2);
			holder.rightRlyt = (RelativeLayout) convertView.findViewById(R.id.item_right2);
			holder.fenceNameTv = (TextView) convertView.findViewById(R.id.tv_elecfence_name);
			holder.fenceRadiusTv = (TextView) convertView.findViewById(R.id.tv_elecfence_radius);
			holder.statusTb = (ToggleButton) convertView.findViewById(R.id.tb_elecfence_status);
			holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Layout params are set on every bind, recycled row or not, so the left part always fills
		// the row and the right part always takes exactly mRightWidth.
		LinearLayout.LayoutParams leftParams = new LinearLayout.
				LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
		holder.leftLlyt.setLayoutParams(leftParams);
		LinearLayout.LayoutParams rightParams = new LinearLayout.
				LayoutParams(mRightWidth,
						LinearLayout.LayoutParams.MATCH_PARENT);
		holder.rightRlyt.setLayoutParams(rightParams);
		
		entity = data.get(position);
		holder.fenceNameTv.setText("电子围栏：" + entity.getFenceName());
		holder.fenceRadiusTv.setText("围栏半径：" + FoundCarActivity.getDistance(entity.getDistance()));
		// Only the exact text ACTIVE turns the toggle on; null or any other status shows it off.
		if ("ACTIVE".equals(entity.getStatus()))
		{
			holder.statusTb.toggleOn();
		}
		else
		{
			holder.statusTb.toggleOff();
		}
		holder.statusTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// Re-read from the captured position, since the shared field may point at another
				// row by the time the user taps.
				entity = data.get(position);
				// A true slot swallows exactly one callback and resets itself, so neither the
				// status nor the page changes for that flip.
				if (skipNextToggle[position]) {
					skipNextToggle[position] = false;
					return;
				}
				// point holds "lng,lat", so index 0 is longitude and 1 is latitude. Both, and the
				// radius, go into the script unquoted, as numbers. For point "121.5,31.2" and
				// radius 5000 the call reads ...',5000,121.5, 31.2,'...
				String[] lngLat = entity.getPoint().split(",");
				if (on) {
					entity.setStatus("ACTIVE");
					MainActivity.instance().execScript("javascript:setElectFenceDatas('" + escapeJs(entity.getFenceName())
							+ "','" + escapeJs(entity.getFenceId())
							+ "'," + entity.getDistance() 
							+ "," + lngLat[0] + ", " + lngLat[1]
							+ ",'" + escapeJs(entity.getNotifyPhone())
							+ "','" + escapeJs(entity.getNotifyType()) + "','ACTIVE')");
				} else {
					entity.setStatus("INACTIVE");
					MainActivity.instance().execScript("javascript:setElectFenceDatas('" + escapeJs(entity.getFenceName())
							+ "','" + escapeJs(entity.getFenceId())
							+ "'," + entity.getDistance() 
							+ "," + lngLat[0] + ", " + lngLat[1]
							+ ",'" + escapeJs(entity.getNotifyPhone())
							+ "','" + escapeJs(entity.getNotifyType()) + "','INACTIVE')");
				}
			}
		});
			
		//为删除按钮设置事件监听
		holder.rightRlyt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps on the delete area are dropped while no listener is set.
				if (mListener != null)
				{
					mListener.onRightItemClick(v, position);
				}
			}
		});
		
		return convertView;
	}

	// escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(Object value) {
		// Backslashes are doubled before quotes are escaped; in the other order, the backslash
		// added before each quote would be doubled too. Example: a'b\c becomes a\'b\\c. A null
		// value returns null, which the caller's concatenation writes as the word null.
		if (value == null) {
			return null;
		}
		return value.toString().replace("\\", "\\\\").replace("'", "\\'");
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
	/**
	 * Callback for taps on a row's right part; position is the one bound when that row was last
	 * drawn.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	static class ViewHolder {
		LinearLayout leftLlyt;
		RelativeLayout rightRlyt;
		TextView fenceNameTv;
		TextView fenceRadiusTv;
		ToggleButton statusTb;
		TextView deleteTv;
	}
}
