/*
 * Shows a shop's articles in a pull-to-refresh list that pages through a server endpoint. The shop
 * id arrives in the launching intent. initializeData requests the first page, pulling down reloads
 * from page one, and pulling up appends the next page. Every response goes through
 * getWenzhangData, which updates listData and the pageIndex counter that both refresh handlers
 * share. Tapping a row opens WenzhangDetailActivity with the tapped article bean.
 */
package com.jalterix.share.activity.merchants;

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

/**
 * 全部文章
 * 
 */
public class AllwenzhangActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Rows shown by the adapter; a refresh replaces this list and load-more appends to it.
	 */
	private List<StoreWenzhangBean> listData = new ArrayList<StoreWenzhangBean>();
	private PullToRefreshListView  refreshListview;
	private String shopId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.besharerecode_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("店铺文章");
		
	}
	
	
	@Override
	protected void initializeViews() {
		 shopId = getIntent().getStringExtra("shopId");
		 
		 refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
		 refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		 // adapter is set by a field initializer, so it already exists here even though it is
		 // declared further down the class.
		 refreshListview.setAdapter(adapter);
		 adapter.setList(listData);
		 refreshListview.setOnItemClickListener(this);
		 refreshListview.setOnRefreshListener(this);
	}
	
	@Override
	protected void initializeData() {
		// Uses the shopId read in initializeViews. Passing 201 with into=1 makes the first load
		// act as a refresh, and an empty result shows the "nothing here" toast instead of a top or
		// bottom one.
		getWenzhangData(shopId,pageIndex,201,1);
	}
	/**
	 * 全部文章
	 * @param mShopid
	 * @param page
	 * @param refreshType 201 下拉刷新，200 加载更多
	 * @param into 1 表示首次进入
	 */
	private void getWenzhangData(String mShopid, int page,final int refreshType,final int into) {
		RequestParams params = new RequestParams();
		// The server pages by page number and rows per page; the shop id goes in the path, not the
		// query.
		params.put("page", page);
		params.put("rows", pagesize);
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/shopArticle/getList/" + mShopid, 
				params, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}
					@Override
					public void onFinish() {
						// Runs after success or failure, so the loading dialog and the
						// pull-to-refresh spinner are cleared either way.
						super.onFinish();
						closeLoadingDialog();
						refreshListview.onRefreshComplete();
					}
					@Override
					public void onSuccess(int stateCode, Header[] headers, JSONObject response) {
						super.onSuccess(stateCode, headers, response);
						try {
							int reCode = response.getInt("reCode");
							// reCode 201 means data arrived and 302 means the login expired; any
							// other code shows the server's codeTxt message.
							if (reCode == 201) {
								StoreWenzhangBean.StoreWenzhangGroupBean groupdata = JsonParser.deserializeByJson(
										response.getString("data"),StoreWenzhangBean.StoreWenzhangGroupBean.class);
								if (groupdata!=null && TextUtil.isValidate(groupdata.data)) {
									// A refresh replaces the whole list while load-more appends,
									// so pulling down after three pages leaves only page one.
									if(refreshType==201){
										listData = groupdata.data;
									}else{
										listData.addAll(groupdata.data);
									}
									// Advanced only when a non-empty page arrives: after pages 1
									// and 2 load, pageIndex is 3 and the next pull-up asks for
									// page 3. An empty page leaves it unchanged, so the same page
									// is asked for again.
									pageIndex ++;
									adapter.setList(listData);
								}
								// An empty or missing page on first entry means the shop has no
								// articles. Later it means a refresh found nothing (top reached)
								// or load-more found nothing (bottom reached).
								if (groupdata == null || !TextUtil.isValidate(groupdata.data)) {
									if (into==1) {
										T.showShort(getApplicationContext(), "空空如也！");
									} else {
										if (refreshType==201) {
											T.showShort(getApplicationContext(), "到顶啦！");
										} else {
											T.showShort(getApplicationContext(), "到底啦！");
										}
									}
								}
							} else if (reCode == 302) {// 登录失效
								// Calls setAlias with an empty alias and a no-op callback before
								// sending the user to the login screen with isfinish set.
								JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
											@Override
											public void gotResult(int arg0,String arg1,Set<String> arg2) {
											}
										});
								T.showShort(getApplicationContext(), "登录失效，请重新登录！");
								startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
							} else {
								T.showShort(getApplicationContext(), response.getString("codeTxt"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		});
	}
	
	private BaseListAdapter<StoreWenzhangBean> adapter = new BaseListAdapter<StoreWenzhangBean>(null) {
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// Reuses the recycled row when given one; ViewHolder.get looks up child views by
				// id on that row.
				view = getLayoutInflater().inflate(R.layout.mechants_guide_item, null);
			}
			TextView huodongname = ViewHolder.get(view, R.id.huodongname);
			TextView hudongdetail = ViewHolder.get(view, R.id.hudongdetail);
			LinearLayout layout = ViewHolder.get(view, R.id.huodonglin);
			
			StoreWenzhangBean wenzhangBean = mAdapterDatas.get(position);			
			// A name or content that fails TextUtil.isValidate is shown as empty text, so a
			// recycled row never keeps an older article's text.
			huodongname.setText(TextUtil.isValidate(wenzhangBean.name)?wenzhangBean.name:"");
			hudongdetail.setText(TextUtil.isValidate(wenzhangBean.content)?wenzhangBean.content:"");
			return view;
		}
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		pageIndex=1;
		getWenzhangData(shopId, pageIndex,201,0);
	}


	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		getWenzhangData(shopId, pageIndex,200,0);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Fetches the item through the parent's adapter rather than listData, so the position is
		// resolved by the adapter the list view itself uses.
		StoreWenzhangBean bean = (StoreWenzhangBean) parent.getAdapter().getItem(position);
		startActivity(new Intent(getApplicationContext(), WenzhangDetailActivity.class).putExtra("detail_all", "wenzhang_detail").putExtra("wzdetailbean", bean));
	}
}
