/*
 * Shows a settings screen with four server-backed checkboxes, a cache-size readout with a clear
 * action, and links to two other screens. initializeViews sets the checkboxes from a
 * MyFragmentBean passed in the launching Intent and measures the image cache folder, then onClick
 * routes each tap. Checkbox taps go through changeSetting, which sends the new state as a
 * type/value pair and reacts to the reCode in the JSON reply: 201 shows a success toast, 302 sends
 * the user to LogingActivity, and anything else shows the server's codeTxt.
 */
package com.jalterix.share.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.MyFragmentBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.DataCleanManager;
import com.jalterix.share.utils.ImageLoaderUtils;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.io.File;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetingActivity extends BaseActivity {

	private CheckBox cktongbuinfo;
	private CheckBox ckopenshare;
	private CheckBox ckgongkaifriendcircle;
	private CheckBox ckcanyups;
	private TextView hcsize;
	/**
	 * Settings read from the "myFragmentBean" Intent extra; it stays null when the extra is
	 * absent, and then the checkboxes keep their layout defaults.
	 */
	private MyFragmentBean myFragmentBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.seting_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle(getResources().getString(R.string.shezhi));
	}

	@Override
	protected void initializeViews() {
		myFragmentBean = (MyFragmentBean)getIntent().getSerializableExtra("myFragmentBean");
		hcsize = (TextView)findViewById(R.id.hcsize);
		cktongbuinfo = (CheckBox)findViewById(R.id.cktongbuinfo);
		ckopenshare = (CheckBox)findViewById(R.id.ckopenshare);
		ckgongkaifriendcircle = (CheckBox)findViewById(R.id.ckgongkaifriendcircle);
		ckcanyups = (CheckBox)findViewById(R.id.ckcanyups);
		cktongbuinfo.setOnClickListener(this);
		ckopenshare.setOnClickListener(this);
		ckgongkaifriendcircle.setOnClickListener(this);
		ckcanyups.setOnClickListener(this);
		findViewById(R.id.clearcontent).setOnClickListener(this);
		findViewById(R.id.jifenzengsong).setOnClickListener(this);
		findViewById(R.id.peishenxieyi).setOnClickListener(this);
		// The size of ROOTPATH/image is formatted into hcsize; any exception is only printed,
		// which leaves the label as the layout set it.
		try {
			hcsize.setText(DataCleanManager.getFormatSize(DataCleanManager
					.getFolderSize(new File(ImageLoaderUtils.ROOTPATH
							+ File.separator + "image"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// All four flags map the same way: only the exact string "false" unchecks, so any other
		// value that passes TextUtil.isValidate, such as "true" or "1", checks the box, and a
		// value that fails isValidate leaves the box untouched.
		if(myFragmentBean != null){
			if (TextUtil.isValidate(myFragmentBean.synchro)) {
				if (myFragmentBean.synchro.equals("false"))
					cktongbuinfo.setChecked(false);
				else
					cktongbuinfo.setChecked(true);
			}
			if (TextUtil.isValidate(myFragmentBean.openShare)) {
				if (myFragmentBean.openShare.equals("false"))
					ckopenshare.setChecked(false);
				else
					ckopenshare.setChecked(true);
			}
			if (TextUtil.isValidate(myFragmentBean.openFriends)) {
				if (myFragmentBean.openFriends.equals("false"))
					ckgongkaifriendcircle.setChecked(false);
				else
					ckgongkaifriendcircle.setChecked(true);
			}
			if (TextUtil.isValidate(myFragmentBean.openReview)) {
				if (myFragmentBean.openReview.equals("false"))
					ckcanyups.setChecked(false);
				else
					ckcanyups.setChecked(true);
			}
		}
	}

	@Override
	protected void initializeData() {

	}

	/**
	 * 获取个人中心信息
	 * */
	private void getMysetting() {
		String url = "http://203.0.113.1:8080/xiyoApp";
		HttpManger.getIns().get(url,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int reCode = response.getInt("reCode");
							if (reCode == 201) {

							} else if (reCode == 302) {
								JPushInterface
										.setAlias(
												getApplicationContext(),
												"",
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
										LogingActivity.class).putExtra(
										"isfinish", "ok"));
							} else {
								T.showShort(getApplicationContext(), response
										.getString("codeTxt"));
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
			// CheckBox click listeners run after the box has toggled, so isChecked()+"" yields the
			// new state as "true" or "false", which is sent under the server key given as the
			// first argument.
			case R.id.cktongbuinfo:
				changeSetting("synchro", cktongbuinfo.isChecked()+"");
				break;
			case R.id.jifenzengsong:
				startActivity(JifenzengsongActivity.class);
				break;
			case R.id.ckopenshare:
				changeSetting("openShare", ckopenshare.isChecked()+"");
				break;
			case R.id.ckgongkaifriendcircle:
				changeSetting("openFriends", ckgongkaifriendcircle.isChecked()+"");
				break;
			case R.id.ckcanyups:
				changeSetting("openReview", ckcanyups.isChecked()+"");
				break;
			case R.id.peishenxieyi:
				startActivity(new Intent(getApplicationContext(),
						AboutUsActivity.class).putExtra("aboutType",
						"peishen_http"));
				break;
			case R.id.clearcontent:
				// Clearing asks for confirmation first; the negative button does the clearing and
				// the positive one only dismisses.
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("提示");
				dialog.setMessage("是否清除缓存？");
				dialog.setCancelable(true);
				dialog.setNegativeButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// Empties the image loader's disk and memory caches and the app
								// data through DataCleanManager, then measures ROOTPATH/image
								// again so hcsize shows the size after clearing.
								ImageLoader.getInstance().clearDiskCache();
								ImageLoader.getInstance().clearMemoryCache();
								DataCleanManager
										.cleanApplicationData(getApplicationContext(), null);
								try {
									hcsize.setText(DataCleanManager
											.getFormatSize(DataCleanManager
													.getFolderSize(new File(
															ImageLoaderUtils.ROOTPATH
																	+ File.separator
																	+ "image"))));
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						});
				dialog.setPositiveButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
				break;
			default:
				break;
		}
	}


	/**
	 * Sends one setting change as a GET with "type" and "value" parameters to the saveUserSet
	 * path, with the login token appended; MyApplication.getLoginUser() must return a user, or a
	 * NullPointerException is thrown before any request is made.
	 */
	private void changeSetting(final String type, String value) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("value", value);
		HttpManger.getIns().get("http://203.0.113.1:8080/xiyoApp/user/saveUserSet/" + MyApplication.getLoginUser()
				.getToken(), params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// onStart shows a loading dialog and onFinish closes it; the async HTTP library
				// calls onFinish after success or failure alike, so the dialog does not stay open
				// on errors.
				SetingActivity.this.showLoadingDialog("提交中。。。");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				SetingActivity.this.closeLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A reply without an integer "reCode" makes getInt throw JSONException, which
					// is only printed, so the user sees no message.
					int reCode = response.getInt("reCode");
					if (reCode == 201) {
							T.showShort(SetingActivity.this
									.getApplicationContext(), "修改成功！");
					} else if (reCode == 302) {
						JPushInterface.setAlias(SetingActivity.this
								.getApplicationContext(), "",
								new TagAliasCallback() {

									@Override
									public void gotResult(int arg0,
														  String arg1, Set<String> arg2) {

									}
								});
						T.showShort(SetingActivity.this
								.getApplicationContext(), "登录失效，请重新登录！");
						SetingActivity.this.startActivity(new Intent(
								SetingActivity.this.getApplicationContext(),
								LogingActivity.class).putExtra("isfinish", "ok"));
					} else {
						// Any other code uses the server-supplied codeTxt as the toast text; a
						// missing codeTxt throws JSONException, which is only printed.
						T.showShort(SetingActivity.this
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
