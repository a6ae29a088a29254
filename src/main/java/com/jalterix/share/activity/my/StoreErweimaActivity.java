/*
 * Shows a store's name, logo, the owner's avatar and the store's QR code image, all taken from
 * intent extras. The QR address comes from qrCodeUrl, which subclasses override to read a
 * different extra.
 */
package com.jalterix.share.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.EditStoreBean;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.TextUtil;

//我的店铺二维码
public class StoreErweimaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.storeerweima_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("店铺二维码");
	}

	@Override
	protected void initializeViews() {
		String storename = getIntent().getStringExtra("storename");
		((TextView) findViewById(R.id.storename)).setText(TextUtil.isValidate(storename) ? storename : "");
		GlideUtils.disPlayimageOther(this, getIntent().getStringExtra("storelogo"), (ImageView) findViewById(R.id.storelogo));
		GlideUtils.disPlayimageAvder(this, getIntent().getStringExtra("userlogo"), (ImageView) findViewById(R.id.userlogo));
		// This call runs inside onCreate through setContentLayout, so an override must depend only
		// on the intent and not on subclass state set afterwards.
		GlideUtils.disPlayimageOther(this, qrCodeUrl(), (ImageView) findViewById(R.id.erweima));
	}

	// 二维码图片的地址
	protected String qrCodeUrl() {
		EditStoreBean bean = (EditStoreBean) getIntent().getSerializableExtra("lEditStoreBean");
		// Returns null when the lEditStoreBean extra is missing; the null is passed straight to
		// GlideUtils.
		return bean == null ? null : bean.qrCodeUrl;
	}

	@Override
	protected void initializeData() {
	}

	/**
	 * The right title button is hidden, so there are no clicks to handle.
	 */
	@Override
	public void onClick(View v) {
	}
}
