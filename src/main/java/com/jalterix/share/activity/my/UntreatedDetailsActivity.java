/*
 * Shows one pending item passed in by the list screen and, for friend requests, lets the user
 * accept or decline it. Opening the screen immediately reports the item as read through
 * markNotification, so the list shows it without an unread marker when it reloads on resume. The
 * agree and decline buttons both call getfriends with a handle of "true" or "false" and the item's
 * id. A 201 reply sets RESULT_OK and closes the screen, and a 302 reply sends the user to log in
 * again.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.DaichuliBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.DateUtis;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待处理项详情
 */
public class UntreatedDetailsActivity extends BaseActivity {
    /**
     * Holds the item received under the "mDaichuliBean" extra; it is null when the extra is
     * absent, in which case no read mark is sent and the text views keep their layout contents.
     */
    private DaichuliBean mDaichuliBean;
    private TextView deteils_time, deteils_content, deteils_title;
    private LinearLayout agglin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.untreated_details_notice, true);
        SysApplication.getInstance().addActivity(this);
        displayRighttxt(false);
        setActionTitle("待处理项详情");
    }

    @Override
    protected void initializeViews() {
        agglin = (LinearLayout) findViewById(R.id.agglin);
        mDaichuliBean = (DaichuliBean) getIntent().getSerializableExtra("mDaichuliBean");
        // The read mark is sent as soon as the bean is read, before any view is filled, and does
        // not wait for the user to act.
        if (mDaichuliBean != null) {//标记消息已读
            markNotification(mDaichuliBean.id);
        }
        deteils_title = (TextView) findViewById(R.id.deteils_title);
        deteils_time = (TextView) findViewById(R.id.deteils_time);
        deteils_content = (TextView) findViewById(R.id.deteils_content);
        findViewById(R.id.agree).setOnClickListener(this);
        findViewById(R.id.fandui).setOnClickListener(this);
        if (mDaichuliBean != null) {
            deteils_time.setText(TextUtil.isValidate(mDaichuliBean.createTime) ? DateUtis.getFormatTime(DateUtis.getTimeC(mDaichuliBean.createTime)) : "");
            deteils_content.setText(TextUtil.isValidate(mDaichuliBean.message) ? mDaichuliBean.message : "");
            // Only the "friendRequest" key shows the friend-request title and makes the
            // agree/decline row visible; every other key gets the review title, and the row is not
            // made visible here.
            if (TextUtil.isValidate(mDaichuliBean.pendingType.key) && mDaichuliBean.pendingType.key.equals("friendRequest")) {//交友申请
                deteils_title.setText("交友申请");
                agglin.setVisibility(View.VISIBLE);
            } else {
                deteils_title.setText("评审");
            }
        }
    }

    /**
     * 标记消息已读
     */
    private void markNotification(String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // The request carries the user's token in the path and the item id as the id query
        // parameter.
        HttpManger.getIns().get(
                "http://203.0.113.10:8080/xiyoApp/user/checkTask/" + MyApplication.getLoginUser().getToken(),
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            response.getInt("reCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {
        // Both buttons send the opened item's id, so they depend on the bean extra having been
        // present; agree sends handle "true" and the decline button sends "false".
        switch (v.getId()) {
            case R.id.agree:
                getfriends("true", mDaichuliBean.id);
                break;
            case R.id.fandui:
                getfriends("false", mDaichuliBean.id);
                break;
            default:
                break;
        }
    }


    /**
     * handle is final because the success callback reads it later to choose the toast text.
     */
    private void getfriends(final String handle, String id) {
        RequestParams params = new RequestParams();
        params.put("handle", handle);
        params.put("id", id);
        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/friends/agree/" + MyApplication.getLoginUser().getToken(),
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // This dialog is closed in onFinish, which runs after success and failure
                        // alike, so it does not stay up when the request fails.
                        showLoadingDialog("提交中。。。");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        T.showShort(getApplicationContext(), "网络连接失败，请稍后重试！");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int reCode = response.getInt("reCode");
                            if (reCode == 201) {
                                if (handle.equals("true")) {
                                    T.showShort(getApplicationContext(), "添加好友成功！");
                                } else {
                                    T.showShort(getApplicationContext(), "操作成功！");
                                }
                                // RESULT_OK goes back to the list, which started this screen with
                                // code 201; the list also reloads page 1 in onResume, so the
                                // handled item's new state appears there.
                                setResult(RESULT_OK);
                                finish();
                            } else if (reCode == 302) {
                                // Uses the same session-expiry handling as the list screen: the
                                // push alias is set to an empty string, then the login screen
                                // opens with isfinish "ok".
                                JPushInterface.setAlias(getApplicationContext(), "",
                                        new TagAliasCallback() {
                                            @Override
                                            public void gotResult(int arg0, String arg1,
                                                                  Set<String> arg2) {

                                            }
                                        });

                                T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                                startActivity(new Intent(
                                        getApplicationContext(),
                                        LogingActivity.class).putExtra("isfinish",
                                        "ok"));
                            } else {
                                // Any other code shows the server's codeTxt; if codeTxt or reCode
                                // is missing, a JSONException is thrown and only printed, so the
                                // user sees no message.
                                T.showShort(getApplicationContext(),
                                        response.getString("codeTxt"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
