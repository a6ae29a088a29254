/*
 * Shows a guide screen, records under the key friendload_layout that it has been shown, and closes
 * itself when the guide image is tapped.
 */
package com.jalterix.share.activity.load;

import android.os.Bundle;
import android.view.View;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.utils.SharePreHelper;

/**
 * 引导页
 *
 */
public class FriendLoadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.friendload_layout, false);
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initializeViews() {
        // Written on view setup, before any tap, so the flag is set however the user leaves.
        SharePreHelper.getIns().saveShrepreValue("friendload_layout", "ok");
        findViewById(R.id.meknowimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {

    }

}
