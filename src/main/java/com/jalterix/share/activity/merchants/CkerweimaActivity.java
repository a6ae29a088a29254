/*
 * Reuses the store QR page but reads the QR image address from the mStoreDetailBean extra,
 * returning null when that extra is missing.
 */
package com.jalterix.share.activity.merchants;

import com.jalterix.share.activity.my.StoreErweimaActivity;
import com.jalterix.share.bean.StoreDetailBean;

//查看商家的二维码
public class CkerweimaActivity extends StoreErweimaActivity {

	@Override
	protected String qrCodeUrl() {
		StoreDetailBean bean = (StoreDetailBean) getIntent().getSerializableExtra("mStoreDetailBean");
		return bean == null ? null : bean.qrCodeUrl;
	}
}
