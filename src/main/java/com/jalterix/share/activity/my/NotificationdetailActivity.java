/*
 * Shows one notification passed in as the serializable "dcontent" extra and reports its id to the
 * server's checkNotice endpoint. The title is fixed, the time is formatted from createTime, and
 * the message is shown as it is. Without the extra, the views keep their layout defaults and no
 * request is sent.
 */
package com.jalterix.share.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.DaichuliBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.DateUtis;
import com.jalterix.share.utils.TextUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationdetailActivity extends BaseActivity {
    private DaichuliBean mDaichuliBean;
    private TextView deteils_title, deteils_time, deteils_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.untreated_details_notice, true);
        SysApplication.getInstance().addActivity(this);
        displayRighttxt(false);
        setActionTitle("通知详情");
    }

    @Override
    protected void initializeViews() {
        // This is null when the extra is missing, and in that case the block below is skipped
        // entirely.
        mDaichuliBean = (DaichuliBean) getIntent().getSerializableExtra("dcontent");
        deteils_title = (TextView) findViewById(R.id.deteils_title);
        deteils_time = (TextView) findViewById(R.id.deteils_time);
        deteils_content = (TextView) findViewById(R.id.deteils_content);
        if (mDaichuliBean != null) {
            // The request runs without waiting, and the views are filled at once whatever its
            // outcome.
            markNotification(mDaichuliBean.id);
            deteils_title.setText("通知內容");
            deteils_time.setText(TextUtil.isValidate(mDaichuliBean.createTime) ? DateUtis.getFormatTime(DateUtis
                    .getTimeC(mDaichuliBean.createTime)) : "");
            deteils_content.setText(TextUtil.isValidate(mDaichuliBean.message) ? mDaichuliBean.message : "");
        }
    }

    /**
     * Sends the id as a param with the token in the path. The reply's reCode is read but not acted
     * on, and no failure handler is set, so errors pass silently.
     */
    private void markNotification(String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpManger.getIns().get("http://203.0.113.1:8080/app/user/checkNotice/" + MyApplication.getLoginUser().getToken(), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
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
    }

}
