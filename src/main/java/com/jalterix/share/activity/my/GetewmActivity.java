/*
 * Edits a store's WiFi name, password and security type, then hands them back to the caller.
 * Values arrive as extras, and the type defaults to WPA. Tapping the type opens ErweimaJiamimenu
 * with request code 517 to pick a new one, and the confirm button returns all three values with
 * RESULT_OK.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseHidesoftActivity;
import com.jalterix.share.utils.TextUtil;

//店铺WiFi：名称、密码和加密方式
public class GetewmActivity extends BaseHidesoftActivity {
	private EditText wifiname, wifipassword;
	private TextView wifitype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.getewm_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionTitle("店铺WiFi");
		setActionRightbuton("确定");
	}

	@Override
	protected void initializeViews() {
		wifiname = (EditText) findViewById(R.id.wifiname);
		wifipassword = (EditText) findViewById(R.id.wifipassword);
		wifitype = (TextView) findViewById(R.id.wifitype);
		wifiname.setText(TextUtil.isValidate(getIntent().getStringExtra("wifiname")) ? getIntent().getStringExtra("wifiname") : "");
		wifipassword.setText(TextUtil.isValidate(getIntent().getStringExtra("wifipassword")) ? getIntent().getStringExtra("wifipassword") : "");
		// A missing or invalid type extra falls back to WPA, so a type is always shown and
		// returned.
		wifitype.setText(TextUtil.isValidate(getIntent().getStringExtra("wifitype")) ? getIntent().getStringExtra("wifitype") : "WPA");
		wifitype.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with code 517, RESULT_OK and non-null data changes the type; a cancelled
		// pick keeps the current one.
		if (requestCode == 517 && resultCode == RESULT_OK && data != null) {
			wifitype.setText(data.getStringExtra("jiamimenu"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifitype:
			startActivityForResult(new Intent(getApplicationContext(), ErweimaJiamimenu.class), 517);
			break;
		case R.id.ac_menu_right_btn:
			Intent intent = new Intent();
			// Name and password are trimmed, but the type text is returned as shown.
			intent.putExtra("wifiname", wifiname.getText().toString().trim());
			intent.putExtra("wifipassword", wifipassword.getText().toString().trim());
			intent.putExtra("wifitype", wifitype.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
