/*
 * Lets a shop owner pick poor comments and pay gold to appeal them. initializeData starts two
 * independent requests: getinfo stores the gold balance in usermony, and getShopcomment fills
 * listData through removeGood and sets the per-item price danjia from its first entry. Row taps
 * and the select-all row flip each bean's ischecket flag between "0" and "1". The confirm button
 * joins the ticked ids with getIds and compares danjia times the count against the balance. It
 * then offers a recharge or calls qureGons to submit. Both values default to "0" if their requests
 * have not answered yet.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.MyFragmentBean;
import com.jalterix.share.bean.MyshopcommentBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * shop/proComment 申请公审
 * */
public class StoresqgongsActivity extends BaseActivity{
	/**
	 * Select-all row; getShopcomment shows it only when the filtered list has items.
	 */
	private RelativeLayout alllin;
	private ListView choicemenu;
	private TextView ischeck_select;
	/**
	 * Filtered comments shown by the adapter; a refresh code of 201 replaces it and any other code
	 * appends to it, and getIds reads its ischecket flags.
	 */
	private ArrayList<MyshopcommentBean> listData = new ArrayList<MyshopcommentBean>();
	private String infoids;
	/**
	 * Last state of the select-all toggle; tapping single rows does not change it.
	 */
	private boolean isall = false;
	/**
	 * Gold balance as a decimal string from getinfo, which stores "0" when the server gives none.
	 */
	private String usermony;
	/**
	 * Per-appeal price, taken from the first comment in listData.
	 */
	private String danjia;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.storesqgongs_layout,true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionRightbuton("确定");
		setActionTitle("申请公审");
		
	}
	@Override
	protected void initializeViews() {
		infoids = getIntent().getStringExtra("infoids");
		ischeck_select = (TextView) findViewById(R.id.ischeck_select);
		alllin = (RelativeLayout) findViewById(R.id.alllin);
		choicemenu = (ListView) findViewById(R.id.choicemenu);
		
		alllin.setOnClickListener(this);
		
		choicemenu.setDividerHeight(0);
		choicemenu.setAdapter(adapter);
		choicemenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty or missing flag counts as unchecked, so the first tap sets "1" and
				// later taps swap between "0" and "1"; setList then redraws the rows.
				if(TextUtil.isValidate(listData.get(position).ischecket)){
					if(listData.get(position).ischecket.equals("0")){
						listData.get(position).ischecket="1";
					}else{
						listData.get(position).ischecket="0";
					}
				}else{
					listData.get(position).ischecket= "1";
				}
				adapter.setList(listData);
			}
		});
	}
	@Override
	protected void initializeData() {
		// 201 makes the first page replace listData, and into 1 selects the "empty" toast if
		// nothing comes back.
		getShopcomment(pageIndex, pagesize, 201, 1);
		getinfo();
	}
	/**
	 * Fetches the user profile only to read goldNum into usermony; it runs alongside the comment
	 * request in no set order.
	 */
	private void getinfo(){
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/user/getUser/"+MyApplication.getLoginUser().getToken(), new JsonHttpResponseHandler(){
				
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
					if(errorResponse != null){
						T.showShort(getApplicationContext(), "网络连接失败，请稍后重试！");
					}
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						// 201 is success; 302 means the login has expired, so the push alias is
						// reset, a toast is shown and the login screen opens with isfinish "ok";
						// other codes show the server's codeTxt.
						if ("201".equals(response.getString("reCode"))) {
							MyFragmentBean myFragmentBean = JsonParser.deserializeByJson(response.getString("data"), MyFragmentBean.class);
							if(myFragmentBean != null){
								usermony = TextUtil.isValidate(myFragmentBean.goldNum)?myFragmentBean.goldNum:"0";
							}
						}else if(response.getInt("reCode") == 302){
							JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
								@Override
								public void gotResult(int arg0, String arg1, Set<String> arg2) {
								}
							});
							T.showShort(getApplicationContext(), "登录失效，请重新登录！");
							startActivity(new Intent(getApplicationContext(),
									LogingActivity.class).putExtra("isfinish", "ok"));
						}else {
							T.showShort(getApplicationContext(), response.getString("codeTxt"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, headers, response);
				}
		});
	}
	
	/**
	 * mpage and mpageSize go out as page and rows; refresh 201 replaces listData and any other
	 * value appends; into 1 marks the first load for the empty-page message.
	 */
	private void getShopcomment(int mpage,int mpageSize,final int refresh,final int into){
		RequestParams params = new RequestParams();
		params.put("page", mpage);
		params.put("rows", mpageSize);
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/shop/proComment/"+MyApplication.getLoginUser().getToken(), params,new JsonHttpResponseHandler(){
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int reCode = response.getInt("reCode");
					if(reCode == 201){
						MyshopcommentBean.MyshopcommentGroup mMyshopcommentGroup = JsonParser.deserializeByJson(response.getString("data"), MyshopcommentBean.MyshopcommentGroup.class);
						if(mMyshopcommentGroup != null){
							if(refresh == 201){
								listData = removeGood(mMyshopcommentGroup.data);
							}else{
								listData.addAll(removeGood(mMyshopcommentGroup.data));
							}
							// The emptiness check uses the raw server page, not the filtered list,
							// so a page holding only good comments shows no toast. Into 1 gives
							// "empty", otherwise refresh 201 gives "top" and anything else gives
							// "bottom".
							if(!TextUtil.isValidate(mMyshopcommentGroup.data)){
								if(into == 1){
									T.showShort(getApplicationContext(), "空空如也！");
								}else if(refresh == 201){
									T.showShort(getApplicationContext(), "到顶啦！");
								}else{
									T.showShort(getApplicationContext(), "到底啦！");
								}
							}
							// The page counter advances even when the page came back empty.
							pageIndex += 1;
							if(TextUtil.isValidate(listData)){
								danjia = listData.get(0).onePrice;
							}
							// The row is hidden when filtering left nothing to select.
							if(TextUtil.isValidate(listData)){
							    alllin.setVisibility(View.VISIBLE);
							}else{
								alllin.setVisibility(View.GONE);
							}
							adapter.setList(listData);
						}
					}else if(reCode == 302){
						JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
							}
						});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(),
								LogingActivity.class).putExtra("isfinish", "ok"));
					}else {
						T.showShort(getApplicationContext(), response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				T.showShort(getApplicationContext(), "网络连接失败，请稍后重试!");
			}
			
		});
	}
	
	// Drops good and neutral comments, keeping only the ones that can be appealed
	private ArrayList<MyshopcommentBean> removeGood(ArrayList<MyshopcommentBean> da){
		// Always returns a new list, empty for null input. A comment whose key is "justSo" is
		// kept, while "nice" and "normal" are dropped.
		ArrayList<MyshopcommentBean> mmdata = new ArrayList<MyshopcommentBean>();
		if(da == null){
			return mmdata;
		}
		for(int i=0;i<da.size();i++){
			if(!da.get(i).commType.key.equals("nice") && !da.get(i).commType.key.equals("normal")){
				mmdata.add(da.get(i));
			}
		}
		return mmdata;
	}

	
	/**
	 * Created with a null list; getView reads mAdapterDatas, which setList fills.
	 */
	private BaseListAdapter<MyshopcommentBean> adapter= new BaseListAdapter<MyshopcommentBean>(null) {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.storesqgongs_item, null);
			}
			TextView no_username = ViewHolder.get(convertView, R.id.no_username);
			TextView ischeck_select = ViewHolder.get(convertView, R.id.ischeck_select);
			MyshopcommentBean basicBean = mAdapterDatas.get(position);
			// Only "1" shows the selected icon; "0", null or empty show the unselected one.
			if(TextUtil.isValidate(basicBean.ischecket)){
				if(basicBean.ischecket.equals("1")){
					ischeck_select.setBackgroundResource(R.drawable.addfriend_pic_sele);
				}else{
					ischeck_select.setBackgroundResource(R.drawable.addfriend_pic_dea);
				}
			}else{
				ischeck_select.setBackgroundResource(R.drawable.addfriend_pic_dea);
			}
			// Mask the user name, keeping only its first and last characters
			if(TextUtil.isValidate(basicBean.userName)){
				// Worked cases: "ab" gives "a*", "abc" gives "a*c", "abcde" gives "a" plus three
				// stars plus "e", and a single character is shown unchanged.
				if(basicBean.userName.length()==2){
					no_username.setText(basicBean.userName.substring(0, 1)+"*");
				}else if(basicBean.userName.length()==1){
					no_username.setText(TextUtil.isValidate(basicBean.userName)?basicBean.userName:"");
				}else{
					no_username.setText(basicBean.userName.substring(0, 1));
					for(int i=0;i<basicBean.userName.length()-2;i++){
						no_username.append("*");
					}
					no_username.append(basicBean.userName.substring(basicBean.userName.length()-1, basicBean.userName.length()));
				}
			}else{
				no_username.setText(TextUtil.isValidate(basicBean.userName)?basicBean.userName:"");
			}
			// Appends a good, neutral or poor label by key; any other key adds nothing.
			if(basicBean.commType != null){
				if(basicBean.commType.key.equals("nice")){
					no_username.append("的好评");
				}else if(basicBean.commType.key.equals("normal")){
					no_username.append("的中评");
				}else if(basicBean.commType.key.equals("justSo")){
					no_username.append("的差评");
				}
			}
		return convertView;
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_menu_right_btn:
			// With an empty list the confirm button does nothing.
			if(TextUtil.isValidate(listData)){
				// Comma-joined ids of the ticked rows; an empty result means nothing was selected.
				final String msid = getIds(listData);
				if(!TextUtil.isValidate(msid)){
					T.showShort(getApplicationContext(), "请选择要操作的角色！");
					return;
				}
				View popview = getLayoutInflater().inflate(R.layout.popwindow_getmoney_layout, null);
	    		final PopupWindow popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());//这样设置才能点击屏幕外dismiss窗口
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				final Button qure = (Button) popview.findViewById(R.id.qure);
				TextView content = (TextView) popview.findViewById(R.id.content);
				// Defaults cover a tap made before getinfo or getShopcomment has answered, so
				// BigDecimal gets a number to parse.
				if(!TextUtil.isValidate(usermony)){
					usermony="0";
				}
				if(!TextUtil.isValidate(danjia)){
					danjia="0";
				}
				final BigDecimal acc = new BigDecimal(usermony);
				final BigDecimal daj = new BigDecimal(danjia);
				// Cost is danjia times the number of ids. With danjia "2.5" and three ids the cost
				// is 7.5, so a balance of "5" offers a recharge and "10" offers payment. A zero
				// balance always offers a recharge.
				if(acc.doubleValue() == 0){
					qure.setText("充值");
					content.setText("您的金币余额不足，请充值");
				}else if(acc.doubleValue() < (daj.doubleValue()*msid.split(",").length)){
					qure.setText("充值");
					content.setText("您的金币余额不足，请充值");
				}else{
					qure.setText("支付");
					// BigDecimal.multiply gives the exact amount for display, while the check
					// above compares doubles.
					content.setText("您已对"+msid.split(",").length+"条差评做出了申请\n需支付"+daj.multiply(new BigDecimal(msid.split(",").length+""))+"金币");
				}
				TextView outside = (TextView) popview.findViewById(R.id.outside);
				ImageView delate = (ImageView) popview.findViewById(R.id.delate);
				outside.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				delate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				// Repeats the popup's balance check using the captured acc, daj and msid, so the
				// button's action matches its label.
				qure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					if(acc.doubleValue() == 0){
						startActivity(MyRechargeActivity.class);
					}else if(acc.doubleValue() < (daj.doubleValue()*msid.split(",").length)){
						startActivity(MyRechargeActivity.class);
					}else{
						qureGons(msid);
					}
					// The popup closes after each choice, whether the user recharges or pays.
					popupWindow.dismiss();
					}
				});
			}
			break;
		case R.id.alllin:
			// Sets every row's flag to match the new toggle state, updates the header icon and
			// redraws the list.
			isall = !isall;
			if(isall){
				ischeck_select.setBackgroundResource(R.drawable.addfriend_pic_sele);
				for(int i=0;i<listData.size();i++){
					listData.get(i).ischecket = "1";
				}
				adapter.setList(listData);
			}else{
				ischeck_select.setBackgroundResource(R.drawable.addfriend_pic_dea);
				for(int i=0;i<listData.size();i++){
					listData.get(i).ischecket = "0";
				}
				adapter.setList(listData);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Walks listData in order and joins the ids whose flag is "1". Ticked ids 7 and 9 give "7,9";
	 * no ticks give an empty string.
	 */
	private String getIds(ArrayList<MyshopcommentBean> mdata){
		String mids="";
		for(int i=0;i<mdata.size();i++){
			if(TextUtil.isValidate(mdata.get(i).ischecket)&&mdata.get(i).ischecket.equals("1")){
				if(TextUtil.isValidate(mids)){
					mids+=","+mdata.get(i).id;
				}else{
					mids=mdata.get(i).id;
				}
			}
		}
		return mids;
	}
	/**
	 * Submits the chosen ids as one comma-separated ids parameter. A loading dialog stays up from
	 * onStart to onFinish, and success code 201 shows a toast and closes the screen.
	 */
	private void qureGons(String ids){
		RequestParams params = new RequestParams();
		params.put("ids", ids);
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/shop/applyJury/"+MyApplication.getLoginUser().getToken(), params,new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("提交中。。。");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				closeLoadingDialog();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				T.showShort(getApplicationContext(), "网络连接失败，请稍后重试！");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int reCode = response.getInt("reCode");
					if(reCode == 201){
						T.showShort(getApplicationContext(), "提交成功，请耐心等待通知！");
						finish();
					}else if(reCode == 302){
						JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
							}
						});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(),
								LogingActivity.class).putExtra("isfinish", "ok"));
					}else if(reCode == 302){
						JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
							}
						});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(),
								LogingActivity.class).putExtra("isfinish", "ok"));
					}else{
						T.showShort(getApplicationContext(), response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
}
