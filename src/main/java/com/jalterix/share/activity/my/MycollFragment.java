/*
 * Paged, pull-to-refresh list of collected shops for the shop type id given to newInstance.
 * freshData and pull-down reset pageIndex to 1 and ask getMycollectionType to replace the list
 * (refresh code 201). Pull-up requests the current pageIndex and appends (any other code, here
 * 200). On a reCode 201 reply the parsed page updates listDatacoll, pageIndex is incremented and
 * the adapter gets the list. reCode 302 clears the push alias and opens the login screen. Tapping
 * a row opens the shop's detail screen, and tapping a logo opens it in SuoFangActivity.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.jalterix.share.activity.circlefriend.SuoFangActivity;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.merchants.MerchantsMoreActivity;
import com.jalterix.share.base.BaseFragment;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.MYcolletionBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.DateUtis;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.SharePreHelper;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的功能描述:我的收藏页面fragment   收藏分页列表
 */
public class MycollFragment extends BaseFragment
		implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView function_gridview;
	/**
	 * Rows currently shown. It is replaced on refresh and appended to on later pages, and then
	 * handed to the adapter.
	 */
	private List<MYcolletionBean> listDatacoll = new ArrayList<>();
	/**
	 * Starts with no data; rows appear once a successful response calls setList.
	 */
	private BaseListAdapter<MYcolletionBean> adapter = new BaseListAdapter<MYcolletionBean>(null) {

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			if (view == null)
				view = inFlater.inflate(R.layout.my_collection_refresh_item, null);
			ImageView storepic = ViewHolder.get(view, R.id.storepic);

			TextView storename = ViewHolder.get(view, R.id.storename);
			TextView myinfonumber = ViewHolder.get(view, R.id.myinfonumber1);
			TextView coolectiontime = ViewHolder.get(view, R.id.time);

			TextView dianzantxt = ViewHolder.get(view, R.id.dianzantxt);
			TextView yibantxt = ViewHolder.get(view, R.id.yibantxt);
			TextView shashutxt = ViewHolder.get(view, R.id.shashutxt);

			final MYcolletionBean bean = mAdapterDatas.get(position);

			// Opens the logo in SuoFangActivity as a one-image list starting at index 0.
			storepic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ArrayList<String> picList = new ArrayList<String>();
					picList.add(bean.shopLogo);
					startActivity(new Intent(getActivity(), SuoFangActivity.class)
							.putExtra("PicListBean", picList).putExtra("number", 0));
				}
			});

			GlideUtils.disPlayimageOther(getActivity(), bean.shopLogo, storepic);
			storename.setText(TextUtil.isValidate(bean.shopName) ? bean.shopName : "");
			// Shows the formatted collection time, or an empty string when coolectionTime fails
			// TextUtil.isValidate.
			coolectiontime.setText("" + (TextUtil.isValidate(bean.coolectionTime)
					? DateUtis.getFormatTime(DateUtis.getTimeC(bean.coolectionTime)) : ""));

			// Status "1" and "2" each show the badge with a different background, while any other
			// or invalid value hides it. Recycled rows need the explicit GONE.
			if (TextUtil.isValidate(bean.hasNewStatus)) {
				if (bean.hasNewStatus.equals("1")) {
					myinfonumber.setVisibility(View.VISIBLE);
					myinfonumber.setBackgroundResource(R.drawable.mycollection_new);
				} else if (bean.hasNewStatus.equals("2")) {
					myinfonumber.setVisibility(View.VISIBLE);
					myinfonumber.setBackgroundResource(R.drawable.mycollectin_zhekou);
				} else {
					myinfonumber.setVisibility(View.GONE);
				}
			} else {
				myinfonumber.setVisibility(View.GONE);
			}

			return view;
		}
	};
	private String shopTypeId;

	@Override
	public void onClick(View view) {

	}


	/**
	 * Fragments need a public no-argument constructor so the system can recreate them. The type id
	 * travels through the arguments instead.
	 */
	public MycollFragment() {
	}

	public static MycollFragment newInstance(String shopTypeId) {
		MycollFragment fragment = new MycollFragment();
		Bundle args = new Bundle();
		args.putString("shopTypeId", shopTypeId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View creatFragmentView(LayoutInflater inflater, ViewGroup container,
	                                 Bundle savedInstanceState) {
		this.inFlater = inflater;
		View view = inflater.inflate(R.layout.home_function_layout, null);
		// Expects the fragment to come from newInstance, since the id is read from the arguments
		// bundle set there.
		shopTypeId = getArguments().getString("shopTypeId");
		initView(view);
		return view;
	}

	private void initView(View view) {
		function_gridview = (PullToRefreshListView) view.findViewById(R.id.refreshlist);
		function_gridview.getRefreshableView().setDividerHeight(1);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		function_gridview.setMode(PullToRefreshBase.Mode.BOTH);
		function_gridview.setAdapter(adapter);
		function_gridview.setOnRefreshListener(this);
		function_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item through the list's own adapter, so the position is resolved by
				// the adapter the ListView uses.
				MYcolletionBean bean = (MYcolletionBean) parent.getAdapter().getItem(position);
				startActivityForResult(new Intent(getActivity(), MerchantsMoreActivity.class)
						.putExtra("storeid", bean.shopId), 101);
			}
		});
	}

	/**
	 * 简单的刷新数据
	 */
	@Override
	protected void freshData() {
		// The into value 1 marks a plain load, so an empty result shows the "nothing here" toast
		// instead of the top or bottom one.
		pageIndex = 1;
		getMycollectionType(shopTypeId,
				pageIndex,
				pageSize,
				201,
				function_gridview,
				1);
	}

	/**
	 * A refresh value of 201 replaces the list and any other value appends. An into value of 1
	 * means a plain load and 0 means a pull gesture; it only chooses which empty-result toast
	 * appears.
	 */
	private void getMycollectionType(final String shopTypeId, int mpage, int mpagesize, final int refresh,
	                                 final PullToRefreshListView listview, final int into) {
		RequestParams params = new RequestParams();
		params.put("page", mpage);
		params.put("rows", mpagesize);
		params.put("shopTypeId", shopTypeId);
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/user/collectionShopByTypeId/"
						+ MyApplication.getLoginUser().getToken(),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						// Stops the refresh spinner after success or failure alike.
						super.onFinish();
						if (listview != null)
							listview.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Drops the reply if the fragment is no longer attached, because the code
						// below needs the activity.
						if (getActivity() == null)
							return;
						try {
							int reCode = response.getInt("reCode");
							if (reCode == 201) {
								MYcolletionBean.MycollGroup mMycollGroup = JsonParser
										.deserializeByJson(response.getString("data"),
												MYcolletionBean.MycollGroup.class);
								if (mMycollGroup != null) {
									// A missing data array becomes empty, so the replace or append
									// below and the emptiness check always have a list.
									if (mMycollGroup.data == null)
										mMycollGroup.data = new ArrayList<>();
									if (refresh == 201)
										listDatacoll = mMycollGroup.data;
									else
										listDatacoll.addAll(mMycollGroup.data);
									// Empty-result toasts appear only in the fragment whose
									// shopTypeId equals the stored "collectionid" value.
									String collid = SharePreHelper.getIns()
											.getShrepreValue("collectionid", "");
									if (TextUtil.isValidate(collid)) {
										if (collid.equals(shopTypeId)) {
											if (!TextUtil.isValidate(mMycollGroup.data)) {
												if (into == 1) {
													com.jalterix.share.utils.T.showShort(getActivity(), "空空如也！");
												} else {
													if (refresh == 201) {
														com.jalterix.share.utils.T.showShort(getActivity(), "到顶啦！");
													} else {
														com.jalterix.share.utils.T.showShort(getActivity(), "到底啦！");
													}
												}
											}
										}
									}
									// The page index advances on every parsed reply, even an empty
									// one. After freshData requests page 1 it becomes 2, and the
									// next pull-up asks for page 2.
									pageIndex++;
									adapter.setList(listDatacoll);
								}
							} else if (reCode == 302) {
								// 调用JPush API设置Alias
								JPushInterface.setAlias(getActivity(), "",
										new TagAliasCallback() {
											@Override
											public void gotResult(int i, String s, Set<String> set) {
											}
										});
								com.jalterix.share.utils.T.showShort(getActivity(), "登录失效，请重新登录！");
								startActivity(new Intent(getActivity(),
										LogingActivity.class).putExtra("isfinish", "ok"));
							} else {
								// Any other reCode shows the server's codeTxt message.
								com.jalterix.share.utils.T.showShort(getActivity(), response.getString("codeTxt"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts from page 1 and replaces the list. The into value 0 makes an empty reply show
		// "到顶啦".
		pageIndex = 1;
		getMycollectionType(shopTypeId,
				pageIndex,
				pageSize,
				201,
				function_gridview,
				0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Continues from the current pageIndex without resetting it and appends. An empty reply
		// shows "到底啦".
		getMycollectionType(shopTypeId,
				pageIndex,
				pageSize,
				200,
				function_gridview,
				0);
	}
}
