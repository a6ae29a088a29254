/*
 * Main screen after login, with two tabs sharing one container. Both fragments are added at
 * startup and tab 1 is hidden, so switching tabs only shows one and hides the other, and both stay
 * alive. One location fix is requested at startup; when it arrives it is stored in MyApplication,
 * the client is stopped, and tab 0's view is rebuilt.
 */
package com.jalterix.share.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.merchants.MerchantsFragment;
import com.jalterix.share.activity.my.MyFragment;
import com.jalterix.share.base.BaseActivity;

/**
 * 登录后的主页面：商家和我的两个标签
 */
public class HomeActivity extends BaseActivity {
    private Fragment[] tabs;
    private TextView[] tabTexts;
    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing false means there is no shared title bar. setContentLayout runs initializeViews
        // before initializeData, so tabs exists by the time the location callback can use it.
        setContentLayout(R.layout.home_layout, false);
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initializeViews() {
        tabTexts = new TextView[]{(TextView) findViewById(R.id.tab_merchants), (TextView) findViewById(R.id.tab_my)};
        tabTexts[0].setOnClickListener(this);
        tabTexts[1].setOnClickListener(this);
        // Index 0 is merchants and index 1 is my; showTab's 1 - index arithmetic depends on there
        // being exactly these two.
        tabs = new Fragment[]{new MerchantsFragment(), new MyFragment()};
    }

    @Override
    protected void initializeData() {
        // 定位一次，存给商家列表和城市选择使用，商家列表随之刷新
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                MyApplication.setLocation(location);
                // Stopping inside the first callback limits the request to a single fix.
                mLocationClient.stop();
                // Detach then attach on the same fragment rebuilds tab 0's view in place, without
                // adding a second copy.
                getSupportFragmentManager().beginTransaction().detach(tabs[0]).attach(tabs[0]).commit();
            }
        });
        mLocationClient.start();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.home_content, tabs[0]).add(R.id.home_content, tabs[1]).hide(tabs[1]).commit();
    }

    private void showTab(int index) {
        // For example, index 1 shows tabs[1] and hides tabs[0]; the same 1 - index swaps the text
        // colours below.
        getSupportFragmentManager().beginTransaction().show(tabs[index]).hide(tabs[1 - index]).commit();
        tabTexts[index].setTextColor(getResources().getColor(R.color.actionbg));
        tabTexts[1 - index].setTextColor(getResources().getColor(R.color.txt9b));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_merchants:
                showTab(0);
                break;
            case R.id.tab_my:
                showTab(1);
                break;
            default:
                break;
        }
    }
}
