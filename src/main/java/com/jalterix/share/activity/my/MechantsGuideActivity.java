/*
 * Shows a paged, searchable pull-to-refresh list of merchant tips, and tapping a tip opens its
 * detail screen with the tip id. Every load sends the current text of the search field. The first
 * load, a quxiaobtn click and a pull-down all request page 1 and replace the list, while a pull-up
 * appends the page at pageIndex. Each 201 response advances pageIndex, and a 302 response clears
 * the push alias and opens the login screen.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.ModelUser;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.merchants.WenzhangDetailActivity;
import com.jalterix.share.activity.my.adapter.AdapterMechantsGuide;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.MerchantsTipBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//商家指导
public class MechantsGuideActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView refreshListview;
	private AdapterMechantsGuide adapter;
	/**
	 * This list is shared with the adapter; a refresh swaps in a new instance, which is handed
	 * back to the adapter through setList.
	 */
	private List<MerchantsTipBean> list;
	private EditText searchcontent;
	private Button quxiaobtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.nerchantszhidao_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("商家Tips");
	}

	@Override
	protected void initializeViews() {
		quxiaobtn = (Button) findViewById(R.id.quxiaobtn);
		searchcontent = (EditText) findViewById(R.id.searchcontent);
		// The list is created before the adapter so that both start with the same instance.
		list = new ArrayList<MerchantsTipBean>();
		refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
		adapter = new AdapterMechantsGuide(this, list);
		refreshListview.setAdapter(adapter);
		refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListview.setOnItemClickListener(this);
		refreshListview.setOnRefreshListener(this);
		quxiaobtn.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		// The first load starts at page 1 with into=1, so an empty result shows the "空空如也！" toast.
		pageIndex = 1;
		getData(pageIndex, pagesize, 201, searchcontent
				.getText().toString(), 1);
	}

	// refresh: 201 下拉刷新，200 上拉加载；into: 1 首次进入
	private void getData(final int mpage, final int mpageSize,
			final int refresh, String search, final int into) {
		// The login user's token goes into the request path.
		ModelUser user = MyApplication.getLoginUser();
		RequestParams params = new RequestParams();
		params.put("page", mpage);
		params.put("rows", mpageSize);
		// When the field is empty, no key parameter is sent.
		if (TextUtil.isValidate(search)) {
			params.put("key", search);
		}
		HttpManger.getIns().get(
				"http://203.0.113.10:8080/xiyoApp/shopTips/list/" + user.getToken(),
				params, new JsonHttpResponseHandler() {
					// No loading dialog is shown here; onFinish only stops the pull indicator, on
					// success or failure.
					@Override
					public void onFinish() {
						super.onFinish();
						refreshListview.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// reCode is read as a string for this check; org.json's getString also
							// turns a numeric 201 into "201".
							if ("201".equals(response.getString("reCode"))) {
								MerchantsTipBean.MerchantsTipgroup mMerchantsTipgroup = JsonParser
										.deserializeByJson(
												response.getString("data"),
												MerchantsTipBean.MerchantsTipgroup.class);
								if (mMerchantsTipgroup != null) {
									if (!TextUtil
											.isValidate(mMerchantsTipgroup.data)) {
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
									// Mode 201 replaces the list reference, and mode 200 appends
									// into the current list.
									if (refresh == 201) {
										list = mMerchantsTipgroup.data;
									} else {
										list.addAll(mMerchantsTipgroup.data);
									}
								}
								// Unlike the points detail screen, the page advances and the
								// adapter is refreshed even when the parsed group is null.
								pageIndex++;
								adapter.setList(list);
								adapter.notifyDataSetChanged();
							} else if (response.getInt("reCode") == 302) {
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
								T.showShort(getApplicationContext(),
										response.getString("codeTxt"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The base handler runs after this handling rather than before it.
						super.onSuccess(statusCode, headers, response);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A quxiaobtn click reruns the query from page 1 with the current search text and replaces
		// the list.
		case R.id.quxiaobtn:
			pageIndex = 1;
			getData(pageIndex, pagesize, 201,
					searchcontent.getText().toString(), 0);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getData(pageIndex, pagesize, 201, searchcontent
				.getText().toString(), 0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(pageIndex, pagesize, 200,
				searchcontent.getText().toString(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read through the parent's adapter, so the position stays consistent with any
		// header rows the list view adds.
		MerchantsTipBean bean = (MerchantsTipBean) parent.getAdapter().getItem(
				position);
		// The detail screen receives the tip id as tipsid and the marker detail_tips as
		// detail_all.
		startActivity(new Intent(getApplicationContext(),
				WenzhangDetailActivity.class).putExtra("tipsid", bean.id)
				.putExtra("detail_all", "detail_tips"));
	}
}
