/*
 * Shows a map of nearby points of interest that match a keyword chosen from the intent's "type"
 * extra, with one swipeable card per result. The location service reports the user's position to
 * getLocationInfo, which stores it and runs a POI search within 3000 m. A successful result
 * redraws the overlay, rebuilds the pager cards and highlights the first result. Marker taps and
 * page swipes are kept in step: selecting a page highlights its marker, and tapping a marker moves
 * the pager to its index. mlastMarker holds the highlighted marker and is reset on map taps, drags
 * and new results.
 */
package cn.com.alnevex.cc.page.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.adapter.ViewPagerAdapter;
import cn.com.alnevex.cc.utils.DestilyUtil;
import cn.com.alnevex.cc.view.CustomViewPager;
import cn.com.alnevex.cc.view.MyPoiOverlay;
import cn.com.alnevex.cc.view.MyProgressDialog;
import cn.com.alnevex.cc.view.SearchPupWin;
import cn.com.alnevex.cc.view.listener.LocationService;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类是用来显示地图上的覆盖物
 */
public class AlneVexNearlyServiceActivity extends Activity implements
		LocationService.LocationInfoListener, AMap.OnMarkerClickListener,
		AMap.OnMapClickListener, AMap.OnMapTouchListener, SearchPupWin.GetSearchInfoListener {

	private AMap aMap;
	private Marker mlastMarker;
	private MapView mapView;
	private ArrayList<View> listViews;
	private CustomViewPager viewPager;
	private MyProgressDialog dialog;
	private  MyPoiOverlay poiOverlay;
	private PoiResult result;
	private PoiSearch poiSearch;
	private double lat;
	private double lng;
	private String keyCode;
	private LocationService locationService;
	private ViewPagerAdapter pageAdapter;
	private UiSettings mUiSettings;
	private PoiSearch.Query query;
	private LinearLayout back;
	private TextView headTextView;//头部文字
	private TextView boostTextView;//放大文本
	private TextView narrowTextView;//缩小文本
	View view;
	private Marker detailMarker;
	private String cityCode;
	private RelativeLayout searchRelativeLayout;
	private TextView searchTextView;
	private ImageView backToCenter;//默认回到中心点
	private List<PoiItem> poiItems;
	private SearchPupWin searchPupWin;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_ushang_map_layout);
		initMap(bundle);
	}

	//初试化地图设置
	private void initMap(Bundle bundle) {
		mapView = (MapView) findViewById(R.id.ushang_mapView);//地图
		viewPager = (CustomViewPager) findViewById(R.id.ushang_vp_pager);//覆盖物信息
		back = (LinearLayout) findViewById(R.id.ushang_head_linearLayout);//返回
		headTextView = (TextView) findViewById(R.id.ushang_head_textView);//头部文字
		boostTextView = (TextView) findViewById(R.id.scale_boost_textView);//放大
		narrowTextView = (TextView) findViewById(R.id.scale_narrow_textView);//缩小
		searchRelativeLayout = (RelativeLayout) findViewById(R.id.search_relativeLayout);//搜索框
		backToCenter = (ImageView) findViewById(R.id.back_center_imageView);//回到中心点按钮
		searchTextView = (TextView) findViewById(R.id.search_textView);//搜索框文字
		// MapView needs the activity lifecycle forwarded to it: onCreate here, and onResume,
		// onPause, onSaveInstanceState and onDestroy below. getMap is called only after onCreate.
		mapView.onCreate(bundle);
		aMap = mapView.getMap();
		//初始化定位服务
		locationService = new LocationService();
		//启动定位服务
		locationService.start(this, aMap);
		//设置地图点击监听器
		aMap.setOnMapTouchListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		//地图中心点改变监听
		locationService.setLocationInfoListener(this);
		viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.fab_margin));
		// Keeps up to three cards alive on each side of the current one.
		viewPager.setOffscreenPageLimit(3);
		mUiSettings = aMap.getUiSettings();
		//设置高德地图装饰信息
		mUiSettings.setZoomControlsEnabled(false);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		boostTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Zooms one level from the current camera, so 15 becomes 16; the narrow button
				// below does the reverse.
				float zoomLevel = aMap.getCameraPosition().zoom;
				aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel + 1.0f));
			}
		});

		narrowTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				float zoomLevel = aMap.getCameraPosition().zoom;
				aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel - 1.0f));
			}
		});

		backToCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// lat and lng hold the last reported user position. They are 0 until the first
				// location fix, so before one arrives this moves to 0,0 at zoom 16.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
			}
		});

		searchRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopWindow(view);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int position) {
				// Shows the info window for the selected page's marker, then reuses onMarkerClick
				// to highlight it.
				Marker marker = poiOverlay.showPoiWindow(position);
				//找点
				onMarkerClick(marker);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// getValue is the only place keyCode is set. For a type other than 1, 2 or 3 it stays
		// null.
		getValue();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void getLocationInfo(double latitude, double lontide, String cityCode) {
		// The position and city are kept for the back-to-center button and the search popup before
		// the search starts.
		lat = latitude;
		lng = lontide;
		this.cityCode = cityCode;
		showPoiItemsMarker(latitude, lontide, cityCode);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		locationService.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location updates stop on pause, and onResume does not restart them here.
		locationService.stopLocation();
	}

	//显示poiItem的数据
	private void showPoiItemsMarker(double lat, double lng, String cityCode) {
		poiSearch(keyCode, lat, lng, cityCode);
	}

	//是否显示附近服务
	private void whetherToShowDetailInfo(boolean isToShow) {
		if (isToShow) {
			viewPager.setVisibility(View.VISIBLE);
		} else {
			viewPager.setVisibility(View.INVISIBLE);
		}
	}

	//重置最后的maker
	private void resetLastMarker() {
		// Needs both mlastMarker and poiItems to be non-null. An index below poiItems.size() gets
		// the normal icon and a hidden window. Any other index takes the second branch, which
		// shows the window with the selected icon. Both branches then clear mlastMarker.
		int index = poiOverlay.getPoiIndex(mlastMarker);
		if (index < poiItems.size()) {
			mlastMarker.hideInfoWindow();
			mlastMarker.setIcon(BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.marker_normal)));
		} else {

			mlastMarker.showInfoWindow();
			mlastMarker.setIcon(BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.marker_selected)));
		}
		mlastMarker = null;

	}

	//初始化ListView控件
	private void initListViews(final int count, final List<PoiItem> poiItems) {
		// Cards are appended to the existing list. Only getSearchInfo clears it before a new
		// search.
		if (listViews == null) {
			listViews = new ArrayList<View>();
		}
		view = LayoutInflater.from(this).inflate(R.layout.bottom_navigation_layout, null);
		TextView addressTextView = (TextView) view.findViewById(R.id.address_textView);
		TextView distanceTextView = (TextView) view.findViewById(R.id.distance_textView);
		TextView areaTextView = (TextView) view.findViewById(R.id.area_textView);
		TextView navigationTextView = (TextView) view.findViewById(R.id.navigation_textView);
		areaTextView.setText(poiItems.get(count).getTitle());
		addressTextView.setText(getResources().getText(R.string.address) + poiItems.get(count).getSnippet());
		// The distance is divided by 1000, so 1250 becomes 1.25, which DestilyUtil.int2Double
		// formats before "km" is appended.
		distanceTextView.setText(DestilyUtil.int2Double(poiItems.get(count).getDistance() / 1000.0) + "km");
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		navigationTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// count is captured per card, so each navigation button opens its own POI. It
				// passes the POI point as "lalg" and the user's position as "myLa" and "myLg".
				Intent intent = new Intent(AlneVexNearlyServiceActivity.this, AlneVexNearlyNavigationActivity.class);
				intent.putExtra("lalg", poiItems.get(count).getLatLonPoint());
				intent.putExtra("myLa", lat);
				intent.putExtra("myLg", lng);
				startActivity(intent);
			}
		});
		listViews.add(view);
	}

	//添加View到ViewPager中
	private void addViewToViewPager() {
		// One card is built per POI, in poiItems order, so page i matches overlay index i.
		for (int i = 0; i < poiItems.size(); i++) {
			initListViews(i, poiItems);
		}
	}

	//显示view
	private void showView() {
		addViewToViewPager();
		// A new adapter is created for every result set.
		pageAdapter = new ViewPagerAdapter(listViews);
		pageAdapter.notifyDataSetChanged();
		viewPager.setAdapter(pageAdapter);
		// Highlights the first result as if its marker had been tapped.
		Marker marker = poiOverlay.showPoiWindow(0);
		this.onMarkerClick(marker);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// POI markers carry an object. For them the method returns false, so the map's default
		// marker handling also runs. Markers without an object hide the cards, reset the highlight
		// and consume the tap.
		boolean isToConsume = false;
		if (marker.getObject() != null) {
			whetherToShowDetailInfo(true);
			// Any exception in this block is swallowed, so the tap then does nothing further.
			try {
				int index = poiOverlay.getPoiIndex(marker);
				if (mlastMarker == null) {
					mlastMarker = marker;
				} else {
					// 将之前被点击的marker置为原来的状态
					resetLastMarker();
					mlastMarker = marker;
				}
				detailMarker = marker;
				detailMarker.setIcon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.marker_selected)));

				// If this changes the page, onPageSelected calls back into onMarkerClick for the
				// same index.
				viewPager.setCurrentItem(index);


			} catch (Exception e) {

			}
		} else {
			whetherToShowDetailInfo(false);
			if (mlastMarker != null) {
				resetLastMarker();
			}
			isToConsume = true;
		}
		return isToConsume;
	}

	/**
	 *  poi搜索功能
	 */
	private void poiSearch(final String keyCode, final double lat, final double lng, final String cityCode) {
		// One progress dialog is reused across searches.
		if (dialog == null) {
			dialog = new MyProgressDialog(this);
		}
		dialog.show();
		// 初始化查询条件
		query = new PoiSearch.Query(keyCode, "", cityCode);
		poiSearch = new PoiSearch(this, query);
		// Limits the search to a 3000 m radius around the given point.
		poiSearch.setBound(new PoiSearch.SearchBound(
				new LatLonPoint(lat, lng), 3000));
		// 设置搜索监听
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult poiResult, int i) {
				// 1000 表示检索成功
				if (i == 1000) {
					dialog.dismiss();
					// Results apply only when their query equals the latest one. An empty result
					// list leaves the previous overlay and cards in place.
					if (poiResult != null && poiResult.getQuery() != null) {
						if (poiResult.getQuery().equals(query)) {//是否是同一条
							result = poiResult;
							poiItems = result.getPois();
							if (poiItems != null && poiItems.size() > 0) {
								whetherToShowDetailInfo(true);
								if (mlastMarker != null) {
									resetLastMarker();
								}
								if (poiOverlay != null) {
									poiOverlay.removeFromMap();
								}
								// clear(true) wipes drawn overlays while keeping the my-location
								// layer, and a new overlay is built for the fresh results.
								aMap.clear(true);
								poiOverlay = new MyPoiOverlay(aMap, poiItems,AlneVexNearlyServiceActivity.this);
								poiOverlay.addToMap();
								poiOverlay.zoomToSpan();
								showView();
							}
						}
					}
				} else {
					// Any code other than 1000 dismisses the dialog and shows a failure toast.
					dialog.dismiss();
					Toast.makeText(AlneVexNearlyServiceActivity.this, "检索失败", Toast.LENGTH_SHORT)
							.show();

				}
			}

			@Override
			public void onPoiItemSearched(PoiItem poiItem, int i) {

			}
		});
		// 调用poi搜索
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A map tap hides the cards and removes the highlight.
		whetherToShowDetailInfo(false);
		if (mlastMarker != null) {
			resetLastMarker();
		}
	}

	@Override
	public void onTouch(MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging the map hides the cards and removes the highlight. Down and up events
				// do nothing.
				whetherToShowDetailInfo(false);
				if (mlastMarker != null) {
					resetLastMarker();
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
		}
	}

	public void showPopWindow(View view) {
		// The popup is rebuilt on each tap with the current cityCode. Its listener is attached
		// after it is shown.
		searchPupWin = new SearchPupWin(this, cityCode);
		searchPupWin.showAtLocation(findViewById(R.id.main_view),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		searchPupWin.setInfoListener(this);
	}

	@Override
	public void getSearchInfo(double leng, double lati, String address) {
		if (listViews != null) {
			// Clearing the list makes the next result set build fresh cards instead of appending.
			listViews = null;
		}
		// leng is passed as the search latitude and lati as the longitude. The stored user
		// position is unchanged, so back-to-center still returns to the user.
		poiSearch(keyCode, leng, lati, cityCode);
		searchTextView.setText(address);
	}

	//取出传进来的值
	private void getValue() {
		// The type defaults to 0 when the extra is missing. For type 2, substring(1, 4) keeps
		// characters 1 to 3, so "ABCDE" gives "BCD". The text must be at least four characters
		// long.
		int i = getIntent().getIntExtra("type", 0);
		if (i == 1) {
			headTextView.setText(R.string.you_shang_wash_text);
			keyCode = headTextView.getText().toString().trim();
		} else if (i == 2) {
			headTextView.setText(R.string.you_shang_parking_text);
			keyCode = headTextView.getText().toString().substring(1, 4).trim();
		} else if (i == 3) {
			headTextView.setText(R.string.you_shang_gas_text);
			keyCode = headTextView.getText().toString().trim();
		}
	}
}
