/*
 * Shows a jury case handed in as a serialized DaichuliBean extra, with the product name, its first
 * image and a prompt built from the user name and the initial comment type, and lets the user vote
 * on it. The agree and oppose buttons both go through Agreeorno, which sends "true" or "false"
 * with the bean's ptuId to the jury endpoint under the logged-in user's token. A reCode of 201
 * shows a success toast and closes the screen, and 302 clears the push alias and opens the login
 * screen. Any other code shows the server's codeTxt. Tapping the product area opens its shop
 * detail page when a productId is present.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.merchants.ShopDetailActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.DaichuliBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BeginpsActivity extends BaseActivity {
	private TextView psname,psresult;
	private ImageView pspic;
	private LinearLayout shopdetail;
	private DaichuliBean mDaichuliBean;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.beginps_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("参与陪审");
	}

	@Override
	protected void initializeViews() {
		shopdetail = (LinearLayout) findViewById(R.id.shopdetail);
		// CanyupsActivity passes the bean under this key, but it may be absent, so every later use
		// checks it for null first.
		mDaichuliBean = (DaichuliBean) getIntent().getSerializableExtra("mDaichuliBean");
		pspic = (ImageView) findViewById(R.id.pspic);
		psname = (TextView) findViewById(R.id.psname);
		psresult = (TextView) findViewById(R.id.psresult);
		if (mDaichuliBean != null) {
			// A missing name or image list falls back to an empty string, and only the first image
			// is displayed.
			psname.setText(TextUtil.isValidate(mDaichuliBean.productName)?mDaichuliBean.productName:"");
			GlideUtils.disPlayimageOther(this, TextUtil.isValidate(mDaichuliBean.images)?mDaichuliBean.images.get(0):"" , pspic);

			// The prompt is written only when a user name exists. The keys "nice", "normal" and
			// "justSo" each add their own wording after the name, and any other key leaves just
			// the name.
			if (TextUtil.isValidate(mDaichuliBean.userName)) {
				psresult.append(mDaichuliBean.userName);
				if (mDaichuliBean.initCommentType != null&&TextUtil.isValidate(mDaichuliBean.initCommentType.key)) {
					if (mDaichuliBean.initCommentType.key.equals("nice")) {
						psresult.append("对某用户对于此商品的好评进行第三方公审，您被抽选为陪审人员，您的评审结果是？？");
					} else if (mDaichuliBean.initCommentType.key.equals("normal")) {
						psresult.append("对某用户对于此商品的中评进行第三方公审，您被抽选为陪审人员，您的评审结果是？");
					}else if (mDaichuliBean.initCommentType.key.equals("justSo")) {
						psresult.append("对某用户对于此商品的差评进行第三方公审，您被抽选为陪审人员，您的评审结果是？");
					}
				}
			}
		}
		
		findViewById(R.id.agree).setOnClickListener(this);
		findViewById(R.id.fandui).setOnClickListener(this);
		findViewById(R.id.shopdetail).setOnClickListener(this);
	}
	
	@Override
	protected void initializeData() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopdetail:
			// Needs both the bean and a valid productId. Without them the tap does nothing.
			if (mDaichuliBean != null&&TextUtil.isValidate(mDaichuliBean.productId)) {
				startActivity(new Intent(getApplicationContext(), ShopDetailActivity.class).putExtra("shopid", mDaichuliBean.productId));
			}
			break;
		case R.id.agree:
			if (mDaichuliBean != null) {
				// The first argument becomes the handle parameter, so agree sends "true" and
				// oppose sends "false" for the same ptuId.
				Agreeorno("true",mDaichuliBean.ptuId);
			}
			break;
		case R.id.fandui:
			if (mDaichuliBean != null) {
				Agreeorno("false",mDaichuliBean.ptuId);
			}
			break;
		default:
			break;
		}
		
	}
	
	
	
	/**
	 * Submits the vote as a GET with handle and id parameters. The request path ends with the
	 * logged-in user's token.
	 */
	private void Agreeorno(String handle,String id) {
		RequestParams params = new RequestParams();
		params.put("handle", handle);
		params.put("id", id);
		HttpManger.getIns().get("http://203.0.113.54:8080/xiyoApp/shop/jury/"+MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();
			// The loading dialog opened here is closed in onFinish, which the handler calls after
			// success and failure alike.
			showLoadingDialog("提交中。。。");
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
					T.showShort(getApplicationContext(), "操作成功！");
					
					// The screen closes only after a 201, so a rejected vote leaves the user on
					// this screen and able to try again.
					finish();
				}else if (reCode == 302) {
					// Session expired: clear the push alias and send the user to log in again
					JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
				        @Override
				        public void gotResult(int code, String alias, Set<String> tags) {
				        	
				        }
						});
					T.showShort(getApplicationContext(), "登录失效，请重新登录！");
					// This screen is not finished, so it stays beneath the login screen.
					startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
				}else{
					T.showShort(getApplicationContext(), response.getString("codeTxt"));
				}
			} catch (JSONException e) {
				// A response without reCode, or a failing code without codeTxt, ends here. It is
				// only printed, with no message to the user, and the dialog still closes in
				// onFinish.
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// Network errors and non-JSON replies get the same generic retry message.
			T.showShort(getApplicationContext(), "网络连接失败，请稍后重试！");
		}
	});
	}
	
}
