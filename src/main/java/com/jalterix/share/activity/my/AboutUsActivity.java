/*
 * Shows one of four bundled text pages chosen by the aboutType extra, about_us, function_detail,
 * service_http or peishen_http, with a blank value treated as about_us. initializeViews reads the
 * extra, sets the title and shows one of two scrolling text views. initializeData then fills that
 * view from a raw resource. getService can fetch the same page by type from the agreement endpoint
 * and write it into that view. Only service_http uses aboutcontent10; the other pages use
 * aboutcontent14.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.ServiceBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.FileUtil;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//关于我们页面
public class AboutUsActivity extends BaseActivity {
	/**
	 * Set in initializeViews and read by initializeData and getService, so both rely on
	 * initializeViews having run first.
	 */
	private String aboutType;
	/**
	 * aboutcontent10 is used only for service_http; aboutcontent14 holds every other page.
	 */
	private TextView aboutcontent14,aboutcontent10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置界面内容
		setContentLayout(R.layout.about_usmore_layout, true);
		SysApplication.getInstance().addActivity(this);// 关闭界面的集合
		displayRighttxt(false);// 是否显示Actionbar右边操作Button
	}

	@Override
	protected void initializeViews() {
		aboutType=getIntent().getStringExtra("aboutType");
		aboutcontent14=(TextView) findViewById(R.id.aboutcontent14);
		aboutcontent10=(TextView) findViewById(R.id.aboutcontent10);
		// ScrollingMovementMethod lets long text scroll inside the TextView itself.
		aboutcontent14.setMovementMethod(new ScrollingMovementMethod());
		aboutcontent10.setMovementMethod(new ScrollingMovementMethod());
		if(TextUtil.isValidate(aboutType)){
			if(aboutType.equals("about_us")){
				setActionTitle(getResources().getString(R.string.txtmyaboutus));
				aboutcontent10.setVisibility(View.GONE);
				aboutcontent14.setVisibility(View.VISIBLE);
			}else if(aboutType.equals("function_detail")){
				setActionTitle(getResources().getString(R.string.txtmyfunctiondetail));
				aboutcontent10.setVisibility(View.GONE);
				aboutcontent14.setVisibility(View.VISIBLE);
			}else if(aboutType.equals("service_http")){
				setActionTitle(getResources().getString(R.string.fuwuxieyi));
				aboutcontent10.setVisibility(View.VISIBLE);
				aboutcontent14.setVisibility(View.GONE);
			}else if(aboutType.equals("peishen_http")){
				// This page's title is a fixed string, not a string resource.
				setActionTitle("陪审协议");
				aboutcontent10.setVisibility(View.GONE);
				aboutcontent14.setVisibility(View.VISIBLE);
			}
		}else{
			// Null or blank aboutType falls back to the about-us page; a non-blank value that
			// matches no branch leaves the title and visibility as the layout sets them.
			setActionTitle(getResources().getString(R.string.txtmyaboutus));
			aboutcontent10.setVisibility(View.GONE);
			aboutcontent14.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initializeData() {
		if(TextUtil.isValidate(aboutType)){
			if(aboutType.equals("about_us")){
				// FileUtil.getString reads the raw resource into the text; these branches match
				// initializeViews, so the text always goes to the view that is showing.
				aboutcontent14.setText(FileUtil.getString(getResources().openRawResource(R.raw.guanyuwomen)));
			}else if(aboutType.equals("function_detail")){
				aboutcontent14.setText(FileUtil.getString(getResources().openRawResource(R.raw.gongnengjieshao)));
			}else if(aboutType.equals("service_http")){
				aboutcontent10.setText(FileUtil.getString(getResources().openRawResource(R.raw.fuwuxieyi)));
			}else if(aboutType.equals("peishen_http")){
				aboutcontent14.setText(FileUtil.getString(getResources().openRawResource(R.raw.peishenxieyi)));
			}
		}else{
			aboutcontent14.setText(FileUtil.getString(getResources().openRawResource(R.raw.guanyuwomen)));
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * type becomes the last path segment of the request URL; on reCode 201 the reply's data value
	 * replaces the text that initializeData loaded.
	 */
	private void getService(String type) {
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/agreement/"+type,
				new JsonHttpResponseHandler() {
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
								ServiceBean mServiceBean=JsonParser.deserializeByJson(response.getString("data"), ServiceBean.class);
								// A null bean or blank value leaves the bundled text in place.
								if(mServiceBean!=null&&TextUtil.isValidate(mServiceBean.value)){
									if(TextUtil.isValidate(aboutType)){
										if(aboutType.equals("about_us")){
											// The server sends line breaks as a backslash followed
											// by n, which are turned into real newlines here.
											aboutcontent14.setText(mServiceBean.value.replace("\\n", "\n"));
										}else if(aboutType.equals("function_detail")){
											aboutcontent14.setText(mServiceBean.value.replace("\\n", "\n"));
										}else if(aboutType.equals("service_http")){
											aboutcontent10.setText(mServiceBean.value.replace("\\n", "\n"));
										}else if(aboutType.equals("peishen_http")){
											aboutcontent14.setText(mServiceBean.value.replace("\\n", "\n"));
										}
									}else{
										aboutcontent14.setText(mServiceBean.value.replace("\\n", "\n"));
									}
								}
						    
							} else if(reCode == 302){
								// reCode 302 clears the push alias and sends the user to the login
								// screen, the same as the version check does.
								JPushInterface.setAlias(getApplicationContext(),"" ,new TagAliasCallback() {
									@Override
									public void gotResult(int arg0, String arg1, Set<String> arg2) { 
										
									}
								});
								
								T.showShort(getApplicationContext(), "登录失效，请重新登录！");
								startActivity(new Intent(getApplicationContext(),LogingActivity.class).putExtra("isfinish", "ok"));
							}else {
								T.showShort(getApplicationContext(),
										response.getString("codeTxt"));
							}
						} catch (JSONException e) {
							// A missing key only prints the stack trace; the view keeps its
							// current text.
							e.printStackTrace();
						}
					}
				});
	}
	
	
}
