/*
 * Edits a search keyword. The previous keyword arrives in the searchcontetn extra, and the
 * title-bar right button returns the trimmed text as mString with RESULT_OK, then closes.
 */
package com.jalterix.share.activity.merchants;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseHidesoftActivity;
import com.jalterix.share.utils.TextUtil;

//搜索商家：输入关键字后返回
public class SearchActivity extends BaseHidesoftActivity {
	private EditText searchcontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.search_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionTitle("搜索");
		setActionRightbuton("搜索");
	}

	@Override
	protected void initializeViews() {
		searchcontent = (EditText) findViewById(R.id.searchcontent);
		String old = getIntent().getStringExtra("searchcontetn");
		searchcontent.setText(TextUtil.isValidate(old) ? old : "");
		// Places the cursor after the prefilled text so typing continues at the end.
		searchcontent.setSelection(searchcontent.getText().length());
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This click reaches here because BaseActivity registers the activity as the right
		// button's listener.
		case R.id.ac_menu_right_btn:
			setResult(RESULT_OK, new Intent().putExtra("mString", searchcontent.getText().toString().trim()));
			finish();
			break;
		default:
			break;
		}
	}
}
