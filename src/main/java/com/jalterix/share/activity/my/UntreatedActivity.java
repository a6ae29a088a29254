/*
 * Shows the logged-in user's pending items as a paged pull-to-refresh list. Every load goes
 * through getDaichuli, which fetches one page using the user's token. Resuming the screen or
 * pulling down restarts at page 1 and replaces listData, while pulling up fetches the next page
 * and appends it. The shared pageIndex counter advances after each parsed reply, and the action
 * title shows how many items are loaded. Tapping a row opens either CanyupsActivity or
 * UntreatedDetailsActivity with that row's bean.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.DaichuliBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.DateUtis;
import com.jalterix.share.utils.SharePreHelper;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待处理项
 */
public class UntreatedActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView refreshListview;
    private List<DaichuliBean> listData = new ArrayList<>();
    /**
     * The adapter starts with no list; initializeViews and each successful load hand it listData
     * through setList.
     */
    private BaseListAdapter<DaichuliBean> adapter = new BaseListAdapter<DaichuliBean>(
            null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, so every field below is set on each call,
            // including both visibility branches, so that a recycled row never keeps the previous
            // item's unread marker or text.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.untreated_notice_item, null);
            }
            ImageView isread = (ImageView) convertView.findViewById(R.id.isread);
            TextView view = (TextView) convertView.findViewById(R.id.find_details);
            TextView untreated_content = (TextView) convertView
                    .findViewById(R.id.untreated_content);
            TextView mtime = (TextView) convertView.findViewById(R.id.mtime);
            final DaichuliBean bean = mAdapterDatas.get(position);
            untreated_content.setText(TextUtil.isValidate(bean.message) ? bean.message : "");
            // createTime goes through DateUtis for display; a missing or invalid value leaves the
            // time blank instead of being formatted.
            mtime.setText(TextUtil.isValidate(bean.createTime) ? DateUtis.getFormatTime(DateUtis.getTimeC(bean.createTime)) : "");
            LinearLayout countlin = ViewHolder.get(convertView, R.id.countlin);
            //没读过
            if (TextUtil.isValidate(bean.readed) && bean.readed.equals("true")) {
                isread.setVisibility(View.GONE);
            } else {
                isread.setVisibility(View.VISIBLE);
            }

            countlin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Items whose pendingType key is "JuryServe" open CanyupsActivity and every
                    // other key opens the details screen. Both pass the bean under
                    // "mDaichuliBean", which the details screen reads with getSerializableExtra,
                    // and both use request code 201.
                    if (bean.pendingType.key.equals("JuryServe")) {
                        startActivityForResult(new Intent(getApplicationContext(), CanyupsActivity.class).putExtra("mDaichuliBean", bean), 201);
                    } else {
                        startActivityForResult(new Intent(getApplicationContext(), UntreatedDetailsActivity.class).putExtra("mDaichuliBean", bean), 201);
                    }
                }

            });
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.untreated_notice, true);
        SysApplication.getInstance().addActivity(this);
        displayRighttxt(false);
    }

    @Override
    protected void initializeViews() {
        refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page), so both
        // OnRefreshListener2 callbacks fire.
        refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListview.setAdapter(adapter);
        adapter.setList(listData);
        refreshListview.setOnItemClickListener(this);
        refreshListview.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading page 1 on every resume lets the list reflect changes made on a detail screen,
        // such as an item marked read or a friend request handled; into 1 marks this as the
        // initial load for choosing the empty-list message.
        pageIndex = 1;
        getDaichuli(pageIndex, pagesize, 201, 1);
    }

    @Override
    protected void initializeData() {
        setActionTitle("待处理项");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A refreshType of 201 replaces the list and any other value appends to it; an into of 1
     * selects the empty-list message and other values select the top or bottom message. mpage and
     * mpagesize are sent as the page and rows query parameters.
     */
    private void getDaichuli(int mpage, int mpagesize, final int refreshType, final int into) {
        RequestParams params = new RequestParams();
        params.put("page", mpage);
        params.put("rows", mpagesize);
        HttpManger.getIns().get(
                "http://203.0.113.10:8080/xiyoApp/user/pendingTaskList/" + MyApplication.getLoginUser().getToken(), params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success and failure alike, so the pull indicator
                        // stops in both cases.
                        refreshListview.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);

                        T.showShort(getApplicationContext(), "网络连接超时，请稍后重试！");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int reCode = response.getInt("reCode");
                            // Only reCode 201 parses data; 302 sends the user to log in again, and
                            // any other code shows the server's codeTxt.
                            if (reCode == 201) {
                                DaichuliBean.DaichuliGroup mDaichuliGroup = JsonParser
                                        .deserializeByJson(response.getString("data"), DaichuliBean.DaichuliGroup.class);

                                if (mDaichuliGroup != null) {
                                    // The broadcast carries the stored arg0info value, which
                                    // defaults to "0", and is sent on every parsed reply, whether
                                    // or not the page had items.
                                    Intent intent = new Intent();
                                    intent.putExtra("data", "" + SharePreHelper.getIns().getShrepreValue("arg0info", "0"));
                                    intent.setAction("upmyinforong");
                                    sendBroadcast(intent);
                                    if (refreshType == 201) {
                                        // A reload assigns a new list object instead of clearing
                                        // the old one, which is why the adapter is handed listData
                                        // again below; a null data array becomes an empty list so
                                        // size() stays usable.
                                        listData = mDaichuliGroup.data != null ? mDaichuliGroup.data : new ArrayList<DaichuliBean>();
                                    } else if (mDaichuliGroup.data != null) {
                                        listData.addAll(mDaichuliGroup.data);
                                    }
                                    // Example: an empty page on a pull-up shows the bottom
                                    // message, an empty page on a pull-down shows the top message,
                                    // and an empty first load from onResume shows the empty-list
                                    // message.
                                    if (!TextUtil.isValidate(mDaichuliGroup.data)) {
                                        if (into == 1) {
                                            T.showShort(getApplicationContext(), "空空如也！");
                                        } else {
                                            if (refreshType == 201) {
                                                T.showShort(getApplicationContext(), "到顶啦！");
                                            } else {
                                                T.showShort(getApplicationContext(), "到底啦！");
                                            }
                                        }
                                    }
                                    // pageIndex advances even for an empty page. Example: a resume
                                    // loads page 1 and sets it to 2; a pull-up then fetches page
                                    // 2, appends it and sets 3; a pull-down resets it to 1.
                                    pageIndex++;
                                    adapter.setList(listData);
                                    setActionTitle("待处理项(" + listData.size() + ")");
                                }
                            } else if (reCode == 302) {
                                // Sets this device's push alias to an empty string before the
                                // login screen opens with isfinish "ok".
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
                                T.showShort(getApplicationContext(),
                                        response.getString("codeTxt"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.pageIndex = 1;
        getDaichuli(pageIndex, pagesize, 201, 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No reset happens here, because pageIndex already points at the page after the last
        // successful load; 200 makes the reply append.
        getDaichuli(pageIndex, pagesize, 200, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
