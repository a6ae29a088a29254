/*
 * Collects free-text feedback and submits it for the logged-in user. The postfeed button triggers
 * onClick, which rejects empty text and text containing any listed special character before
 * calling postFedback. postFedback sends a GET with the content as a parameter and the user's
 * token in the path. While the request runs a loading dialog is shown; reCode 201 finishes the
 * page, 302 sends the user to LogingActivity, and any other code toasts the server's codeTxt.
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

public class FeedBackActivity extends BaseHidesoftActivity{

	private EditText feedbackcontent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.feedback_layout, true);  
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false); 
		setActionTitle("意见反馈");
	}

	@Override
	protected void initializeViews() {
		feedbackcontent = (EditText)findViewById(R.id.feedbackcontent);
		// Only the postfeed button is wired here, and onClick ignores every other id.
		findViewById(R.id.postfeed).setOnClickListener(this);
	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.postfeed:
			
			if (!TextUtil.isValidate(feedbackcontent.getText().toString())) {
				T.showShort(getApplicationContext(), "提交内容不能为空!");
				break;
			}
			// Unlike the article form, this class also bans ( ) and full-width （）, so "good
			// (mostly)" is rejected while "why?" passes.
			String regEx="[`~@#$%^&*()+=|{}':;'\\[\\]<>/~@#￥%……&*（）——+|{}‘’]"; 
			Pattern p;
			Matcher m;
			p = Pattern.compile(regEx);
			m = p.matcher(feedbackcontent.getText().toString());
			if (m.find()) {
				T.showShort(getApplicationContext(), "输入内容不能有特殊符号！");
				break;
			}
			// Only reached when both checks above pass; each failure shows its own toast and stops
			// at break.
			postFedback(feedbackcontent.getText().toString());
			
			
			break;

		default:
			break;
		}

	}
	
	
	private void postFedback(String contetn){
		RequestParams params = new RequestParams();
		params.put("content", contetn);
		// The token is appended to the path, so the request depends on a logged-in user being
		// available from MyApplication.
		HttpManger.getIns().get("http://203.0.113.10:8080/shareApp/user/feedback/" + MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				T.showShort(getApplicationContext(), "网络连接失败，请稍后重试！");
			}
			
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("提交中...");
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
				int reCode =0;
				try {
					reCode = response.getInt("reCode");
					
					if (reCode == 201) {
						T.showShort(getApplicationContext(), "意见提交成功!");
						// Closes immediately after the toast, without the short delay the article
						// form uses.
						finish();
					}
					else if (reCode == 302) {
						// Resets the push alias and ignores the callback, then shows the re-login
						// toast and opens LogingActivity with isfinish set to ok.
						JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
							
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
								
							}
						});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
					}
					else {
						T.showShort(getApplicationContext(), response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
				);
	}
	
}
