/*
 * Lists the records returned by the beShared endpoint in a pull-to-refresh list, one page at a
 * time. onResume and pull-down both reset pageIndex to 1 and call getBeshare in replace mode
 * (201), while pull-up asks for the current pageIndex in append mode (202). The listData and
 * pageIndex fields carry state from one call to the next. Each successful reply's data string is
 * parsed into a BeshareGroup, merged into listData and handed to the adapter. A reCode of 302
 * clears the push alias and sends the user to the login screen.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.BeshareBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.DateUtis;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BeshareRecodeActivity extends BaseActivity implements
PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView refreshListview;
	/**
	 * A 201 reply replaces this list with a new one, and other replies append to it. After each
	 * change the adapter is handed the current reference again.
	 */
	private List<BeshareBean> listData = new ArrayList<BeshareBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.besharerecode_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("被分享记录");
	}

	@Override
	protected void initializeViews() {
		refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
		// BOTH enables pull-down for a reload and pull-up for the next page.
		refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is a field initializer, so it already exists when the views are set up here.
		refreshListview.setAdapter(adapter);
		adapter.setList(listData);
		refreshListview.setOnRefreshListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads from page 1. into is 1 here, so an empty result
		// reports an empty list rather than the top or bottom.
		pageIndex = 1;
		getBeshare(pageIndex, pagesize, 201, 1);
	}
	@Override
	protected void initializeData() {
		
	}
	
	// refreshType 201 replaces the list, any other value appends; into == 1 marks the first load
    private void getBeshare(int mpage, int mpageSize,final int refreshType,final int into) {
		RequestParams params = new RequestParams();
		params.put("page", mpage);
		params.put("rows", mpageSize);
            HttpManger.getIns().get("http://203.0.113.54:8080/xiyoApp/user/beShared/"+MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler() {
				@Override
				public void onFinish() {
					super.onFinish();
					// Runs on success and failure alike, so the refresh indicator stops either
					// way.
					refreshListview.onRefreshComplete();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						int reCode = response.getInt("reCode");
						if (reCode == 201) {
						BeshareBean.BeshareGroup mBeshareGroup = JsonParser.deserializeByJson(response.getString("data"),
								BeshareBean.BeshareGroup.class);
						if (mBeshareGroup != null) {
							// Choice of toast for an empty page: into 1 gives the empty-list
							// message, and otherwise mode 201 says the top was reached while 202
							// says the bottom was reached.
							if (!TextUtil.isValidate(mBeshareGroup.data)) {
								if (into==1) {
									T.showShort(getApplicationContext(), "空空如也！");
								}else{
									if (refreshType == 201) {
										T.showShort(getApplicationContext(), "到顶啦！");
									}else{
										T.showShort(getApplicationContext(), "到底啦！");
									} 
								}
							}
							if (refreshType==201) {
								// A null data field becomes an empty list, so a reload never hands
								// null to the adapter.
								listData = mBeshareGroup.data != null ? mBeshareGroup.data : new ArrayList<BeshareBean>();
							}else if (mBeshareGroup.data != null) {
								listData.addAll(mBeshareGroup.data); 
							}
							if (TextUtil.isValidate(mBeshareGroup.data)) {
								// For example, if page 1 returns items, pageIndex becomes 2 and
								// the next pull-up fetches page 2. An empty page leaves pageIndex
								// unchanged, so a later pull-up asks for that same page again.
								pageIndex++;
							}
							adapter.setList(listData);
						}
						}else if (reCode == 302) {
							// Session expired: clear the push alias and send the user to log in again
							JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
						        @Override
						        public void gotResult(int code, String alias, Set<String> tags) {
						        	
						        }
								});
							T.showShort(getApplicationContext(), "登录失效，请重新登录！");
							startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
						}else{
							T.showShort(getApplicationContext(), response.getString("codeTxt"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});   
	}
    
	/**
	 * Starts with a null list, which setList supplies later. getView reads rows from
	 * mAdapterDatas.
	 */
	private BaseListAdapter<BeshareBean> adapter = new BaseListAdapter<BeshareBean>(
			null) {
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A row is inflated only when no recycled view is passed in. ViewHolder.get then finds
			// each child view in the row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.besharerecode_item_layout, null);
			}
			  TextView bill_storename = ViewHolder.get(
					  convertView, R.id.storename);
			  TextView username = ViewHolder.get(
					  convertView, R.id.username);
			  TextView bill_time = ViewHolder.get(
					  convertView, R.id.timename);
			  TextView bill_price = ViewHolder.get(
					  convertView, R.id.sharename);
			  TextView mycollectionnum = ViewHolder.get(
					  convertView, R.id.mycollectionnum);
			  BeshareBean bean = mAdapterDatas
					.get(position);
			  // The marker is shown only when newData is exactly the string "true".
			  if (TextUtil.isValidate(bean.newData)&&bean.newData.equals("true")) {
				  mycollectionnum.setVisibility(View.VISIBLE);
			  }else{
				  mycollectionnum.setVisibility(View.GONE);
			  }
			  bill_storename.setText(TextUtil.isValidate(bean.productName)?bean.productName:"");
			  username.setText(TextUtil.isValidate(bean.shareUser)?bean.shareUser:"");
			  // The count is shown as "shared to N people", or left blank when absent. The time is
			  // formatted by DateUtis.getDisplayXTime.
			  bill_price.setText(TextUtil.isValidate(bean.shareNum)?"分享给"+ bean.shareNum+"人":"");
			  bill_time.setText(TextUtil.isValidate(bean.time)?DateUtis.getDisplayXTime(bean.time):"");
			return convertView;
		}
	};

	
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		// into is 0 here, so an empty reply on pull-down shows the top-reached toast.
		getBeshare(pageIndex, pagesize, 201, 0);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the pageIndex left by the last non-empty page and does not change it here.
		getBeshare(pageIndex, pagesize, 202, 0);
	}
}
