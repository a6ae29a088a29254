/*
 * Lists one shop's activities in a fragment. The shop id comes from the fragment arguments.
 * initView binds the list and, when the id is usable, requests the first page of up to six
 * activities; the response then replaces listData and refreshes the adapter. Each row shows a
 * name, a time range, a status label and its own image pager. Tapping the detail area, a picture
 * or the row opens HuodongDetailActivity with the activity id, while the ckalhd control opens
 * AllhdActivity for the whole shop.
 */
package com.jalterix.share.activity.merchants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseFragment;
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

public class HuodongFragment extends BaseFragment implements AdapterView.OnItemClickListener{
   private String shopId;
    private List<HuodongBean> listData = new ArrayList<HuodongBean>();
    private ListView refreshListview;
	private BaseListAdapter<HuodongBean> adapter = new BaseListAdapter<HuodongBean>(null) {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inFlater.inflate(R.layout.huodongfragment_item, null);
			}
			final LinearLayout visiblelin = ViewHolder.get(convertView, R.id.visiblelin);
			TextView hdname = ViewHolder.get(convertView, R.id.hdname);
			LinearLayout lindetail = ViewHolder.get(convertView, R.id.lindetail);
			TextView hdtime = ViewHolder.get(convertView, R.id.hdtime);
			TextView hdsjtxt = ViewHolder.get(convertView, R.id.hdsjtxt);
			TextView dsh = ViewHolder.get(convertView, R.id.dsh);
			ViewPager hdpic = ViewHolder.get(convertView, R.id.picviewpager);
			//设置数据
			final HuodongBean bean = mAdapterDatas.get(position);
			// Both times must be present; otherwise the time and its caption are blanked.
			if (TextUtil.isValidate(bean.endTime)&&TextUtil.isValidate(bean.startTime)) {
				hdtime.setText(bean.startTime+"-"+bean.endTime);
				hdsjtxt.setText("活动时间");
			}else {
				hdtime.setText("");
				hdsjtxt.setText("");
			}
           
			// An end time already in the past wins over review status and shows the expired label,
			// so an activity that ended yesterday reads expired even while it still awaits review.
			// Only when it has not ended is checkType consulted: "wait" shows pending, "success"
			// hides the label, any other key shows failed, and a missing key hides it.
			if (TextUtil.isValidate(bean.endTime)&&DateUtis.getTimeC(bean.endTime)<System.currentTimeMillis()) {
				dsh.setVisibility(View.VISIBLE);
				dsh.setText("(已过期)");
			}else{
				if (bean.checkType != null&&TextUtil.isValidate(bean.checkType.key)) {
					if (bean.checkType.key.equals("wait")) {
						dsh.setVisibility(View.VISIBLE);
						dsh.setText("(待审核)");
					}else if (bean.checkType.key.equals("success")) {
						 dsh.setVisibility(View.GONE);
						dsh.setText("");
					}else {
						dsh.setVisibility(View.VISIBLE);
						dsh.setText("(审核失败)");
					}
				}else {
					dsh.setVisibility(View.GONE);
					dsh.setText("");
				}
				
			}
			hdname.setText(TextUtil.isValidate(bean.name)?bean.name:"");
			lindetail.setOnClickListener(new View.OnClickListener() {
				
				// Sends the activity id under "shopId", the key HuodongDetailActivity reads.
				@Override
				public void onClick(View v) {startActivity(new Intent(getActivity(), HuodongDetailActivity.class).putExtra("shopId", bean.id));
					
				}
			});
			//设置pager数据
			visiblelin.setVisibility(TextUtil.isValidate(bean.images)?View.VISIBLE:View.GONE);
	        // A new pager adapter is built each time a row is bound, so a recycled pager shows
	        // this activity's images and not a previous row's.
	        hdpic.setAdapter(new PicviewPageAdapter<ShopDetailBean.ImagelistBean>(bean.images) {

				@Override
				public View newView(int position) {
					View view = getActivity().getLayoutInflater().inflate(R.layout.picviewpage_item,
							null);
					ImageView mImageView = (ImageView) view.findViewById(R.id.hdpic);
					mImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//进入活动详情
							startActivity(new Intent(getActivity(), HuodongDetailActivity.class).putExtra("shopId", bean.id));
						}
					});
					try {
						GlideUtils.disPlayimageOther(getActivity(),
								mData.get(position).url, mImageView);
					} catch (Exception e) {
						System.out.println(e.toString());
					}
					return view;
				}

			});
			hdpic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			return convertView;
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The shop id travels under the "storedetailbean" argument key; arguments must be set,
		// because getArguments is dereferenced directly.
		shopId = bundle.getString("storedetailbean");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ckalhd:
			startActivity(new Intent(getActivity(), AllhdActivity.class).putExtra("shopId", shopId));
			break;

		default:
			break;
		}
	}

	@Override
	protected View creatFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// Keeps the inflater in inFlater for later inflation.
		this.inFlater = inflater;
		view = inflater.inflate(R.layout.huodongfragment_layout, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		view.findViewById(R.id.ckalhd).setOnClickListener(this);
		refreshListview = (ListView) view.findViewById(R.id.refreshlist);
		refreshListview.setAdapter(adapter);
		// The adapter starts on the empty listData; the response later swaps in the server's list.
		adapter.setList(listData);
		refreshListview.setOnItemClickListener(this);
		if (TextUtil.isValidate(shopId)) {
			getHuodong(shopId);
		}
	}
	/**
	 * 
	 * 获取活动列表
	 * @param shopId
	 */
	private void getHuodong(String shopId) {
		RequestParams param = new RequestParams();
		// Only the first page of six rows is requested, and freshData is empty, so no further
		// pages are loaded here.
		param.put("page", "1");
		param.put("rows", "6");
		param.put("token", MyApplication.getLoginUser().getToken());
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/shopActivity/getActivityList/"+shopId,param, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The response may arrive after the fragment has left its activity. Every branch
				// below needs getActivity for toasts or intents, so the handler stops here.
				if (getActivity() == null) {
					return;
				}
				try {
					int reCode = response.getInt("reCode");
					if (reCode==201) {
						HuodongBean.HuodongGroup mHuodongGroup = JsonParser.deserializeByJson(response.getString("data"), HuodongBean.HuodongGroup.class);
						if (mHuodongGroup!=null) {
							// The field is replaced, not appended to, so a repeated request shows
							// only the latest list.
							listData = mHuodongGroup.data;
							adapter.setList(listData);
						}
						
					}else if (reCode==302) {
						// reCode 302 means the login has expired. The push alias is set through
						// JPush with a callback that ignores the result, a notice is shown and the
						// login screen opens.
						JPushInterface.setAlias(getActivity(), "",
								new TagAliasCallback() {

									@Override
									public void gotResult(int arg0,
											String arg1,
											Set<String> arg2) {
									}
								});
						T.showShort(getActivity(), "登录失效，请重新登录！");
						startActivity(new Intent(getActivity(),
								LogingActivity.class).putExtra("isfinish", "ok"));
					}else {
				
						// Any other code shows the server's codeTxt text.
						T.showShort(getActivity(), response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		});
	}
	@Override
	protected void freshData() {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The bean comes from the list's adapter at the tapped position, and its id is sent under
		// the same "shopId" key as the row's other click targets.
		HuodongBean bean = (HuodongBean) parent.getAdapter().getItem(position);
		startActivity(new Intent(getActivity(), HuodongDetailActivity.class).putExtra("shopId", bean.id));
		
	}

}
