/*
 * Shows a pull-to-refresh list of shop types fetched from the server and lets the user tick at
 * most one, then either hands the choice back to the caller or saves it to the server. getAllSort
 * loads the list, and getCheckData pre-ticks the entry matching the incoming shopTypeid. Each
 * row's checkbox rewrites listData so that only one entry carries ischeck "1", and records its
 * index in choicePosition. The Save button reads choicePosition. Both requests log the user out to
 * LogingActivity when the server answers reCode 302.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.AllSortTypeBean;
import com.jalterix.share.bean.AllSortTypeBean.AllsortGroup;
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

public class StoreTypeActivity extends BaseActivity implements
		OnItemClickListener, OnRefreshListener2<ListView> {
	/**
	 * Backing list for the adapter; it is replaced wholesale on each reload and on each checkbox
	 * click rather than edited in place.
	 */
	private List<AllSortTypeBean> listData = new ArrayList<AllSortTypeBean>();
	private PullToRefreshListView refreshListview;
	/**
	 * Index into listData, as a string, of the row the user ticked, or "" when nothing is ticked;
	 * Save does nothing but show a toast while it is empty.
	 */
	private String choicePosition;
	/**
	 * Type id passed in by the caller and used only to pre-tick the matching row after a load.
	 */
	private String shopTypeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.storetype_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionTitle("选择店铺类型");
		setActionRightbuton("保存");
	}

	@Override
	protected void initializeViews() {
		shopTypeid = getIntent().getStringExtra("shopTypeid");
		refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
		refreshListview.setMode(Mode.PULL_FROM_START);
		// The adapter is a field initializer, so it already exists here; it starts with a null
		// list until setList supplies listData.
		refreshListview.setAdapter(adapter);
		adapter.setList(listData);
		refreshListview.setOnItemClickListener(this);
		refreshListview.setOnRefreshListener(this);
	}

	@Override
	protected void initializeData() {
		getAllSort();
	}

	private void getAllSort() {
		HttpManger.getIns().get(
				"http://203.0.113.10:8080/xiyoApp/user/collectionAllType/" + MyApplication.getLoginUser().getToken(),
				new JsonHttpResponseHandler() {

					public void onStart() {
						super.onStart();
						showLoadingDialog();
					};

					public void onFinish() {
						super.onFinish();
						closeLoadingDialog();
						refreshListview.onRefreshComplete();
					};

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// 201 means success and 302 means the login token has expired; any
							// other code shows the server's codeTxt message.
							int recode = response.getInt("reCode");
							if (recode == 201) {
								AllsortGroup mAllsortGroup = JsonParser
										.deserializeByJson(response.toString(), AllsortGroup.class);
								if (null != mAllsortGroup  && TextUtil.isValidate(mAllsortGroup.data)) {
									listData = getCheckData(mAllsortGroup.data);
									// Cleared on each successful load so an old index cannot point
									// into the new list. The pre-ticked row is only visual, so
									// Save still needs an explicit tap.
									choicePosition = "";
									adapter.setList(listData);

								} else {
									T.showShort(getApplicationContext(), "空空如也！");

								}
							} else if (recode == 302) {
								// On an expired login, the push alias is reset to an empty string
								// before the login screen is opened; the callback ignores the
								// result.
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
	 * Marks the entry whose id matches shopTypeid as checked, all others as unchecked.
	 */
	private List<AllSortTypeBean> getCheckData(List<AllSortTypeBean> datas) {
		List<AllSortTypeBean> listData = new ArrayList<AllSortTypeBean>();
		// Reuses the fetched objects and overwrites their ischeck. For example, with shopTypeid
		// "5" and ids "3","5","7", the flags become "0","1","0". With no shopTypeid, every flag is
		// "0".
		for (int i = 0; i < datas.size(); i++) {
			AllSortTypeBean object = new AllSortTypeBean();
			object = datas.get(i);
			if (TextUtil.isValidate(shopTypeid)) {
				if (shopTypeid.equals(datas.get(i).id)) {
					object.ischeck = "1";
				} else {
					object.ischeck = "0";
				}
			} else {
				object.ischeck = "0";
			}
			listData.add(object);
		}
		return listData;
	}

	private BaseListAdapter<AllSortTypeBean> adapter = new BaseListAdapter<AllSortTypeBean>(
			null) {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so the checked state below is set explicitly in every branch;
			// otherwise a reused view would keep the previous row's tick.
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(
						R.layout.storetype_item_layout, null);
			}
			final CheckBox typename = ViewHolder.get(convertView,
					R.id.typename);
			final AllSortTypeBean mAllSortTypeBean = mAdapterDatas
					.get(position);
			typename.setText(TextUtil.isValidate(mAllSortTypeBean.name) ? mAllSortTypeBean.name
					: "");
			if (TextUtil.isValidate(mAllSortTypeBean.ischeck)) {
				if (mAllSortTypeBean.ischeck.equals("1")) {
					typename.setChecked(true);
				} else {
					typename.setChecked(false);
				}
			} else {
				typename.setChecked(false);
			}

			// 单选按钮的选中事件，可单选
			typename.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A CheckBox toggles itself before onClick runs, so isChecked() already
					// reflects the user's new state.
					if (typename.isChecked()) {
						typename.setChecked(true);
						AllSortTypeBean object = new AllSortTypeBean();
						List<AllSortTypeBean> listData = new ArrayList<AllSortTypeBean>();
						// Enforces single selection. With three rows, tapping row 2 yields flags
						// "0","0","1" and choicePosition "2".
						for (int i = 0; i < StoreTypeActivity.this.listData
								.size(); i++) {
							object = new AllSortTypeBean();
							object = StoreTypeActivity.this.listData.get(i);
							if (i == position) {
								object.ischeck = "1";

							} else {
								object.ischeck = "0";
							}
							listData.add(object);
						}
						choicePosition = position + "";
						StoreTypeActivity.this.listData = listData;
						adapter.setList(StoreTypeActivity.this.listData);

					}else{
						// Unticking clears every flag and choicePosition. Tapping row 2 again in
						// the example above leaves all three flags at "0" and choicePosition "".
						typename.setChecked(false);
						AllSortTypeBean object = new AllSortTypeBean();
						List<AllSortTypeBean> listData = new ArrayList<AllSortTypeBean>();
						for (int i = 0; i < StoreTypeActivity.this.listData
								.size(); i++) {
							object = new AllSortTypeBean();
							object = StoreTypeActivity.this.listData.get(i);
								object.ischeck = "0";
							listData.add(object);
						}
						choicePosition = "";
						StoreTypeActivity.this.listData = listData;
						adapter.setList(StoreTypeActivity.this.listData);
					}

				}
			});
			return convertView;

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageIndex is reset, but the request always reloads the whole list with no paging
		// parameter.
		pageIndex = 1;
		getAllSort();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_menu_right_btn:
			// choicePosition only ever holds position+"" or "", so the parseInt calls below
			// receive a valid list index.
			if(TextUtil.isValidate(choicePosition)){
				// When the caller passed "creatstore", nothing is sent to the server; the chosen
				// id and name go back as the activity result under "storeid" and "storename".
				if (TextUtil.isValidate(getIntent().getStringExtra("creatstore"))) {
					Intent intent = new Intent(getApplicationContext(), AddStoreActivity.class);
					intent.putExtra("storeid", listData.get(Integer.parseInt(choicePosition)).id);
					intent.putExtra("storename",listData.get(Integer.parseInt(choicePosition)).name);
					setResult(RESULT_OK, intent);
					finish();
		}
				else {
					// Otherwise the selected type id is saved on the server, and the activity
					// closes only when that request succeeds.
					upShoptype(listData.get(Integer.parseInt(choicePosition)).id);
				}
	       }else {
			T.showShort(getApplicationContext(), "请选择要编辑的文章！");
	       }
			
			break;

		default:
			break;
		}
	}

	/**
	 * Saves the chosen shop type on the server.
	 */
	private void upShoptype(String typeid) {
		RequestParams params = new RequestParams();
		// The request sends the chosen id as "value" and the field name "shopType" as "type", with
		// the login token appended to the URL.
		params.put("value", typeid);
		params.put("type", "shopType");
		HttpManger.getIns().get(
				"http://203.0.113.10:8080/xiyoApp/shop/saveShopInfo/" + MyApplication.getLoginUser().getToken(),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog("保存中。。。");
					};

					public void onFinish() {
						super.onFinish();
						// The loading dialog is closed here rather than in onSuccess, so it also
						// goes away when the request fails.
						closeLoadingDialog();
					};

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int reCode = response.getInt("reCode");
							if (reCode == 201) {
								T.showShort(getApplicationContext(), "保存成功!");
								// RESULT_OK carries no data on this path, unlike the creatstore
								// path, which returns the id and name.
								setResult(RESULT_OK);
								finish();
							} else if (reCode == 302) {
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
								T.showShort(getApplicationContext(),
										response.getString("codeTxt"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
}
