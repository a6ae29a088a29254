/*
 * Lists a shop's articles in a pull-to-refresh list, with one button to create an article and one
 * that opens StoreJIqiaoActivity to pick an article to edit. onResume reloads page 1 each time the
 * screen becomes visible, so changes made on those screens show on return. Long-pressing a row's
 * detail text asks for confirmation and calls delateWenzhang, whose success handler reloads page 1
 * through getWenzhangData. Tapping a row opens WenzhangDetailActivity with that row's bean. Paging
 * state (pageIndex, pagesize) comes from BaseActivity, and listData is shared between the adapter
 * and the load callbacks.
 */
package com.jalterix.share.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.jalterix.share.activity.merchants.WenzhangDetailActivity;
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

public class StoreJIqiaoHomeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView refreshListview;
	private int shopId;// 商店Id
	private List<StoreWenzhangBean> listData = new ArrayList<StoreWenzhangBean>();
	/**
	 * Unlike the selection screen, rows carry no check state; each row shows only the article name
	 * and content.
	 */
	private BaseListAdapter<StoreWenzhangBean> adapter = new BaseListAdapter<StoreWenzhangBean>(
			null) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.mechants_guide_item, null);
			}
			TextView huodongname = ViewHolder.get(convertView,
					R.id.huodongname);
			TextView hudongdetail = ViewHolder.get(convertView,
					R.id.hudongdetail);
			LinearLayout layout = ViewHolder.get(convertView,
					R.id.huodonglin);
			final StoreWenzhangBean wenzhangBean = mAdapterDatas.get(position);
			huodongname
					.setText(TextUtil.isValidate(wenzhangBean.name) ? wenzhangBean.name
							: "");
			hudongdetail
					.setText(TextUtil.isValidate(wenzhangBean.content) ? wenzhangBean.content
							: "");
			// Long press asks whether the article should be deleted
			hudongdetail.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The listener is set again on every bind, so a recycled view always deletes
					// the bean of its current position.
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							StoreJIqiaoHomeActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("是否删除该技巧文章？");
					dialog.setCancelable(true);
					// Deletion is wired to the negative button; the positive button only dismisses
					// the dialog.
					dialog.setNegativeButton("是",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									delateWenzhang(wenzhangBean.id);
									dialog.dismiss();
								}
							});
					dialog.setPositiveButton("否",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dialog.show();
					// Returning true consumes the long press so no ordinary click is delivered
					// after it.
					return true;
				}
			});

			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.storejiqiaohome_layout, true);

		SysApplication.getInstance().addActivity(this);
		// No right text button here; editing starts from the editwenzhang view instead.
		displayRighttxt(false);
		setActionTitle("技巧文章");

	}

	@Override
	protected void initializeViews() {
		shopId = getIntent().getIntExtra("shopId", 0);
		// Both buttons route to this activity's onClick, which switches on the view id.
		findViewById(R.id.creatwenzhang).setOnClickListener(this);
		findViewById(R.id.editwenzhang).setOnClickListener(this);
		refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
		refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListview.setAdapter(adapter);
		adapter.setList(listData);
		refreshListview.setOnItemClickListener(this);
		refreshListview.setOnRefreshListener(this);

	}

	/**
	 * Sends the logged-in user's token as a query parameter and appends the article id to the
	 * delete path.
	 */
	private void delateWenzhang(String id) {
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.getLoginUser().getToken());
		HttpManger.getIns().get("http://203.0.113.54:8080/xiyoApp/shopArticle/del/" + id,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog("处理中。。。");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						closeLoadingDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int reCode = response.getInt("reCode");
							if (reCode == 201) {
								T.showShort(getApplicationContext(), "删除成功！");
								// After a delete the list restarts from page 1 with into 0, so a
								// now-empty list shows the top-of-list hint rather than the
								// empty-list one.
								pageIndex = 1;
								getWenzhangData(shopId, pageIndex,
										201, 0);
							} else if (reCode == 302) {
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
								T.showShort(getApplicationContext(),
										response.getString("codeTxt"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// Network failures of the delete request are reported with a toast; list
						// loads in this class have no such handler.
						T.showShort(getApplicationContext(), "连接网络失败，请稍后重试！");
					}

				});
	}

	/**
	 * Nothing loads here because onResume already fetches the first page, including on first
	 * start.
	 */
	@Override
	protected void initializeData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume resets paging and loads with into 1, so an empty shop shows the empty-list
		// toast.
		pageIndex = 1;
		getWenzhangData(shopId, pageIndex, 201, 1);
	}

	private void getWenzhangData(int mShopid, final int page,
			final int refreshType, final int into) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("rows", pagesize);
		// Same list request as the selection screen: page number and rows per page as parameters,
		// shop id in the path.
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
						// Ends the pull-to-refresh animation whether the request succeeded or
						// failed.
						refreshListview.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int reCode = response.getInt("reCode");
							if (reCode == 201) {
								StoreWenzhangBean.StoreWenzhangGroupBean groupdata = JsonParser
										.deserializeByJson(response
												.getString("data"),
												StoreWenzhangBean.StoreWenzhangGroupBean.class);
								// If either the group or its list is null, listData and pageIndex
								// are left unchanged.
								if (groupdata != null && groupdata.data != null) {
									if (refreshType == 201) {
										// A refresh adopts the server's list object itself as
										// listData, so later appends go into that list.
										listData = groupdata.data;
									} else {
										listData.addAll(groupdata.data);
									}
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
									// Incremented only when a page was parsed, so the next pull-up
									// asks for the page after it.
									pageIndex++;
									adapter.setList(listData);
								}

							} else if (reCode == 302) {
								// A 302 reply clears the push alias and sends the user to the
								// login screen with isfinish set to "ok".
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
								// A missing key in the reply throws JSONException, which is only
								// printed, leaving the list unchanged.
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
		switch (v.getId()) {
		case R.id.creatwenzhang:
			startActivity(new Intent(getApplicationContext(),
					CreatwenzhangActivity.class).putExtra("shopId", shopId));
			break;
		case R.id.editwenzhang:

			startActivity(new Intent(getApplicationContext(),
					StoreJIqiaoActivity.class).putExtra("shopId", shopId));
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The bean is taken through the adapter that parent holds rather than from listData.
		StoreWenzhangBean bean = (StoreWenzhangBean) parent.getAdapter()
				.getItem(position);
		// detail_all tells WenzhangDetailActivity which kind of detail it receives; the bean goes
		// as wzdetailbean.
		startActivity(new Intent(getApplicationContext(),
				WenzhangDetailActivity.class)
				.putExtra("detail_all", "wenzhang_detail").putExtra(
						"wzdetailbean", bean));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets to page 1 and replaces the list.
		pageIndex = 1;
		getWenzhangData(shopId, pageIndex, 201, 0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up appends the page at the current pageIndex.
		getWenzhangData(shopId, pageIndex, 200, 0);
	}

}
