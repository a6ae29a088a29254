/*
 * Shows a paged, pull-to-refresh list of merchants near a location, filtered by a search text and
 * by a shop category picked from a drop-down popup. The fields latlng, seaMcontent and shopTypeId,
 * together with the inherited pageIndex, are the shared state that every list load reads. The
 * search screen writes seaMcontent, the city chooser writes latlng and the category popup writes
 * shopTypeId, and each then restarts the list at page 1 through getMerchantsList. getAllSort
 * fetches the categories and rebuilds the popup each time it runs. Server replies are routed on
 * reCode: 201 is success, 302 sends the user to log in again, and any other code shows the
 * server's text.
 */
package com.jalterix.share.activity.merchants;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseFragment;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.AllSortTypeBean;
import com.jalterix.share.bean.AllSortTypeBean.AllsortGroup;
import com.jalterix.share.bean.MerchantsBean;
import com.jalterix.share.bean.MerchantsBean.MerchantsImage;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.SharePreHelper;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;
import com.jalterix.share.view.NoScrollGridView;
import com.jalterix.share.widget.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pull-to-refresh callbacks itself: pulling down reloads page 1, and pulling up
 * asks for the next page and appends it.
 */
public class MerchantsFragment extends BaseFragment implements OnItemClickListener,OnRefreshListener2<ListView>{

