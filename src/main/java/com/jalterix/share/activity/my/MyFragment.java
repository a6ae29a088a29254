/*
 * Shows the signed-in user's profile page. On every resume it fetches the user record by login
 * token, fills in the avatar, nickname and balance, and shows the merchant-guide row only when the
 * user has a shop. A second request fetches message counts and adds the IM unread count to them
 * for a badge capped at "99+". Three receivers, registered when the view is built, redraw the page
 * on app broadcasts: one re-fetches the profile, one sets the badge from an IM count and then
 * re-fetches the message counts, and one draws the badge and per-row dots from a message JSON. All
 * row taps go through onClick to the matching screens.
 */
package com.jalterix.share.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalterix.share.Manifest;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseFragment;
import com.jalterix.share.bean.MyFragmentBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.notifnum.MessageBean;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.SharePreHelper;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import io.rong.imlib.RongIMClient;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 */
public class MyFragment extends BaseFragment {
	/** 修改个人信息 **/
	private ReceiveBroadCast receiveBroadCast;
	/**
	 * These receiver instances are kept in fields so that onDestroy can unregister exactly the
	 * objects registBroadeservice registered.
	 */
	private ReceiveRongBroadCast receiverongBroadCast;
	/** 消息数量 **/
	private ReceiBroadvastNum numcast;
	/**
	 * Holds the last profile parsed by getinfo. It stays null until the first successful response,
	 * so the settings or personal screen opened before then is passed null.
	 */
	private MyFragmentBean myFragmentBean = null;
	/**
	 * Parsed from the server's string goldNum in getinfo, for example "120" gives 120. Falls back
	 * to 0 when the field is not valid.
	 */
	private int goldNum = 0;
	private String headPortrait, nickname;
	private ImageView userupone;
	private TextView user_nickname, user_name, myinfonumber, mycollectionnum,
			myjifennum, canyupeisnum, shangjizhidaofennum, shangjiashezhinum,
			sharejilunum, aboutnum;
	private LinearLayout user_mechants_lin;
	/**
	 * 0 means the user has no shop. It is also 0 before the first profile load, so the store row
	 * opens the no-store screen until then.
	 */
	private int shopId;
	private TextView user_wealth;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// The settings and personal screens both receive the current profile bean as the
		// "myFragmentBean" extra.
		case R.id.my_onclick_setting:
			startActivity(new Intent(getActivity(), SetingActivity.class)
					.putExtra("myFragmentBean", myFragmentBean));
			break;
		case R.id.my_onclick_info:

