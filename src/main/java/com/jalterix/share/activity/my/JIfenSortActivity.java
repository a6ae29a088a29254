/*
 * Shows a paged points ranking in which each row has an avatar, a user name and a points value.
 * initializeData loads the first page. Pull-down resets the inherited pageIndex to 1 and reloads,
 * and pull-up fetches the page pageIndex currently points to. getJifen puts the login user's token
 * in the request path and parses the "data" object of the response. It then replaces or appends to
 * listData, advances pageIndex and passes the list to the adapter, while code 302 sends the user
 * to the login screen.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.JifenSortBean;
import com.jalterix.share.bean.JifenSortBean.JifensortGroup;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分排行
 */
public class JIfenSortActivity extends BaseActivity implements
		OnItemClickListener, OnRefreshListener2<ListView> {

	private PullToRefreshListView refreshListview; 

	/**
	 * Shared with the adapter through setList; a refresh swaps in a new list object, so setList is
	 * called again after every update.
	 */
	private List<JifenSortBean> listData = new ArrayList<JifenSortBean>();
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.myjifen_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle(getResources().getString(R.string.jifenpaihang)); 
	}

	@Override
	protected void initializeViews() {  
		refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
		// BOTH routes pull-down to a refresh of page 1 and pull-up to loading the next page.
		refreshListview.setMode(Mode.BOTH);
		refreshListview.setAdapter(adapter);
		adapter.setList(listData);
		refreshListview.setOnItemClickListener(this);
		refreshListview.setOnRefreshListener(this);

		 
	}

	@Override
	protected void initializeData() { 
		// 201 makes the result replace the list, and into 1 selects the "空空如也！" message for an
		// empty first load.
		getJifen(pageIndex, pagesize, 201,
				1);

	}

	@Override
	public void onClick(View v) { 

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset first so the refresh requests page 1; pageIndex then moves to 2 once it succeeds.
		pageIndex = 1;
		getJifen(pageIndex, pagesize, 201, 0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Sends the current pageIndex, which already points past the last loaded page; 200 makes
		// the rows append.
		getJifen(pageIndex, pagesize, 200, 0);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	private BaseListAdapter<JifenSortBean> adapter = new BaseListAdapter<JifenSortBean>(null) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.my_jifen_list_item, null);
			}
			ImageView bill_pic = ViewHolder.get(convertView, R.id.bill_pic);
			TextView bill_storename = ViewHolder.get(convertView, R.id.bill_storename);
			TextView bill_price = ViewHolder.get(convertView,R.id.bill_price);
			// Unlike the category list, the bean is used without a null check, so every position
			// must hold a bean.
			JifenSortBean bean = mAdapterDatas.get(position);
			
			// Loads the avatar URL into the row's image view through GlideUtils.
			GlideUtils.disPlayimageOther(JIfenSortActivity.this, bean.userHeadPortrait, bill_pic);
			
			// Invalid points or names show as empty text instead of leaving a recycled row's old
			// value.
			bill_price.setText(TextUtil.isValidate(bean.integraNum) ? bean.integraNum : "");
			bill_storename.setText(TextUtil.isValidate(bean.userName) ? bean.userName : "");
			
			return convertView;
		}
	};

	/**
	 * 获取积分排行
	 * @param mpage
	 * @param mpagesize
	 * @param refresh 201 表示刷新，其他表示加载更多
	 * @param into 1 表示首次进入页面
	 */
	private void getJifen(int mpage, int mpagesize, final int refresh,
			final int into) {
		RequestParams params = new RequestParams();
		params.put("page", mpage);
		params.put("rows", mpagesize);
		// getLoginUser() must return a user here, since its token is read to build the path.
		HttpManger
				.getIns()
				.get("http://203.0.113.1:8080/xiyoApp/shop/integralList/"+MyApplication.getLoginUser().getToken(), params,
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
								// onFinish runs after success or failure, so the dialog and the
								// refresh spinner are always cleared.
								refreshListview.onRefreshComplete();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								try {
									int reCode = response.getInt("reCode");
									if (reCode == 201) {

										// Only the "data" value is parsed, and the group's own
										// data field inside it holds the rows; a missing "data"
										// key throws and is caught below.
										JifensortGroup mMyjfGroup = JsonParser
												.deserializeByJson(response
														.getString("data"),
														JifensortGroup.class);
										if (null != mMyjfGroup && null != mMyjfGroup.data) {
											// The empty-list toast is chosen as follows: into 1
											// means the first entry, 201 means a pull-down, and
											// anything else a pull-up.
											if (!TextUtil.isValidate(mMyjfGroup.data)) {
												if (into == 1) {
													T.showShort(
															getApplicationContext(),
															"空空如也！");
												} else {
													if (refresh == 201) {
														T.showShort(getApplicationContext(),
																"到顶啦！");
													} else {
														T.showShort(getApplicationContext(),
																"到底啦！");
													}
												}
											} 
												// Runs whenever the group and its list are non-null,
												// after any toast above: 201 replaces the rows and
												// other values append them.
												if(refresh == 201){
													listData = mMyjfGroup.data;
												}else{
													listData.addAll(mMyjfGroup.data);
												}
												// Moves to the next page, so after page 1 loads, the
												// next pull-up requests page 2.
												pageIndex++;
												
												adapter.setList(listData);
											
											
										} 
									} else if (reCode == 302) {
										// Session expired: resets the push alias, ignoring the
										// callback result, then opens the login screen with
										// "isfinish" set to "ok".
										JPushInterface.setAlias(
												getApplicationContext(), "",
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
										// Other codes show the server's codeTxt text.
										T.showShort(getApplicationContext(),
												response.getString("codeTxt"));
									}

								} catch (JSONException e) {
									// JSON errors are only logged; the list and page are left as
									// they were.
									e.printStackTrace();
								}
							}
						});
	}
}
