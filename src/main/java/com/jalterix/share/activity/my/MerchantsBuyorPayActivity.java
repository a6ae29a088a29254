/*
 * Lets the user buy a merchant tip with gold coins. initializeViews reads the tip id and price
 * from the intent. initializeData then fetches the wallet balance into the user_yue text view. The
 * buy button asks for confirmation and compares the price against that displayed balance before it
 * calls buyTips. The balance text view is the state shared between the wallet request and the
 * purchase check, so the check uses whatever the last wallet response wrote there. Both requests
 * show the loading dialog on start and close it on finish.
 */
package com.jalterix.share.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.jalterix.share.activity.merchants.WenzhangDetailActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.math.BigDecimal;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 商家tisp购买和支付界面
 */
public class MerchantsBuyorPayActivity extends BaseActivity {

	/**
	 * Holds the balance as plain text, which the buy dialog parses back into a BigDecimal for the
	 * price comparison.
	 */
	private TextView moneyNumber;// 我的余额
	private String moneynum, tipsid;// 保存传递过来的金币

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.merchantsbuyorpay_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("商家tips");
	}

	@Override
	protected void initializeViews() {
		tipsid = getIntent().getStringExtra("tipsid");
		moneynum = getIntent().getStringExtra("moneynum");
		moneyNumber = (TextView) findViewById(R.id.user_yue);
		findViewById(R.id.user_buy).setOnClickListener(this);
		findViewById(R.id.user_chongzhi).setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		getMybagData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_chongzhi:// 跳转充值余烦
			startActivity(MyRechargeActivity.class);
			break;
		case R.id.user_buy:// 立即购买
			// The purchase dialog only appears when both the tip id and the price arrived in the
			// intent; otherwise the tap does nothing.
			if (TextUtil.isValidate(tipsid) && TextUtil.isValidate(moneynum)) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("提示");
				dialog.setMessage("是否花费" + moneynum + "金币购买该Tips");
				dialog.setCancelable(true);
				// The negative button carries the confirm label and the positive button the cancel
				// label, so the purchase logic sits under setNegativeButton.
				dialog.setNegativeButton("是",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// BigDecimal compares the amounts exactly. For example, price 5
								// against balance 3 gives compareTo 1, so the insufficient-coins
								// toast shows and no request is sent; price 3 against balance 3
								// gives 0 and goes on to buyTips.
								BigDecimal buyorpay = new BigDecimal(moneynum);
								BigDecimal my_moeny = new BigDecimal(
										moneyNumber.getText().toString());
								if (buyorpay.compareTo(my_moeny) > 0) {
									T.showShort(getApplicationContext(),
											"您的金币不足以购买该Tips，请先充值！");
								} else {
									buyTips(tipsid);
									dialog.dismiss();
								}
							}
						});
				dialog.setPositiveButton("否",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 获取我的余额
	 */
	private void getMybagData() {
		// The session token from MyApplication.getLoginUser() is appended as the last path segment
		// of the wallet request.
		String url = "http://203.0.113.10:8080/xiyoApp/user/wallet/"
				+ MyApplication.getLoginUser().getToken();

		HttpManger.getIns().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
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
					// reCode 201 is handled as success. An empty data value is shown as 0, so the
					// later BigDecimal parse still has a number to read.
					if (reCode == 201) {
						moneyNumber
								.setText(TextUtil.isValidate(response
										.getString("data")) ? response
										.getString("data") : "0");
					} else if (reCode == 302) {
						// reCode 302 is handled as an expired session: the push alias is set to an
						// empty value with an ignored callback, a re-login toast appears, and
						// LogingActivity opens with isfinish set to ok.
						JPushInterface.setAlias(getApplicationContext(), "",
								new TagAliasCallback() {// 推送

									@Override
									public void gotResult(int arg0, String arg1,
											Set<String> arg2) {
									}
								});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(),
								LogingActivity.class).putExtra("isfinish",
								"ok"));
					} else {
						T.showShort(getApplicationContext(),
								response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					// A malformed response is only logged, which leaves the balance text
					// unchanged.
					e.printStackTrace();
				}
			}

		});
	}

	/*
	 * 购买过某种tips,关注或者购买商家TIPS
	 */
	private void buyTips(String tipsid) {
		// tipsId is sent as a query parameter on a GET request, while the token again sits in the
		// path.
		RequestParams params = new RequestParams();
		params.put("tipsId", tipsid);
		String url = "http://203.0.113.10:8080/xiyoApp/shopTips/buyTips/"
				+ MyApplication.getLoginUser().getToken();
		HttpManger.getIns().get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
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
					if (reCode == 201) {
						T.showShort(getApplicationContext(), "购买成功！");
						// On success, the article detail screen opens with the isbuy extra; this
						// activity is not finished, so it stays on the back stack.
						startActivity(new Intent(getApplicationContext(),
								WenzhangDetailActivity.class).putExtra(
								"isbuy", "isbuy"));
					} else if (reCode == 302) {
						JPushInterface.setAlias(getApplicationContext(), "",
								new TagAliasCallback() {// 推送

									@Override
									public void gotResult(int arg0, String arg1,
											Set<String> arg2) {
									}
								});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(),
								LogingActivity.class).putExtra("isfinish",
								"ok"));
					} else {
						// Any other reCode opens BuySuccessordefaultActivity, passing the price
						// and the merchants_tips_default marker.
						startActivity(new Intent(getApplicationContext(),
								BuySuccessordefaultActivity.class).putExtra(
								"moneynum", moneynum).putExtra(
								"merchants_tips_succesordefault",
								"merchants_tips_default"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
}
