/*
 * Shows one shop product's details. It fetches the product by the intent's shopid, fills in the
 * name, introduction and an image pager with indicator dots, and offers sharing to WeChat, a
 * friends-circle post and QQ Zone. initializeViews wires up the views, the share popup and a
 * location request, and initializeData starts the fetch; its callback stores mImagelistBean and
 * calls upMenu. MyLocationListener writes mlat and mlng, which the friends-circle share and the
 * "我在店铺" menu item compare with the shop's coordinates through getDistance, allowing the action
 * within 1000 metres when a fix exists. The share handlers act only once mImagelistBean is set.
 */
package com.jalterix.share.activity.merchants;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.circlefriend.SuoFangActivity;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.PicviewPageAdapter;
import com.jalterix.share.bean.ShopDetailBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.view.ActionSheetDialog;
import com.jalterix.share.widget.zxing.MipcaActivityCapture;
import com.jalterix.share.wxapi.Wxshare;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener,OnGetGeoCoderResultListener {

	/**
	 * WeChat API handle, created and registered in initializeViews and passed to Wxshare by the
	 * WeChat share button.
	 */
	private IWXAPI api;
	/**
	 * Sphere radius in metres used by getDistance, so distances come out in metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String BASE_URL = "http://203.0.113.10:8080/xiyoApp/";
	private TextView shopdescript;
	private TextView jieshao;
	private ViewPager hdpic;
	private TextView hdname;
	private TextView hdtime;
	private ShopDetailBean mImagelistBean;
	private TextView hddetail;
	private ImageView[] dots; // 小原点图片集合 
	private int currentIndex; // 当前显示的是第几页
	private RelativeLayout relavpger;
	private ImageView linoutside1;
	private PopupWindow popupWindow;
	private View popView;
	private AlphaAnimation mShowAction;
	private AlphaAnimation mHiddenAction;
	private Tencent mTencent;
	private String shopid;
	/**
	 * Latest device latitude and longitude written by MyLocationListener; the share and menu
	 * checks treat 0 as "no fix yet".
	 */
	private double mlat=0;
	private double mlng=0;
	/**
	 * A 50x50 thumbnail of the first product image, filled on a background thread by upMenu and
	 * handed to the WeChat share; it is null until that load finishes.
	 */
	private   Bitmap storebitmap;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	/**
	 * Placeholder address that each location fix replaces with the fix's address string.
	 */
	private String maddress="店铺地址";
	/**
	 * Set to 1 when the first location fix arrives.
	 */
	private int dwNum = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.huodongdetail_layout, true);
		SysApplication.getInstance().addActivity(this);
		
		displayRighttxt(false);
		displayRightrightpic(true);
		displayRightleftpic(true);
		displayRightleftpicContent(R.drawable.merchantshome_share);
		displayRightrightpicContent(R.drawable.merchantshome_menu);
		setActionTitle("商品详情");

	}

	@Override
	protected void initializeViews() {
		// Created here before any share can run, because the WeChat button passes api to Wxshare.
		api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID,true);
		api.registerApp(WECHAT_APP_ID);
		// 500 ms fade in and fade out for the dim overlay linoutside1, which shows behind the
		// share popup.
		mShowAction = new AlphaAnimation(0f, 1f);
		mShowAction.setDuration(500L);
		mHiddenAction = new AlphaAnimation(1f, 0f);
		mHiddenAction.setDuration(500L);
		mTencent = Tencent.createInstance(QQ_APP_ID,this.getApplicationContext());
		jieshao = (TextView) findViewById(R.id.jieshao);
		jieshao.setText("商品说明");	
		relavpger = (RelativeLayout) findViewById(R.id.relavpger);
		hdpic = (ViewPager) findViewById(R.id.picviewpager);
		// Product id; initializeData fetches only when it is non-empty, and the shares and menu
		// screens also receive it.
		shopid=getIntent().getStringExtra("shopid");
		hdname = (TextView) findViewById(R.id.hdname);
		hdtime = (TextView) findViewById(R.id.hdtime);
		hddetail = (TextView) findViewById(R.id.hddetail);
		shopdescript = (TextView) findViewById(R.id.shopdescript);
		findViewById(R.id.ac_menu_right_second).setOnClickListener(this);
		// The adapter starts with no list; upMenu gives it the images once the fetch returns.
		hdpic.setAdapter(adapter);
		hdpic.setOnPageChangeListener(this);
		linoutside1 = (ImageView) findViewById(R.id.linoutside1);
		// Must run after linoutside1 is found, because the popup's dismiss listener animates it.
		initPopwindow();
		linoutside1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				linoutside1.startAnimation(mHiddenAction);
			}
		});
		
		
		/************定位*******************/
		mLocationClient = new LocationClient(getApplicationContext());
		// The listener only stores each fix; initLocation starts the client and onDestroy stops
		// it.
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		initLocation();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location client started in initLocation.
		mLocationClient.stop();
	}
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");
		// 可选，默认gcj02，设置返回的定位结果坐标系
		int span = 0;
		option.setScanSpan(span);
		// 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);
		// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(false);
		// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);
		// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);
		//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation
		//.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);
		//可选，默认false，设置是否需要POI结果，可以在BDLocation
		//.getPoiList里得到
		option.setIgnoreKillProcess(false);
		//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，
		// 设置是否在stop的时候杀死这个进程，默认是在stop的时候杀死这个进程
		option.SetIgnoreCacheException(false);
		//可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);
		//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	private void initPopwindow() {
		// Builds the full-screen share popup with WeChat, friends-circle and QQ Zone buttons;
		// tapping ac_menu_right_second shows it.
		popView = getLayoutInflater().inflate(
				R.layout.popwindo_sharetoqq_layout, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		TextView wechat = (TextView) popView.findViewById(R.id.txtwechat);
		TextView txtpycircle = (TextView) popView.findViewById(R.id.txtpycircle);
		TextView txtqqzoon = (TextView) popView.findViewById(R.id.txtqqzoon);
		ImageView outside = (ImageView) popView.findViewById(R.id.outside);
		// Every dismissal, by any route, fades out and hides the overlay.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				linoutside1.clearAnimation();
				linoutside1.startAnimation(mHiddenAction);
				linoutside1.setVisibility(View.GONE);
				popupWindow.dismiss();
			}
		});
		outside.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				popupWindow.dismiss();
			}
		});
		wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until the fetch fills mImagelistBean nothing is shared, though the popup still
				// closes.
				if (mImagelistBean !=null){
				AlertDialog.Builder dialog=new AlertDialog.Builder(ShopDetailActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("您确定给您的亲朋好友分享此内容？");
				dialog.setCancelable(true);
				// The "是" button runs the share with the product name and introduction, falling
				// back to "商品" and "商品介绍" when they are empty; storebitmap may still be null if
				// its load has not finished.
				dialog.setNegativeButton("是", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Wxshare.wxShatetxt(storebitmap,
								TextUtil.isValidate(mImagelistBean.name) ? mImagelistBean.name
										: "商品", TextUtil.isValidate(mImagelistBean.introduction) ? mImagelistBean.introduction
										: "商品介绍", ShopDetailActivity.this, 
										api);
					}
				});
				dialog.setPositiveButton("否", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
				  }
				popupWindow.dismiss();
			
			}
		});
		txtpycircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs shop coordinates that are non-empty, not the text "null" and not "0", plus
				// a device fix; without a fix the tap has no effect.
				if (mImagelistBean !=null){
				if (TextUtil.isValidate(mImagelistBean.shopLatitude)&&TextUtil.isValidate(mImagelistBean.shopLongitude)&&!mImagelistBean.shopLatitude.equals("null")&&!mImagelistBean.shopLongitude.equals("null")){
				if (!mImagelistBean.shopLatitude.equals("0") &&!mImagelistBean.shopLongitude.equals("0")){
					if (mlat==0||mlng==0){
					}else {
					  // Arguments go longitude first, matching getDistance; for example, 1113 m
					  // away is rejected while 800 m opens the confirm dialog.
					  double jlstring=getDistance(mlng, mlat,Double.parseDouble(mImagelistBean.shopLongitude),
							  Double.parseDouble(mImagelistBean.shopLatitude));
					  if (jlstring >1000){
							  T.showShort(getApplicationContext(), "亲，您还未在该店铺周围，无法进行分享到亲友圈！");
						  }else {
					AlertDialog.Builder dialog=new AlertDialog.Builder(ShopDetailActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("您确定给您的亲朋好友分享此内容？");
					dialog.setCancelable(true);
					// "是" posts the share without the anonymous parameter and "匿名" sends
					// anonymous=false; the content is always empty.
					dialog.setNegativeButton("是", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							putAddressshare("",shopid,null);
						}
					});
					dialog.setPositiveButton("否", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.setNeutralButton("匿名", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							putAddressshare("",shopid,"false");
						}
					});
					dialog.show();
					// The popup closes only on this in-range path; the out-of-range, no-fix and
					// no-location paths leave it open.
					popupWindow.dismiss();
					  }
					}
				}
		}else {
		T.showShort(getApplicationContext(), "无法获取店铺位置！");
	}
}
				
			}
		});
		txtqqzoon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mImagelistBean !=null){
					AlertDialog.Builder dialog=new AlertDialog.Builder(ShopDetailActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("您确定给您的亲朋好友分享此内容？");
					dialog.setCancelable(true);
					dialog.setNegativeButton("是", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                    	    // Collects every image URL for the Qzone post; with no images null is
                    	    // passed, and shareToQzone substitutes an empty list.
                    	    if(TextUtil.isValidate(mImagelistBean.images)){
                    		ArrayList<String> list=new ArrayList<>();
                    		for (int i=0;i<mImagelistBean.images.size();i++){
                    			list.add(mImagelistBean.images.get(i).url);
                    		} 
                    		shareToQzone(TextUtil.isValidate(mImagelistBean.name) ? mImagelistBean.name
            								: "商品", TextUtil.isValidate(mImagelistBean.introduction) ? mImagelistBean.introduction
            										: "商品介绍", list);
                    	      }else {
                    	    	  shareToQzone(TextUtil.isValidate(mImagelistBean.name) ? mImagelistBean.name
              								: "商品", TextUtil.isValidate(mImagelistBean.introduction) ? mImagelistBean.introduction
              										: "商品介绍", null);
                    	      }
						}
					});
					dialog.setPositiveButton("否", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
					  }
			 popupWindow.dismiss();
			}
		});
		
	}

	/**
	 * Receives the Qzone share result, which onActivityResult routes here; a cancel shows nothing.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError e) {
			T.showShort(
					ShopDetailActivity.this,
					"分享失败，请稍后重试！");

		}

		@Override
		public void onComplete(Object response) {

			T.showShort(ShopDetailActivity.this, "分享成功！");

		}
	};

	private void shareToQzone(String title,String content,ArrayList<String> list) {
		final Bundle params = new Bundle();
		// Image-and-text post type; the title, summary, image URLs, target URL and app name all go
		// into params.
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE,title);// 标题
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, 
				!TextUtil.isValidate(list) ? new ArrayList<String>() :list);//图片可多选
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY,content);// 摘要
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, "http://www.qq.com");//内容地址
		params.putString(QzoneShare.SHARE_TO_QQ_APP_NAME, "喜哟");
		mTencent.shareToQzone(this, params, qZoneShareListener);

	}
	/***************qq回调***********************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only Qzone share results go to the Tencent SDK, which then calls qZoneShareListener.
		if (requestCode == Constants.REQUEST_QZONE_SHARE) {
			Tencent.onActivityResultData(requestCode,resultCode,data,qZoneShareListener);
		}
	}
	/**
	 * Posts a friends-circle share for product mproductId with the login token in the URL path;
	 * mAnonymous is sent only when it is non-empty.
	 */
	private void putAddressshare(final String mcontent,String mproductId,String mAnonymous ){
		RequestParams params=new RequestParams();
 		params.put("content", mcontent);
 		params.put("productId", mproductId);
 		if (TextUtil.isValidate(mAnonymous))  
 		params.put("anonymous",mAnonymous);
 		
 		HttpManger.getIns().get(BASE_URL+"friendsCircle/addByPro/"+MyApplication.getLoginUser().getToken(),
 				params, new JsonHttpResponseHandler() {
 					public void onFailure(int statusCode, Header[] headers,
 							Throwable throwable, JSONObject errorResponse) {
 						super.onFailure(statusCode, headers, throwable, errorResponse);
 						// Any failure response shows this timeout toast, whatever its cause.
 						T.showShort(getApplicationContext(), "网络连接超时，请稍后重试！");
 					}
 					public void onSuccess(int statusCode, Header[] headers,
 							JSONObject response) {
 						super.onSuccess(statusCode, headers, response);
 						try {
 							// reCode 201 means success. 302 means the login has expired: the JPush
 							// alias is cleared to empty and the login screen opens with
 							// isfinish="ok". Other codes show the server's codeTxt, and a JSON
 							// parse error is only logged.
 							int reCode=response.getInt("reCode");
 							if (reCode==201){
 								T.showShort(getApplicationContext(),"分享成功！");

	}else if (reCode==302){
		JPushInterface.setAlias(getApplicationContext(),"",
				new TagAliasCallback(){
			@Override
			public void gotResult(int code, String arg1,
					Set<String> arg2) {
			}});
		T.showShort(getApplicationContext(), "登录失效，请重新登录！");
		startActivity(new Intent(getApplicationContext(), LogingActivity.class)
		.putExtra("isfinish", "ok"));

	}else {
		T.showShort(getApplicationContext(),response.getString("codeTxt"));
	}
	} catch (JSONException e) {
	e.printStackTrace();
	}
	}
	});}
	/**
	 * Fills the name, introduction and pager from the fetched bean and starts the thumbnail load
	 * for the WeChat share.
	 */
	private void upMenu(final ShopDetailBean mmImagelistBean) {
		// Glide's get() blocks, so the load runs off the main thread; an exception is only logged
		// and leaves storebitmap unchanged.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Checks the field, which is the same object as the argument when called from
					// getShopdetail.
					if (mImagelistBean !=null&&TextUtil.isValidate(mImagelistBean.images)){
				    storebitmap =Glide.  

			                with(ShopDetailActivity.this).  

			                load(mmImagelistBean.images.get(0).url).  

			                asBitmap().  

			                centerCrop().  

			                into(50,50). 

			                get(); 
				}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

			}
		}).start();
	
		
		
		hdname.setText(TextUtil.isValidate(mmImagelistBean.name) ? mmImagelistBean.name
				: "");
		shopdescript.setText(TextUtil.isValidate(mmImagelistBean.introduction) ? mmImagelistBean.introduction
				: "");
		// The pager and dots show only when the product has images; otherwise the whole pager
		// block is hidden.
		if (TextUtil.isValidate(mmImagelistBean.images)) {
			relavpger.setVisibility(View.VISIBLE);
			adapter.setList(mmImagelistBean.images);
			initDots(0, mmImagelistBean.images.size());
		} else {
			relavpger.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * Rebuilds the indicator with one grey dot per image and marks dot 0 active; for example, a
	 * count of 3 gives three dots with the first highlighted, and a count of 0 hides the row.
	 */
	private void initDots(int startIndex, final int count) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.cir_lin);
		if (count != 0) {
			ll.setVisibility(View.VISIBLE);
			dots = new ImageView[count];

			// 移除所有的圆点
			ll.removeAllViews();
			for (int i = 0; i < dots.length; i++) {
				dots[i] = new ImageView(this);
				dots[i].setPadding(10, 0, 0, 0);
				dots[i].setImageResource(R.drawable.circle_hui_shap);
				ll.addView(dots[i]);
			}

			// 设置第0个位置的小圆点为选中状态
			currentIndex = 0;
			// currentIndex is reset so that setCurrentDot starts from the first page.
			dots[currentIndex].setImageResource(R.drawable.circle_action_shap);
		} else {
			ll.setVisibility(View.GONE);
		}
		ll.postInvalidate();

	}

	// 信号灯方法。
	private void setCurrentDot(int position) {
		// Moves the highlight from currentIndex to position: for position 2 with currentIndex 0,
		// dot 2 turns active, dot 0 turns grey and currentIndex becomes 2. Positions out of range
		// or equal to currentIndex return early.
		if (mImagelistBean!=null&&TextUtil.isValidate(mImagelistBean.images)) {
			if (position < 0 || position > mImagelistBean.images.size() - 1
					|| currentIndex == position) {
				return;
			}

			dots[position].setImageResource(R.drawable.circle_action_shap);
			dots[currentIndex].setImageResource(R.drawable.circle_hui_shap);

			currentIndex = position;
		}
	}

	/**
	 * Pager adapter built with no data; each page shows one image and opens the zoom screen when
	 * tapped.
	 */
	private PicviewPageAdapter<ShopDetailBean.ImagelistBean> adapter = new PicviewPageAdapter<ShopDetailBean.ImagelistBean>(
			null) {
		@Override
		public View newView(final int position) {
			View view = getLayoutInflater().inflate(R.layout.picviewpage_item,
					null);
			ImageView imageView = (ImageView) view.findViewById(R.id.hdpic);
			final ShopDetailBean.ImagelistBean bean = mData.get(position);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the whole image list and the tapped index so the zoom screen opens on
					// the same picture.
					startActivity(new Intent(ShopDetailActivity.this,
							SuoFangActivity.class).putExtra("images", mData)
							.putExtra("number", position));
				}
			});
			// A load error is printed and the page is still returned, without its image.
			try {
				GlideUtils.disPlayimageOther(ShopDetailActivity.this,
						bean.url, imageView);
			} catch (Exception e) {
				System.out.println(e.toString());
			}

			return view;

		}

	};

	@Override
	protected void initializeData() {
		   // Without a shopid nothing is requested and the screen stays empty.
		   if (TextUtil.isValidate(shopid)){
			   getShopdetail(shopid);
		   }
	}
	private void getShopdetail(final String mshopid){
		RequestParams params=new RequestParams();
		// The token goes as a query parameter and the product id in the path.
		params.put("token", MyApplication.getLoginUser().getToken());
		HttpManger.getIns().get(BASE_URL+"shopProduct/getProductInfo/"+mshopid,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Uses the same reCode scheme as putAddressshare, except that any
							// other code also finishes this activity after the toast.
							int reCode=response.getInt("reCode");
							if (reCode==201){
								// The "data" field is parsed into ShopDetailBean, and upMenu runs
								// only when parsing gives a non-null bean.
								mImagelistBean = JsonParser.deserializeByJson(
										response.getString("data"), ShopDetailBean.class);
								if (mImagelistBean != null) {
									upMenu(mImagelistBean);

								}

							}else if (reCode==302){
								JPushInterface.setAlias(getApplicationContext(),"",
										new TagAliasCallback(){
									@Override
									public void gotResult(int arg0, String arg1,
											Set<String> arg2) {
									}});
								T.showShort(getApplicationContext(), "登录失效，请重新登录！");
								startActivity(new Intent(getApplicationContext(), LogingActivity.class)
								.putExtra("isfinish", "ok"));

							}else {
								T.showShort(getApplicationContext(),response.getString("codeTxt"));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens the action sheet; all three items share sheetItemListener1, which branches on
			// the item's text.
			case R.id.ac_menu_right:
				new ActionSheetDialog(this).builder().setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("我在店铺", ActionSheetDialog.SheetItemColor.Blue,sheetItemListener1)
						.addSheetItem("晒单", ActionSheetDialog.SheetItemColor.Blue,sheetItemListener1)
						.addSheetItem("扫描店铺二维码", ActionSheetDialog.SheetItemColor.Blue,sheetItemListener1).show();

				break;
			case R.id.ac_menu_right_second:
				// Shows the share popup centred, with the overlay fading in behind it.
				linoutside1.clearAnimation();
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				linoutside1.startAnimation(mShowAction);
				linoutside1.setVisibility(View.VISIBLE);
				break;
			default:
				break;

		}
	}
	private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1=new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which, String itemName) {
			// The item text must exactly match the labels added in onClick.
			if (itemName.equals("我在店铺")) {
					if (mImagelistBean !=null&&TextUtil.isValidate(mImagelistBean.shopLatitude)&&TextUtil.isValidate(mImagelistBean.shopLongitude)&&!mImagelistBean.shopLatitude.equals("null")&&!mImagelistBean.shopLongitude.equals("null")){
				if (!mImagelistBean.shopLatitude.equals("0") &&!mImagelistBean.shopLongitude.equals("0")){
					// Without a device fix the share screen opens with no distance check; with a
					// fix, the shop must be within 1000 m.
					if (mlat==0||mlng==0){
						startActivity(new Intent(getApplicationContext(),SunorderSharetocircleActivity.class)
						.putExtra("shopid", shopid).putExtra("shareaddress", "shareaddress").
						putExtra("mapaddress", mImagelistBean.shopAddress));
					}else {
					  double jlstring=getDistance(mlng, mlat,Double.parseDouble(mImagelistBean.shopLongitude),
							  Double.parseDouble(mImagelistBean.shopLatitude));
					  if (jlstring >1000){
						  T.showShort(getApplicationContext(), "亲，您还没到店铺呢！");
					  }else {
						  startActivity(new Intent(getApplicationContext(),SunorderSharetocircleActivity.class)
									.putExtra("shopid", shopid).putExtra("shareaddress", "shareaddress")
									.putExtra("mapaddress", mImagelistBean.shopAddress));
					  }
				  }
				}
			else {
				T.showShort(getApplicationContext(), "该店铺还没提供位置信息！");
			}
		}

			
			
		
			}
			if (itemName.equals("晒单")) {
				startActivity(new Intent(getApplicationContext(),SunorderActivity.class)
				.putExtra("shopid", shopid));
			
			}if (itemName.equals("扫描店铺二维码")) {
				startActivity(MipcaActivityCapture.class);
			
			
			}}	};
			public void main(){    
   	       double a1= 108.9;    
   	       double a2= 34.1;    
   	       double b1= 115.464806;    
   	       double b2= 38.873891;    
   	   // 108.9,34.1 
   	    // 115.464806, 38.873891       

   	       System.out.println("经纬度结果:"+getDistance (a1,a2,b1,b2));    

   	       System.out.println("经纬度结果:"+getDistance (0,0,0,0));    

   	   } 
			/**
			 * Haversine great-circle distance in metres between two longitude/latitude points on a
			 * sphere of radius EARTH_RADIUS. For example, two points 0.01° of latitude apart on
			 * one meridian give a = 1.745e-4 rad and s ≈ a, and multiplying by 6378137 gives about
			 * 1113.19 m.
			 */
			public static double getDistance(double longitude1, double latitude1,    
				       double longitude2, double latitude2) {    
				       double Lat1 = rad(latitude1); // 纬度    
				       double Lat2 = rad(latitude2);    
				       double a = Lat1 - Lat2;//两点纬度之差    
				       double b = rad(longitude1) - rad(longitude2); //经度之差    
				       double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +    
				        Math.cos(Lat1)*Math.cos(Lat2)*Math.pow(Math.sin(b/2),2)));//计算出来的相差弧度    
				       s = s * EARTH_RADIUS;    
				       // Math.round returns a long, so dividing by the int 10000 truncates:
				       // 1113.19 m becomes 1113.
				       s = Math.round(s * 10000) / 10000; //单位：米     
				       return s;    
				   }    
				   private static double rad(double d)    

				   {    

				       // Degrees to radians, so 180 becomes π.
				       return d * Math.PI / 180.0;    

				   }    

				   /**
				    * Both geocoder callbacks ignore their result.
				    */
				   @Override
					public void onGetGeoCodeResult(GeoCodeResult arg0) {
					}

					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
					}

					/**
					 * Overwrites mlat, mlng and maddress with each fix the client delivers.
					 */
					public class MyLocationListener implements BDLocationListener {
						@Override
						public void onReceiveLocation(BDLocation location) {
							mlat = location.getLatitude();
							mlng = location.getLongitude();
							maddress = location.getAddrStr();
							if (dwNum == 0) {
								dwNum = 1;
							}
						}
					}
						@Override
						public void onPageScrollStateChanged(int arg0) {
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
						}

						@Override
						public void onPageSelected(int position) {
							setCurrentDot(position);
						}}
