/*
 * Shows the wallet balance and links to the recharge and bill screens. The balance is fetched by
 * login token each time the screen resumes, with a loading dialog shown for the length of the
 * request. A 201 response shows the balance, 302 clears the push alias and sends the user to
 * login, and any other code shows the server's message.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 我的钱包 **/
public class MyPackageActivity extends BaseActivity {
	private TextView user_yue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.mypackage_layout, true);
		SysApplication.getInstance().addActivity(this);
		// The header's right text button is hidden on this screen.
		displayRighttxt(false);
		setActionTitle("我的钱包");
	}

	@Override
	protected void initializeViews() {
		user_yue = (TextView) findViewById(R.id.user_yue);
		// 充值
		findViewById(R.id.user_chongzhi).setOnClickListener(this);
		// 账单
		findViewById(R.id.user_zhangdan).setOnClickListener(this);
	}

	@Override
	protected void initializeData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取钱包余额
		getMybagData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return the newest one delivered.
		setIntent(intent);
	}

	/**
	 * 获取钱包余额
	 **/
	private void getMybagData() {
		String url = "http://203.0.113.54:8080/xiyoApp/user/wallet/" + MyApplication.getLoginUser().getToken();
		HttpManger.getIns().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog opened here is closed in onFinish, which the handler runs after both
				// success and failure.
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
						// A missing or invalid "data" value shows "0" as the balance.
						user_yue.setText(TextUtil.isValidate(response.getString("data"))?response.getString("data"):"0");
					} else if (reCode == 302) {
						// Code 302 means the login has expired. The alias is reset to an empty
						// string before the login screen opens with isfinish set to "ok".
						JPushInterface.setAlias(getApplicationContext(), "",
								new TagAliasCallback() {

									@Override
									public void gotResult(int arg0, String arg1,
											Set<String> arg2) {
									}
								});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(),
								LogingActivity.class).putExtra("isfinish", "ok"));
					}else  {
						// Every other code, including any not listed, shows the server's codeTxt
						// as a toast.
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
		// Recharge and bill each open their own screen; other views are ignored.
		switch (v.getId()) {
		case R.id.user_chongzhi:
			startActivity(MyRechargeActivity.class);
			break;
		case R.id.user_zhangdan:
			startActivity(MyBillActivity.class);
			break;

		default:
			break;
		}
	}

}
