/*
 * Shows one user's shared posts in a pull-to-refresh list, loaded page by page from the
 * friends-circle list endpoint for the userId passed in the intent. The constructor builds the row
 * adapter, and initializeViews binds it to the list. initializeData, pull-down and pull-up all
 * call getCircleList, which replaces or appends listData depending on refreshType and then
 * advances pageIndex. The server's otherData value is saved in shared preferences and sent back as
 * refreshTime on the next request. Tapping a row or its picture grid opens a product, shop or post
 * detail screen, chosen by the post's type key.
 */
package com.jalterix.share.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.jalterix.share.activity.circlefriend.CirclefriendBaseDetailActivity;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.merchants.MerchantsMoreActivity;
import com.jalterix.share.activity.merchants.ShopDetailActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.CirclrfriendBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.DateUtis;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.SharePreHelper;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;
import com.jalterix.share.view.CheckOverSizeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TA的分享页面
 */
public class TaShareActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Read from the "userId" intent extra in initializeViews and sent with every page request.
	 */
	private String userId;
	/**
	 * Backing list for the adapter; a first-page result assigns a new list here, while later pages
	 * are added onto the current one.
	 */
	private List<CirclrfriendBean> listData;
	private BaseListAdapter<CirclrfriendBean> adapter;
	private PullToRefreshListView refreshListview;

	public TaShareActivity() {
		super();
		listData = new ArrayList<CirclrfriendBean>();
		// The adapter starts with no data; initializeViews gives it listData. getLayoutInflater is
		// only called inside getView, so it runs after the activity exists.
		adapter = new BaseListAdapter<CirclrfriendBean>(null) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.tashare_item_layout, null);
				}
				ImageView dianzanimage = ViewHolder.get(convertView, R.id.dianzanimage);
				ImageView hornorimage = ViewHolder.get(convertView, R.id.hornorimage);
				ImageView collectionimage = ViewHolder.get(convertView, R.id.collectionimage);
				TextView whoshare = ViewHolder.get(convertView, R.id.whoshare);
				TextView time = ViewHolder.get(convertView, R.id.time);
				TextView commentitem = ViewHolder.get(convertView, R.id.commentitem);
				TextView dianzantxt = ViewHolder.get(convertView, R.id.dianzantxt);
				TextView hornortxt = ViewHolder.get(convertView, R.id.hornortxt);
				TextView collectiontxt = ViewHolder.get(convertView, R.id.collectiontxt);
				GridView piclist = ViewHolder.get(convertView, R.id.piclist);
				LinearLayout dianzanline = ViewHolder.get(convertView, R.id.dianzanline);
				LinearLayout dianzan = ViewHolder.get(convertView, R.id.dianzan);
				LinearLayout hornor = ViewHolder.get(convertView, R.id.hornor);
				LinearLayout collection = ViewHolder.get(convertView, R.id.collection);
				LinearLayout picdetail = ViewHolder.get(convertView, R.id.picdetail);
				// The picture grid is made non-clickable and disabled; the touch listener set
				// further down handles navigation from it instead.
				piclist.setClickable(false);
				piclist.setPressed(false);
				piclist.setEnabled(false);
				RelativeLayout neirong = ViewHolder.get(convertView, R.id.neirong);
				final CheckOverSizeTextView text1 = ViewHolder.get(convertView, R.id.text1);
				final TextView text2 = ViewHolder.get(convertView, R.id.text2);
				final TextView btn_showmore = ViewHolder.get(convertView, R.id.btn_showmore);
				final TextView btn_hidden = ViewHolder.get(convertView, R.id.btn_hidden);
				// The expand state lives on the bean as the string iszankai, so it survives view
				// recycling and is restored further down in this method.
				final CirclrfriendBean bean = mAdapterDatas.get(position);
				text1.setOnOverLineChangedListener(new CheckOverSizeTextView.OnOverSizeChangedListener() {
					@Override
					public void onChanged(boolean isOverSize) {
						// Acts only while the item is collapsed, so an expanded item keeps its
						// collapse button when the text measurement fires again.
						if (!TextUtil.isValidate(bean.iszankai) || !bean.iszankai.equals("true")) {
							if (isOverSize) {
								btn_showmore.setVisibility(View.VISIBLE);
								btn_hidden.setVisibility(View.GONE);
							} else {
								btn_showmore.setVisibility(View.GONE);
								btn_hidden.setVisibility(View.GONE);
							}
						}
					}
				});
				btn_showmore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Expanding hides the clamped text1 and shows the full text2; the flag set
						// here is what the restore step below reads.
						bean.iszankai = "true";
						text1.setVisibility(View.GONE);
						btn_showmore.setVisibility(View.GONE);
						text2.setVisibility(View.VISIBLE);
						btn_hidden.setVisibility(View.VISIBLE);
					}
				});
				btn_hidden.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Collapsing always shows btn_showmore again, because an item can only
						// have been expanded after overflow showed that button.
						bean.iszankai = "false";
						text1.setVisibility(View.VISIBLE);
						btn_showmore.setVisibility(View.VISIBLE);
						text2.setVisibility(View.GONE);
						btn_hidden.setVisibility(View.GONE);
					}
				});
				// The inner adapter is built from the bean's image URLs and loads each one into
				// the grid cell through GlideUtils.
				piclist.setAdapter(new BaseListAdapter<String>(bean.imgs) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						if (convertView == null) {
							convertView = getLayoutInflater().inflate(R.layout.circlr_scrollgridview_item, null);
						}
						ImageView circle_scgridview_img = ViewHolder.get(convertView, R.id.circle_scgridview_img);
						GlideUtils.disPlayimageOther(TaShareActivity.this, mAdapterDatas.get(position),
								circle_scgridview_img);
						return convertView;
					}
				});
				// Only "sharePro" posts show the dianzanline row; "shareShop", "forward" and any
				// other key hide it and get their own caption.
				if (bean.type.key.equals("sharePro")) {
					whoshare.setText("分享了一个商品");
					dianzanline.setVisibility(View.VISIBLE);
				} else if (bean.type.key.equals("shareShop")) {
					whoshare.setText("分享了一个店铺");
					dianzanline.setVisibility(View.GONE);
				} else if (bean.type.key.equals("forward")) {
					whoshare.setText("转发了一个分享");
					dianzanline.setVisibility(View.GONE);
				} else {
					whoshare.setText("发布了一个分享");
					dianzanline.setVisibility(View.GONE);
				}
				// Missing fields fall back to an empty string for the time and "0" for the three
				// counters.
				time.setText(TextUtil.isValidate(bean.circleDate) ? DateUtis.getDisplayXTime(bean.circleDate) : "");
				dianzantxt.setText(TextUtil.isValidate(bean.niceNum) ? bean.niceNum : "0");
				hornortxt.setText(TextUtil.isValidate(bean.normalNum) ? bean.normalNum : "0");
				collectiontxt.setText(TextUtil.isValidate(bean.justSoNum) ? bean.justSoNum : "0");
				text1.setText(TextUtil.isValidate(bean.content) ? bean.content : "");
				text2.setText(TextUtil.isValidate(bean.content) ? bean.content : "");
				// Restores the expand state on a recycled row. When the row is collapsed,
				// btn_showmore is not set here and is left to the overflow listener.
				boolean zankai = TextUtil.isValidate(bean.iszankai) && bean.iszankai.equals("true");
				text1.setVisibility(zankai ? View.GONE : View.VISIBLE);
				text2.setVisibility(zankai ? View.VISIBLE : View.GONE);
				btn_hidden.setVisibility(zankai ? View.VISIBLE : View.GONE);
				if (zankai) {
					btn_showmore.setVisibility(View.GONE);
				}
				// The whole text block is hidden when the post has no content.
				neirong.setVisibility(TextUtil.isValidate(bean.content) ? View.VISIBLE : View.GONE);
				piclist.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Uses the same routing by type as onItemClick. Returning false leaves the
						// touch event unconsumed.
						if (bean.type.key.equals("sharePro")) {
							startActivity(new Intent(getApplicationContext(), ShopDetailActivity.class)
									.putExtra("shopid", bean.productId));
						} else if (bean.type.key.equals("shareShop")) {
							startActivity(new Intent(getApplicationContext(), MerchantsMoreActivity.class)
									.putExtra("storeid", bean.shopId));
						} else if (bean.type.key.equals("forward")) {
							// 转发的-去基本详情
							startActivity(new Intent(getApplicationContext(), CirclefriendBaseDetailActivity.class)
									.putExtra("friendsid", bean.id));
						} else if (bean.type.key.equals("base")) {
							startActivity(new Intent(getApplicationContext(), CirclefriendBaseDetailActivity.class)
									.putExtra("friendsid", bean.id));
						}
						return false;
					}
				});
				return convertView;
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain R.id.refreshlist, which initializeViews looks up.
		setContentLayout(R.layout.tacomment_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("TA的分享");
	}

	@Override
	protected void initializeViews() {
		// The list is set to Mode.BOTH so that both pull-down and pull-up trigger the refresh
		// callbacks below.
		userId = getIntent().getStringExtra("userId");
		refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
		listData.clear();
		refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListview.setAdapter(adapter);
		adapter.setList(listData);
		refreshListview.setOnItemClickListener(this);
		refreshListview.setOnRefreshListener(this);
	}

	@Override
	protected void initializeData() {
		// First load: page 1, refreshType 201 replaces the list, and into 1 selects the
		// empty-result message for a first visit.
		pageIndex = 1;
		getCircleList(userId, SharePreHelper.getIns().getShrepreValue("otherData", ""), pageIndex, pagesize,
				201, 1);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * refreshType 201 replaces listData and 200 appends to it. into 1 marks the first load and
	 * only affects which toast is shown when a page comes back empty.
	 */
	private void getCircleList(String userId, String refreshTime, int mpage, int mpagesize, final int refreshType,
			final int into) {
		RequestParams params = new RequestParams();
		// refreshTime is only sent when the stored otherData is non-empty, so the very first
		// request goes out without it.
		if (TextUtil.isValidate(refreshTime)) {
			params.put("refreshTime", refreshTime);
		}
		params.put("page", mpage);
		params.put("userId", userId);
		params.put("rows", mpagesize);
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/friendsCircle/list/"
				+ MyApplication.getLoginUser().getToken(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after success or failure, so the loading dialog and the
						// pull indicator are always cleared.
						closeLoadingDialog();
						refreshListview.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int reCode = response.getInt("reCode");
							// Only reCode 201 carries data. 302 sends the user to log in, and any
							// other code shows the server's codeTxt.
							if (reCode == 201) {
								CirclrfriendBean.CircleGroupBean mCircleGroupBean = JsonParser.deserializeByJson(
										response.getString("data"), CirclrfriendBean.CircleGroupBean.class);
								if (mCircleGroupBean != null) {
									// Stored before the list is updated, so the next pull in
									// either direction sends this value as refreshTime.
									SharePreHelper.getIns().saveShrepreValue("otherData", mCircleGroupBean.otherData);
									if (refreshType == 201) {
										listData = mCircleGroupBean.data != null ? mCircleGroupBean.data : new ArrayList<CirclrfriendBean>();
									} else if (mCircleGroupBean.data != null) {
										listData.addAll(mCircleGroupBean.data);
									}
									// Incremented after every 201 response with a parsed group,
									// even an empty one. For example, the first load asks for page
									// 1 and leaves pageIndex at 2; pull-up then asks for page 2
									// and leaves it at 3. Pull-down resets it to 1 before asking.
									pageIndex++;
									// Needed after a first-page result because listData may now
									// point to a new list object.
									adapter.setList(listData);
									// Empty-result toast: into 1 shows the empty-list message;
									// otherwise 201 (pull-down) shows the top-reached message and
									// 200 (pull-up) shows the bottom-reached message.
									if (!TextUtil.isValidate(mCircleGroupBean.data)) {
										if (into == 1) {
											T.showShort(getApplicationContext(), "空空如也！");
										} else if (refreshType == 201) {
											T.showShort(getApplicationContext(), "到顶啦！");
										} else {
											T.showShort(getApplicationContext(), "到底啦！");
										}
									}
								}
							} else if (reCode == 302) {// 登录失效
								// An expired login calls setAlias with a callback that ignores its
								// result, then opens the login screen with the "isfinish" extra
								// set to "ok".
								JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
									@Override
									public void gotResult(int arg0, String arg1, Set<String> arg2) {
									}
								});
								T.showShort(getApplicationContext(), "登录失效，请重新登录！");
								startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra(
										"isfinish", "ok"));
							} else {
								T.showShort(getApplicationContext(), response.getString("codeTxt"));
							}
						} catch (JSONException e) {
							// A malformed response is only logged; onFinish has already cleared
							// the loading state.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down starts again from page 1 and replaces the list; into 0 selects the top-reached
		// toast if nothing comes back.
		pageIndex = 1;
		getCircleList(userId, SharePreHelper.getIns().getShrepreValue("otherData", ""), pageIndex, pagesize,
				201, 0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up requests the current pageIndex, which already points past the last page loaded,
		// and appends the results.
		getCircleList(userId, SharePreHelper.getIns().getShrepreValue("otherData", ""), pageIndex, pagesize,
				200, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's bean is taken from the list's adapter and routed by type key. Keys other than
		// the four handled here open nothing.
		CirclrfriendBean bean = (CirclrfriendBean) (parent.getAdapter()).getItem(position);
		if (bean.type.key.equals("sharePro")) {
			startActivity(new Intent(getApplicationContext(), ShopDetailActivity.class).putExtra("shopid",
					bean.productId));
		} else if (bean.type.key.equals("shareShop")) {
			startActivity(new Intent(getApplicationContext(), MerchantsMoreActivity.class).putExtra("storeid",
					bean.shopId));
		} else if (bean.type.key.equals("forward")) {
			// 转发的-去基本详情
			startActivity(new Intent(getApplicationContext(), CirclefriendBaseDetailActivity.class).putExtra(
					"friendsid", bean.id));
		} else if (bean.type.key.equals("base")) {
			startActivity(new Intent(getApplicationContext(), CirclefriendBaseDetailActivity.class).putExtra(
					"friendsid", bean.id));
		}
	}
}
