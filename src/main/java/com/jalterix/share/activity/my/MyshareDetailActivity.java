/*
 * Shows a share detail screen: onCreate sets the layout, registers the activity with
 * SysApplication, hides the right-side action text and sets the title. initializeViews looks up
 * the picture and description views by id.
 */
package com.jalterix.share.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;

public class MyshareDetailActivity extends BaseActivity {
	private ImageView pic;
	private TextView descript;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.mysharedetail_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("分享详情");
	}

	@Override
	protected void initializeViews() {
		pic=(ImageView) findViewById(R.id.pic);
		descript=(TextView) findViewById(R.id.descript);
	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {

	}
}
