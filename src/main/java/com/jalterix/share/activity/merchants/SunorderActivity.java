package com.jalterix.share.activity.merchants;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;

public class SunorderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.sunorder_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionRightbuton("相册");
		setActionTitle("拍照");
	}

	@Override
	protected void initializeViews() {
		findViewById(R.id.qurepz).setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_menu_right_btn:
			Intent innerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
			startActivityForResult(innerIntent, 105);
			break;
		case R.id.qurepz:
			startActivity(SunorderSharetocircleActivity.class);
			break;

		default:
			break;
		}
	}

	
}
