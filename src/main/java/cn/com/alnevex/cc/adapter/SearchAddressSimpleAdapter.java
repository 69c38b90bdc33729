/*
 * RecyclerView adapter that shows each address entry's name and address in a search-result row.
 * The list passed in is used directly, so its size is the item count and it must not be null.
 */
package cn.com.alnevex.cc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.entity.AddressInfoBean;

import java.util.List;

public class SearchAddressSimpleAdapter extends RecyclerView.Adapter<SearchAddressSimpleAdapter.MyViewHolder>
{

	private List<AddressInfoBean> infoBeanList;
	
	private LayoutInflater mInflater;
    
	public SearchAddressSimpleAdapter(List<AddressInfoBean> infoBeanList,
			Context context) {
		this.infoBeanList = infoBeanList;
		mInflater = LayoutInflater.from(context);
	}



	class MyViewHolder extends RecyclerView.ViewHolder {
		
		TextView textViewName;
		
		TextView textViewAddress;
		
		
		public MyViewHolder(View itemView)
		{
			super(itemView);
			textViewName = (TextView) itemView.findViewById(R.id.item_name_textView);
			textViewAddress = (TextView) itemView.findViewById(R.id.item_address_textView);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Each created row is inflated without a parent and has its two text views looked up once
		// in the holder constructor.
		MyViewHolder holder = new MyViewHolder(mInflater.inflate(
				R.layout.item_layout_search, null));
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position)
	{
		// Binding only sets the text, so a recycled holder shows the new position's name and
		// address.
		holder.textViewName.setText(infoBeanList.get(position).getName());
		holder.textViewAddress.setText(infoBeanList.get(position).getAddress());
	}

	@Override
	public int getItemCount()
	{
		return infoBeanList.size();
	}

}
