/*
 * Shows a swipeable full-screen gallery of image URLs with a row of dots marking the current page.
 * initializeViews builds the URL list from the "PicListBean" string list. When that is missing or
 * empty, it uses the url of each "images" bean instead. The list feeds a PicviewPageAdapter whose
 * pages load through ImageLoader. The pager opens at the "number" extra, and every page change
 * rebuilds the dots through initDots.
 */
package com.jalterix.share.activity.circlefriend;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.PicviewPageAdapter;
import com.jalterix.share.bean.ShopDetailBean;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.ImageLoaderUtils;
import com.jalterix.share.utils.TextUtil;

import java.util.ArrayList;

/**
 * 图片放大显示
 */
public class SuoFangActivity extends BaseActivity {

	private ViewPager vpger;
	private ArrayList<String> mdata = new ArrayList<String>();
	private ArrayList<View> contview = new ArrayList<View>();
	private int currentItem;
	private ImageView[] dots;
	private LinearLayout ll;
	public ArrayList<ShopDetailBean.ImagelistBean> images = new ArrayList<>();
	private int  number = 0;

	/**
	 * Back finishes with no exit animation, then still passes the key to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.show_image_web, false);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initializeData() {
	}
	@Override
	protected void initializeViews() {
		ll = (LinearLayout) findViewById(R.id.cir_lin);
		mdata = (ArrayList<String>) getIntent()  .getSerializableExtra("PicListBean");
		number = getIntent().getIntExtra("number", 0);
		images = (ArrayList<ShopDetailBean.ImagelistBean>) getIntent().getSerializableExtra("images");
		// A non-empty PicListBean takes precedence; otherwise each bean's url is copied into a
		// fresh mdata so the adapter and the dots read one list.
		if (TextUtil.isValidate(mdata)) {
			for (int i = 0; i < mdata.size(); i++) {
				View view = getLayoutInflater().inflate(
						R.layout.suofangfragment_layout, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.show_webimage_imageview1);
				GlideUtils.disPlayimageOther(SuoFangActivity.this, mdata.get(i), imageView);
				contview.add(view);
			}
		} else if(TextUtil.isValidate(images)) {
			mdata = new ArrayList<>();
			for (int i = 0; i < images.size(); i++) {
				View view = getLayoutInflater().inflate(
						R.layout.suofangfragment_layout, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.show_webimage_imageview1);
				GlideUtils.disPlayimageOther(SuoFangActivity.this, images.get(i).url,imageView);
				mdata.add(images.get(i).url);
				contview.add(view);
			}
		}
		vpger = (ViewPager) findViewById(R.id.mviewpager);
		// Each page inflates its own layout and loads the URL at that position with the
		// ImageLoaderUtils other-options profile.
		vpger.setAdapter(new PicviewPageAdapter<String>(mdata) {
			@Override
			public View newView(int position) {
				View v = getLayoutInflater().inflate(R.layout.suofangfragment_layout, null);
				ImageView image = (ImageView) v.findViewById(R.id.show_webimage_imageview1);
				ImageLoader.getInstance().displayImage(mdata.get(position), image, ImageLoaderUtils.getOtherOptions());
				return v;
			}
		});

		vpger.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentItem = position;

				initDots(currentItem, mdata.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Set before the first initDots call so the red dot matches the opening page; number 2
		// with five URLs shows five dots with the third red.
		vpger.setCurrentItem(number);
		initDots(number, mdata.size());
	}

	@Override
	public void onClick(View v) {

	}

	/** 初始化指示器小圆点 **/
	private void initDots(int number, int size) {
		// Rebuilds every dot on each call. It clears the row, adds size grey dots each padded 10
		// px on the left, then marks the dot at number red. Size 0 hides the row, and number must
		// be below size.
		if (size != 0) {
			ll.setVisibility(View.VISIBLE);
			dots = new ImageView[size];
			ll.removeAllViews();
			for (int i = 0; i < size; i++) {
				dots[i] = new ImageView(this);
				dots[i].setPadding(10, 0, 0, 0);
				dots[i].setImageResource(R.drawable.circle_hui_shap);
				ll.addView(dots[i]);
			}
			dots[number].setImageResource(R.drawable.circle_red_shap);
		} else {
			ll.setVisibility(View.GONE);
		}

		ll.postInvalidate();

	}
}
