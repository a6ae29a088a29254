/*
 * Lists up to six articles of one shop and opens WenzhangDetailActivity for the tapped row.
 * onCreate takes the shop id from the "storedetailbean" argument. creatFragmentView inflates the
 * layout, and initView binds the adapter and requests page 1 when the id is non-empty. A 201 reply
 * replaces listData and hands it to the adapter, whose getView fills each row's name and content.
 * The "ckmorewz" control opens AllwenzhangActivity with the same shop id.
 */
package com.jalterix.share.activity.merchants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.R;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseFragment;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.StoreWenzhangBean;
import com.jalterix.share.bean.StoreWenzhangBean.StoreWenzhangGroupBean;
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

public class WenzhangFragment extends BaseFragment implements OnItemClickListener {
	private ListView refreshListview;
	/**
	 * Starts empty so the adapter has a list before the request answers; a reply replaces it
	 * rather than appending to it.
	 */
	private List<StoreWenzhangBean> listData = new ArrayList<StoreWenzhangBean>();
	/**
	 * Holds the string stored under the "storedetailbean" argument; it is used both as the URL
	 * path segment and as the extra for the full list.
	 */
	private String shopId;

	@Override
	protected void freshData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ckmorewz:
			startActivity(new Intent(getActivity(), AllwenzhangActivity.class).putExtra("shopId", shopId));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// The fragment must be created with an arguments bundle; a null bundle makes this call
		// throw NullPointerException.
		shopId = arguments.getString("storedetailbean");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept so the adapter's getView can inflate rows after this method returns.
		inFlater = inflater;
		View view = inflater.inflate(R.layout.merchantsguide_layout, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		view.findViewById(R.id.ckmorewz).setOnClickListener(this);
		refreshListview = (ListView) view.findViewById(R.id.refreshlist);
		refreshListview.setAdapter(adapter);
		// The adapter is created with a null list, so the list is supplied here before any rows
		// are drawn.
		adapter.setList(listData);
		refreshListview.setOnItemClickListener(this);
		// A null or invalid id sends no request and leaves the list empty.
		if (shopId != null) {// 加载文章数据
			if (TextUtil.isValidate(shopId)) {
				getWenzhangData(shopId);
			}
		}

	}

	private void getWenzhangData(String mShopid) {
		RequestParams params = new RequestParams();
		// Asks for the first page of six rows; no other page is requested here.
		params.put("page", "1");
		params.put("rows", "6");
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/shopArticle/getList/" + mShopid, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int reCode = response.getInt("reCode");
							if (reCode == 201) {
								StoreWenzhangGroupBean groupdata = JsonParser.deserializeByJson(
										response.getString("data"), StoreWenzhangGroupBean.class);
								if (groupdata != null) {
									// An invalid or empty list in the reply leaves the rows
									// already shown.
									if (TextUtil.isValidate(groupdata.data)) {
										listData = groupdata.data;
										adapter.setList(listData);
									}
								}
							} else if (reCode == 302) {
								// For 302, this matches the detail screen: reset the push alias,
								// show a toast, and open the login screen with isfinish="ok".
								JPushInterface.setAlias(getActivity(), "", new TagAliasCallback() {
									@Override
									public void gotResult(int arg0, String arg1, Set<String> arg2) {
									}
								});
								T.showShort(getActivity(), "登录失效，请重新登录！");
								startActivity(new Intent(getActivity(), LogingActivity.class).putExtra("isfinish", "ok"));
							} else {
								// Any code other than 201 or 302 shows codeTxt; a missing reCode
								// throws JSONException, which is caught and logged.
								T.showShort(getActivity(), response.getString("codeTxt"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	private BaseListAdapter<StoreWenzhangBean> adapter = new BaseListAdapter<StoreWenzhangBean>(null) {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view; a recycled row just gets
			// its texts overwritten.
			if (convertView == null) {
				convertView = inFlater.inflate(R.layout.mechants_guide_item, null);
			}
			TextView huodongname = ViewHolder.get(convertView, R.id.huodongname);
			TextView hudongdetail = ViewHolder.get(convertView, R.id.hudongdetail);
			LinearLayout layout = ViewHolder.get(convertView, R.id.huodonglin);
			StoreWenzhangBean bean = mAdapterDatas.get(position);
			huodongname.setText(TextUtil.isValidate(bean.name) ? bean.name : "");
			hudongdetail.setText(TextUtil.isValidate(bean.content) ? bean.content : "");
			return convertView;
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter, so it is the same bean at that position in the current
		// listData.
		StoreWenzhangBean bean = (StoreWenzhangBean) parent.getAdapter().getItem(position);
		// The "wenzhang_detail" type makes the detail screen render from this serialized bean
		// without a network request.
		startActivity(new Intent(getActivity(), WenzhangDetailActivity.class).putExtra("detail_all", "wenzhang_detail")
				.putExtra("wzdetailbean", bean));
	}

}
