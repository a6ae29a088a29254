/*
 * Shows a paged, pull-to-refresh list of point records for the id passed in the launching Intent,
 * and keeps the loaded rows in listData. initializeViews binds the list view to the adapter.
 * initializeData then loads the current pageIndex as a first entry. Pulling down resets pageIndex
 * to 1 and replaces the rows, and pulling up appends the next page. Each 201 response advances
 * pageIndex, so pageIndex and listData are shared between the request callback and the refresh
 * handlers. A 302 response clears the push alias and opens the login screen.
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
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.JifenDetailBean;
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

//积分详情
public class JifenDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private List<JifenDetailBean> listData = new ArrayList<JifenDetailBean>();
	/**
	 * Created with a null list; initializeViews hands it listData through setList before any
	 * request is sent.
	 */
	private BaseListAdapter<JifenDetailBean> adapter = new BaseListAdapter<JifenDetailBean>(
			null) {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.my_jifendetail_list_item, null);
			}

			TextView bill_storename = ViewHolder.get(convertView,
					R.id.bill_storename);
			TextView bill_time = ViewHolder.get(convertView, R.id.bill_time);
			TextView bill_price = ViewHolder.get(convertView, R.id.bill_price);

			JifenDetailBean bean = mAdapterDatas.get(position);
			bill_storename.setText(TextUtil.isValidate(bean.title) ? bean.title
					: "");
			bill_time
					.setText(TextUtil.isValidate(bean.createTime) ? DateUtis
							.getDisplayXTime(bean.createTime) : "");
			// An empty or missing goldNum falls back to "0"; a non-numeric value would make
			// parseInt throw.
			int integer = Integer
					.parseInt(TextUtil.isValidate(bean.goldNum) ? bean.goldNum
							: "0");
			// A positive value gets a plus sign, so 5 shows as "+5"; any other value has "-"
			// prepended to the number as parsed, so 0 shows as "-0".
			bill_price.setText(integer > 0 ? "+" + integer : "-" + integer);
			return convertView;
		}
	};
	private PullToRefreshListView refreshListview;
	private String storeName, id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.jifendetail_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		// The title uses the store_name extra when it is present and falls back to a fixed title
		// otherwise.
		storeName = getIntent().getStringExtra("store_name");
		if (TextUtil.isValidate(storeName)) {
			setActionTitle(storeName + "积分详情");
		} else {
			setActionTitle("鲜花铺子积分详情");
		}
	}

	@Override
	protected void initializeViews() {
		refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
		// BOTH enables pull-down and pull-up, which arrive at onPullDownToRefresh and
		// onPullUpToRefresh through the listener set below.
		refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListview.setAdapter(adapter);
		adapter.setList(listData);
		refreshListview.setOnRefreshListener(this);
	}

	@Override
	protected void initializeData() {
		id = getIntent().getStringExtra("id");
		// Mode 201 with into=1 makes the first load replace the list, and an empty first page
		// shows the "空空如也！" toast instead of "到顶啦！".
		getJifenDetail(pageIndex, pagesize, 201, id, 1);

	}

	// refresh: 201 下拉刷新，200 上拉加载；into: 1 首次进入
	private void getJifenDetail(final int mpage, final int mpagesize,
			final int refresh, String ids, final int into) {
		RequestParams params = new RequestParams();
		params.put("page", mpage);
		params.put("rows", mpagesize);
		// The id is appended to the path, and page and rows go as query parameters; the loading
		// dialog spans the whole request.
		HttpManger.getIns().get(
				"http://203.0.113.10:8080/xiyoApp/user/integralDetail/" + ids, params,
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
						// Runs after success and after failure alike, so the pull indicator always
						// stops.
						refreshListview.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int reCode = response.getInt("reCode");
							if (reCode == 201) {
								JifenDetailBean.JifenDetailGroup mJifenDetailGroup = JsonParser
										.deserializeByJson(
												response.getString("data"),
												JifenDetailBean.JifenDetailGroup.class);
								if (mJifenDetailGroup != null) {
									// For an empty page the toast depends on context: a first
									// entry says the list is empty, a pull-down says top, a
									// pull-up says bottom. Processing still continues below.
									if (!TextUtil.isValidate(mJifenDetailGroup.data)) {
										if (into == 1) {
											T.showShort(getApplicationContext(),
													"空空如也！");

										} else {
											if (refresh == 201) {
												T.showShort(
														getApplicationContext(),
														"到顶啦！");
											} else {
												T.showShort(
														getApplicationContext(),
														"到底啦！");
											}

										}
									}
									if (refresh == 201) {
										// A pull-down replaces the reference, so later pull-ups
										// append into the list parsed from this response.
										listData = mJifenDetailGroup.data;
									} else {
										listData.addAll(mJifenDetailGroup.data);
									}
									// Advances even for an empty page. For example, a pull-down
									// sets pageIndex to 1, and once page 1 arrives it becomes 2,
									// so the next pull-up requests page 2.
									pageIndex++;
									adapter.setList(listData);
								}
							} else if (reCode == 302) {
								// On 302 the push alias is set to an empty string with a callback
								// that does nothing, and then the login screen opens with
								// isfinish=ok.
								JPushInterface.setAlias(
										getApplicationContext(), "",
										new TagAliasCallback() {

											@Override
											public void gotResult(int arg0,
													String arg1,
													Set<String> arg2) {
											}

										});
								T.showShort(getApplicationContext(), "登录失效，请重新登录！");
								startActivity(new Intent(
										getApplicationContext(),
										LogingActivity.class).putExtra(
										"isfinish", "ok"));

							} else {
								// Any other code shows the server's codeTxt message.
								T.showShort(getApplicationContext(),
										response.getString("codeTxt"));
							}

						} catch (JSONException e) {
							// A parse failure is only logged, and the list keeps its previous
							// rows.
							e.printStackTrace();
						}

					}
				});

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to the first page and uses into=0, so an empty result shows "到顶啦！" rather than
		// the empty-list toast.
		pageIndex = 1;
		getJifenDetail(pageIndex, pagesize, 201, id,0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Does not reset the page; it requests whatever pageIndex the last successful response
		// left.
		getJifenDetail(pageIndex, pagesize, 200, id,0);
	}
}
