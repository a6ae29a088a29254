/*
 * Entry screen for a jury task passed in as a DaichuliBean extra. It shows the bean's message,
 * reports the task by its id to the checkTask endpoint, and opens the jury guide screen when no
 * value is stored under its preference key. The user_chongzhi button forwards the same bean to
 * BeginpsActivity, where the vote is cast.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.load.PeishenLoadActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.DaichuliBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.SharePreHelper;
import com.jalterix.share.utils.TextUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CanyupsActivity extends BaseActivity {
	private TextView pscontent;
	private DaichuliBean mDaichuliBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.canyups_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("参与陪审");
	}

	@Override
	protected void initializeViews() {
		mDaichuliBean = (DaichuliBean) getIntent().getSerializableExtra("mDaichuliBean");
		if (mDaichuliBean != null) {
			// Sent as soon as the views are built. The reply does not change anything on the
			// screen.
			markNotification(mDaichuliBean.id);
		}
		findViewById(R.id.user_chongzhi).setOnClickListener(this);
		pscontent = (TextView) findViewById(R.id.pscontent);
		if (mDaichuliBean != null) {
			pscontent.setText(TextUtil.isValidate(mDaichuliBean.message)?mDaichuliBean.message:"");
		}
		// Show the jury guide once if it has not been seen yet
		if (!TextUtil.isValidate(SharePreHelper.getIns().getShrepreValue("peishenload_layout", null))) {
			startActivity(PeishenLoadActivity.class);
		}
	}
	
	/**
	 * Sends the bean's id under the logged-in user's token. There are no start, finish or failure
	 * handlers, so the user sees nothing either way.
	 */
	private void markNotification(String id) {
		RequestParams params = new RequestParams();
        params.put("id",id);
    	HttpManger.getIns().get("http://203.0.113.54:8080/xiyoApp/user/checkTask/"+MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Only reCode is parsed. If it is missing, the exception is printed and
					// nothing else happens.
					response.getInt("reCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void initializeData() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_chongzhi:
			// Passes the bean on under the key BeginpsActivity reads. If it was null, that
			// screen's vote buttons do nothing.
			startActivity(new Intent(getApplicationContext(), BeginpsActivity.class).putExtra("mDaichuliBean", mDaichuliBean));
			break;

		default:
			break;
		}
	}
}
