/*
 * A full-screen popup for searching places in one city. Each edit of the text sends an AMap
 * input-tips request limited to cityCode, and onGetInputtips replaces the list with the results.
 * Tapping a tip that has coordinates passes its position and name to the listener and closes the
 * popup. tips and the adapter rows are filled in the same order, so a list position indexes tips.
 */
package cn.com.alnevex.cc.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市内地点搜索弹窗：选中带坐标的提示后回调其纬度、经度与地址
 */
public class SearchPupWin implements Inputtips.InputtipsListener {
	public interface GetSearchInfoListener {
		void getSearchInfo(double latitude, double longitude, String address);
	}

	private final Activity activity;
	private final String cityCode;
	private final List<Tip> tips = new ArrayList<Tip>();
	private final ArrayAdapter<String> adapter;
	private final PopupWindow window;
	private GetSearchInfoListener listener;

	public SearchPupWin(Activity activity, String cityCode) {
		window = new PopupWindow(activity);
		this.activity = activity;
		this.cityCode = cityCode;
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xFFFFFFFF);
		EditText input = new EditText(activity);
		input.setHint("搜索地点");
		layout.addView(input);
		ListView list = new ListView(activity);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		layout.addView(list);
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A new request is sent on every keystroke, including when the text becomes empty.
				InputtipsQuery query = new InputtipsQuery(s.toString(), SearchPupWin.this.cityCode);
				query.setCityLimit(true);
				Inputtips inputtips = new Inputtips(SearchPupWin.this.activity, query);
				inputtips.setInputtipsListener(SearchPupWin.this);
				inputtips.requestInputtipsAsyn();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Tip tip = tips.get(position);
				// Tapping a tip without a point, or tapping before setInfoListener has been
				// called, does nothing and leaves the popup open.
				if (tip.getPoint() != null && listener != null) {
					listener.getSearchInfo(tip.getPoint().getLatitude(), tip.getPoint().getLongitude(), tip.getName());
					window.dismiss();
				}
			}
		});
		window.setContentView(layout);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable so that the EditText inside the popup can take keyboard input.
		window.setFocusable(true);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void setInfoListener(GetSearchInfoListener listener) {
		this.listener = listener;
	}

	@Override
	public void onGetInputtips(List<Tip> list, int rCode) {
		// Old results are cleared first, so one call never mixes rows from two responses.
		tips.clear();
		adapter.clear();
		// Any result code other than 1000 leaves both lists empty.
		if (rCode == 1000) {
			for (Tip tip : list) {
				tips.add(tip);
				// Each row shows the tip's name and district, separated by two spaces.
				adapter.add(tip.getName() + "  " + tip.getDistrict());
			}
		}
		adapter.notifyDataSetChanged();
	}
}
