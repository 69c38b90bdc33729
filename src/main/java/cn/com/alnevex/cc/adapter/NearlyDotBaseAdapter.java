/*
 * Shows a list of dealer entries, each row giving name, address and distance plus several action
 * controls. Rows are recycled: a new view is inflated, its child views are cached in a ViewHolder
 * stored as the view's tag, and later calls read the tag back. One shared click listener serves
 * every action control in every row and tells them apart by view id.
 */
package cn.com.alnevex.cc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.entity.NetworkInfoBean;

import java.util.List;

public class NearlyDotBaseAdapter extends BaseAdapter {

	private List<NetworkInfoBean> list;
	private Context context;
	private LayoutInflater inflater;

	public NearlyDotBaseAdapter(List<NetworkInfoBean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dot_service_item_layout, null);
			holder = new ViewHolder();
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.dot_name_textView);
			holder.textViewAddress = (TextView) convertView
					.findViewById(R.id.dot_address_textView);
			holder.textViewDistance = (TextView) convertView
					.findViewById(R.id.dot_distance_textView);
			holder.textViewAppointment = (TextView) convertView
					.findViewById(R.id.appointment_drive_textView);
			holder.textViewResreservationService = (TextView) convertView
					.findViewById(R.id.reservation_service_textView);
			holder.textViewReservationMaintenance = (TextView) convertView
					.findViewById(R.id.reservation_maintenance_textView);
			holder.textViewCharacteristicService = (TextView) convertView
					.findViewById(R.id.characteristic_service_textView);
			holder.relativeLayoutCall = (RelativeLayout) convertView
					.findViewById(R.id.fault_call_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are set on each call, whether the view is new or recycled, and the same
		// listener object is assigned each time.
		holder.textViewAppointment.setOnClickListener(listener);
		holder.textViewResreservationService.setOnClickListener(listener);
		holder.textViewReservationMaintenance.setOnClickListener(listener);
		holder.textViewCharacteristicService.setOnClickListener(listener);
		holder.relativeLayoutCall.setOnClickListener(listener);
		NetworkInfoBean bean = list.get(position);
		holder.textViewName.setText(bean.getDealerName());
		holder.textViewAddress.setText(bean.getAddress());
		// The distance is concatenated with the unit suffix, so a distance of 2.5 is shown as
		// 2.5Km.
		holder.textViewDistance.setText(bean.getDistance() + "Km");
		return convertView;
	}

	/**
	 * Created once per adapter; it only shows a short toast with a fixed label for the clicked
	 * control, using the adapter's context.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ids outside the five listed cases do nothing.
			switch (v.getId()) {
			case R.id.fault_call_rl:
				Toast.makeText(context, "拨打电话", Toast.LENGTH_SHORT).show();
				break;
			case R.id.appointment_drive_textView:
				Toast.makeText(context, "预约试驾", Toast.LENGTH_SHORT).show();
				break;
			case R.id.reservation_service_textView:
				Toast.makeText(context, "预约维保", Toast.LENGTH_SHORT).show();
				break;
			case R.id.reservation_maintenance_textView:
				Toast.makeText(context, "预约保养", Toast.LENGTH_SHORT).show();
				break;
			case R.id.characteristic_service_textView:
				Toast.makeText(context, "特色服务", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Caches the row's child views so findViewById runs only when a row view is first inflated.
	 */
	class ViewHolder {
		private TextView textViewName;
		private TextView textViewAddress;
		private TextView textViewDistance;
		private TextView textViewAppointment;
		private TextView textViewResreservationService;
		private TextView textViewReservationMaintenance;
		private TextView textViewCharacteristicService;
		private RelativeLayout relativeLayoutCall;
	}
}
