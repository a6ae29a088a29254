/*
 * Pays the amount from the patymoney extra through one of two payment services. Either button
 * calls sendOrder, which asks the server for an order with the login token appended to the URL. On
 * success the reply goes either to Alipay's PayTask or into a WeChat PayReq. showResult writes the
 * outcome both on screen and in a toast.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.ApilyOrderBean;
import com.jalterix.share.bean.WxpayBean;
import com.jalterix.share.net.Apiconfig;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.T;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//充值：选择支付方式
public class MyQurepayMenuActivity extends BaseActivity {
	private String patymoney;
	private TextView payresult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.qurepay_menu_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("选择支付方式");
	}

	@Override
	protected void initializeViews() {
		patymoney = getIntent().getStringExtra("patymoney");
		((TextView) findViewById(R.id.paymoney)).setText(patymoney + "元");
		payresult = (TextView) findViewById(R.id.payresult);
		findViewById(R.id.alipay).setOnClickListener(this);
		findViewById(R.id.wxpay).setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alipay:
			sendOrder(Apiconfig.SENQORDER, true);
			break;
		case R.id.wxpay:
			sendOrder(Apiconfig.WXSENQORDER, false);
			break;
		default:
			break;
		}
	}

	// 向服务器下单，再交给支付宝或微信支付
	private void sendOrder(String url, final boolean alipay) {
		RequestParams params = new RequestParams();
		// The amount is sent as the raw string, unparsed.
		params.put("money", patymoney);
		HttpManger.getIns().get(url + MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler() {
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
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Network failures only show a toast; onFinish still closes the dialog.
				T.showShort(getApplicationContext(), "网络连接失败，请稍后重试！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int reCode = response.getInt("reCode");
					if (reCode == 201) {
						if (alipay) {
							ApilyOrderBean order = JsonParser.deserializeByJson(response.getString("data"), ApilyOrderBean.class);
							// pay returns its result string directly. The payment counts as done
							// only if the string contains resultStatus={9000}; any other result
							// shows the unfinished text.
							String result = new PayTask(MyQurepayMenuActivity.this).pay(order.paySerialNumber, true);
							showResult(result.contains("resultStatus={9000}"));
						} else {
							WxpayBean order = JsonParser.deserializeByJson(response.getString("data"), WxpayBean.class);
							PayReq req = new PayReq();
							// Four fields are copied from the server's order. showResult receives
							// sendReq's boolean, which reports whether the request was handed to
							// WeChat.
							req.prepayId = order.prepayId;
							req.nonceStr = order.nonceStr;
							req.timeStamp = order.timeStamp;
							req.sign = order.sign;
							showResult(MyApplication.api.sendReq(req));
						}
					} else if (reCode == 302) {
						// On reCode 302 the push alias is set to the empty string with an ignored
						// callback, then a toast is shown and the login screen opens with isfinish
						// set to ok.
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
					// JSON errors are only logged and produce no toast.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows the same text in the result view and in a toast.
	 */
	private void showResult(boolean paid) {
		String text = paid ? "支付成功" : "支付未完成";
		payresult.setText(text);
		T.showShort(getApplicationContext(), text);
	}
}
