/*
 * Shows an evaluation screen with one text field and a "保存" button in the action bar; pressing
 * that button shows a short toast.
 */
package com.jalterix.share.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseHidesoftActivity;
import com.jalterix.share.utils.T;

public class MyshareCommentActivity extends BaseHidesoftActivity {
	private EditText imporcontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.myshare_comment_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionRightbuton("保存");
		setActionTitle("评价");
	}

	@Override
	protected void initializeViews() {
		// Only the field is looked up here; onClick does not read its text.
		imporcontent = (EditText) findViewById(R.id.imporcontent);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_menu_right_btn:
			T.showShort(getApplicationContext(), "保存");
			break;
		}
	}
}
