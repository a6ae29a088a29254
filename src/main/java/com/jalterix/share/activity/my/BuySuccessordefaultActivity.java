/*
 * Shows the outcome of a purchase. The merchants_tips_succesordefault extra picks the success or
 * failure panel and the title, and the moneynum extra fills the success figure, defaulting to "0".
 * The toolbar's left button and the back key both open WenzhangDetailActivity with isbuy set to
 * "isbuy".
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.merchants.WenzhangDetailActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.utils.TextUtil;

public class BuySuccessordefaultActivity extends BaseActivity {
	private LinearLayout success_lin,default_lin;
	private String moneynum,isSuccess;
	private TextView custom_number_success,custom_number_default;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Read before the layout is set, because initializeViews needs it to choose the panel.
		 isSuccess = getIntent().getStringExtra("merchants_tips_succesordefault");
		setContentLayout(R.layout.success_or_default_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		 // Sets a new listener on the left toolbar button that jumps to the article detail screen
		 // without finishing this one.
		 findViewById(R.id.ac_menu_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 startActivity(new Intent(getApplicationContext(), WenzhangDetailActivity.class).putExtra("isbuy", "isbuy"));
			}
		});
	}

	@Override
	protected void initializeViews() {
		moneynum = getIntent().getStringExtra("moneynum");
		success_lin = (LinearLayout) findViewById(R.id.success_lin);
		default_lin = (LinearLayout) findViewById(R.id.default_lin);
		custom_number_success = (TextView) findViewById(R.id.custom_number_success);
		// A missing or invalid amount is displayed as "0".
		if (TextUtil.isValidate(moneynum)) {
			custom_number_success.setText(moneynum);
		}else{
			custom_number_success.setText("0");
		}
		custom_number_default = (TextView) findViewById(R.id.custom_number_default);
        // When present, only the exact value "merchants_tips_succesor" counts as success and any
        // other value shows failure. A missing value is treated as success.
        if (TextUtil.isValidate(isSuccess)) {
    		if (isSuccess.equals("merchants_tips_succesor")) {
    			setActionTitle("购买成功");
    			success_lin.setVisibility(View.VISIBLE);
        		default_lin.setVisibility(View.GONE);
    		}else{
    			success_lin.setVisibility(View.GONE);
        		default_lin.setVisibility(View.VISIBLE);
    			setActionTitle("购买失败");
    		}
        }else{
        	success_lin.setVisibility(View.VISIBLE);
    		default_lin.setVisibility(View.GONE);
        	setActionTitle("购买成功");
        }
	}
	
	@Override
	protected void initializeData() {
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The article detail screen is started before the normal back handling, so pressing back
		// both opens it and continues the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 startActivity(new Intent(getApplicationContext(), WenzhangDetailActivity.class).putExtra("isbuy", "isbuy"));
		}
		return super.onKeyDown(keyCode, event);
	}
}
