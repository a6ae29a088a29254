/*
 * Loads the merchant's total shareable points and the points given per share, and shows each with
 * a "分" suffix. Tapping a row opens ImportJifenActivity for a result with the current text.
 * onActivityResult writes the returned value back with the suffix. The save button strips the
 * suffix from both fields and sends them. The two TextViews are the only state, so whatever they
 * display at save time is what gets submitted.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.MerchantSetBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MechantsSetingActivity extends BaseActivity {
	/**
	 * countfen holds the total and everyfen the per-share amount, each as text such as "500分".
	 */
	private TextView countfen, everyfen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.mechantsseting_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionTitle("商家设置");
		setActionRightbuton("保存");
	}

	/**
	 * Storing the new Intent makes later getIntent calls return it instead of the one that first
	 * started the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

	}

	@Override
	protected void initializeViews() {
		countfen = (TextView) findViewById(R.id.countfen);
		everyfen = (TextView) findViewById(R.id.everyfen);
		findViewById(R.id.jifenzengsongcount).setOnClickListener(this);
		findViewById(R.id.everyzengsong).setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		getData();
	}

	/**
	 * The token-bearing GET runs once from initializeData with no loading dialog.
	 */
	private void getData() {
		HttpManger
				.getIns()
				.get("http://203.0.113.10:8080/xiyoApp/shop/getShopIntegral/"
						+ MyApplication.getLoginUser().getToken(),
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								try {
									int reCode = response.getInt("reCode");
									if (reCode == 201) {
										MerchantSetBean mMerchantSetBean = JsonParser
												.deserializeByJson(
														response.getString("data"),
														MerchantSetBean.class);
										if (mMerchantSetBean != null) {
											// A surplus of "500" shows as "500分"; an empty value
											// clears the field.
											countfen.setText(TextUtil
													.isValidate(mMerchantSetBean.surplus) ? mMerchantSetBean.surplus
													+ "分" : "");
											everyfen.setText(TextUtil
													.isValidate(mMerchantSetBean.avgIntegral) ? mMerchantSetBean.avgIntegral
													+ "分" : "");

										}
									} else if (reCode == 302) {
										JPushInterface.setAlias(
												getApplicationContext(), "",
												new TagAliasCallback() {

													@Override
													public void gotResult(
															int arg0,
															String arg1,
															Set<String> arg2) {

													}

												});
										T.showShort(getApplicationContext(),
												"登录失效，请重新登录！");
										startActivity(new Intent(
												getApplicationContext(),
												LogingActivity.class)
												.putExtra("isfinish", "ok"));

									} else {
										T.showShort(getApplicationContext(),
												response.getString("codeTxt"));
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
		case R.id.ac_menu_right_btn:
			// A blank field means the value was neither loaded nor entered, so the save stops at
			// the first missing value.
			if (!TextUtil.isValidate(countfen.getText().toString())) {
				T.showShort(getApplicationContext(), "请输入可供分享的总积分！");
			} else if (!TextUtil.isValidate(everyfen.getText().toString())) {
				T.showShort(getApplicationContext(), "请输入每次分享赠送的积分！");
			} else {
				// Splitting on "分" strips the suffix, so "500分" becomes "500"; text without the
				// suffix is sent whole.
				putData(countfen.getText().toString().split("分")[0], everyfen
						.getText().toString().split("分")[0]);
			}

			break;
		case R.id.jifenzengsongcount:
			// Request code 100 marks the total; acType "acc" and the current text, suffix
			// included, go to the editor.
			startActivityForResult(
					new Intent(getApplicationContext(),
							ImportJifenActivity.class).putExtra("acType", "acc")
							.putExtra("numbersize",
									countfen.getText().toString()), 100);
			break;
		case R.id.everyzengsong:
			// Request code 101 marks the per-share amount, with acType "every".
			startActivityForResult(
					new Intent(getApplicationContext(),
							ImportJifenActivity.class).putExtra("acType",
							"every").putExtra("numbersize",
							everyfen.getText().toString()), 101);

			break;
		default:
			break;
		}
	}

	private void putData(String allIntegral, String avgIntegral) {
		RequestParams params = new RequestParams();
		params.put("allIntegral", allIntegral);
		params.put("avgIntegral", avgIntegral);
		// Both values go as query parameters on a GET, and the "提交中。。。" dialog spans the request.
		HttpManger
				.getIns()
				.get("http://203.0.113.10:8080/xiyoApp/shop/initShopIntegral/"
						+ MyApplication.getLoginUser().getToken(), params,
						new JsonHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								showLoadingDialog("提交中。。。");
							}

							@Override
							public void onFinish() {
								super.onFinish();
								closeLoadingDialog();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								try {
									int reCode = response.getInt("reCode");
									// On success only a toast appears; the fields are not reloaded
									// from the server.
									if (reCode == 201) {
										T.showShort(getApplicationContext(),
												"保存成功！");
									} else if (reCode == 302) {
										JPushInterface.setAlias(
												getApplicationContext(), "",
												new TagAliasCallback() {

													@Override
													public void gotResult(
															int arg0,
															String arg1,
															Set<String> arg2) {

													}

												});
										T.showShort(getApplicationContext(),
												"登录失效，请重新登录！");
										startActivity(new Intent(
												getApplicationContext(),
												LogingActivity.class)
												.putExtra("isfinish", "ok"));

									} else {
										T.showShort(getApplicationContext(),
												response.getString("codeTxt"));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);

		// Only the request code and a non-null data Intent decide the update. For example, a
		// getcontent of "300" becomes "300分", and an empty value clears the field.
		if (arg0 == 100) {
			if (arg2 != null) {
				String mstring = arg2.getStringExtra("getcontent");
				countfen.setText(TextUtil.isValidate(mstring) ? mstring + "分"
						: "");
			}
		} else if (arg0 == 101) {
			if (arg2 != null) {
				String mstring = arg2.getStringExtra("getcontent");
				everyfen.setText(TextUtil.isValidate(mstring) ? mstring + "分"
						: "");
			}
		}

	}
}
