package com.jalterix.share.activity;

import android.os.Bundle;
import android.view.View;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;

/**
 * 登录后的主页面：商家和我的两个标签
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.home_layout, false);
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initializeViews() {
        findViewById(R.id.tab_merchants).setOnClickListener(this);
        findViewById(R.id.tab_my).setOnClickListener(this);
    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {

    }
}