	private TextView address,flname,searchcontent;
	private ImageView saomiaoerweima,img_click;
	private PullToRefreshListView refreshListview;
	/**
	 * Backing list for the merchant adapter; a first-page reply swaps in the server's list object,
	 * while a later page is appended to it.
	 */
	private List<MerchantsBean> listData = new ArrayList<MerchantsBean>();
	private List<AllSortTypeBean> listDatasort = new ArrayList<AllSortTypeBean>();
	private BDLocation location;
	private LinearLayout allfl;
	private View upline;
	/**
	 * True while the category popup is closed, so the next tap on allfl opens it; opening sets it
	 * false and the popup's dismiss listener flips it again.
	 */
	private boolean ischecked=true;//下拉展开
	private PopupWindow mPopupWindow;//全部分类
	/**
	 * Category filter sent as shopTypeId; 0 matches the "全部分类" entry that getAllSort puts at the
	 * top of the popup.
	 */
	private int shopTypeId=0;//所有
	/**
	 * latlng has the form "latitude,longitude", e.g. "30.27,120.15", and stays null when there is
	 * neither a chosen city nor a located position; seaMcontent starts empty and is only set from
	 * the search screen's result.
	 */
	private String latlng,seaMcontent="";//latlng精度维度，seamcontent点击选择输入内容
	/**
	 * Handles the two screens opened from onClick: 129 is the search screen, whose "mString" extra
	 * becomes the search text, and 125 is the city chooser, whose choice is read back from shared
	 * preferences rather than from the Intent. Either way the list restarts at page 1 with
	 * refreshType 201, so the reply replaces the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==129) {
			if (data!=null) {
				String mSresult=data.getStringExtra("mString");
				searchcontent.setText(TextUtil.isValidate(mSresult)?mSresult:"");
				seaMcontent=TextUtil.isValidate(mSresult)?mSresult:"";
				// A blank search result also reloads the categories, while a non-blank one keeps
				// the current popup.
				if (TextUtil.isValidate(mSresult)) {
					pageIndex = 1;
					getMerchantsList(latlng, seaMcontent, shopTypeId, pageIndex, pageSize, 201,0);
				}else {
					pageIndex = 1;
					getMerchantsList(latlng, seaMcontent, shopTypeId, pageIndex, pageSize, 201,0);
					getAllSort();
				}
			}
		}else if (requestCode==125) {
			// All three preference keys must hold values; if any is unset, the current location
			// and list stay as they are.
			if (TextUtil.isValidate(SharePreHelper.getIns().getShrepreValue("choicelat",null))&&TextUtil.isValidate(SharePreHelper.getIns().getShrepreValue("choicelng", null))&&TextUtil.isValidate(SharePreHelper.getIns().getShrepreValue("choicecityname", null))) {
				latlng=SharePreHelper.getIns().getShrepreValue("choicelat",null)+","+SharePreHelper.getIns().getShrepreValue("choicelng", null);
				// Drops everything from "市" onward for the label, e.g. "杭州市" splits to "杭州".
				if (SharePreHelper.getIns().getShrepreValue("choicecityname", "").indexOf("市")!=-1) {
					address.setText(SharePreHelper.getIns().getShrepreValue("choicecityname", "").split("市")[0]);
				}else {
					address.setText(SharePreHelper.getIns().getShrepreValue("choicecityname", ""));
				}
				pageIndex = 1;
				getAllSort();
				getMerchantsList(latlng, seaMcontent, shopTypeId, pageIndex, pageSize, 201,0);
			}
		}
	}
	/**
	 * Handles taps on the search box, the city label and the category button; the request codes
	 * passed here are the ones onActivityResult switches on.
	 */
	@Override
	public void onClick(View v){
	   switch (v.getId()) {
	   case R.id.searchcontent:
		   startActivityForResult(new Intent(getActivity(), SearchActivity.class)
		   .putExtra("searchcontetn", searchcontent.getText().toString()), 129);
		break;
	   case R.id.address:
			startActivityForResult(new Intent(getActivity(), ChoiceCityActivity.class), 125);
			break;
	   case R.id.allfl:
		   // mPopupWindow stays null until getAllSort gets a successful reply with categories, so
		   // taps before that are ignored.
		   if (mPopupWindow!=null) {
			   if (ischecked) {
				   mPopupWindow.showAsDropDown(upline);
				   img_click.setImageResource(R.drawable.merchants_toright_up);
				   ischecked=!ischecked;
			   }else {
				   // Dismissing fires the popup's dismiss listener, which also resets the arrow
				   // and ischecked.
				   mPopupWindow.dismiss();
				   img_click.setImageResource(R.drawable.merchants_toright_down);
			   }
		}
		break;
	   }
	}
	/**
	 * Keeps the inflater in inFlater because both list adapters inflate their rows with it.
	 */
	@Override
	protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		inFlater=inflater;
		View view = inflater.inflate(R.layout.mechantsfragment_layout, null);
		initView(view);
		return view;
	}
	/**
	 * Finds the views, wires the listeners and picks the starting location. A city saved by the
	 * chooser in preferences wins over the position from MyApplication.getLocation(), and if both
	 * are missing latlng stays null.
	 */
	private void initView(View view) {
		address = (TextView) view.findViewById(R.id.address);
		address.setOnClickListener(this);
		//地址 精确位置
		location = MyApplication.getLocation();
		if (TextUtil.isValidate(SharePreHelper.getIns().getShrepreValue("choicelat",null))&&TextUtil.isValidate(SharePreHelper.getIns().getShrepreValue("choicelng", null))&&TextUtil.isValidate(SharePreHelper.getIns().getShrepreValue("choicecityname", null))) {
			latlng=SharePreHelper.getIns().getShrepreValue("choicelat",null)+","+SharePreHelper.getIns().getShrepreValue("choicelng", null);
			if (SharePreHelper.getIns().getShrepreValue("choicecityname", "").indexOf("市")!=-1) {
				address.setText(SharePreHelper.getIns().getShrepreValue("choicecityname", "").split("市")[0]);
			}else {
				address.setText(SharePreHelper.getIns().getShrepreValue("choicecityname", ""));
			}
		}else {
			// location may be null; the address label then keeps its layout text.
			if (location != null) {
				latlng=location.getLatitude()+","+location.getLongitude();
				if (location.getCity().indexOf("市")!=-1) {
					address.setText(location.getCity().split("市")[0]);
				}else {
					address.setText(location.getCity());
				}			}
		}
		flname=(TextView) view.findViewById(R.id.flname);
		//下拉分割线样式
		upline=view.findViewById(R.id.upline);
		img_click=(ImageView) view.findViewById(R.id.img_click);
		allfl=(LinearLayout) view.findViewById(R.id.allfl);
		allfl.setOnClickListener(this);
		searchcontent=(TextView) view.findViewById(R.id.searchcontent);
		searchcontent.setOnClickListener(this);
		saomiaoerweima = (ImageView) view.findViewById(R.id.saomiaoerweima);
		saomiaoerweima.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(MipcaActivityCapture.class);
			}
		});
		refreshListview = (PullToRefreshListView) view.findViewById(R.id.refreshlist);
		// Mode.BOTH turns on both pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
		refreshListview.setMode(Mode.BOTH);
		refreshListview.setAdapter(adapter);
		// The adapter gets listData here, but every reply calls setList again because a first-page
		// reply replaces the listData object.
		adapter.setList(listData);
		refreshListview.setOnItemClickListener(this);
		refreshListview.setOnRefreshListener( this);
	}
	/**
	 * Full reload of categories plus page 1; into is 1 only here, so an empty first page shows
	 * "空空如也！" and leaves the current list untouched.
	 */
	@Override
	protected void freshData() {
		pageIndex = 1;
		getAllSort();
		getMerchantsList(latlng, seaMcontent, shopTypeId, pageIndex, pageSize, 201,1);
	}
	/**
	 * Fetches one page of merchants for the given location, search text and category and merges it
	 * into listData. refreshType 201 replaces the list and any other value appends to it, while
	 * into only changes the message shown for an empty page. latlon and value are sent only when
	 * TextUtil.isValidate accepts them; shopTypeId, page and rows are always sent, and the
	 * logged-in user's token is part of the path.
	 */
	private void getMerchantsList(String latlon,String value,int mshopTypeId, int mpage, int mpageSize, final int refreshType,final int into){
		RequestParams params = new RequestParams();
		if (TextUtil.isValidate(value)) {
			params.put("value", value);
		}
		if (TextUtil.isValidate(latlon)) {
			params.put("latlon", latlon);
		}
		params.put("shopTypeId", mshopTypeId);
		params.put("page", mpage);
		params.put("rows", mpageSize);
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/shop/list/"+MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull-to-refresh spinner whatever the outcome of the request.
				refreshListview.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The fragment may be detached by the time the reply arrives; getActivity() is
				// then null and the reply is dropped.
				if (getActivity() == null) {
					return;
				}
				if (!android.text.TextUtils.equals(latlon, latlng)) {
					return;//定位到了或换了城市，已按新位置重新请求，旧位置的结果不再显示
				}
				try {
					int reCode = response.getInt("reCode");
					switch (reCode) {
					case 201:
						com.jalterix.share.bean.MerchantsBean.MerchantsGroupBean  mMerchantsGroupBean = JsonParser.deserializeByJson(response.getString("data"), MerchantsBean.MerchantsGroupBean.class);
						if (mMerchantsGroupBean != null) {
							if (TextUtil.isValidate(mMerchantsGroupBean.data)) {
								// Example: on pull-up with pageIndex 3, the request asks for page
								// 3, its rows are appended, and pageIndex becomes 4.
								if (refreshType == 201) {
									listData = mMerchantsGroupBean.data;
								} else {
									listData.addAll(mMerchantsGroupBean.data);

								}
							} else {
								// An empty page gets a message that depends on how the load began:
								// freshData shows "空空如也！", a page-1 reload shows "到顶啦！" and
								// empties the list, and a load-more shows "到底啦！".
								if (into == 1) {
									T.showShort(getActivity(), "空空如也！");
								} else if (refreshType == 201) {
									T.showShort(getActivity(), "到顶啦！");
									listData.clear();
								} else {
									T.showShort(getActivity(), "到底啦！");
								}
							}
							// pageIndex moves past the requested page even when that page came
							// back empty, so the next pull-up asks for the page after it.
							pageIndex = mpage + 1;
							adapter.setList(listData);
						}
						break;
					case 302:
						// On 302 the push alias is set to an empty string with a callback that
						// ignores its result, then the login screen opens with the "isfinish"
						// extra.
						JPushInterface.setAlias(getActivity(), "", new TagAliasCallback(){
							@Override
							public void gotResult(int code, String alias, Set<String> tags){

							}
						});
						T.showShort(getActivity(), "登录失效，请重新登录！");
						startActivity(new Intent(getActivity(),LogingActivity.class).putExtra("isfinish","ok"));
						break;
					default:
						T.showShort(getActivity(), response.getString("codeTxt"));
						break;
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Loads the shop categories, puts a "全部分类" entry with id "0" first, and builds a fresh popup
	 * each time, replacing any earlier one. Unlike getMerchantsList, it deserializes the whole
	 * response rather than its "data" string.
	 */
	private void getAllSort() {
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/user/collectionAllType/"+MyApplication.getLoginUser().getToken(), new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (getActivity() == null) {
					return;
				}
				try {
					int recode=response.getInt("reCode");
					switch (recode) {
					case 201:
						AllsortGroup mAllsortGroup=JsonParser.deserializeByJson(response.toString(), AllsortGroup.class);
						if (mAllsortGroup!=null&&TextUtil.isValidate(mAllsortGroup.data)) {
							listDatasort=mAllsortGroup.data;
							AllSortTypeBean object=new AllSortTypeBean();
							object.name="全部分类";
							object.id="0";
							listDatasort.add(0, object);
							mPopupWindow=null;
							View mView=getActivity().getLayoutInflater().inflate(R.layout.popwindow_merchants_fenlei, null);
							mPopupWindow=new PopupWindow(mView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
							ListView mListView=(ListView) mView.findViewById(R.id.merchant_allfl);
							ImageView mImageView=(ImageView) mView.findViewById(R.id.outside);
							mListView.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id){
									AllSortTypeBean allSortTypeBean = (AllSortTypeBean) parent.getAdapter().getItem(position);
									try {
										if (TextUtil.isValidate(allSortTypeBean.name)) {
											flname.setText(allSortTypeBean.name);
										}
										// The id is parsed as an integer; if that throws, the
										// catch skips the reload, though the label may already
										// have changed, and the popup is still dismissed below.
										shopTypeId=Integer.parseInt(allSortTypeBean.id);
										pageIndex = 1;
										getMerchantsList(latlng, seaMcontent, shopTypeId, pageIndex, pageSize, 201,0);
									}catch (Exception e) {
									}
									mPopupWindow.dismiss();
								}
							});
							mImageView.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									mPopupWindow.dismiss();
								}
							});
							mListView.setAdapter(adaptersort);
							//PopupWindow点击out_side消失
							mPopupWindow.setFocusable(true);
							mPopupWindow.setOutsideTouchable(true);
							// Together with the focusable and outside-touchable flags, the
							// background drawable lets a tap outside the popup close it.
							mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
							mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									// Runs on every dismissal, whether from an item tap, the
									// outside image, an outside touch or the category button, so
									// the arrow and ischecked are reset in one place.
									img_click.setImageResource(R.drawable.merchants_toright_down);
									ischecked=!ischecked;
									mPopupWindow.dismiss();

								}

							});
							// One sort adapter serves every popup built here, so the new list
							// replaces what an earlier popup showed.
							adaptersort.setList(listDatasort);;
						}else {
							T.showShort(getActivity(), "暂无分类！");
						}
						break;
					case 302:
						JPushInterface.setAlias(getActivity(), "", new TagAliasCallback(){
							@Override
							public void gotResult(int code, String alias, Set<String> tags){

							}
						});
						T.showShort(getActivity(), "登录失效，请重新登录！");
						startActivity(new Intent(getActivity(),LogingActivity.class).putExtra("isfinish","ok"));
						break;
					default:
						T.showShort(getActivity(), response.getString("codeTxt"));
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Pull-down always restarts at page 1 and replaces the list.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
		pageIndex = 1;
		getMerchantsList(latlng, seaMcontent, shopTypeId, pageIndex, pageSize, 201,0);
	}

	/**
	 * Pull-up requests the current pageIndex with refreshType 200, so the reply is appended.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
		getMerchantsList(latlng, seaMcontent, shopTypeId, pageIndex, pageSize, 200,0);
	}

	/**
	 * Row adapter for merchants: logo, name, an address row hidden when there is no address, a
	 * grid of the merchant's images, and a "more" link that opens MerchantsMoreActivity with the
	 * merchant id.
	 */
	private BaseListAdapter<MerchantsBean> adapter = new BaseListAdapter<MerchantsBean>(null) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			if (convertView == null) {
				convertView = inFlater.inflate(R.layout.merchants_home_item, null);
			}
			ImageView user_avder = ViewHolder.get(convertView, R.id.user_avder);
			TextView user_name = ViewHolder.get(convertView, R.id.user_name);
			TextView user_more = ViewHolder.get(convertView, R.id.user_more);
			TextView storeaddress = ViewHolder.get(convertView, R.id.storeaddress);
			LinearLayout addlin = ViewHolder.get(convertView, R.id.addlin);
			NoScrollGridView piclist = ViewHolder.get(convertView, R.id.piclist);
			// The image grid is made non-clickable and disabled, so it takes no taps of its own.
			piclist.setClickable(false);
			piclist.setPressed(false);
			piclist.setEnabled(false);
			final MerchantsBean bean = mAdapterDatas.get(position);
			GlideUtils.disPlayimageOther(getActivity(), bean.logo, user_avder);
			user_name.setText(TextUtil.isValidate(bean.name)?bean.name:"");
			storeaddress.setText(TextUtil.isValidate(bean.address) ? bean.address:"");
			addlin.setVisibility(TextUtil.isValidate(bean.address)?View.VISIBLE:View.GONE);
			// A new image adapter is built each time a row is bound, fed bean.imgs directly.
			piclist.setAdapter(new BaseListAdapter<MerchantsImage>(bean.imgs) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent){
					if (convertView == null) {
						convertView = getActivity().getLayoutInflater().inflate(R.layout.merchants_piclist_item, null);
					}
					ImageView picthree = ViewHolder.get(convertView, R.id.picthree);
					TextView txtthree = ViewHolder.get(convertView, R.id.txtthree);
					MerchantsImage mMerchantsImage = mAdapterDatas.get(position);
					GlideUtils.disPlayimageOther(getActivity(), mMerchantsImage.url, picthree);
					txtthree.setText(TextUtil.isValidate(mMerchantsImage.name) ? mMerchantsImage.name:"");
					return convertView;
				}
			});
			user_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v){
					// Only a merchant with an id opens the detail screen.
					if (TextUtil.isValidate(bean.id)) {
						startActivity(new Intent(getActivity(), MerchantsMoreActivity.class)
								.putExtra("storeid",bean.id));
					}
				}
			});
			return convertView;
		}
	};
	/**
	 * Row adapter for the category popup, sharing inFlater with the merchant adapter.
	 */
	private BaseListAdapter<AllSortTypeBean> adaptersort = new BaseListAdapter<AllSortTypeBean>(null) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			if (convertView == null) {
				convertView = inFlater.inflate(R.layout.popwindow_merchants_fenlei_item, null);
			}
			TextView flcontent = ViewHolder.get(convertView, R.id.flcontent);
			View lineview = ViewHolder.get(convertView, R.id.lineview);
			AllSortTypeBean allSortTypeBean = mAdapterDatas.get(position);
			flcontent.setText(TextUtil.isValidate(allSortTypeBean.name) ? allSortTypeBean.name:"");
			// Hides the divider under the last entry only: with 5 categories, position 4 hides it
			// and positions 0 to 3 show it, and recycled rows are set back to visible.
			if (position==mAdapterDatas.size()-1) {
				lineview.setVisibility(View.GONE);
			}else {
				lineview.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
	}
}
