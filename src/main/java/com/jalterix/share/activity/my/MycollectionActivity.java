/*
 * Shows the user's collections by category: one ViewPager page per category, under a scrolling row
 * of radio-button tabs with a sliding indicator. initializeData calls getSort, which fetches the
 * categories with the login token. On success getSort builds the tabs, attaches the tab listener,
 * sets a fresh adapter of MycollFragment pages, and jumps to the first category flagged as new.
 * Tabs and pages stay in step through two listeners: a page swipe checks the matching tab, and a
 * tab check moves the pager. Both also slide the indicator, record currentIndicatorLeft and scroll
 * the tab strip. The chosen category id is written to the "collectionid" preference.
 */
package com.jalterix.share.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.AllSortTypeBean;
import com.jalterix.share.bean.MYcolletionBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.DensityUtil;
import com.jalterix.share.utils.SharePreHelper;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MycollectionActivity extends BaseActivity {
	/**
	 * Categories from the server; a category's list index is also its tab's view id, its child
	 * index in rg_nav_content and its pager position.
	 */
	private List<AllSortTypeBean> listData = new ArrayList<AllSortTypeBean>();
	private List<MYcolletionBean> listDatacoll = new ArrayList<MYcolletionBean>();
	private HorizontalScrollView mHsv;
	private ImageView iv_nav_indicator;
	private RadioGroup rg_nav_content;
	/**
	 * Left edge in pixels of the last selected tab; each indicator animation starts from here, so
	 * it must be updated after every move.
	 */
	private int currentIndicatorLeft = 0;
	private MyFragmentPageAdapter mAdapter;
	private ViewPager gridView;
	/**
	 * Index of the first category whose hasNew is "true", or -1 when none is.
	 */
	private int sorthot = -1;
	/**
	 * configId of the selected category; it keeps its old value when the lookup fails.
	 */
	private String shopTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.mycollection_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		displayRightrightpic(false);
		setActionTitle(getResources().getString(R.string.txtmycollection));
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initializeViews() {
		// Clears the stored category id so a value from an earlier visit does not linger until
		// getSort chooses a category.
		SharePreHelper.getIns().saveShrepreValue("collectionid", "");
		mHsv = (HorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		findViewById(R.id.to_right).setOnClickListener(this);
		gridView = (ViewPager) findViewById(R.id.collectionlist);
		gridView
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {

						// Slides the indicator from the old tab to one tab width per page; if
						// dip2px(95) gave 190 px, page 3 would end at x = 570.
						TranslateAnimation animation = new TranslateAnimation(
								currentIndicatorLeft, DensityUtil
										.dip2px(95.0F)
										* arg0, 0f, 0f);
						animation.setInterpolator(new LinearInterpolator());
						animation.setDuration(100);
						animation.setFillAfter(true);
						iv_nav_indicator.startAnimation(animation);
						// Checking a tab here also fires the group listener from setListener,
						// which repeats the indicator and scroll work for the same index.
						for (int i = 0; i < listData.size(); i++) {
							if (i == arg0) {
								RadioButton checked = ((RadioButton) rg_nav_content
										.getChildAt(arg0));
								checked.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
										13);
								checked.setChecked(true);
							} else {
								RadioButton noCheck = ((RadioButton) rg_nav_content
										.getChildAt(i));
								noCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
										13);
								noCheck.setChecked(false);
							}
						}
						currentIndicatorLeft = ((RadioButton) rg_nav_content
								.getChildAt(arg0)).getLeft();
						try {
							// Scrolls so the selected tab sits where the third tab sits at rest.
							// With 190 px tabs, page 4 gives 760 - 380 = 380. Pages 0 and 1 give a
							// negative x, which the scroll view clamps to 0. With fewer than three
							// tabs, getChildAt(2) is null and the exception is only logged.
							mHsv.smoothScrollTo(
									(arg0 > 1 ? ((RadioButton) rg_nav_content
											.getChildAt(arg0)).getLeft() : 0)
											- ((RadioButton) rg_nav_content
													.getChildAt(2)).getLeft(),
									0);
						} catch (Exception e) {
							Log.i("ygang", e.toString());
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
	}

	@Override
	protected void initializeData() {
		currentIndicatorLeft = 0;
		getSort();
	}

	private void getSort() {
		// Reset on every fetch so a reload looks again for a category with new content.
		sorthot = -1;
		HttpManger.getIns().get(
				"http://203.0.113.10:8080/xiyoApp/user/collectionType/"
						+ MyApplication.getLoginUser().getToken(),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int reCode = response.getInt("reCode");
							// 201 is success and 302 is an expired login; any other code is
							// ignored here.
							if (reCode == 201) {
								AllSortTypeBean.AllsortGroup mAllsortGroup = JsonParser
										.deserializeByJson(response.toString(),
												AllSortTypeBean.AllsortGroup.class);
								if (mAllsortGroup != null) {
									// An invalid or missing list becomes an empty one, so the
									// loop, the tabs and getCount all see size 0 instead of
									// failing.
									if (!TextUtil
											.isValidate(mAllsortGroup.data)) {
										T.showShort(getApplicationContext(),
												"暂无选择分类！");
										mAllsortGroup.data = new ArrayList<AllSortTypeBean>();
									}

									// 找到第一个有新内容的分类
									for (int i = 0; i < mAllsortGroup.data
											.size(); i++) {
										if (sorthot == -1) {
											if (TextUtil
													.isValidate(mAllsortGroup.data
															.get(i).hasNew)) {
												if (mAllsortGroup.data.get(i).hasNew
														.equals("true")) {
													sorthot = i;
													break;
												}
											}
										}
									}
									// Tabs must exist before the listener and the adapter are
									// attached, because both index rg_nav_content children by
									// position.
									listData = mAllsortGroup.data;
									initView();
									setListener();
									FragmentManager fm = getSupportFragmentManager();
									mAdapter = new MyFragmentPageAdapter(fm);
									gridView.setAdapter(mAdapter);
									// Without a new-content category the pager stays on the first
									// page and "collectionid" keeps its current value.
									if (sorthot != -1) {
										gridView.setCurrentItem(sorthot);
										SharePreHelper
												.getIns()
												.saveShrepreValue(
														"collectionid",
														listData.get(sorthot).id);
									}
								}
							} else if (reCode == 302) {
								// Expired login: resets the push alias, ignoring the callback, and
								// opens the login screen with the "isfinish" extra.
								JPushInterface.setAlias(getApplicationContext(),
										"", new TagAliasCallback() {

											@Override
											public void gotResult(int arg0,
													String arg1,
													Set<String> arg2) {

											}
										});
								T.showShort(getApplicationContext(), "登录失效，请重新登录！");
								startActivity(new Intent(
										getApplicationContext(),
										LogingActivity.class).putExtra(
										"isfinish", "ok"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initView() {
		// 屏宽
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The indicator gets the same 95-dip width as each tab, so one indicator width equals one
		// tab step.
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
				.getLayoutParams();
		cursor_Params.width = DensityUtil.dip2px(95.0F);// 初始化滑动下标的宽
		iv_nav_indicator.setLayoutParams(cursor_Params);
		initNavigationHSV();
	}

	private void initNavigationHSV() {
		// Old tabs are removed so that a reload after onActivityResult does not add a second set.
		rg_nav_content.removeAllViews();
		rg_nav_content.invalidate();
		for (int i = 0; i < listData.size(); i++) {
			RadioButton rb = (RadioButton) getLayoutInflater().inflate(
					R.layout.xinxian_radiogroup_item, null);
			// Setting the id to the index lets onCheckedChanged use checkedId directly as an index
			// into listData and the tab row.
			rb.setId(i);
			rb.setText(listData.get(i).name);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					DensityUtil.dip2px(95.0F),
					ViewGroup.LayoutParams.MATCH_PARENT);
			rb.setLayoutParams(params);
			rb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			// The first tab is checked before it joins the group, so the group starts with
			// category 0 selected.
			if (i == 0) {
				rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				rb.performClick();
			}
			rg_nav_content.addView(rb);
		}
		// Skipped for an empty list, where getChildAt(0) would be null.
		if (TextUtil.isValidate(listData)) {
			TranslateAnimation animation = new TranslateAnimation(
					currentIndicatorLeft, ((RadioButton) rg_nav_content
							.getChildAt(0)).getLeft(), 0f, 0f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			animation.setFillAfter(true);
			iv_nav_indicator.startAnimation(animation);
			gridView.setCurrentItem(0);
		}
		pageIndex = 1;
		// On an empty list get(0) throws, the exception is swallowed, and shopTypeId keeps its
		// previous value.
		try {
			shopTypeId = listData.get(0).configId;
		} catch (Exception e) {
		}
	}

	private void setListener() {
		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Ignores ids with no matching tab, such as -1 when the group's check is
						// cleared.
						if (rg_nav_content.getChildAt(checkedId) != null) {
							SharePreHelper.getIns().saveShrepreValue(
									"collectionid", listData.get(checkedId).id);
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) rg_nav_content
											.getChildAt(checkedId)).getLeft(),
									0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);
							iv_nav_indicator.startAnimation(animation);
							gridView.setCurrentItem(checkedId);
							for (int i = 0; i < listData.size(); i++) {
								if (i == checkedId) {
									RadioButton checked = ((RadioButton) rg_nav_content
											.getChildAt(checkedId));
									checked.setTextSize(
											TypedValue.COMPLEX_UNIT_DIP, 13);
								} else {
									RadioButton noCheck = ((RadioButton) rg_nav_content
											.getChildAt(i));
									noCheck.setTextSize(
											TypedValue.COMPLEX_UNIT_DIP, 13);
								}
							}
							currentIndicatorLeft = ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft();
							try {
								mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content
										.getChildAt(checkedId)).getLeft() : 0)
										- ((RadioButton) rg_nav_content
												.getChildAt(2)).getLeft(), 0);
							} catch (Exception e) {
								Log.i("ygang", e.toString());
							}
							// Switching category restarts paging at the first page.
							pageIndex = 1;
							try {
								shopTypeId = listData.get(checkedId).configId;
							} catch (Exception e) {
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The search button only shows a toast.
		case R.id.ac_menu_right:
			T.showShort(getApplicationContext(), "搜索");
			break;
		case R.id.to_right:
			// Request code 101 is the one handled in onActivityResult.
			startActivityForResult(new Intent(getApplicationContext(),
					ChangeorderActivity.class), 101);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Resets the indicator origin and paging, then fetches the categories again, which
		// rebuilds the tabs and the adapter.
		case 101:
			currentIndicatorLeft = 0;
			pageIndex = 1;
			getSort();
			break;
		}
	}

	/**
	 * Serves one MycollFragment per category from the activity's current listData.
	 */
	public class MyFragmentPageAdapter extends FragmentPagerAdapter {

		public MyFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Reports no pages when listData is invalid, so an empty response shows an empty
			// pager.
			return TextUtil.isValidate(listData) ? listData.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is created for each requested position, keyed by that category's id.
			return MycollFragment
					.newInstance(listData.get(position).id);
		}

		// 验证view是否是fragment解析出的view
		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			// A page belongs to a view only when that view is the fragment's own root view.
			return view == ((Fragment) arg1).getView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Leaves the fragment in place rather than calling super, so pages scrolled out of
			// range stay attached.
			Fragment fragment = (Fragment) object;

		}
	}
}