			startActivity(MyNotifyActivity.class);
			break;
		case R.id.userupone:
			startActivity(new Intent(getActivity(), PersonalActivity.class)
					.putExtra("myFragmentBean", myFragmentBean));
			break;
		case R.id.user_nickname:
			startActivity(new Intent(getActivity(), PersonalActivity.class)
					.putExtra("myFragmentBean", myFragmentBean));
			break;
		case R.id.user_wealth:// 钱包
			startActivity(MyPackageActivity.class);
			break;
		case R.id.mypaylin:// 钱包
			startActivity(MyPackageActivity.class);
			break;
		case R.id.mysharelin:// 我的分享
			startActivity(MyshareActivity.class);
			break;
		case R.id.mystorelin:// 我的商店
			// A user without a shop gets the empty-store screen. Otherwise the store screen
			// receives shopId as an extra.
			if (shopId == 0) {
				startActivity(MystorenoneActivity.class);
			} else {
				startActivity(new Intent(getActivity(), MystoreActivity.class)
						.putExtra("shopId", shopId));
			}
			break;
		case R.id.my_collection_lin:// 我的收藏
			startActivity(MycollectionActivity.class);
			break;
		case R.id.my_jifen_lin:// 我的积分
			startActivity(MyjifenActivity.class);
			break;
		case R.id.my_canyups_lin:// 参与的赔审团
			startActivity(PartpeishenActivity.class);
			break;
		case R.id.user_mechants_lin:// 商家指导
			startActivity(MechantsGuideActivity.class);
			break;
		case R.id.my_merchantsset_lin:// 商家设置
			startActivity(MechantsSetingActivity.class);
			break;
		case R.id.my_merchantsrecodeshare_lin:// 我的分享记录
			startActivity(BeshareRecodeActivity.class);
			break;
		case R.id.my_aboutheiyo_lin:// 关于我们
			startActivity(AboutHeiyoActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	protected View creatFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		inFlater = inflater;
		View view = inflater.inflate(R.layout.myfragment_layout, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mycollectionnum = (TextView) view.findViewById(R.id.mycollectionnum);
		myjifennum = (TextView) view.findViewById(R.id.myjifennum);
		canyupeisnum = (TextView) view.findViewById(R.id.canyupeisnum);
		shangjizhidaofennum = (TextView) view
				.findViewById(R.id.shangjizhidaofennum);
		shangjiashezhinum = (TextView) view
				.findViewById(R.id.shangjiashezhinum);
		sharejilunum = (TextView) view.findViewById(R.id.sharejilunum);
		aboutnum = (TextView) view.findViewById(R.id.aboutnum);

		user_nickname = (TextView) view.findViewById(R.id.user_nickname);
		user_nickname.setOnClickListener(this);

		user_name = (TextView) view.findViewById(R.id.user_name);
		userupone = (ImageView) view.findViewById(R.id.userupone);
		userupone.setOnClickListener(this);
		myinfonumber = (TextView) view.findViewById(R.id.myinfonumber);
		user_mechants_lin = (LinearLayout) view
				.findViewById(R.id.user_mechants_lin);
		user_wealth = (TextView) view.findViewById(R.id.user_wealth);
		// 我的钱包
		view.findViewById(R.id.user_wealth).setOnClickListener(this);

		// 我的钱包
		view.findViewById(R.id.mypaylin).setOnClickListener(this);
		view.findViewById(R.id.mysharelin).setOnClickListener(this);
		view.findViewById(R.id.mystorelin).setOnClickListener(this);
		view.findViewById(R.id.my_collection_lin).setOnClickListener(this);
		view.findViewById(R.id.my_jifen_lin).setOnClickListener(this);
		view.findViewById(R.id.my_canyups_lin).setOnClickListener(this);
		view.findViewById(R.id.my_aboutheiyo_lin).setOnClickListener(this);
		view.findViewById(R.id.user_mechants_lin).setOnClickListener(this);

		view.findViewById(R.id.my_merchantsset_lin).setOnClickListener(this);
		view.findViewById(R.id.my_merchantsrecodeshare_lin).setOnClickListener(
				this);
		view.findViewById(R.id.my_onclick_setting).setOnClickListener(this);
		view.findViewById(R.id.my_onclick_info).setOnClickListener(this);
		// The receivers are registered each time the view is created. The badge is requested once
		// here, using the IM unread count as it stands at this moment.
		registBroadeservice();
		getDataNum(RongIMClient.getInstance().getTotalUnreadCount());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the same three receivers that registBroadeservice registered on the host
		// activity.
		getActivity().unregisterReceiver(receiveBroadCast);
		getActivity().unregisterReceiver(receiverongBroadCast);
		getActivity().unregisterReceiver(numcast);
	}

	/** 注册修改个人信息（只收持有本应用签名权限者，即本应用自己发的广播） **/
	private void registBroadeservice() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("upmyinfo");
		// The permission argument limits senders to those holding it. The null scheduler makes
		// onReceive run on the main thread, which the receivers rely on because they touch views.
		getActivity().registerReceiver(receiveBroadCast, filter, Manifest.permission.JPUSH_MESSAGE, null);

		receiverongBroadCast = new ReceiveRongBroadCast();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("upmyinforong");
		getActivity().registerReceiver(receiverongBroadCast, filter2, Manifest.permission.JPUSH_MESSAGE, null);

		numcast = new ReceiBroadvastNum();
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("xiyomessagenum");
		getActivity().registerReceiver(numcast, filter3, Manifest.permission.JPUSH_MESSAGE, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-fetches on every resume, so profile changes made on other screens appear when the
		// user returns here.
		getinfo();
	}

	/**
	 * 获取个人信息
	 **/
	private void getinfo() {
		String url = "http://203.0.113.54:8080/xiyoApp/user/getUser/" + MyApplication.getLoginUser().getToken();
		HttpManger.getIns().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// The toast appears only when the server sent a JSON error body. Failures with no
				// parsed body show nothing.
				if (errorResponse != null) {
					T.showShort(getActivity(), "网络连接失败，请稍后重试！");
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// The code is compared as a string here and as an int in the branches below.
					// JSONObject converts between the two, so a numeric 201 in the response
					// matches both ways.
					if ("201".equals(response.getString("reCode"))) {
						myFragmentBean = JsonParser
								.deserializeByJson(response.getString("data"),
										MyFragmentBean.class);
						if (myFragmentBean != null) {
							GlideUtils.disPlayimageAvder(getActivity(),
									myFragmentBean.headPortrait, userupone);
							goldNum = TextUtil.isValidate(myFragmentBean.goldNum) ? Integer.parseInt(myFragmentBean.goldNum) : 0;
							user_name
									.setText(TextUtil
											.isValidate(myFragmentBean.nickname) ? myFragmentBean.nickname
											: "");

							user_nickname
									.setText(TextUtil
											.isValidate(myFragmentBean.nickname) ? myFragmentBean.nickname
											: "");
							// An invalid or missing shopId becomes 0, which hides the
							// merchant-guide row below and changes where the store row leads in
							// onClick.
							shopId = TextUtil.isValidate(myFragmentBean.shopId) ? Integer.parseInt(myFragmentBean.shopId) : 0;
							user_wealth
									.setText(TextUtil
											.isValidate(myFragmentBean.goldNum) ? myFragmentBean.goldNum
											: "0");
							// The user id is saved under "userid" in shared preferences on each
							// successful load.
							SharePreHelper.getIns().saveShrepreValue("userid",
									myFragmentBean.id);
							if (shopId == 0) {
								user_mechants_lin.setVisibility(View.GONE);
							} else {
								user_mechants_lin.setVisibility(View.VISIBLE);
							}
						}

					} else if (response.getInt("reCode") == 302) {
						JPushInterface.setAlias(getActivity(), "",
								new TagAliasCallback() {

									@Override
									public void gotResult(int arg0, String arg1,
											Set<String> arg2) {
									}
								});
						T.showShort(getActivity(), "登录失效，请重新登录！");
						startActivity(new Intent(getActivity(),
								LogingActivity.class).putExtra("isfinish", "ok"));
					} else if (response.getInt("reCode") != 310) {
						T.showShort(getActivity(),
								response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(statusCode, headers, response);
			}

		});
	}

	@Override
	protected void freshData() {
	}

	/**
	 * num is the caller's IM unread count, which is added to the server's N and P counts for the
	 * badge.
	 */
	private void getDataNum(final int num) {
		String url = "http://203.0.113.54:8080/xiyoApp/user/getUserMessage/" + MyApplication.getLoginUser().getToken();
		HttpManger.getIns().get(url, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				T.showShort(getActivity(), "网络连接不流畅，请检查网络设置！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getInt("reCode") == 201) {
						// The full response JSON is cached as a string under "allmessagenum"
						// before it is parsed.
						SharePreHelper.getIns().saveShrepreValue(
								"allmessagenum", response.toString());
						MessageBean messageBean = JsonParser
								.deserializeByJson(response.getString("data"),
										MessageBean.class);
						if (messageBean != null) {

							// For example, N=3, P=0 and num=2 show "5". N=60, P=30 and num=15 sum
							// to 105 and show "99+". A sum of zero hides the badge.
							if (messageBean.N + messageBean.P + num == 0) {
								myinfonumber.setVisibility(View.GONE);
							} else {
								myinfonumber.setVisibility(View.VISIBLE);
								if (messageBean.N + messageBean.P + num > 99) {
									myinfonumber.setText("99+");
								} else {
									myinfonumber.setText(messageBean.N
											+ messageBean.P + num + "");
								}
							}
						} else {
							// A response that parses to no bean hides the badge.
							myinfonumber.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 修改个人信息
	 **/
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The content of "data" is not used; any valid value is enough to trigger a fresh
			// profile request.
			String datanulll = intent.getStringExtra("data");
			boolean isvalidate = TextUtil.isValidate(datanulll);
			if (isvalidate) {
				getinfo();
			}

		}

	}

	public class ReceiveRongBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "data" extra carries a count as a decimal string. othernum stays 0 unless that
			// string is valid and not "0".
			String datanulll = intent.getStringExtra("data");
			int othernum = 0;
			// When the badge view is not bound, the badge is left untouched, but the server counts
			// are still requested below.
			if (myinfonumber != null) {
				if (TextUtil.isValidate(datanulll)) {
					if (datanulll.equals("0")) {
						myinfonumber.setVisibility(View.GONE);
					} else {
						myinfonumber.setVisibility(View.VISIBLE);
						// For example, "150" parses to 150 and shows "99+", while "42" is shown as
						// it is.
						othernum = Integer.parseInt(datanulll);
						if (othernum > 99) {
							myinfonumber.setText("99+");
						} else {
							myinfonumber.setText(datanulll);
						}
					}
				} else {
					myinfonumber.setVisibility(View.GONE);
				}
			}
			// This runs on every broadcast. The badge drawn above is replaced once the server
			// replies, with N + P + othernum.
			getDataNum(othernum);
		}

	}

	public class ReceiBroadvastNum extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// "messagenumberid" carries a JSON string whose "data" field holds the counts parsed
			// into MessageBean.
			String mess = intent.getStringExtra("messagenumberid");
			boolean isvalidate = TextUtil.isValidate(mess);
			try {
				if (isvalidate) {
					JSONObject jsonObject = new JSONObject(mess);
					MessageBean messageBean = JsonParser.deserializeByJson(
							jsonObject.getString("data"), MessageBean.class);
					if (messageBean != null) {
						// The IM unread count is read fresh at receive time rather than taken from
						// the broadcast.
						int num = RongIMClient.getInstance()
								.getTotalUnreadCount();
						if (messageBean.N + messageBean.P + num == 0) {
							myinfonumber.setVisibility(View.GONE);
						} else {
							myinfonumber.setVisibility(View.VISIBLE);
							if (messageBean.N + messageBean.P + num > 99) {
								myinfonumber.setText("99+");
							} else {
								myinfonumber.setText(messageBean.N
										+ messageBean.P + num + "");
							}
						}
						// Each row dot is shown when its count is nonzero: U for collection, C for
						// jury, J for points, S for share record and T for merchant guide.
						if (messageBean.U != 0) {
							mycollectionnum.setVisibility(View.VISIBLE);
						} else {
							mycollectionnum.setVisibility(View.GONE);
						}
						if (messageBean.C != 0) {
							canyupeisnum.setVisibility(View.VISIBLE);
						} else {
							canyupeisnum.setVisibility(View.GONE);
						}
						if (messageBean.J != 0) {
							myjifennum.setVisibility(View.VISIBLE);
						} else {
							myjifennum.setVisibility(View.GONE);
						}
						if (messageBean.S != 0) {
							sharejilunum.setVisibility(View.VISIBLE);
						} else {
							sharejilunum.setVisibility(View.GONE);
						}
						if (messageBean.T != 0) {
							shangjizhidaofennum.setVisibility(View.VISIBLE);
						} else {
							shangjizhidaofennum.setVisibility(View.GONE);
						}
					} else {
						// A null bean hides the badge and four of the row dots. The collection dot
						// keeps its current state.
						myinfonumber.setVisibility(View.GONE);
						shangjizhidaofennum.setVisibility(View.GONE);
						sharejilunum.setVisibility(View.GONE);
						myjifennum.setVisibility(View.GONE);
						canyupeisnum.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
