/*
 * Page shown when the user has no store yet. Its one button opens AddStoreActivity.
 */
package com.jalterix.share.activity.my;

import android.os.Bundle;
import android.view.View;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;

//还没有店铺
public class MystorenoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.mystorenone_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("我的店铺");
	}

	@Override
	protected void initializeViews() {
		findViewById(R.id.openstore).setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.openstore:
			startActivity(AddStoreActivity.class);
			// Finishing here keeps Back on the add-store page from returning to this empty page.
			finish();
			break;
		default:
			break;
		}
	}
}
