/*
 * Shows one review result passed in under the dcontent extra and reports it as viewed to the
 * server. initializeViews fills the title, time, message and first image from the DaichuliBean,
 * then calls markNotification with the bean's id. Without the extra nothing is displayed and
 * nothing is sent.
 */
package com.jalterix.share.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.DaichuliBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.DateUtis;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.TextUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GongsAndPsResultActivity extends BaseActivity {

	private TextView title;
	private TextView contentnum;
	private TextView content;
	private ImageView imagepic;
	private DaichuliBean mDaichuliBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.gsandpsresult_layout, true);  
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false); 
		setActionTitle("公审结果");
	}

	@Override
	protected void initializeViews() {
		// Null when the caller sent no dcontent extra; the check below then skips both the display
		// and the notification request.
		mDaichuliBean = (DaichuliBean) getIntent().getSerializableExtra("dcontent");
		title = (TextView) findViewById(R.id.title);
		contentnum =(TextView) findViewById(R.id.contentnum);
		content = (TextView) findViewById(R.id.content);
		imagepic = (ImageView) findViewById(R.id.imagepic);
		if (mDaichuliBean!=null) {
			title.setText(TextUtil.isValidate(mDaichuliBean.productName)?mDaichuliBean.productName:"");
			// createTime is converted by DateUtis.getTimeC and then formatted by getFormatTime; a
			// value that TextUtil.isValidate rejects shows an empty string instead.
			contentnum.setText(TextUtil.isValidate(mDaichuliBean.createTime)?DateUtis.getFormatTime(DateUtis.getTimeC(mDaichuliBean.createTime)):"");
			content.setText(TextUtil.isValidate(mDaichuliBean.message)?mDaichuliBean.message:"");
			if (TextUtil.isValidate(mDaichuliBean.images)) {
				// Only the first image in the list is shown.
				GlideUtils.disPlayimageOther(this, mDaichuliBean.images.get(0), imagepic);
			}
			//请求接口修改提醒状态
			markNotification(mDaichuliBean.id);
		}
	}
	
	//请求接口修改提醒状态
	private void markNotification(String ID){
		RequestParams params = new RequestParams();
		params.put("id", ID);
		// The handler overrides only onSuccess, so the request runs in the background with no
		// dialog or toast.
		HttpManger.getIns().get("http://203.0.113.10:8080/shareApp/user/checkNotice/" + MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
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

	}

}
