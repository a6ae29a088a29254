/*
 * Shows the logged-in user's store and opens the store-related screens from it. Each onResume
 * re-fetches the store info with the login token, and a reCode 201 reply is parsed into
 * lEditStoreBean and written into the header views by upStoreinfo. lEditStoreBean is the state
 * that gates onClick: until a fetch succeeds, the QR code, delete, goods, activities, articles and
 * ranking buttons do nothing, while edit and locate still open with fewer extras. Delete asks for
 * confirmation before calling delateStore. Both requests treat reCode 302 as an expired login and
 * open the login screen.
 */
package com.jalterix.share.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.merchants.StoreAdressActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.EditStoreBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MystoreActivity extends BaseActivity
{
	private TextView telephone,address;  
	private ImageView user_avder,user_bg;
	private TextView user_desc1;
	private EditStoreBean lEditStoreBean;
	/**
	 * shopId comes from the launching intent, or 0 if absent, and is only forwarded to the goods,
	 * activities and articles screens; isfirst becomes 1 once the first fetch starts, so only that
	 * first load shows the loading dialog.
	 */
	private int shopId,isfirst=0;
	@Override
	protected void onResume()
	{
		super.onResume();
		// Fetching on every resume, not just in onCreate, reloads the shown info after returning
		// from the edit or location screens.
		getShopinfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.mystore_layout, false);
		SysApplication.getInstance().addActivity(this);
	}



	private void upStoreinfo(EditStoreBean mEditStoreBean)
	{
		GlideUtils.disPlayimageAvder(MystoreActivity.this, mEditStoreBean.userHeadImg, user_avder);
		GlideUtils.disPlayimageOther(MystoreActivity.this, mEditStoreBean.logo, user_bg);
		// Each "·" in the name becomes a line break, so "A·B" shows on two lines; a field that
		// TextUtil.isValidate rejects is shown as empty text.
		user_desc1.setText(TextUtil.isValidate(mEditStoreBean.name)?mEditStoreBean.name.replaceAll("·", "\n"):"");
		telephone.setText(TextUtil.isValidate(mEditStoreBean.phone)?mEditStoreBean.phone:"");
		address.setText(TextUtil.isValidate(mEditStoreBean.address)?mEditStoreBean.address:"");
	}

	@Override
	protected void initializeViews()
	{
		shopId=getIntent().getIntExtra("shopId", 0);
		address=(TextView) findViewById(R.id.address);
		telephone=(TextView) findViewById(R.id.telephone); 
		user_avder=(ImageView) findViewById(R.id.user_avder);
		user_desc1=(TextView) findViewById(R.id.user_desc1);
		user_bg=(ImageView) findViewById(R.id.user_bg);
		findViewById(R.id.on_delate).setOnClickListener(this);
		findViewById(R.id.on_edit).setOnClickListener(this);
		findViewById(R.id.on_dingwei).setOnClickListener(this);
		findViewById(R.id.on_tele).setOnClickListener(this);
		findViewById(R.id.on_my_shop).setOnClickListener(this);
		findViewById(R.id.on_newhuodong).setOnClickListener(this);
		findViewById(R.id.on_jiqiaowenzhang).setOnClickListener(this);
		findViewById(R.id.fanhui).setOnClickListener(this);
		findViewById(R.id.myerweima).setOnClickListener(this);
		findViewById(R.id.on_jifensort).setOnClickListener(this);
	}


	@Override
	protected void initializeData()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.fanhui:finish();break;
		case R.id.myerweima:
			//我的二维码
			
			if (lEditStoreBean!=null) {
				
			// Passes the whole bean along with its name, logo and user image as separate extras.
			startActivity(new Intent(getApplicationContext(), StoreErweimaActivity.class)
			.putExtra("storename", lEditStoreBean.name)
			.putExtra("lEditStoreBean", lEditStoreBean)
			.putExtra("storelogo", lEditStoreBean.logo).putExtra("userlogo", lEditStoreBean.userHeadImg));
			}
			break;
		case R.id.on_delate:
			// Only the positive button calls delateStore; both buttons dismiss the dialog.
			if (lEditStoreBean!=null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("确定删除该店铺吗?");
				builder.setTitle("提示");
				builder.setCancelable(true);
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						delateStore();
						dialog.dismiss();
					}
				});		
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			break;
		case R.id.on_edit:
			//编辑店铺信息
			if (lEditStoreBean!=null) {
				
			startActivity(new Intent(getApplicationContext(), ChangeStoreinfoActivity.class).putExtra("lEditStoreBean", lEditStoreBean));
			}else {
				// With no loaded bean the edit screen opens without any prefill extra.
				startActivity(new Intent(getApplicationContext(), ChangeStoreinfoActivity.class));
			}
			break;
		case R.id.on_dingwei:
			//定位
			Intent intent0=new Intent(getApplicationContext(), StoreAdressActivity.class);
			// ischangemap is set when there is no bean or the name is valid; lat and lng are added
			// only when both are valid, so the location screen never gets just one coordinate.
			if (lEditStoreBean!=null) {
				
			if (TextUtil.isValidate(lEditStoreBean.name)) {
				intent0.putExtra("ischangemap", "ischange");
				intent0.putExtra("storename", lEditStoreBean.name);
			}
			if (TextUtil.isValidate(lEditStoreBean.address)) {
				intent0.putExtra("storeaddress", lEditStoreBean.address);
			}
			if (TextUtil.isValidate(lEditStoreBean.latitude)&&TextUtil.isValidate(lEditStoreBean.longitude)) {
				intent0.putExtra("lat", lEditStoreBean.latitude);
				intent0.putExtra("lng", lEditStoreBean.longitude);
			}
			}else {
				intent0.putExtra("ischangemap", "ischange");
			}
			startActivity(intent0);
			break;
		case R.id.on_my_shop:
			//我的商品
			if (lEditStoreBean!=null) {
				
			startActivity(new Intent(getApplicationContext(), MystoreShopActivity.class).putExtra("shopId", shopId));
			}
			break;
		case R.id.on_newhuodong:
			//最新活动
			if (lEditStoreBean!=null) {
				
			startActivity(new Intent(getApplicationContext(), StoreHuodongActivity.class).putExtra("shopId", shopId));
			}
			break;
		case R.id.on_jiqiaowenzhang:
			//技巧文章
			if (lEditStoreBean!=null) {
				
			startActivity(new Intent(getApplicationContext(), StoreJIqiaoHomeActivity.class).putExtra("shopId", shopId));
			}
			break;
		case R.id.on_jifensort:
			//积分排行
			if (lEditStoreBean!=null) {
				
			// Unlike the other store screens, the ranking screen is given no shopId.
			startActivity(JIfenSortActivity.class);
			}
			break;
		default:
			break;
		}
	}

	private void delateStore()
	{
		// The request path carries only the login token, not shopId.
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/shop/del/"+MyApplication.getLoginUser().getToken(), new JsonHttpResponseHandler() {
			@Override
			public void onStart()
			{
				super.onStart();
				showLoadingDialog("删除中。。。");
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				// onFinish runs after success or failure, so the dialog from onStart is always
				// closed.
				closeLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response)
			{
				super.onSuccess(statusCode, headers, response);
				try
				{
					int reCode = response.getInt("reCode");
					// On success a broadcast with action "upmyinfo" and data "upui" lets receivers
					// refresh before this screen closes.
					if (reCode == 201)
					{
						T.showShort(getApplicationContext(), "删除店铺成功！");
						Intent intent=new Intent();
						intent.putExtra("data", "upui");
						intent.setAction("upmyinfo");
						sendBroadcast(intent);
						finish();
					} else if (reCode == 302)
					{
						// For reCode 302 the push alias is set to an empty string with a callback
						// that ignores the result, then the login screen opens with isfinish "ok";
						// this activity is not finished.
						JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
							public void gotResult(int arg0, String arg1,Set<String> arg2) {
							}
						});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(),LogingActivity.class).putExtra("isfinish", "ok"));
					}else {
						// Any other code shows the server's codeTxt; a missing key throws
						// JSONException, which is only logged.
						T.showShort(getApplicationContext(), response.getString("codeTxt"));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			
		});
	}

	private void getShopinfo()
	{
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/shop/getShopInfo/"+MyApplication.getLoginUser().getToken(), new JsonHttpResponseHandler() {
			@Override
			public void onStart()
			{
				super.onStart();
				// The dialog appears only while isfirst is 0, and isfirst is set to 1 right after,
				// so later resumes refresh silently.
				if (isfirst==0) {
					
					showLoadingDialog();
				}
				isfirst=1;
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				// Closing runs on every finish, including refreshes that never showed the dialog.
				closeLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response)
			{
				super.onSuccess(statusCode, headers, response);
				try
				{
					int reCode = response.getInt("reCode");
					if (reCode == 201)
					{
						// If parsing yields null, the views keep their previous content and
						// lEditStoreBean stays null, which disables the gated buttons.
						lEditStoreBean=JsonParser.deserializeByJson(response.getString("data"), EditStoreBean.class);
						if (lEditStoreBean!=null) {
							upStoreinfo(lEditStoreBean);
						}
					} else if (reCode == 302)
					{
						// Same expired-login handling as in delateStore: the alias is reset and
						// the login screen opened with isfinish "ok".
						JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
							public void gotResult(int arg0, String arg1,Set<String> arg2) {
							}
						});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(),LogingActivity.class).putExtra("isfinish", "ok"));
					}else {
						// The server's codeTxt is shown for any reCode other than 201 or 302.
						T.showShort(getApplicationContext(), response.getString("codeTxt"));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		});
	}
	
	
	
}
