/*
 * Shows one article or one merchant tip on a detail screen, picked by the "detail_all" extra. For
 * "wenzhang_detail", the title and body come from a serialized StoreWenzhangBean. For
 * "detail_tips", the tip is fetched over HTTP by its id and the views are filled from the reply.
 * initializeViews reads the extras and wires the buttons, initializeData renders by type,
 * onNewIntent re-reads the extras and renders again, and onResume repeats the rendering once when
 * the intent carries "isbuy". The menu button opens a full-window popup while the linoutside
 * overlay fades in.
 */
package com.jalterix.share.activity.merchants;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.my.MechantsTipsActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.StoreWenzhangBean;
import com.jalterix.share.bean.TipsDetaiBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WenzhangDetailActivity extends BaseActivity {
	private TextView content;
	private TextView merchants_title;
	private TextView title;
	/**
	 * Built in initializeViews and reused each time the popup opens or closes, so a new animation
	 * is never created per tap.
	 */
	private AlphaAnimation mShowAction;
	private AlphaAnimation mHiddenAction;// 渐现渐隐的动画
	private PopupWindow popupWindow;
	/**
	 * Overlay that fades in and becomes VISIBLE when the popup opens, then fades out and is set
	 * GONE on every dismissal.
	 */
	private ImageView linoutside;
	private StoreWenzhangBean mStoreWenzhangBean;
	/**
	 * Value of "detail_all"; only "detail_tips" and "wenzhang_detail" are handled, and any other
	 * value leaves the views untouched.
	 */
	private String activityType;
	/**
	 * Used as the tipsId request parameter and forwarded to MechantsTipsActivity when the reply's
	 * reCode is 309.
	 */
	private String tipsid;
	private View popView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.wzdetail_layout, false);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets the later getIntent() calls, such as the "isbuy" check
		// in onResume, see the new extras rather than the first launch's.
		setIntent(intent);
		if (intent.hasExtra("detail_all")) {// 已打开时又点开另一篇，读新的并加载
			mStoreWenzhangBean = (StoreWenzhangBean) intent.getSerializableExtra("wzdetailbean");
			activityType = intent.getStringExtra("detail_all");
			tipsid = intent.getStringExtra("tipsid");
			// An intent without "detail_all" keeps the fields and the screen as they were.
			initializeData();
		}
	}

	@Override
	protected void initializeViews() {
		mShowAction = new AlphaAnimation(0.0f, 1.0f);// 显示的动画
		// Both fades last 500 ms.
		mShowAction.setDuration(500);
		mHiddenAction = new AlphaAnimation(1.0f, 0.0f);// 消失的动画
		mHiddenAction.setDuration(500);
		linoutside = (ImageView) findViewById(R.id.linoutside);

		// Missing extras come back as null; the bean is null-checked before use, and a null type
		// skips rendering.
		mStoreWenzhangBean = (StoreWenzhangBean) getIntent().getSerializableExtra("wzdetailbean");
		activityType = getIntent().getStringExtra("detail_all");
		tipsid = getIntent().getStringExtra("tipsid");
		merchants_title = (TextView) findViewById(R.id.merchants_title);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		findViewById(R.id.merchants_back).setOnClickListener(this);
		findViewById(R.id.merchants_menu).setOnClickListener(this);
		findViewById(R.id.on_dianzan).setOnClickListener(this);
		findViewById(R.id.on_pingjia).setOnClickListener(this);
		findViewById(R.id.on_gostore).setOnClickListener(this);
		// The popup is built once here and then shown and dismissed repeatedly by onClick and the
		// listeners below.
		initPopwindow();
	}

	private void initPopwindow() {
		popView = getLayoutInflater().inflate(R.layout.popwindo_sharetoqq_layout, null);
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A background is set so that touches outside the window and the back key can dismiss the
		// focusable popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		TextView wechat = (TextView) popView.findViewById(R.id.txtwechat);
		TextView txtpycircle = (TextView) popView.findViewById(R.id.txtpycircle);
		TextView txtqqzoon = (TextView) popView.findViewById(R.id.txtqqzoon);
		ImageView outside = (ImageView) popView.findViewById(R.id.outside);
		// Every touch that reaches the popup first dismisses it and starts the fade-out; returning
		// false lets the popup keep handling that event.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				linoutside.startAnimation(mHiddenAction);
				return false;
			}
		});
		// Runs on every dismissal path, so the overlay cleanup is kept here rather than in each
		// click handler.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				linoutside.clearAnimation();
				popupWindow.dismiss();
				linoutside.startAnimation(mHiddenAction);
				linoutside.setVisibility(View.GONE);

			}
		});
		// The outer area and all three entries only call dismiss, leaving the overlay cleanup to
		// the dismiss listener.
		outside.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		wechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		txtpycircle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		txtqqzoon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String isbuy = getIntent().getStringExtra("isbuy");// 带有isbuy标记时重新刷新数据
		if (TextUtil.isValidate(isbuy)) {
			// Repeats initializeData's branches: tips are fetched again, and an article is redrawn
			// from the bean already held.
			if (TextUtil.isValidate(activityType)) {
				if (activityType.equals("detail_tips")) {
					merchants_title.setText("商家Tips");
					getTipsDetail(tipsid);
				} else if (activityType.equals("wenzhang_detail")) {
					merchants_title.setText("文章详情");
					if (mStoreWenzhangBean != null) {
						title.setText(TextUtil.isValidate(mStoreWenzhangBean.name) ? mStoreWenzhangBean.name : "");
						content.setText(TextUtil.isValidate(mStoreWenzhangBean.content) ? mStoreWenzhangBean.content
								: "");
					}
				}
			}
			// Removing the flag means the next onResume refreshes only if a new intent brings
			// "isbuy" again.
			getIntent().removeExtra("isbuy");
		}
	}

	@Override
	protected void initializeData() {
		// The header text is set at once; for tips, the title and body arrive later in the HTTP
		// callback.
		if (TextUtil.isValidate(activityType)) {
			if (activityType.equals("detail_tips")) {
				merchants_title.setText("商家Tips");
				getTipsDetail(tipsid);
			} else if (activityType.equals("wenzhang_detail")) {
				merchants_title.setText("文章详情");
				if (mStoreWenzhangBean != null) {
					title.setText(TextUtil.isValidate(mStoreWenzhangBean.name) ? mStoreWenzhangBean.name : "");
					content.setText(TextUtil.isValidate(mStoreWenzhangBean.content) ? mStoreWenzhangBean.content : "");
				}
			}
		}
	}

	/**
	 * Sends a GET with a tipsId parameter to a path ending in the logged-in user's token, then
	 * updates the views from the callback according to reCode.
	 */
	private void getTipsDetail(String tipsId) {
		RequestParams params = new RequestParams();
		params.put("tipsId", tipsId);
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/shopTips/getTips/" + MyApplication.getLoginUser().getToken(), params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// If reCode is missing, getInt throws JSONException, which is caught
							// below and only logged.
							int reCode = response.getInt("reCode");
							// For 201, the "data" string is parsed into TipsDetaiBean; a null
							// result leaves the title and body unchanged.
							if (reCode == 201) {
								TipsDetaiBean mTipsDetaiBean = JsonParser.deserializeByJson(
										response.getString("data"), TipsDetaiBean.class);
								if (mTipsDetaiBean != null) {
									title.setText(TextUtil.isValidate(mTipsDetaiBean.title) ? mTipsDetaiBean.title
											: "");
									content.setText(TextUtil.isValidate(mTipsDetaiBean.content) ? mTipsDetaiBean.content
											: "");
								}
							} else if (reCode == 309) {
								// For 309, MechantsTipsActivity opens with the tip id and the
								// reply's codeTxt passed as "moneynum".
								startActivity(new Intent(getApplicationContext(), MechantsTipsActivity.class).putExtra(
										"tipsid", tipsid).putExtra("moneynum", response.getString("codeTxt")));
							} else if (reCode == 302) {
								// For 302, the push alias is reset with a callback that ignores
								// its result, a toast is shown, and the login screen opens with
								// isfinish="ok".
								JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
									@Override
									public void gotResult(int arg0, String arg1, Set<String> arg2) {
									}
								});
								T.showShort(getApplicationContext(), "登录失效，请重新登录！");
								startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra(
										"isfinish", "ok"));
							} else {
								// Any other code shows the server's codeTxt as a toast.
								T.showShort(getApplicationContext(), response.getString("codeTxt"));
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
		case R.id.merchants_back:// 返回
			finish();
			break;
		case R.id.merchants_menu:// 分享
			// Clearing first stops a fade-out still running from the last dismissal before the
			// fade-in starts.
			linoutside.clearAnimation();
			// Centered with zero offsets; the tapped view only supplies the window token.
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			linoutside.startAnimation(mShowAction);
			linoutside.setVisibility(View.VISIBLE);
			break;
		// Liking and reviewing only show a toast.
		case R.id.on_dianzan:
			T.showShort(getApplicationContext(), "点赞");
			break;
		case R.id.on_pingjia:
			T.showShort(getApplicationContext(), "评价");
			break;
		case R.id.on_gostore:// 进入商家
			// Going to the store just closes this screen and returns to the one beneath it.
			finish();
			break;
		}
	}

}
