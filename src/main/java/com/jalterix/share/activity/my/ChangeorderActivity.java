/*
 * Loads the user's collection categories from the server, shows them in a draggable grid, and
 * sends the chosen ones back in the order the user arranges. All the handlers share one list,
 * dataSourceList, which feeds the adapter. A tap toggles an item's configId between "0" and "1". A
 * drag moves an item to a new index. The save button joins the ids of the items whose configId is
 * set and not "0", keeping grid order, and passes them to saveSort.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.my.adapter.AdapterChangeorder;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.AllSortTypeBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.widget.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeorderActivity extends BaseActivity {
	private DragGridView gridView;
	private AdapterChangeorder adapter;
	/**
	 * Holds the list from the last successful fetch; the grid itself reads only dataSourceList.
	 */
	private List<AllSortTypeBean> listData = new ArrayList<AllSortTypeBean>();
	/**
	 * Each entry is a map with the single key "item_text" holding one bean, which is the shape
	 * AdapterChangeorder is given. The list's order is the order the save request sends.
	 */
	private List<HashMap<String, AllSortTypeBean>> dataSourceList = new ArrayList<HashMap<String, AllSortTypeBean>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.changeorder_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionTitle("修改顺序");
		setActionRightbuton("保存");
	}

	@Override
	protected void initializeViews() {
		// Returns to MycollectionActivity and finishes this screen, the same way as the back key
		// in onKeyDown.
		findViewById(R.id.ac_menu_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),
								MycollectionActivity.class));
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_right_out);
						finish();
					}
				});
		adapter = new AdapterChangeorder(dataSourceList, this);

		gridView = (DragGridView) findViewById(R.id.grid_view);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, AllSortTypeBean> hashMap = (HashMap<String, AllSortTypeBean>) parent
						.getAdapter().getItem(position);
				// A configId that TextUtil accepts and is not "0" counts as selected, so a tap
				// sets it to "0". Any other value, including an empty one, becomes "1".
				if (TextUtil.isValidate(hashMap.get("item_text").configId)
						&& !hashMap.get("item_text").configId.equals("0")) {
					dataSourceList.get(position).get("item_text").configId = "0";
				} else {
					dataSourceList.get(position).get("item_text").configId = "1";
				}
				// Hands the changed list back to the adapter so the grid shows the new selection
				// state.
				adapter.setDataSourceList(dataSourceList);
			}
		});
		// 监听拖拽事件
		gridView.setOnChangeListener(new DragGridView.OnChanageListener() {
			@Override
			public void onChange(int from, int to) {
				HashMap<String, AllSortTypeBean> temp = dataSourceList.get(from);
				// Bubbles the dragged item one step at a time. For example, from=1 and to=3 on
				// [A,B,C,D] gives [A,C,B,D], then [A,C,D,B]. B lands at index 3 and C and D shift
				// left one place.
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(dataSourceList, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(dataSourceList, i, i - 1);
					}
				}
				// Puts the saved entry at the target index; after the swaps that index already
				// holds it.
				dataSourceList.set(to, temp);
				adapter.setDataSourceList(dataSourceList);
			}
		});
	}

	@Override
	protected void initializeData() {
		getAllSort();
	}

	/**
	 * Fetches all collection types for the logged-in user's token. A loading dialog shows from
	 * onStart to onFinish.
	 */
	private void getAllSort() {
		HttpManger.getIns().get(
				"http://203.0.113.10:8080/xiyoApp/user/collectionAllType/"
						+ MyApplication.getLoginUser().getToken(),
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
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int recode = response.getInt("reCode");
							// Code 201 is success. The body is parsed into an AllsortGroup, and
							// its data list is used when TextUtil accepts it.
							if (recode == 201) {
								AllSortTypeBean.AllsortGroup mAllsortGroup = JsonParser
										.deserializeByJson(response.toString(),
												AllSortTypeBean.AllsortGroup.class);
								if (mAllsortGroup != null
										&& TextUtil
												.isValidate(mAllsortGroup.data)) {
									listData = mAllsortGroup.data;
									// Wraps each bean under "item_text" and appends it to
									// dataSourceList. The list is not cleared first.
									for (int i = 0; i < listData.size(); i++) {
										HashMap<String, AllSortTypeBean> itemHashMap = new HashMap<String, AllSortTypeBean>();
										itemHashMap.put("item_text",
												listData.get(i));
										dataSourceList.add(itemHashMap);
										adapter.setDataSourceList(dataSourceList);
									}
								} else {
									T.showShort(getApplicationContext(),
											"空空如也！");
								}
							} else if (recode == 302) {
								// Code 302 means the login has expired. The push alias is set to
								// an empty string, a message is shown and the login screen opens
								// with "isfinish" set to "ok".
								JPushInterface.setAlias(
										getApplicationContext(), "",
										new TagAliasCallback() {
											@Override
											public void gotResult(int arg0,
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
								// Any other code shows the server's codeTxt as a toast.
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
		case R.id.ac_menu_right_btn: // 保存
			// Does nothing when TextUtil rejects the list.
			if (TextUtil.isValidate(dataSourceList)) {
				String choiceId = "";
				for (int i = 0; i < dataSourceList.size(); i++) {
					AllSortTypeBean bean = dataSourceList.get(i).get(
							"item_text");
					if (TextUtil.isValidate(bean.configId)
							&& !bean.configId.equals("0")) {
						// Puts a comma only between ids. For example, selected items with ids 5
						// and 9, in that grid order, give "5,9".
						if (TextUtil.isValidate(choiceId)) {
							choiceId += "," + bean.id;
						} else {
							choiceId += bean.id;
						}
					}
				}
				// If no item is selected, a prompt is shown and no request is sent.
				if (!TextUtil.isValidate(choiceId)) {
					T.showShort(getApplicationContext(), "亲，请先选择要修改的顺序！");
				} else {
					saveSort(choiceId);
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back replaces the default behaviour and returns true, so the system does not finish the
		// activity a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(getApplicationContext(),
					MycollectionActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Sends the comma-joined ids as the typeIds parameter, together with the user's token. The
	 * reply codes are handled as in getAllSort.
	 */
	private void saveSort(String typeIds) {
		RequestParams params = new RequestParams();
		params.put("typeIds", typeIds);
		HttpManger.getIns().get(
				"http://203.0.113.10:8080/xiyoApp/user/saveCollectionType/"
						+ MyApplication.getLoginUser().getToken(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog("保存中。。。");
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
								T.showShort(getApplicationContext(), "保存成功!");
								// After a 500 ms delay, sets RESULT_OK, opens MycollectionActivity
								// and finishes this screen.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										setResult(RESULT_OK);
										startActivity(new Intent(
												getApplicationContext(),
												MycollectionActivity.class));
										overridePendingTransition(
												R.anim.push_left_in,
												R.anim.push_right_out);
										finish();
									}
								}, 500);
							} else if (reCode == 302) {
								// Same expired-login handling as in getAllSort.
								JPushInterface.setAlias(
										getApplicationContext(), "",
										new TagAliasCallback() {
											@Override
											public void gotResult(int arg0,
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
