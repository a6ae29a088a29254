/*
 * Edits a shop introduction in an EditText filled in advance from the "introduction" Intent extra.
 * Pressing the right action-bar button validates the text. It then either hands the text back to
 * the caller through setResult or saves it through upDescript, depending on whether the launching
 * Intent carries a "creatstore" extra. upDescript reports success with RESULT_OK and finishes, and
 * on reCode 302 it sends the user to LogingActivity.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseHidesoftActivity;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDescriptActivity extends BaseHidesoftActivity {

	private EditText storedescript;
	private String introduction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.storedescript_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionTitle("店铺简介");
		setActionRightbuton("保存");
	}

	@Override
	protected void initializeViews() {
		introduction = getIntent().getStringExtra("introduction");
		storedescript = (EditText) findViewById(R.id.storedescript);
		storedescript
				.setText((TextUtil.isValidate(introduction) ? introduction : ""));
		// Puts the cursor after the prefilled text.
		storedescript.setSelection(storedescript.getText().toString().length());
	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_menu_left_btn:
			finish();
			break;
		case R.id.ac_menu_right_btn:
			// The checks run in order and the first failure shows a toast and stops: empty text,
			// then any forbidden symbol, then fewer than 10 characters.
			if (!TextUtil.isValidate(storedescript.getText().toString())) {
				T.showShort(getApplicationContext(), "请输入店铺简介！");
				break;
			}
			// The character class holds ASCII and full-width punctuation; commas and "!" are not
			// in it but "." is, so "Fresh fruit daily." is rejected while "Fresh fruit, daily!"
			// passes this check.
			String regEx = "[`~@#$%^&*()+=|{}':;'\\[\\].<>/~@#￥%……&*（）——+|{}‘’]";
			Pattern p1 = Pattern.compile(regEx);
			Matcher m1 = p1.matcher(storedescript.getText().toString());
			if (m1.find()) {
				T.showShort(getApplicationContext(), "输入内容不能有特殊符号！");
				break;
			}

			// length() counts UTF-16 units, so "abcdefghi" (9) is rejected and "abcdefghij" (10)
			// is accepted.
			if (storedescript.getText().toString().length() < 10) {
				T.showShort(getApplicationContext(), "店铺简介不能少于10个字！");
				break;
			}
			// With "creatstore" present nothing is sent to the server; the text goes back to the
			// caller in the "storedescript" extra with RESULT_OK.
			if (TextUtil.isValidate(getIntent().getStringExtra("creatstore"))) {
				Intent intent = new Intent(getApplicationContext(),
						AddStoreActivity.class);
				intent.putExtra("storedescript", storedescript.getText()
						.toString());
				setResult(RESULT_OK, intent);
				finish();
			} else
				upDescript(storedescript.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the text as a GET to saveShopInfo with type "introduction" and the login token in the
	 * path; onStart and onFinish show and close a loading dialog around the request.
	 */
	private void upDescript(String descript) {
		RequestParams params = new RequestParams();
		params.put("value", descript);
		params.put("type", "introduction");
		HttpManger.getIns().get("http://203.0.113.1:8080/xiyoApp/shop/saveShopInfo/"
				+ MyApplication.getLoginUser().getToken(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						StoreDescriptActivity.this.showLoadingDialog("保存中。。。");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						StoreDescriptActivity.this.closeLoadingDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int reCode = response.getInt("reCode");
							// Only code 201 sets RESULT_OK and closes the screen; on 302 or any
							// other code the screen stays open with the text intact.
							if (reCode == 201) {
									T.showShort(StoreDescriptActivity.this
											.getApplicationContext(), "保存成功!");
									StoreDescriptActivity.this.setResult(RESULT_OK);
									finish();
							} else if (reCode == 302) {
								JPushInterface.setAlias(StoreDescriptActivity.this
										.getApplicationContext(), "",
										new TagAliasCallback() {

											@Override
											public void gotResult(int arg0,
																  String arg1, Set<String> arg2) {

											}
										});
								T.showShort(
										StoreDescriptActivity.this
												.getApplicationContext(),
										"登录失效，请重新登录！");
								StoreDescriptActivity.this
										.startActivity(new Intent(
												StoreDescriptActivity.this
														.getApplicationContext(),
												LogingActivity.class)
												.putExtra("isfinish", "ok"));
							} else {
								T.showShort(StoreDescriptActivity.this
										.getApplicationContext(), response
										.getString("codeTxt"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
