/*
 * Lists the activities of one shop in a pull-to-refresh list that pages in both directions; the
 * shop id comes from the "shopId" intent extra. getHuodong sends a GET with page, rows and the
 * login token. On a 201 reply it either replaces listData (first load, pull down) or appends to it
 * (pull up), then advances pageIndex and rebinds the adapter. The inline adapter renders each
 * HuodongBean with its date range, an expiry or review badge and a ViewPager of images, and row,
 * image and list-item taps all open HuodongDetailActivity with the bean id.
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
import com.jalterix.share.bean.HuodongBean;
import com.jalterix.share.bean.ShopDetailBean;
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

public class AllhdActivity extends BaseActivity  implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	
	private 
	PullToRefreshListView refreshListview;
	/**
	 * Backs the adapter; a replace load points this field at the server's list instead of copying
	 * into it, so nothing should hold on to an older instance.
	 */
	private List<HuodongBean> listData=new ArrayList<HuodongBean>();
	/**
	 * Built with a null list; initializeViews hands it listData through setList.
	 */
	private BaseListAdapter<HuodongBean> adapter=new BaseListAdapter<HuodongBean>(null){

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old child views, so every widget below is set again on each
			// bind to avoid showing data from a previous item.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.huodongfragment_item, null);
			}
			LinearLayout visiblelin=ViewHolder.get(convertView, R.id.visiblelin);
			TextView hdname=ViewHolder.get(convertView, R.id.hdname);
			LinearLayout lindetail=ViewHolder.get(convertView, R.id.lindetail);
			TextView hdtime=ViewHolder.get(convertView, R.id.hdtime);
			TextView hdsjtxt=ViewHolder.get(convertView, R.id.hdsjtxt);
			ViewPager hdpic=ViewHolder.get(convertView, R.id.picviewpager);
			TextView dsh=ViewHolder.get(convertView, R.id.dsh);
			final HuodongBean bean = mAdapterDatas.get(position);
			
			// Both times must pass isValidate before a range is shown; if either fails, the time
			// and its label are blanked.
			if(TextUtil.isValidate(bean.endTime)&&TextUtil.isValidate(bean.startTime)){
				// When both values contain a space, only the text before the first space of each
				// is kept, so "x y" and "p q" show as "x-p"; otherwise the full strings are joined
				// with a dash.
				if(bean.startTime.indexOf(" ")!=-1&&bean.endTime.indexOf(" ")!=-1){
					hdtime.setText(bean.startTime.split(" ")[0]+"-"+bean.endTime.split(" ")[0]);
				}else{
					hdtime.setText(bean.startTime+"-"+bean.endTime);
				}
				hdsjtxt.setText("活动时间");
			}else{
				hdtime.setText("");
				hdsjtxt.setText("");
			}
			
			// An end time earlier than now wins over the review state: the badge reads expired
			// even for a bean still waiting for review.
			if(TextUtil.isValidate(bean.endTime)&&	DateUtis.getTimeC(bean.endTime)<System.currentTimeMillis()){
				dsh.setVisibility(View.VISIBLE);
				dsh.setText("(已过期)");
			}else{
				// Review badge: "wait" shows pending, "success" hides the badge, and any other
				// non-empty key shows failed; a null checkType or empty key hides it.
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
			
			}
			
			hdname.setText(TextUtil.isValidate(bean.name)?bean.name:"");
			// Hides the image strip when images fails isValidate; the pager is still given that
			// list below.
			visiblelin.setVisibility(TextUtil.isValidate(bean.images)?View.VISIBLE:View.GONE);
			
			lindetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                     startActivity(new Intent(getApplicationContext(), HuodongDetailActivity.class).putExtra("shopId", bean.id));
				}
			});
			
			// A new pager adapter is set on every bind, so a reused row never keeps the previous
			// bean's images or click target.
			hdpic.setAdapter(new PicviewPageAdapter<ShopDetailBean.ImagelistBean>(bean.images) {
				@Override
				public View newView(int position) {
					View view = getLayoutInflater().inflate(R.layout.picviewpage_item, null);
					ImageView imageView = (ImageView) view.findViewById(R.id.hdpic);
					imageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							startActivity(new Intent(getApplicationContext(), HuodongDetailActivity.class).putExtra("shopId", bean.id));
						}
					});

					// Image load errors are printed and swallowed, leaving an empty ImageView
					// rather than ending the bind.
					try {
						
						GlideUtils.disPlayimageOther(AllhdActivity.this, mData.get(position).url, imageView);
					} catch (Exception e) {
						System.out.println(e.toString());
					}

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
		setContentLayout(R.layout.allhd_layout, true);
		SysApplication.getInstance().addActivity(this);
		
		displayRighttxt(false);
		setActionTitle("店铺活动");
	}

	@Override
	protected void initializeViews() {
		// Read here because getHuodong builds the request path from shopId.
		shopId=getIntent().getStringExtra("shopId");
		refreshListview=(PullToRefreshListView) findViewById(R.id.refreshlist);
		// Mode.BOTH enables both pull down (onPullDownToRefresh) and pull up (onPullUpToRefresh).
		refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListview.setAdapter(adapter);
		adapter.setList(listData);
		refreshListview.setOnItemClickListener(this);
		refreshListview.setOnRefreshListener(this);
    	
	}

	@SuppressWarnings({ "deprecation", "rawtypes" })
	private void getHuodong(int mpageindex,int mpagesize,String shopId,final int freshType,final int into){
		RequestParams params=new RequestParams();
		params.put("page", mpageindex);
		params.put("rows", mpagesize);
		params.put("token", MyApplication.getLoginUser().getToken());
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/shopActivity/getActivityList/"+shopId, params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			
			// onFinish runs after success and failure alike, so the dialog closes and the pull
			// indicator stops even when the request fails.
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
					// Only reCode 201 touches the list; other codes leave listData and pageIndex
					// unchanged.
					if(reCode==201){
						HuodongBean.HuodongGroup mHuodongGroup=JsonParser.deserializeByJson(response.getString("data"), HuodongBean.HuodongGroup.class);
						if(mHuodongGroup!=null){

							// An empty or missing page shows one toast: the empty message on the
							// first load, otherwise the bottom toast for pull up or the top toast
							// for pull down. Data is then replaced by an empty list so the code
							// below never sees null.
							if(!TextUtil.isValidate(mHuodongGroup.data)){
								if(into==1){
									T.showShort(getApplicationContext(), "空空如也！");
								}else{
									if(freshType==200){
										T.showShort(getApplicationContext(), "到底啦！");
									}else{
										T.showShort(getApplicationContext(), "到顶啦！");
									}
								}
								mHuodongGroup.data=new ArrayList<HuodongBean>();
							}
							
							// A replace load with an empty page clears the list, since listData
							// becomes the empty list set above.
							if(freshType==200){
								listData.addAll(mHuodongGroup.data);
							}else{
								listData=  mHuodongGroup.data;
							}
							// pageIndex holds the next page to request. After a pull down sets it
							// to 1 and page 1 arrives, it becomes 2, so the following pull up asks
							// for page 2; it advances even when the page was empty.
							pageIndex++;
							adapter.setList(listData);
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
	
	
	@Override
	protected void initializeData() {
		// First load: freshType 201 replaces the list and into 1 selects the empty-list toast.
		getHuodong(pageIndex, pagesize, shopId, 201,1);
	}

	public void onClick(View v) {

	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 before the request restarts paging from the first page, whose result then
		// replaces the list.
		pageIndex=1;
		getHuodong(pageIndex, pagesize, shopId, 201,0);
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the current pageIndex and appends the result; a failed request leaves pageIndex
		// unchanged, so the same page is asked for on the next pull.
		getHuodong(pageIndex, pagesize, shopId, 200,0);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		HuodongBean bean = (HuodongBean) parent.getAdapter().getItem(position);
		// Opens the same detail screen as the row and image taps, keyed by the bean id under the
		// extra name "shopId".
		startActivity(new Intent(getApplicationContext(), HuodongDetailActivity.class).putExtra("shopId", bean.id));
	}
	

}
