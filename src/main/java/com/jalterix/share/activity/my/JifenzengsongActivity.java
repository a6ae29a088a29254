/*
 * Shows the point-gifting screen with a "保存" action button. Each of the two rows opens
 * ImportJifenActivity with no extras and no result request, and the action button only shows a
 * toast.
 */
package com.jalterix.share.activity.my;

import android.os.Bundle;
import android.view.View;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.utils.T;

//积分赠送
public class JifenzengsongActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.jifenzengsong_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionTitle("积分赠送");
		setActionRightbuton("保存");
	}

	@Override
	protected void initializeViews() {
		// Both rows send their clicks to onClick below, which dispatches on the view id.
		findViewById(R.id.jifenzengsongcount).setOnClickListener(this);
		findViewById(R.id.everyzengsong).setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The right action button shown through displayRighttxt(true) and setActionRightbuton
		// lands here.
		case R.id.ac_menu_right_btn:
			T.showShort(getApplicationContext(), "保证");
			break;
		case R.id.jifenzengsongcount:
			startActivity(ImportJifenActivity.class);
			break;
		case R.id.everyzengsong:
			startActivity(ImportJifenActivity.class);
			break;
		default:
			break;
		}
	}

}
