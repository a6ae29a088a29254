/*
 * Shows a paged list of activity categories from the server and returns the one the user taps to
 * the calling screen as a result. initializeData loads the first page. Pull-down resets the
 * inherited pageIndex to 1 and reloads, and pull-up requests the page pageIndex currently points
 * to. getHuodType sends page and rows, shows a loading dialog while the request runs, and on
 * success replaces or appends to listData, advances pageIndex and hands the list to the adapter. A
 * server code of 302 sends the user to the login screen instead.
 */
package com.jalterix.share.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.HuodongTypeBean;
import com.jalterix.share.bean.HuodongTypeBean.HuodongTypeGroup;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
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
 * 活动类别选择
 */
public class HuodongTypeActivity extends BaseActivity implements
		OnItemClickListener, OnRefreshListener2<ListView> {

	private PullToRefreshListView refreshListview;

	/**
	 * Backing list shown by the adapter. A refresh replaces this reference with the server's list
	 * and a load-more appends to it, so adapter.setList must follow either one to keep the adapter
	 * pointing at the current list.
	 */
	private List<HuodongTypeBean> listData = new ArrayList<HuodongTypeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.storetype_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("活动类别");
	}

	@Override
	protected void initializeViews() {
		refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
		// BOTH enables the pull-down and pull-up gestures, which arrive at onPullDownToRefresh and
		// onPullUpToRefresh below.
		refreshListview.setMode(Mode.BOTH);
		// The adapter is built in a field initializer, so it already exists here; it starts with a
		// null list and only gets listData on the next line.
		refreshListview.setAdapter(adapter);
		adapter.setList(listData);
		refreshListview.setOnItemClickListener(this);
		refreshListview.setOnRefreshListener(this);
	}

	@Override
	protected void initializeData() {
		// First load: 201 means the result replaces the list, and into 1 makes an empty result
		// show "空空如也！" rather than the top or bottom message.
		getHuodType(pageIndex, pagesize, 201, 1);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset before the request so a refresh always asks for the first page; pageIndex only
		// moves forward after a non-empty successful response.
		pageIndex = 1;
		getHuodType(pageIndex, pagesize, 201, 0);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageIndex already points past the last loaded page, so if page 1 was loaded it is now 2,
		// and the request for page 2 is appended because 200 is not 201.
		getHuodType(pageIndex, pagesize, 200, 0);

	}

	/**
	 * Row taps do nothing; selection goes through the CheckBox click listener set in getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	private BaseListAdapter<HuodongTypeBean> adapter = new BaseListAdapter<HuodongTypeBean>(
			null) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.storetype_item_layout, null);
			}
			CheckBox typename = ViewHolder.get(convertView,
					R.id.typename);
			final HuodongTypeBean bean = mAdapterDatas.get(position);
			// The bean is captured as final per row, so each CheckBox returns its own item under
			// "huodType" with RESULT_OK and closes the screen; putExtra requires the bean type to
			// be Serializable or Parcelable.
			typename.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("huodType", bean);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
			// A null bean leaves the recycled view's old text; a bean with an invalid name shows
			// an empty label.
			if (null != bean) {
				typename.setText(TextUtil.isValidate(bean.name) ? bean.name
						: "");
			}
			return convertView;
		}
	};

	/**
	 * 获取活动类别列表
	 * 
	 * @param mpage
	 * @param mpagesize
	 * @param freshType 201 表示刷新，其他表示加载更多
	 * @param into 1 表示首次进入页面
	 */

	private void getHuodType(int mpage, int mpagesize, final int freshType,
			final int into) {
		RequestParams params = new RequestParams();
		params.put("page", mpage);
		params.put("rows", mpagesize);
		HttpManger
				.getIns()
				.get("http://203.0.113.1:8080/xiyoApp/shopActivity/getActivityType", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								// The dialog opened here is closed in onFinish, which runs after
								// success or failure alike, so the dialog and the refresh spinner
								// are always cleared.
								showLoadingDialog();
							}

							@Override
							public void onFinish() {
								super.onFinish();
								closeLoadingDialog();
								refreshListview.onRefreshComplete();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								try {
									// A missing reCode throws JSONException, caught at the end,
									// leaving the list unchanged.
									int reCode = response.getInt("reCode");
									if (reCode == 201) {
										// The whole response is parsed; the group's data field
										// holds the category list.
										HuodongTypeGroup mHuodongTypeGroup = JsonParser
												.deserializeByJson(
														response.toString(),
														HuodongTypeGroup.class);
										if (null != mHuodongTypeGroup) {
											if (TextUtil
													.isValidate(mHuodongTypeGroup.data)) {
												
												// With 201 the old rows are dropped and the new page
												// becomes listData; any other value appends, so rows
												// accumulate page by page.
												if(freshType == 201){
													listData = mHuodongTypeGroup.data;
												}else{
													listData.addAll(mHuodongTypeGroup.data);
												}
												// Advanced only when data came back, so an empty
												// page leaves pageIndex where it was and the next
												// pull-up asks for the same page again.
												pageIndex++;
												
												adapter.setList(listData);
											} else {
												// Empty result: into 1 means the first entry,
												// otherwise 201 means a pull-down ("到顶啦！") and
												// anything else a pull-up ("到底啦！").
												if (into == 1) {
													T.showShort(
															getApplicationContext(),
															"空空如也！");
												} else {
													if (freshType == 201) {
														T.showShort(getApplicationContext(),
																"到顶啦！");
													} else {
														T.showShort(getApplicationContext(),
																"到底啦！");
													}
												}
											}
										} else {
											T.showShort(getApplicationContext(),
													"暂无数据！");
										}
									} else if (reCode == 302) {
										// Session expired: the push alias is reset with a callback
										// that ignores the result, then the login screen opens
										// with "isfinish" set to "ok".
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
										// Any other code shows the server's codeTxt message; a
										// missing codeTxt throws and is caught below.
										T.showShort(getApplicationContext(),
												response.getString("codeTxt"));
									}

								} catch (JSONException e) {
									// Parse errors are only logged, with no message to the user.
									e.printStackTrace();
								}
							}
						});
	}

}
