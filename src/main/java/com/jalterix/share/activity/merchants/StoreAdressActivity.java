/*
 * Shows a Baidu map for viewing or picking a store's location and, on confirm, hands the chosen
 * coordinates and address back to the caller or saves them to the server. Coordinates passed in
 * the intent place a marker and center the map; without them, a single device location fix centers
 * the map instead. In "change" mode each map tap drops a marker, reverse-geocodes the point and
 * records it in curlat/curlng, which the confirm button then uses. The map view's lifecycle is
 * forwarded from onResume, onPause and onDestroy.
 */
package com.jalterix.share.activity.merchants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.my.AddStoreActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.math.BigDecimal;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreAdressActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, BaiduMap.OnMapClickListener {
	/**
	 * Only the value "change" shows the confirm button and lets map taps update the selected
	 * coordinates.
	 */
	private String ischangemap;
	/**
	 * When non-empty, confirm returns the selection to the caller instead of saving it to the
	 * server.
	 */
	private String creatstore;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private GeoCoder mSearch = null;
	private MapView mMapView = null;
	private String storename;//店铺名称
	private String storeaddress;//详细地址
	private TextView storeadd;//地址显示
	private TextView storenametxt;//店铺名显示
	private BitmapDescriptor bitmap;
	private BaiduMap mBaiduMap;
	/**
	 * Starting coordinates from the intent; 0 in either one means none were given, so the device
	 * is located instead.
	 */
	private double lat = 0;
	private double lng = 0;
	/**
	 * 0 until the map has a position; once it is 1, later location callbacks are ignored, so the
	 * map is centered only once.
	 */
	private int dwNum = 0;
	/**
	 * Coordinates sent on confirm: copied from the intent's start point, then replaced by each
	 * reverse-geocoded tap in change mode.
	 */
	private double curlat = 0;
	private double curlng = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.storeaddress_layout, true);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initializeViews() {
		creatstore = getIntent().getStringExtra("creatstore");
		ischangemap = getIntent().getStringExtra("ischangemap");
		String tringlat = getIntent().getStringExtra("lat");
		String tringlng = getIntent().getStringExtra("lng");
		// The text "null" is rejected along with empty values; both strings must be usable or
		// neither is parsed, leaving lat and lng at 0.
		if (TextUtil.isValidate(tringlat) && !tringlat.equals("null") && TextUtil.isValidate(tringlng) && !tringlng.equals("null")) {
			lat = Double.parseDouble(tringlat);
			lng = Double.parseDouble(tringlng);
		}
		storename = getIntent().getStringExtra("storename");
		storeaddress = getIntent().getStringExtra("storeaddress");
		if (lat!=0 && lng!=0) {
			dwNum = 1;
			curlat = lat;
			curlng = lng;
		} else {
			dwNum = 0;
		}
		
		if (TextUtil.isValidate(ischangemap)) {
			if ("change".equals(ischangemap)) {
				displayRighttxt(true);
				setActionTitle("店铺地址");
				setActionRightbuton("确定");
			} else {
				displayRighttxt(false);
				setActionTitle("店铺地址");
			}
		} else {
			displayRighttxt(false);
			setActionTitle("店铺地址");
		}
		
		bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.dingwei_pic);
		mMapView = (MapView) findViewById(R.id.bmapView);
		storeadd = (TextView) findViewById(R.id.storeadd);
		storenametxt = (TextView) findViewById(R.id.storename);
		storeadd.setText((TextUtil.isValidate(storeaddress))?storeaddress:"");
		storenametxt.setText((TextUtil.isValidate(storename))?storename:"");
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();

		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(this);
		initLocation();
	}

	/**
	 * Turns on the my-location layer at the given point and animates the map there; used for the
	 * device fix, and it adds no marker.
	 */
	private void initMyLocation(double latx, double lngy) {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(100)
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(90).latitude(latx).longitude(lngy).build();
		float f = mBaiduMap.getMaxZoomLevel();
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMyLocationEnabled(true);
		//设置缩放级别
		LatLng ll = new LatLng(latx, lngy);
		// Zoom is set relative to the map's maximum level, e.g. a maximum of 21 gives level 14.
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLngZoom(ll, f - 7);
		mBaiduMap.animateMapStatus(u);

	}

	/**
	 * Reverse geocodes sent through mSearch report here and are discarded, so the device fix never
	 * fills the address text.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location client is stopped, the my-location layer is switched off and the map view
		// is released; mMapView is nulled so it is not reused after destroy.
		mLocationClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * With starting coordinates, it marks them and centers the map without using location
	 * services; otherwise it requests one device fix, which MyLocationListener handles.
	 */
	private void initLocation() {
		if (lat!=0 && lng!=0) {
			mBaiduMap.setMyLocationEnabled(true);
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(100)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(90).latitude(lat).longitude(lng).build();
			LatLng point = new LatLng(lat, lng);
			MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
			mBaiduMap.addOverlay(option);
			float f = mBaiduMap.getMaxZoomLevel();
			mBaiduMap.setMyLocationData(locData);
			mBaiduMap.setMyLocationEnabled(true);
			//设置缩放级别
			LatLng ll = new LatLng(lat, lng);
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLngZoom(ll, f - 7);
			mBaiduMap.animateMapStatus(u);
		} else {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
			option.setScanSpan((0));// 间隔为0，只定位一次
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			option.setOpenGps(false);//不启用GPS
			option.setLocationNotify(true);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
			option.setIsNeedLocationDescribe(true);// 返回的定位结果包含位置语义化描述
			option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果，可以在BDLocation中获取
			option.setIgnoreKillProcess(false);
			option.SetIgnoreCacheException(false);// 设置是否收集Crash信息，即是否在Service中的OnCrash生成log
			option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果

			mLocationClient.setLocOption(option); // 设置参数到该SDK定位中
			mLocationClient.start(); // 开始定位
		}
	}

	@Override
	protected void initializeData() {

	}

	/**
	 * 百度地图监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// This check keeps repeated callbacks from re-centering the map after the first fix;
			// curlat and curlng are not set here, so a device fix alone does not enable confirm.
			if (dwNum == 0) {
				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				// 发送反地理编码
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(latLng));
				initMyLocation(location.getLatitude(), location.getLongitude());
				dwNum = 1;
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_menu_right_btn://确定
			// Zero means nothing was picked: no start point came in and no tap has been
			// reverse-geocoded in change mode.
			if (curlat!=0 && curlng!=0) {
				// With creatstore set, the caller receives curlng, curlat and the shown address as
				// string extras; otherwise the address is saved to the server directly.
				if (TextUtil.isValidate(creatstore)) {
					Intent intent = new Intent(getApplicationContext(), AddStoreActivity.class);
					intent.putExtra("curlng", curlng+"");
					intent.putExtra("curlat", curlat+"");
					intent.putExtra("storeadd", storeadd.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					saveLat(curlng+"", curlat+"", storeadd.getText().toString());
				}
			} else {
				T.showShort(getApplicationContext(), "请选择店铺地址！");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends type "address" and one value joined as "address,lng,lat", longitude before latitude;
	 * the login token is appended to the URL path.
	 */
	private void saveLat(String lng, String lat, String add) {
		RequestParams params = new RequestParams();
		params.put("type", "address");
		params.put("value", add+","+lng+","+lat);
		HttpManger
		.getIns()
		.get("http://203.0.113.54:8080/xiyoApp/shop/saveShopInfo/" + MyApplication.getLoginUser().getToken(),
				params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog opened here is closed in onFinish, which loopj calls after
				// both success and failure.
				showLoadingDialog("保存中。。。");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				closeLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int reCode = response.getInt("reCode");
					// 201 means saved, and the screen closes with RESULT_OK; 302 means the login
					// expired, so the push alias is cleared and the login screen opens while this
					// one stays; any other code shows the server's codeTxt.
					if (reCode == 201) {
						T.showShort(getApplicationContext(), "保存成功！");
						setResult(Activity.RESULT_OK);
						finish();
					} else if (reCode == 302) {
						JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
							
							@Override
							public void gotResult(int tagCode, String any, Set<String> anys) {
								
							}
						});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
					} else {
						T.showShort(getApplicationContext(),
								response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					// A response without reCode, or without codeTxt on an unknown code, is only
					// logged and leaves the screen open.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onMapClick(LatLng latLng) {
		//地图点击事件，参数为点击的地理位置
		double latitude = latLng.latitude;
		double longitude = latLng.longitude;
		System.out.println("latitude=" + latitude + ",longitude=" + longitude);
		// Clearing removes the previous tap's marker and the starting marker, so only the newest
		// point is shown.
		mBaiduMap.clear();//清除掉之前的所有图层
		//根据当前位置新建一个图层,
		LatLng point = new LatLng(latitude, longitude);
		MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
		mBaiduMap.addOverlay(option);
		// A fresh GeoCoder per tap delivers its result to the anonymous listener below rather than
		// to this activity's empty handler.
		GeoCoder geoCoder = GeoCoder.newInstance();
		ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		op.location(latLng);
		geoCoder.reverseGeoCode(op);
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A failed lookup leaves the marker moved but the address text and the selected
				// coordinates unchanged.
				if (result == null || result.getLocation() == null) {
					return;
				}
				String address = result.getAddress();// 返回的地址
				T.showShort(getApplicationContext(), address);
					// The address is shown in every mode; only change mode also updates the
					// coordinates sent on confirm.
					storeadd.setText(address);
					if (TextUtil.isValidate(ischangemap)) {
						if (ischangemap.equals("change")) {
							storeadd.setText(address);
							// The geocoder's location, not the tapped point, is kept, truncated
							// toward zero to six decimals, e.g. 39.91512378 becomes 39.915123 and
							// -73.9857129 becomes -73.985712.
							curlat = new BigDecimal(result.getLocation().latitude).setScale(6, BigDecimal.ROUND_DOWN).doubleValue();
							curlng = new BigDecimal(result.getLocation().longitude).setScale(6, BigDecimal.ROUND_DOWN).doubleValue();
						} 
					}
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
				
			}
		});

	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

}
