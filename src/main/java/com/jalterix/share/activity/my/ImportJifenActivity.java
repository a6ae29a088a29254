/*
 * Lets the user type a number of points and returns it to the caller under "getcontent" when the
 * right-hand action button is pressed. The "acType" extra picks the title, and the "numbersize"
 * extra prefills the field. A text watcher removes leading zeros as the user types.
 */
package com.jalterix.share.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseHidesoftActivity;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

/**
 * 输入分享积分
 */
public class ImportJifenActivity extends BaseHidesoftActivity {

	private EditText importnumber;
	private String numbersize,acType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.import_jifen_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionRightbuton("确定");
	}

	@Override
	protected void initializeViews() {
		// Either extra may be null; both are checked with isValidate before use.
		acType = getIntent().getStringExtra("acType");
		
		numbersize = getIntent().getStringExtra("numbersize");
		importnumber = (EditText) findViewById(R.id.importnumber);

		// 去掉输入数字的前导零
		importnumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Examples: "00" becomes "0" with the cursor after it, and "07" becomes "7". The
				// setText call fires this watcher again, but the new text is either one character
				// long or no longer starts with "0", so it stops there.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (s.toString().substring(1, 2).equals("0")) {
						importnumber.setText(s.subSequence(0, 1));
						importnumber.setSelection(1);
					} else if (!s.toString().substring(1, 2).equals("0")) {
						importnumber.setText(s.subSequence(1,
								s.toString().length()));
						importnumber.setSelection(importnumber.getText()
								.toString().length());
					}
				}
			}
		});
		if(TextUtil.isValidate(acType)){
			// "acc" selects the total shareable points title; any other valid value selects the
			// per-share points title.
			if(acType.equals("acc")){
				setActionTitle("可供分享的总积分");
			}else{
				setActionTitle("每次分享赠送的积分");
			}
		}

		
		if (TextUtil.isValidate(numbersize)) {
			// Keeps only the part before "分", so "120分" prefills "120"; text without "分" is used
			// whole.
			importnumber.setText(numbersize.split("分")[0]);
			importnumber.setSelection(importnumber.getText()
					.toString().length());
		}
	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_menu_right_btn:
			// Only an empty field is rejected; the raw text is returned as is.
			if (!TextUtil.isValidate(importnumber.getText().toString())) {
				T.showShort(getApplicationContext(), "请输入分享积分！");
			} else {
				Intent intent = new Intent();
				intent.putExtra("getcontent", importnumber.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}

	}

}
