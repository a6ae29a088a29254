/*
 * Lists the products of one shop in a pull-to-refresh list paged both ways; the shop id comes from
 * the "shopId" intent extra. getMyshop requests a page with page, rows and the login token. On
 * reCode 201 it replaces listData for the first load and pull down, or appends for pull up. It
 * then advances pageIndex, rebinds the adapter and shows a toast if the page was empty. The inline
 * adapter reuses the activity-row layout, blanking its time fields; row and image taps open
 * ShopDetailActivity, while list item clicks do nothing.
 */
package com.jalterix.share.activity.merchants;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.base.PicviewPageAdapter;
import com.jalterix.share.bean.MyshopBean;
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

public class AllshopActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	
	private 
	PullToRefreshListView refreshListview;
	/**
	 * The adapter list; replace loads point this field at the server's list instead of copying
	 * into it.
	 */
	private List<MyshopBean> listData=new ArrayList<MyshopBean>();
	/**
	 * Created with a null list and given listData in initializeViews.
	 */
	private BaseListAdapter<MyshopBean> adapter=new BaseListAdapter<MyshopBean>(null){

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so each widget below is set on every bind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.huodongfragment_item, null);
			}
			LinearLayout lindetail=ViewHolder.get(convertView, R.id.lindetail);
			LinearLayout visiblelin=ViewHolder.get(convertView, R.id.visiblelin);
			TextView hdname=ViewHolder.get(convertView, R.id.hdname);
			TextView hdtime=ViewHolder.get(convertView, R.id.hdtime);
			TextView hdsjtxt=ViewHolder.get(convertView, R.id.hdsjtxt);
			ViewPager hdpic=ViewHolder.get(convertView, R.id.picviewpager);
			TextView dsh=ViewHolder.get(convertView, R.id.dsh);
			final MyshopBean bean = mAdapterDatas.get(position);
			// Badge rules match the activity list without the expiry check: "wait" shows pending,
			// "success" hides it, and other non-empty keys show failed; a null checkType or empty
			// key hides it.
			if(bean.checkType!=null&&TextUtil.isValidate(bean.checkType.key)){
				if(bean.checkType.key.equals("wait")){
					dsh.setVisibility(View.VISIBLE);
					dsh.setText("(待审核)");
				}else if(bean.checkType.key.equals("success")){
					dsh.setVisibility(View.GONE);
					dsh.setText("");
				}else{
					dsh.setVisibility(View.VISIBLE);
					dsh.setText("(审核失败)");
				}
			}else{
				dsh.setVisibility(View.GONE);
				dsh.setText("");
			}
			
			// The shared row layout has time fields that this list never fills, so they are
			// blanked on every bind.
			hdtime.setText("");
			hdsjtxt.setText("");
			
			hdname.setText(TextUtil.isValidate(bean.name)?bean.name:"");
			// The detail screen receives the bean id under the extra name "shopid".
			lindetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                     startActivity(new Intent(getApplicationContext(), ShopDetailActivity.class).putExtra("shopid", bean.id));
				}
			});
			
			visiblelin.setVisibility(TextUtil.isValidate(bean.images)?View.VISIBLE:View.GONE);
			
			// A fresh pager adapter per bind ties each page's image and click to this row's bean.
			hdpic.setAdapter(new PicviewPageAdapter<MyshopBean.ImageList>(bean.images) {
				@Override
				public View newView(int position) {
					View view = getLayoutInflater().inflate(R.layout.picviewpage_item, null);
					ImageView imageView = (ImageView) view.findViewById(R.id.hdpic);
					GlideUtils.disPlayimageOther(AllshopActivity.this, mData.get(position).url, imageView);
					imageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							startActivity(new Intent(getApplicationContext(), ShopDetailActivity.class).putExtra("shopid", bean.id));
						}
					});
					return view;
				}
			});
			
			
			
			return convertView;
		}
		
	};
	private String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.besharerecode_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("商品列表");
	}

	@Override
	protected void initializeViews() {
		// Read here because getMyshop builds the request path from shopId.
		shopId=getIntent().getStringExtra("shopId");
		refreshListview=(PullToRefreshListView) findViewById(R.id.refreshlist);
		refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListview.setAdapter(adapter);
		adapter.setList(listData);
		refreshListview.setOnItemClickListener(this);
		refreshListview.setOnRefreshListener(this);
    	
	}

	


	
	
	@SuppressWarnings({ "deprecation", "rawtypes" })
	@Override
	protected void initializeData() {
		// First load: freshType 201 replaces the list and into 1 selects the empty-list toast.
		getMyshop(shopId, pageIndex, pagesize, 201,1);
	}

    
	/**
	 * freshType 200 appends and any other value replaces; into 1 marks the first load and only
	 * affects the toast shown for an empty page.
	 */
	private void getMyshop(String mshopId,int mpage,int mrows,final int freshType,final int into){
		RequestParams params=new RequestParams();
		params.put("page", mpage);
		params.put("rows", mrows);
		params.put("token", MyApplication.getLoginUser().getToken());
        
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/shopProduct/getProductList/"+mshopId, params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				closeLoadingDialog();
				refreshListview.onRefreshComplete();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int reCode=response.getInt("reCode");
					if(reCode==201){
						MyshopBean.MyshopBeanOne mMyshopBeanOne=JsonParser.deserializeByJson(response.getString("data"), MyshopBean.MyshopBeanOne.class);
						if(mMyshopBeanOne!=null){
							// Only a null data list is swapped for an empty one; an empty list
							// from the server is used as is.
							if(mMyshopBeanOne.data==null){
								mMyshopBeanOne.data=new ArrayList<MyshopBean>();
							}
							if(freshType==200){
								listData.addAll( mMyshopBeanOne.data);
							}else{
								// Replacing with an empty page clears the list on screen.
								listData=mMyshopBeanOne.data;
							}
							// Advances even on an empty page. After a pull down resets it to 1 and
							// page 1 loads, it is 2, so the next pull up asks for page 2.
							pageIndex++;
							adapter.setList(listData);
							// Checked after the list is updated. It shows the empty message on the
							// first load, otherwise the bottom toast for pull up and the top toast
							// for pull down.
							if(!TextUtil.isValidate(mMyshopBeanOne.data)){
								if(into==1){
									T.showShort(getApplicationContext(), "空空如也！");
								}else{	
									if(freshType==200){
										T.showShort(getApplicationContext(), "到底啦！");
									}else{
										T.showShort(getApplicationContext(), "到顶啦！");
									}
								}
							
						}
					}
					}else if(reCode==302){
						// For reCode 302 the JPush alias is set to an empty string with a callback
						// that ignores the result, then LogingActivity opens with "isfinish" set
						// to "ok".
						JPushInterface.setAlias(getApplicationContext(),"", new TagAliasCallback() {
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {}
						});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(),LogingActivity.class).putExtra("isfinish", "ok"));
					}else{
						// Any other code shows the server's codeTxt text as a toast.
						T.showShort(getApplicationContext(), response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void onClick(View v) {
	}
	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 first restarts paging, and the returned page replaces the list.
		pageIndex=1;
		getMyshop(shopId, pageIndex, pagesize, 201,0);
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the current pageIndex and appends it; a failed request leaves pageIndex
		// unchanged, so the next pull asks for the same page.
		getMyshop(shopId, pageIndex, pagesize, 200,0);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		
	}
	
	
	
	
	

}
