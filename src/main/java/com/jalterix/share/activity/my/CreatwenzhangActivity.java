/*
 * Creates or edits a shop article. The form starts empty, or is prefilled when a StoreWenzhangBean
 * arrives under the intent extra wzentity. Pressing the action bar's right text runs onClick,
 * which validates the name and content in order and only then calls saveWenzhang to post them with
 * the shop id and article id. While the request runs a loading dialog is shown; reCode 201 closes
 * the page, 302 sends the user to LogingActivity, and any other code toasts the server's codeTxt.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseHidesoftActivity;
import com.jalterix.share.bean.StoreWenzhangBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatwenzhangActivity extends BaseHidesoftActivity {
	
	/**
	 * Read from the intent extra shopId in initializeViews, and 0 when that extra is absent.
	 */
	private int shopId;
	private EditText wenzhangname;
	
	private EditText wenzhangcontent;
	
	
	/**
	 * Non-null selects edit mode: it prefills both fields and its id goes into the save request.
	 * Null leaves the fields empty and sends an empty id.
	 */
	private StoreWenzhangBean wzentity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.creatwenzhang_layout, true);  
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true); 
		this.setActionRightbuton("确定");
	}

	@Override
	protected void initializeViews() {
		shopId = getIntent().getIntExtra("shopId", 0);
		wzentity = (StoreWenzhangBean)getIntent().getSerializableExtra("wzentity");
		wenzhangname = (EditText)findViewById(R.id.wenzhangname);
		wenzhangcontent = (EditText)findViewById(R.id.wenzhangcontent);
		if (wzentity!=null) {
			setActionTitle("编辑技巧文章");
			wenzhangname.setText(TextUtil.isValidate(wzentity.name)?wzentity.name:"");
			// Moves the cursor to the end of the prefilled text so typing continues after it.
			wenzhangname.setSelection(wenzhangname.getText().toString().length());
			wenzhangcontent.setText(TextUtil.isValidate(wzentity.content)?wzentity.content:"");
			wenzhangcontent.setSelection(wenzhangcontent.getText().toString().length());
		}else {
			setActionTitle("创建技巧文章");
		}
		
	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		case R.id.ac_menu_right_btn:
			
			// Each check below shows a toast and breaks out of the switch on failure, so no
			// request is sent until all four checks pass.
			if (!TextUtil.isValidate(wenzhangname.getText().toString())) {
				T.showShort(getApplicationContext(), "请输入文章名称!");
				break;
			}
			// Any single character from this class rejects the name; for example "Tips?" fails
			// here because ? is in the class.
			String regEx="[`~@#$%^&*+=|{}':;'\\[\\]<>/?~@#￥%……&*——+|{}【】‘；：’、？]"; 
			Pattern p;
			Matcher m;
			p = Pattern.compile(regEx);
			m = p.matcher(wenzhangname.getText().toString());
			if (m.find()) {
				T.showShort(getApplicationContext(), "文章名称不能有特殊符号！");
				break;
			}

			if (!TextUtil.isValidate(wenzhangcontent.getText().toString())) {
				T.showShort(getApplicationContext(), "请输入文章内容!");
				break;
			}
			// This class omits ? and the full-width 【】；：、？ that the name pattern contains, so
			// "Why?" is accepted as content but would be rejected as a name.
			String regEx2 = "[`~@#$%^&*+=|{}':;'\\[\\]<>/~@#￥%……&*——+|{}‘’]";
			Pattern p2;
			Matcher m2;
			p2 = Pattern.compile(regEx2);
			m2 = p2.matcher(wenzhangcontent.getText().toString());
			if (m2.find()) {
				T.showShort(getApplicationContext(), "文章内容不能有特殊符号！");
				break;
			}
			
			if (wzentity!=null) {
				// In edit mode a wzentity.id that TextUtil.isValidate rejects falls back to an
				// empty id, the same value sent for a new article.
				saveWenzhang(shopId, wenzhangname.getText().toString(), wenzhangcontent.getText().toString(),TextUtil.isValidate(wzentity.id)?wzentity.id:"");
			}else {
				saveWenzhang(shopId, wenzhangname.getText().toString(), wenzhangcontent.getText().toString(),"");
			}
			
			
			
			break;

		default:
			break;
		}

	}

	
	private void saveWenzhang(int appShopId,final String name,final String content,final String mwzId){
		RequestParams params = new RequestParams();
		params.put("appShopId", appShopId);
		params.put("name", name);
		params.put("content", content);
		params.put("id", mwzId);
		HttpManger.getIns().post("http://203.0.113.10:8080/shareApp/shopArticle/save", params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("保存中");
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
				// If the response has no integer reCode, getInt throws and the catch only prints
				// the trace, so the user sees no message.
				int reCode = 0;
				try {
					reCode = response.getInt("reCode");
					if (reCode==201) {
						T.showShort(getApplicationContext(), "保存成功!");
						// 创建一个Handler
						Handler handler = new Handler();
						// 稍作延迟后关闭页面
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								finish();
							}
						}, 50);
						
					}else if (reCode==302) {
						// Resets the push alias and ignores the callback result before sending the
						// user to log in again.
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
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Runs on network errors or error statuses; onFinish still closes the loading
				// dialog afterward.
				T.showShort(getApplicationContext(), "提交失败，请检查网络或内容是否有特殊字符！");
			}
			
		});
	}
	
}
