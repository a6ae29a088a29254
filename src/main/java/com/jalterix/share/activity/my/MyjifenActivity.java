/*
 * Lists the user's points records in a pull-to-refresh list, one page at a time. onResume and a
 * pull-down reload page 1 and replace the list, while a pull-up requests the current pageIndex and
 * appends to it. getJifen sends page and rows with the login token, parses the "data" object into
 * a MyjfGroup, advances pageIndex after each parsed page and hands listData to the inline adapter.
 * The adapter shows the shop logo, the shop name, a badge for new records and a signed points
 * value. Tapping a row opens JifenDetailActivity with the record's id and shop name.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.jalterix.share.bean.MyjifenBean;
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

public class MyjifenActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private List<MyjifenBean> listData = new ArrayList<MyjifenBean>();
	private PullToRefreshListView refreshListview;
	/**
	 * Counts finished requests; the loading dialog is shown only while it is still 1, that is, for
	 * the first request.
	 */
	private int aNum = 1;
	private BaseListAdapter<MyjifenBean> adapter = new BaseListAdapter<MyjifenBean>(
			null) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(
						R.layout.my_jifen_list_item, null);
			}
			ImageView bill_pic = ViewHolder.get(convertView, R.id.bill_pic);
			TextView bill_storename = ViewHolder.get(convertView,
					R.id.bill_storename);
			TextView bill_price = ViewHolder.get(convertView, R.id.bill_price);
			TextView mycollectionnum = ViewHolder.get(convertView,
					R.id.mycollectionnum);
			MyjifenBean bean = mAdapterDatas.get(position);
			// The badge shows only when newData is exactly "true".
			if (TextUtil.isValidate(bean.newData) && bean.newData.equals("true")) {
				mycollectionnum.setVisibility(View.VISIBLE);
			} else {
				mycollectionnum.setVisibility(View.GONE);
			}
			GlideUtils.disPlayimageOther(MyjifenActivity.this, bean.shopLogo,
					bill_pic);
			// Positive values get a plus sign: "15" shows as "+15", while "-5" and "0" show
			// unchanged.
			if (TextUtil.isValidate(bean.integraNum)) {
				if (Integer.parseInt(bean.integraNum) > 0) {
					bill_price
							.setText(TextUtil.isValidate(bean.integraNum) ? "+"
									+ bean.integraNum : "");
				} else {
					bill_price
							.setText(TextUtil.isValidate(bean.integraNum) ? bean.integraNum
									: "");
				}
			} else {
				bill_price
						.setText(TextUtil.isValidate(bean.integraNum) ? bean.integraNum
								: "");
			}
			bill_storename
					.setText(TextUtil.isValidate(bean.shopName) ? bean.shopName
							: "");
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.myjifen_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle(getResources().getString(R.string.txtmyinteger));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 on every resume; into = 1 marks this as the initial load for the
		// empty-list message.
		pageIndex = 1;
		getJifen(pageIndex, pagesize, 201, 1);
	}

	@Override
	protected void initializeViews() {
		refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
		// BOTH enables pull-down and pull-up, which map to the two refresh callbacks.
		refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListview.setAdapter(adapter);
		adapter.setList(listData);
		refreshListview.setOnItemClickListener(this);
		refreshListview.setOnRefreshListener(this);
	}

	@Override
	protected void initializeData() {
	}

	// refresh: 201 = pull down (replace list), 200 = pull up (append)
	private void getJifen(int mpage, int mpagesize, final int refresh,
			final int into) {
		// The into argument only chooses which toast appears when a page comes back empty.
		RequestParams params = new RequestParams();
		params.put("page", mpage);
		params.put("rows", mpagesize);
		HttpManger.getIns().get(
				"http://203.0.113.10:8080/xiyoApp/user/integral/"
						+ MyApplication.getLoginUser().getToken(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (aNum == 1) {
							showLoadingDialog();
						}
					};

					@Override
					public void onFinish() {
						// Runs after success or failure, so the dialog closes and the refresh
						// spinner stops in every case.
						super.onFinish();
						closeLoadingDialog();
						aNum++;
						refreshListview.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int reCode = response.getInt("reCode");
							if (reCode == 201) {
								MyjifenBean.MyjfGroup mMyjfGroup = JsonParser
										.deserializeByJson(
												response.getString("data"),
												MyjifenBean.MyjfGroup.class);
								if (mMyjfGroup != null) {
									// An empty page shows one of three messages: one for the
									// initial load, one for a pull-down and one for a pull-up.
									if (!TextUtil.isValidate(mMyjfGroup.data)) {
										if (into == 1) {
											T.showShort(
													getApplicationContext(),
													"空空如也！");
										} else if (refresh == 201) {
											T.showShort(
													getApplicationContext(),
													"到顶啦！");
										} else {
											T.showShort(
													getApplicationContext(),
													"到底啦！");
										}
									}
									if (refresh == 201) {
										// A pull-down swaps in a new list object, which is why
										// setList is called again below.
										listData = TextUtil.isValidate(mMyjfGroup.data) ? mMyjfGroup.data : new ArrayList<MyjifenBean>();
									} else if (TextUtil.isValidate(mMyjfGroup.data)) {
										listData.addAll(mMyjfGroup.data);
									}
									// Advances after every parsed page. For example, the first
									// load leaves pageIndex at 2, so the next pull-up asks for
									// page 2 and leaves 3.
									pageIndex++;
									adapter.setList(listData);
								}
							} else if (reCode == 302) {
								// Expired login: resets the push alias, ignoring the callback, and
								// opens the login screen.
								JPushInterface.setAlias(getApplicationContext(),
										"", new TagAliasCallback() {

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
		pageIndex = 1;
		getJifen(pageIndex, pagesize, 201, 0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses pageIndex as left by the last successful load.
		getJifen(pageIndex, pagesize, 200, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reading the item through the parent's adapter keeps the position aligned with any header
		// row the list adds.
		MyjifenBean bean = (MyjifenBean) parent.getAdapter().getItem(position);
		startActivity(new Intent(getApplicationContext(),
				JifenDetailActivity.class).putExtra(
				"id",
				bean != null && TextUtil.isValidate(bean.id) ? bean.id : "")
				.putExtra(
						"store_name",
						bean != null && TextUtil.isValidate(bean.shopName) ? bean.shopName
								: ""));
	}

}
