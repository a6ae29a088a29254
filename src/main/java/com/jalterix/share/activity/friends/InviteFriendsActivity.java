/*
 * Finds a user by the typed phone number and, once one is found, sends that user a friend request.
 * Both buttons go through send, which issues a GET with the login token appended to the URL and
 * shows a loading dialog for the length of the call. The search flag decides what a successful
 * reply does: fill the result card or show a toast. Adding reads the friend stored by the last
 * successful search, so a search has to succeed first.
 */
package com.jalterix.share.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseHidesoftActivity;
import com.jalterix.share.bean.FriendsinfoBean;
import com.jalterix.share.net.Apiconfig;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//添加好友：按手机号查找用户并发送好友申请
public class InviteFriendsActivity extends BaseHidesoftActivity {
	private EditText phone;
	private View friendlin;
	/**
	 * Set only by a successful search reply and read by the add button.
	 */
	private FriendsinfoBean friend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.invitefriends_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("添加好友");
	}

	@Override
	protected void initializeViews() {
		phone = (EditText) findViewById(R.id.phone);
		friendlin = findViewById(R.id.friendlin);
		findViewById(R.id.searchfriend).setOnClickListener(this);
		findViewById(R.id.addfriend).setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchfriend:
			RequestParams params = new RequestParams();
			// The number is trimmed but its format is not checked here; the server's codeTxt
			// reports any problem.
			params.put("phone", phone.getText().toString().trim());
			send(Apiconfig.SEARCHFRIEND, params, true);
			break;
		case R.id.addfriend:
			RequestParams addparams = new RequestParams();
			addparams.put("friendId", friend.friendId);
			send(Apiconfig.ADDHEIYOFRIEND, addparams, false);
			break;
		default:
			break;
		}
	}

	/**
	 * url is the endpoint prefix and the token is concatenated directly onto it. search is final
	 * so the anonymous handler can read it.
	 */
	private void send(String url, RequestParams params, final boolean search) {
		HttpManger.getIns().get(url + MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler() {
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
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int reCode = response.getInt("reCode");
					// On reCode 201 a search fills the result card with the nickname (empty if not
					// valid) and the avatar. An add shows only a toast.
					if (reCode == 201) {
						if (search) {
							friend = JsonParser.deserializeByJson(response.getString("data"), FriendsinfoBean.class);
							friendlin.setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.nickname)).setText(TextUtil.isValidate(friend.nickname) ? friend.nickname : "");
							GlideUtils.disPlayimageAvder(InviteFriendsActivity.this, friend.headPortrait, (ImageView) findViewById(R.id.headportrait));
						} else {
							T.showShort(getApplicationContext(), "好友申请已发送");
						}
					} else if (reCode == 302) {
						// On reCode 302 the push alias is set to the empty string with an ignored
						// callback, a toast is shown, and the login screen opens with isfinish set
						// to ok.
						JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
							}
						});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
					} else {
						// For any other code a failed search hides the card, while a failed add
						// leaves it visible; both show the server's codeTxt.
						friendlin.setVisibility(search ? View.GONE : View.VISIBLE);
						T.showShort(getApplicationContext(), response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
