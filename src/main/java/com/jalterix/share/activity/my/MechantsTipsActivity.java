/*
 * Shows a pay-to-view notice for a merchant tip: it reads the tip id and price from the launching
 * intent, shows how many gold coins are needed, and passes both values unchanged to
 * MerchantsBuyorPayActivity when the pay button is tapped. The top-left menu button and the
 * hardware back key both start MechantsGuideActivity and finish this screen.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.utils.TextUtil;

/*
 * 商家tips
 */
public class MechantsTipsActivity extends BaseActivity {

	private String tipsid, moneynum;// 支付的文章id,要花费多少钱看详情
	private TextView fufei;// 需要付费多少

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.merchantstipse_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("商家Tips");
	}

	@Override
	protected void initializeViews() {
		findViewById(R.id.gotopay).setOnClickListener(this);
		tipsid = getIntent().getStringExtra("tipsid");
		moneynum = getIntent().getStringExtra("moneynum");
		fufei = (TextView) findViewById(R.id.fufei);
		// Without a usable price extra, the text falls back to a general pay-to-view message
		// instead of showing a number.
		if (TextUtil.isValidate(moneynum)) {
			fufei.setText("您需要支付" + moneynum + "金币才可以查看");
		} else {
			fufei.setText("您需要付费才可以查看");
		}
	}

	@Override
	protected void initializeData() {
		findViewById(R.id.ac_menu_left).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_menu_left:// 返回
			startActivity(MechantsGuideActivity.class);
			MechantsTipsActivity.this.finish();
			break;
		case R.id.gotopay:// 立即支付
			// tipsid and moneynum may still be null here; they are passed on as they are, and the
			// next screen checks both before it offers the purchase.
			startActivity(new Intent(getApplicationContext(),
					MerchantsBuyorPayActivity.class)
					.putExtra("tipsid", tipsid)
					.putExtra("moneynum", moneynum));
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			startActivity(MechantsGuideActivity.class);
			MechantsTipsActivity.this.finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
