/*
 * Shows a shop's articles in a pull-to-refresh list with one checkbox per row, lets the user mark
 * at most one, and on the right action-bar button opens CreatwenzhangActivity for the marked
 * article. getWenzhangData fetches pages from the server: a refresh replaces listData and clears
 * the selection, while a load-more appends, and getCheckData resets each fetched item's ischeck to
 * "0". The adapter and its click listeners share listData and choicePosition, the checked row's
 * index as a string, which onClick parses back to index listData. pageIndex and pagesize are
 * inherited from BaseActivity.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import com.jalterix.share.bean.StoreWenzhangBean;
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

public class StoreJIqiaoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView refreshListview;
	private int shopId;// 商店Id
	/**
	 * Decimal string of the checked row index, "" after a refresh or an uncheck, and null until
	 * one of those first happens.
	 */
	private String choicePosition;
	private List<StoreWenzhangBean> listData = new ArrayList<StoreWenzhangBean>();
	/**
	 * Each row's checkbox is drawn from its bean's ischeck flag, where "1" means checked and
	 * anything else, including null, means unchecked.
	 */
	private BaseListAdapter<StoreWenzhangBean> adapter = new BaseListAdapter<StoreWenzhangBean>(
			null) {
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.storejiqiao_item_layout, null);
			}
			TextView huodongname = ViewHolder.get(convertView,
					R.id.huodongname);
			TextView hudongdetail = ViewHolder.get(convertView,
					R.id.hudongdetail);
			LinearLayout layout = ViewHolder.get(convertView,
					R.id.huodonglin);
			final CheckBox typename = ViewHolder.get(convertView,
					R.id.typename);
			final StoreWenzhangBean wenzhangBean = mAdapterDatas.get(position);
			// Rebinding the check state on every call matters because convertView is reused;
			// without it a recycled row would keep the previous row's tick.
			if (TextUtil.isValidate(wenzhangBean.ischeck)) {
				if (wenzhangBean.ischeck.equals("1")) {
					typename.setChecked(true);
				} else {
					typename.setChecked(false);
				}
			} else {
				typename.setChecked(false);
			}
			// Only one article can be checked at a time
			typename.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// By the time onClick runs the CheckBox has already toggled, so isChecked
					// gives the new state; checking row 2 of 5 sets ischeck "1" on index 2, "0" on
					// the other four, and choicePosition to "2".
					if (typename.isChecked()) {
						typename.setChecked(true);
						List<StoreWenzhangBean> beans = new ArrayList<StoreWenzhangBean>();
						for (int i = 0; i < listData.size(); i++) {
							// The fresh bean is replaced at once by the list element, so beans
							// holds the same objects as listData and the flags change in place.
							StoreWenzhangBean object = new StoreWenzhangBean();
							object = listData.get(i);
							if (i == position) {
								object.ischeck = "1";
							} else {
								object.ischeck = "0";
							}
							beans.add(object);
						}
						choicePosition = position + "";
						listData = beans;
						// Resetting the list redraws every row, so a previously ticked row now
						// shows unchecked.
						adapter.setList(listData);

					} else {
						// Unchecking clears every flag and the selection, so the confirm button
						// then refuses to continue.
						typename.setChecked(false);
						List<StoreWenzhangBean> beans = new ArrayList<StoreWenzhangBean>();
						for (int i = 0; i < listData.size(); i++) {
							StoreWenzhangBean object = new StoreWenzhangBean();
							object = listData.get(i);
							object.ischeck = "0";
							beans.add(object);
						}
						choicePosition = "";
						listData = beans;
						adapter.setList(listData);

					}
				}
			});
			huodongname
					.setText(TextUtil.isValidate(wenzhangBean.name) ? wenzhangBean.name
							: "");
			hudongdetail
					.setText(TextUtil.isValidate(wenzhangBean.content) ? wenzhangBean.content
							: "");

			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.storetype_layout, true);

		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionTitle("技巧文章");
		setActionRightbuton("确定");

	}

	@Override
	protected void initializeViews() {
		// Defaults to 0 when the caller passes no shopId; the value is appended to the list
		// request path.
		shopId = getIntent().getIntExtra("shopId", 0);
		refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
		// BOTH enables pull-down (refresh) and pull-up (load more), which call the two
		// OnRefreshListener2 methods at the bottom.
		refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListview.setAdapter(adapter);
		adapter.setList(listData);
		refreshListview.setOnItemClickListener(this);
		refreshListview.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initializeData() {
		// into 1 marks the first load, so an empty result shows the empty-list toast instead of a
		// top or bottom hint.
		getWenzhangData(shopId, pageIndex, 201, 1);
	}

	/**
	 * refreshType 201 replaces listData and any other value appends; into 1 marks the initial
	 * load.
	 */
	private void getWenzhangData(int mShopid, final int page,
			final int refreshType, final int into) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("rows", pagesize);
		HttpManger.getIns().get("http://203.0.113.54:8080/xiyoApp/shopArticle/getList/" + mShopid,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						closeLoadingDialog();
						// onFinish follows success or failure, so the loading dialog and the pull
						// indicator are always stopped.
						refreshListview.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int reCode = response.getInt("reCode");
							// Only reCode 201 reads the data payload; 302 sends the user to login
							// and any other code shows the server's codeTxt.
							if (reCode == 201) {
								StoreWenzhangBean.StoreWenzhangGroupBean groupdata = JsonParser
										.deserializeByJson(response
												.getString("data"),
												StoreWenzhangBean.StoreWenzhangGroupBean.class);
								if (groupdata != null) {
									if (refreshType == 201) {
										// A refresh drops the selection because row indices may no
										// longer point at the same articles.
										listData = getCheckData(groupdata.data);
										choicePosition = "";
									} else {
										// Appended rows arrive unflagged and earlier indices are
										// unchanged, so an existing choicePosition still points at
										// the same article.
										listData.addAll(getCheckData(groupdata.data));
									}
									// An empty page picks its toast by case: first load (into 1),
									// pull-down refresh (201), or pull-up load-more.
									if (!TextUtil.isValidate(groupdata.data)) {
										if (into == 1) {
											T.showShort(
													getApplicationContext(),
													"空空如也！");
										} else {
											if (refreshType == 201) {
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
									// Advancing here makes the next pull-up request the following
									// page.
									pageIndex++;
									adapter.setList(listData);
								}

							} else if (reCode == 302) {
								// Clears the push alias by setting it to "" before opening
								// LogingActivity with isfinish set to "ok".
								JPushInterface.setAlias(
										getApplicationContext(), "",
										new TagAliasCallback() {
											@Override
											public void gotResult(int code,
													String alias,
													Set<String> tags) {
											}
										});
								T.showShort(getApplicationContext(),
										"登录失效，请重新登录！");
								startActivity(new Intent(
										getApplicationContext(),
										LogingActivity.class).putExtra(
										"isfinish", "ok"));
							} else {
								// A missing reCode, data or codeTxt key throws JSONException,
								// which is only printed, so the list stays as it was.
								T.showShort(getApplicationContext(),
										response.getString("codeTxt"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Marks every article of the given list as unchecked.
	 */
	private List<StoreWenzhangBean> getCheckData(List<StoreWenzhangBean> mdat) {
		// The passed beans are modified, not copied; the returned list holds the same objects as
		// mdat.
		List<StoreWenzhangBean> beans = new ArrayList<StoreWenzhangBean>();
		for (int i = 0; i < mdat.size(); i++) {
			StoreWenzhangBean object = new StoreWenzhangBean();
			object = mdat.get(i);
			object.ischeck = "0";
			beans.add(object);
		}
		return beans;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_menu_right_btn:
			// Without a selection a toast is shown and nothing opens.
			if (!TextUtil.isValidate(choicePosition)) {
				T.showShort(getApplicationContext(), "请选择要编辑的文章！");
				return;
			}
			// The selected bean is sent as "wzentity" along with shopId; for choicePosition "2" it
			// is listData.get(2).
			startActivity(new Intent(getApplicationContext(),
					CreatwenzhangActivity.class)
					.putExtra("shopId", shopId)
					.putExtra("wzentity",
							listData.get(Integer.parseInt(choicePosition))));
			break;

		default:
			break;
		}
	}

	/**
	 * Row taps do nothing here; selection happens only through each row's checkbox.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts from page 1 and replaces the list.
		pageIndex = 1;
		getWenzhangData(shopId, pageIndex, 201, 0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up uses pageIndex as already advanced by the previous successful load.
		getWenzhangData(shopId, pageIndex, 200, 0);
	}

}
