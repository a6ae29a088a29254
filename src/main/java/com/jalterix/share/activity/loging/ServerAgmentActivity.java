/*
 * Shows a fixed text, read from the raw resource fuwuxieyi, in a scrollable TextView under an
 * action bar titled from the string resource of the same name, with the right-hand action text
 * hidden.
 */
package com.jalterix.share.activity.loging;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.utils.FileUtil;

public class ServerAgmentActivity extends BaseActivity {
	
	private TextView servicecontent;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentLayout(R.layout.serveragment_layout,true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle(getResources().getString(R.string.fuwuxieyi));
	}
	
	
	@Override
	protected void initializeViews() {
		servicecontent=(TextView) findViewById(R.id.servicecontent);
		// ScrollingMovementMethod lets the TextView itself scroll when the text is taller than the
		// view.
		servicecontent.setMovementMethod(new ScrollingMovementMethod());
	}

	@Override
	protected void initializeData() {
		// Uses servicecontent, so initializeViews must have run before this or setText throws a
		// NullPointerException.
		String xieyi=FileUtil.getString(getResources().openRawResource(R.raw.fuwuxieyi));
		servicecontent.setText(xieyi);
	}
	
	

	@Override
	public void onClick(View v) {

		
	}

	
}
