/*
 * Shows one shop activity. It reads the activity id from the launching intent, fetches the detail
 * with the login token, and fills in the name, description, time range and an image pager. The
 * pager's images and a row of dot indicators stay in step: initDots builds the dots when images
 * arrive, and onPageSelected moves the highlight through setCurrentDot, which tracks the active
 * dot in currentIndex. Tapping a picture opens SuoFangActivity on the image list at that index,
 * and a 302 response sends the user to the login screen instead.
 */
package com.jalterix.share.activity.merchants;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.circlefriend.SuoFangActivity;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.PicviewPageAdapter;
import com.jalterix.share.bean.HuodongdetailBean;
import com.jalterix.share.bean.ShopDetailBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 活动详情
 */
public class HuodongDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private TextView hdname;
	private TextView shopdescript;
	private TextView hdtime;
	private TextView hddetail;
	private ViewPager hdpic;
	private ImageView[] dots;
	private int currentIndex;
	private HuodongdetailBean mHuodongdetailBean;
	private RelativeLayout relavpger;
	private String huodongId;
	/**
	 * Starts with no data; upUi supplies the image list once the detail response is parsed, so the
	 * pager stays empty until then.
	 */
	private PicviewPageAdapter<ShopDetailBean.ImagelistBean> adapter = new PicviewPageAdapter<ShopDetailBean.ImagelistBean>(
			null) {

		@Override
		public View newView(final int position) {
			View view = getLayoutInflater().inflate(R.layout.picviewpage_item,
					null);
			ImageView mImageView = (ImageView) view.findViewById(R.id.hdpic);
			mImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the adapter's image list plus the tapped index so the zoom screen
					// opens on the same picture; tapping the third page, for example, sends number
					// 2.
					startActivity(new Intent(HuodongDetailActivity.this, SuoFangActivity.class).putExtra("images", mData).putExtra("number", position));
				}
			});
			// A failing image load is caught and printed, so the page view is still returned and
			// the pager keeps working.
			try {
				GlideUtils.disPlayimageOther(HuodongDetailActivity.this,
						mData.get(position).url, mImageView);
			} catch (Exception e) {
				System.out.println(e.toString());
			}
			return view;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.huodongdetail_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("活动详情");
	}

	@Override
	protected void initializeViews() {
		relavpger = (RelativeLayout) findViewById(R.id.relavpger);
		shopdescript = (TextView) findViewById(R.id.shopdescript);
		// The activity id arrives under the "shopId" key, as HuodongFragment sends it.
		// initializeData depends on this field being set here first.
		huodongId = getIntent().getStringExtra("shopId");
		hdname = (TextView) findViewById(R.id.hdname);
		hdtime = (TextView) findViewById(R.id.hdtime);
		hddetail = (TextView) findViewById(R.id.hddetail);
		hdpic = (ViewPager) findViewById(R.id.picviewpager);
		hdpic.setAdapter(adapter);
		hdpic.setOnPageChangeListener(this);
	}

	@Override
	protected void initializeData() {
	
		// Without a usable id no request is sent and the fields stay unfilled.
		if (TextUtil.isValidate(huodongId)) {
			getDetail(huodongId);
		}
	}

	private void upUi(HuodongdetailBean listBean) {
		hdname.setText(TextUtil.isValidate(listBean.name) ? listBean.name : "");
		shopdescript.setText(TextUtil.isValidate(listBean.content) ? listBean.content
				: "");
		// The time line is written only when both ends are present; otherwise hdtime keeps
		// whatever text it had.
		if (TextUtil.isValidate(listBean.startTime)
				&& TextUtil.isValidate(listBean.endTime)) {
			hdtime.setText("活动时间：" + listBean.startTime + "-"
					+ listBean.endTime);
		}
		// The pager block is hidden when there are no images; otherwise the dot row is rebuilt to
		// match the image count.
		if (TextUtil.isValidate(listBean.images)) {
			relavpger.setVisibility(View.VISIBLE);
			adapter.setList(listBean.images);
			initDots(0, listBean.images.size());
		} else {
			relavpger.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one grey dot per image, then highlights the first and resets currentIndex to 0 to
	 * match the pager's first page. With 3 images the row reads active, grey, grey. A count of 0
	 * hides the row, and the first parameter is not read.
	 */
	private void initDots(int i, int count) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.cir_lin);
		if (count != 0) {
			ll.setVisibility(View.VISIBLE);
			dots = new ImageView[count];
			// Clearing old children keeps the row from growing if the detail is loaded again.
			ll.removeAllViews();
			for (int p = 0; p < count; p++) {
				dots[p] = new ImageView(this);
				dots[p].setPadding(10, 0, 0, 0);
				dots[p].setImageResource(R.drawable.circle_hui_shap);
				ll.addView(dots[p]);
			}
			currentIndex = 0;
			dots[currentIndex].setImageResource(R.drawable.circle_action_shap);
		} else {
			ll.setVisibility(View.GONE);
		}
		ll.postInvalidate();

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		setCurrentDot(position);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Ignores positions outside the image list and repeats of the current page. Moving from page 0
	 * to page 2 makes dot 2 active, greys dot 0 and stores 2 in currentIndex.
	 */
	private void setCurrentDot(int positon) {
		if (positon < 0 || positon > mHuodongdetailBean.images.size() - 1
				|| currentIndex == positon) {
			return;
		}
		dots[positon].setImageResource(R.drawable.circle_action_shap);
		dots[currentIndex].setImageResource(R.drawable.circle_hui_shap);
		currentIndex = positon;
	}

	/**
	 * 
	 * 获取活动详情
	 * @param mhuodongId
	 */
	private void getDetail(String mhuodongId) {
		RequestParams param = new RequestParams();
		param.put("token", MyApplication.getLoginUser().getToken());

		HttpManger
				.getIns()
				.get("http://203.0.113.10:8080/xiyoApp/shopActivity/getActiveDetail/"
						+ mhuodongId, param, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// reCode 201 carries the detail in "data", 302 means the login has expired,
					// and any other code shows the server's codeTxt.
					int reCode = response.getInt("reCode");
					if (reCode == 201) {
						// The parsed bean is kept in the field because setCurrentDot reads its
						// image list for the range check.
						mHuodongdetailBean = JsonParser.deserializeByJson(
								response.getString("data"),
								HuodongdetailBean.class);
						if (mHuodongdetailBean != null) {
							upUi(mHuodongdetailBean);
						}

					} else if (reCode == 302) {
						JPushInterface.setAlias(
								getApplicationContext(),
								"",
								new TagAliasCallback() {

									@Override
									public void gotResult(int arg0,
											String arg1, Set<String> arg2) {
									}
								});
						T.showShort(
								getApplicationContext(),
								"登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(),
								LogingActivity.class).putExtra("isfinish", "ok"));
					} else {
						T.showShort(
								getApplicationContext(),
								response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Any transport or HTTP failure shows the same connection-timeout message, and
				// nothing is retried.
				T.showShort(getApplicationContext(),
						"连接超时，请检查网络连接状况！");
			}
		});

	}

}
