/*
 * Common base for screens. Subclasses call setContentLayout from onCreate; it puts their layout
 * under the shared title bar or uses it alone, then runs initializeViews and then initializeData.
 * The title-bar helpers look up views in base_layout, so they work only after setContentLayout was
 * called with showTitle true. One lazily created progress dialog is shared by the show and close
 * calls and is dismissed in onDestroy.
 */
package com.jalterix.share.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterix.share.R;

/**
 * Activity的基类：共用标题栏、加载对话框和分页参数
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected int pageIndex = 1;  //当前页，从1开始
    protected int pagesize = 10;  //每页条数
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置页面布局，showTitle为true时放在共用标题栏下面；然后初始化控件和数据
     */
    protected void setContentLayout(int layoutRes, boolean showTitle) {
        if (showTitle) {
            setContentView(R.layout.base_layout);
            // The subclass layout is inflated into base_content, below the title bar.
            getLayoutInflater().inflate(layoutRes, (ViewGroup) findViewById(R.id.base_content));
            // The left control always closes the screen, with no subclass hook.
            findViewById(R.id.ac_menu_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // All three right-side controls call the activity's own onClick, so subclasses handle
            // them by view id.
            findViewById(R.id.ac_menu_right_btn).setOnClickListener(this);
            findViewById(R.id.ac_menu_right).setOnClickListener(this);
            findViewById(R.id.ac_menu_right_second).setOnClickListener(this);
        } else {
            setContentView(layoutRes);
        }
        // Views are bound first because initializeData implementations use them, for example the
        // location callback in HomeActivity.
        initializeViews();
        initializeData();
    }

    protected abstract void initializeViews();

    protected abstract void initializeData();

    public void setActionTitle(String title) {
        ((TextView) findViewById(R.id.ac_menu_title)).setText(title);
    }

    public void setActionRightbuton(String text) {
        ((TextView) findViewById(R.id.ac_menu_right_btn)).setText(text);
    }

    public void displayRighttxt(boolean show) {
        findViewById(R.id.ac_menu_right_btn).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void displayRightrightpic(boolean show) {
        findViewById(R.id.ac_menu_right).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void displayRightrightpicContent(int drawableRes) {
        ((ImageView) findViewById(R.id.ac_menu_right)).setImageResource(drawableRes);
    }

    public void displayRightleftpic(boolean show) {
        findViewById(R.id.ac_menu_right_second).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void displayRightleftpicContent(int drawableRes) {
        ((ImageView) findViewById(R.id.ac_menu_right_second)).setImageResource(drawableRes);
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中...");
    }

    public void showLoadingDialog(String msg) {
        // Created once and reused, so repeated calls only change its message.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        // Skips showing when the dialog is already up or the activity is finishing, because
        // showing on a closing window fails.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void closeLoadingDialog() {
        // Safe to call when the dialog was never created or never shown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive its window.
        closeLoadingDialog();
        super.onDestroy();
    }
}
