/*
 * Shows one friend-circle share entry by fetching its detail with the id from the launching
 * intent. The parsed bean fills a description text and an image pager with matching indicator
 * dots. The pager adapter and its backing list are field initialisers, so they exist before
 * initializeViews attaches them, and upMenu later swaps in the fetched image list. Page selection
 * moves the highlighted dot. The right toolbar button opens a full-screen share popup whose
 * dimming overlay fades in on show and fades out and hides on dismiss.
 */
package com.jalterix.share.activity.circlefriend;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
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

import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BasePageAdapter;
import com.jalterix.share.bean.CircledetailBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.ArrayList;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 描述：分享详情页
 *
 */
public class CirclefriendBaseDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
		private ViewPager picPager;
		private TextView shopdescript;// 店铺描述
		private ImageView[] dots;
		/**
		 * Index of the dot currently drawn as selected; initDots resets it to 0 and setCurrentDot
		 * compares against it to skip redundant updates.
		 */
		private int currentIndex;// 当前点位置
		private RelativeLayout actionbarlayout, reaviepager;
		private CircledetailBean mCircledetailBean;
		private PopupWindow popupWindow;
		private ImageView mlinoutside;// 分享弹窗后面的半透明遮罩
		private View popView;
		private AlphaAnimation mHiddenAction;
		private AlphaAnimation mShowAction;
		/**
		 * Read in initializeViews; initializeData only sends the detail request when this value
		 * passes TextUtil.isValidate, so it must be read first.
		 */
		private String friendsid;


		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentLayout(R.layout.circlefriend_basedetail_layout, false);
			SysApplication.getInstance().addActivity(this);
		}

		@Override
		protected void initializeViews() {
			// Both 500 ms fades are shared: the show fade is started from onClick, the hide fade
			// from the popup's touch interceptor and dismiss listener.
			mShowAction = new AlphaAnimation(0.0f, 1.0f);
			mShowAction.setDuration(500);
			mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
			mHiddenAction.setDuration(500);
			picPager = (ViewPager) findViewById(R.id.picviewpager);
			actionbarlayout = (RelativeLayout) findViewById(R.id.actionbarlayout);
			reaviepager = (RelativeLayout) findViewById(R.id.reaviepager);
			shopdescript = (TextView) findViewById(R.id.shopdescript);
			friendsid = getIntent().getStringExtra("friendsid");
			findViewById(R.id.mac_menu_left).setOnClickListener(this);
			mlinoutside = (ImageView) findViewById(R.id.mlinoutside);
			findViewById(R.id.mac_menu_right).setOnClickListener(this);
			findViewById(R.id.mac_menu_right_second).setOnClickListener(this);
			// The adapter starts with the empty listData and is attached immediately; upMenu later
			// gives it the fetched image list.
			adapter.setList(listData);
			picPager.setAdapter(adapter);
			picPager.setOnPageChangeListener(this);
			initPopwindow();
		}


		/**
		 * 描述：初始化弹出pop
		 */
		private void initPopwindow() {
			popView = getLayoutInflater().inflate(R.layout.popwindo_sharetoqq_layout, null);
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable together with outside-touchable and focusable lets touches
			// outside the content and the back key close the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
			TextView wechat = (TextView) popView.findViewById(R.id.txtwechat);
			TextView txtpycircle = (TextView) popView.findViewById(R.id.txtpycircle);
			TextView txtqqzoon = (TextView) popView.findViewById(R.id.txtqqzoon);
			ImageView outside = (ImageView) popView.findViewById(R.id.outside);
			// Any touch on the popup dismisses it and starts the overlay fade-out; returning false
			// lets the touch still reach the popup's views, so their click listeners keep working.
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					popupWindow.dismiss();
					mlinoutside.startAnimation(mHiddenAction);
					return false;
				}
			});
			// Runs for every way the popup closes, including the button clicks below, so the
			// overlay is always faded and set to GONE.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@SuppressWarnings("static-access")
				@Override
				public void onDismiss() {
					// 隐藏的动画就不多说了，和显示一样
					mlinoutside.clearAnimation();
					popupWindow.dismiss();
					mlinoutside.startAnimation(mHiddenAction);
					mlinoutside.setVisibility(View.GONE);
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
					popupWindow.dismiss();

				}
			});
			txtpycircle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();

				}
			});
			txtqqzoon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();

				}
			});
		}

		@Override
		protected void initializeData() {

			if (TextUtil.isValidate(friendsid)) {
				getDetail(friendsid);
			}
		}
	/**
	 * 描述：分享详情
	 * @param id */
	private void getDetail(String id) {
		// GET request with the entry id appended to the detail path; all handling depends on the
		// reCode field of the JSON reply.
		HttpManger.getIns().get("http://203.0.113.54:8080/shareApp/friendsCircle/detail/" + id, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				T.showShort(getApplicationContext(), "连接超时，请检查网络连接状况！");
			}


			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Example: reCode 201 parses "data" into the bean and fills the screen, 302
					// means the login expired, and any other code such as 500 shows the server's
					// codeTxt as a toast.
					int reCode = response.getInt("reCode");
					if (reCode == 201) {
						mCircledetailBean = JsonParser.deserializeByJson(response.getString("data"),
								CircledetailBean.class);
						if (mCircledetailBean != null) {
							upMenu(mCircledetailBean);
						}
					} else if (reCode == 302) {
						// On an expired session the push alias is reset before the login screen is
						// opened with the isfinish extra set to "ok".
						JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
							}
						});

						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
					} else {
						T.showShort(getApplicationContext(), response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 描述：填充数据
	 * @param listBean */
	private void upMenu(CircledetailBean listBean) {
		shopdescript.setText(TextUtil.isValidate(listBean.content) ? listBean.content : "");
		if (TextUtil.isValidate(listBean.imgs)) {
			reaviepager.setVisibility(View.VISIBLE);
			// listData is replaced by the bean's list and handed to the adapter already attached
			// to the pager, so the new images appear without re-attaching.
			listData = listBean.imgs;
			adapter.setList(listData);
			// Example: three images build three grey dots with the first highlighted; an empty
			// list takes the else branch instead.
			initDots(0, listBean.imgs.size());
		} else {
			reaviepager.setVisibility(View.GONE);
		}

	}
	private ArrayList<String> listData = new ArrayList<String>();
	/**
	 * Built with null data and filled through setList; mData inside newView is the list most
	 * recently passed to setList.
	 */
	private BasePageAdapter<String> adapter = new BasePageAdapter<String>(null) {

		@Override
		public View newView(final int position) {
			View view = getLayoutInflater().inflate(R.layout.circledetail_vpgeritem, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.vppic);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			GlideUtils.disPlayimageOther(CirclefriendBaseDetailActivity.this, mData.get(position), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an image opens SuoFangActivity with the whole image list and the
					// tapped index, so the viewer can start on that picture.
					startActivity(new Intent(CirclefriendBaseDetailActivity.this, SuoFangActivity.class).putExtra("PicListBean", mData).putExtra("number", position));
				}
			});
			return view;

		}
	};

	// 初始化轮播小点
	private void initDots(int number, int pagerLenth) {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.cir_lin);
		// A zero count hides the dot row entirely instead of showing an empty row.
		if (pagerLenth != 0) {
			linearLayout.setVisibility(View.VISIBLE);
			dots = new ImageView[pagerLenth];
			// Old dots are removed first so repeated calls rebuild the row instead of appending to
			// it.
			linearLayout.removeAllViews();
			for (int i = 0; i < pagerLenth; i++) {
				dots[i] = new ImageView(CirclefriendBaseDetailActivity.this);
				// 10 px of left padding spaces the dots apart.
				dots[i].setPadding(10, 0, 0, 0);
				dots[i].setImageResource(R.drawable.circle_hui_shap);
				linearLayout.addView(dots[i]);
			}
			currentIndex = 0;
			dots[currentIndex].setImageResource(R.drawable.circle_action_shap);// 原点设为被选择的圆点
		} else {
			linearLayout.setVisibility(View.GONE);
		}
		linearLayout.postInvalidate();
	}

	private void setCurrentDot(int positon) {
		// Ignores positions outside the image list and the already-selected one; it assumes dots
		// was built from the same list, e.g. with 3 images position 3 is rejected while moving
		// from 0 to 2 highlights dot 2 and greys dot 0.
		if (positon < 0 || positon > mCircledetailBean.imgs.size() - 1 || currentIndex == positon) {
			return;
		}
		dots[positon].setImageResource(R.drawable.circle_action_shap);
		dots[currentIndex].setImageResource(R.drawable.circle_hui_shap);
		currentIndex = positon;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mac_menu_left:
				finish();
				break;
			case R.id.mac_menu_right:
				// Any running overlay animation is cleared so the fade-in always starts from fully
				// transparent when the popup opens.
				mlinoutside.clearAnimation();
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				mlinoutside.startAnimation(mShowAction);
				mlinoutside.setVisibility(View.VISIBLE);
				break;
			case R.id.mac_menu_right_second:
				// The favourite button only shows a toast.
				T.showShort(getApplicationContext(), "收藏");
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Only page-selected events move the dot; scroll progress and scroll-state callbacks are
		// left empty.
		setCurrentDot(arg0);

	}

}
