/*
 * Lists the user's bill entries page by page in a pull-to-refresh list that works in both
 * directions. Pulling down resets pageIndex to 1 and replaces the list; pulling up requests the
 * next page and appends it. getMybill does both and picks the behaviour from its type argument.
 * pageIndex and pagesize are inherited fields, and pageIndex advances after each page that parses.
 * Each row shows an image, two text fields, a formatted time and a gold-coin amount, and tapping
 * the image opens it in SuoFangActivity.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalterix.share.activity.circlefriend.SuoFangActivity;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.MyZhangdanBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.DateUtis;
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

public class MyBillActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView refreshListview;
	/**
	 * Backing list for the adapter. A pull-down refresh replaces this reference, so the adapter
	 * has to be given it again afterwards.
	 */
	private List<MyZhangdanBean> listData = new ArrayList<MyZhangdanBean>();
	/**
	 * The adapter is built with no data and receives listData in initializeViews; getView reads
	 * each row from the adapter's mAdapterDatas.
	 */
	private BaseListAdapter<MyZhangdanBean> adapter = new BaseListAdapter<MyZhangdanBean>(
			null) {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, and only a null convertView inflates a new layout, so
			// every view below is rebound on each call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.my_bill_listview_item, null);
			}

			ImageView bill_pic = ViewHolder.get(convertView, R.id.bill_pic);
			TextView bill_storename = ViewHolder.get(convertView,
					R.id.bill_storename);
			TextView bill_shopname = ViewHolder.get(convertView,
					R.id.bill_shopname);
			TextView bill_time = ViewHolder.get(convertView, R.id.bill_time);
			TextView bill_price = ViewHolder.get(convertView, R.id.bill_price);

			final MyZhangdanBean bean = mAdapterDatas.get(position);
			// The listener is reset on every bind, so a recycled row opens its current bean's
			// image. With no image URL the tap does nothing; otherwise a one-item list is sent
			// with number set to 0.
			bill_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<String> arrayList = new ArrayList<String>();
					if (TextUtil.isValidate(bean.resourceImg)) {
						arrayList.add(bean.resourceImg);
						startActivity(
								new Intent(getApplicationContext(),
										SuoFangActivity.class).putExtra(
										"PicListBean", arrayList).putExtra(
										"number", 0));
					}
				}
			});

			GlideUtils.disPlayimageOther(MyBillActivity.this,
					bean.resourceImg, bill_pic);

			// Each missing field is set to an empty string so that a recycled row does not keep
			// its old text; for example, a goldNum of "12" shows as "12 金币".
			bill_storename
					.setText(TextUtil.isValidate(bean.detailIntroduction) ? bean.detailIntroduction
							: "");
			bill_shopname
					.setText(TextUtil.isValidate(bean.detailTitle) ? bean.detailTitle
							: "");
			bill_time
					.setText(TextUtil.isValidate(bean.billTime) ? DateUtis
							.getDisplayXTime(bean.billTime) : "");
			bill_price.setText(TextUtil.isValidate(bean.goldNum) ? bean.goldNum
					+ " 金币" : "");
			return convertView;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.my_bill_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("我的账单");
	}

	@Override
	protected void initializeViews() {
		refreshListview = (PullToRefreshListView) findViewById(R.id.my_bill_list);
		// Mode BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh through the listener set below.
		refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListview.setAdapter(adapter);
		adapter.setList(listData);
		refreshListview.setOnRefreshListener(this);

	}

	@Override
	protected void initializeData() {
		// The first load uses type 201 so it replaces the list, and into 1 so that an empty result
		// shows the empty-list toast instead of a reached-top or reached-bottom message.
		getMybill(pageIndex, pagesize, 201, 1);
	}

	@Override
	public void onClick(View v) {

	}

	/*
	 * 我的账单界面 type 201是下拉刷新 200是上拉加载 into是否是第一次进入界面
	 */
	private void getMybill(int mpage, int pagesize, final int type, final int into) {
		String url = "http://203.0.113.10:8080/xiyoApp/user/bill/"
				+ MyApplication.getLoginUser().getToken();
		RequestParams params = new RequestParams();
		params.put("page", mpage);
		params.put("rows", pagesize);

		HttpManger.getIns().get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeLoadingDialog();
				// onRefreshComplete is called in onFinish rather than onSuccess, so the pull
				// indicator is reset whatever the response was.
				refreshListview.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int reCode = response.getInt("reCode");
					if (reCode == 201) {
						MyZhangdanBean.MyzdGroup mMyzdGroup = JsonParser.deserializeByJson(
								response.getString("data"), MyZhangdanBean.MyzdGroup.class);
						if (mMyzdGroup != null) {
							if (type == 201) {// 下拉刷新

								// A refresh swaps in the new page, or an empty list, and drops
								// earlier pages; a load-more with an empty page leaves the current
								// list untouched.
								listData = TextUtil.isValidate(mMyzdGroup.data) ? mMyzdGroup.data : new ArrayList<MyZhangdanBean>();
							} else if (TextUtil.isValidate(mMyzdGroup.data)) {// 上拉加载
								listData.addAll(mMyzdGroup.data);
							}

							// An empty page picks a toast: the empty-list message on first entry,
							// the reached-top message after a pull-down, and the reached-bottom
							// message after a pull-up.
							if (!TextUtil.isValidate(mMyzdGroup.data)) {
								if (into == 1) {// 是否进入首界面
									T.showShort(getApplicationContext(),
											"空空如也！");
								} else {
									if (type == 201) {
										T.showShort(getApplicationContext(),
												"到顶啦！");
									} else {
										T.showShort(getApplicationContext(),
												"到底啦！");
									}
								}
							}
							// pageIndex advances even when the page was empty. For example, a
							// pull-down sets it to 1 and the success makes it 2. The next pull-up
							// asks for page 2 and makes it 3. An empty page 3 would still move it
							// to 4.
							pageIndex++;
							// setList is called again because a refresh may have assigned a new
							// list object to listData.
							adapter.setList(listData);
						}
					} else if (reCode == 302) {
						// reCode 302 is handled as an expired session: the push alias is set to an
						// empty value, a re-login toast shows, and LogingActivity opens with
						// isfinish set to ok.
						JPushInterface.setAlias(getApplicationContext(), "",
								new TagAliasCallback() {// 推送

									@Override
									public void gotResult(int arg0, String arg1,
											Set<String> arg2) {
									}
								});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(),
								LogingActivity.class).putExtra("isfinish",
								"ok"));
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting pageIndex to 1 before the request makes a refresh always start from the first
		// page.
		pageIndex = 1;
		getMybill(pageIndex, pagesize, 201, 0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses the current pageIndex, which the previous successful load has already moved to the
		// next page.
		getMybill(pageIndex, pagesize, 200, 0);
	}

}
