/*
 * Lets the user take a photo or pick one from the gallery, turns the result into a file path and
 * passes it, with the shopid received in this screen's intent, to SunorderSharetocircleActivity
 * before closing.
 */
package com.jalterix.share.activity.merchants;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.utils.FileUtil;
import com.jalterix.share.utils.GetMediaPath;

import java.io.IOException;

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
			// Request codes 105 (gallery) and 110 (camera) tell onActivityResult how to read the
			// returned data.
			Intent innerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
			startActivityForResult(innerIntent, 105);
			break;
		case R.id.qurepz:
			// Without an output URI the camera returns only a small bitmap, in the result's "data"
			// extra.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 110);
			break;

		default:
			break;
		}
	}

	// 拍到或选好的照片交给晒单分享
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String pzpicpath = null;
		try {
			// The gallery returns a content URI that is resolved to a path; the camera bitmap is
			// written to a file named after the current time in milliseconds, e.g.
			// 1700000000000.jpg.
			if (requestCode == 105 && data != null && data.getData() != null) {
				pzpicpath = GetMediaPath.getPath(getApplicationContext(), data.getData());
			} else if (requestCode == 110 && data != null && data.getExtras() != null) {
				pzpicpath = FileUtil.savePic((Bitmap) data.getExtras().get("data"), System.currentTimeMillis() + ".jpg");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On cancel, an empty result or a save error the path stays null and the screen stays open
		// for another try.
		if (pzpicpath != null) {
			startActivity(new Intent(getApplicationContext(), SunorderSharetocircleActivity.class)
					.putExtra("shopid", getIntent().getStringExtra("shopid")).putExtra("pzpicpath", pzpicpath));
			finish();
		}
	}
}
