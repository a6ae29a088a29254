/*
 * Shows the logged-in user's notifications in a pull-to-refresh list, one page at a time. Each row
 * shows a message, a formatted time and an unread marker. Tapping a row opens a screen chosen by
 * the notice type key. onResume reloads from page 1 every time the screen becomes visible, so
 * returning from a detail screen fetches fresh data. Each non-empty page sends the "upmyinforong"
 * broadcast before listData is replaced or appended to, and pageIndex advances after each such
 * page.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import com.jalterix.share.bean.DaichuliBean.DaichuliGroup;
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

public class NotificationActivity extends BaseActivity implements OnItemClickListener, OnRefreshListener2<ListView> {
    private PullToRefreshListView refreshListview;
    private List<DaichuliBean> listData = new ArrayList<DaichuliBean>();
    /**
     * Built with a null list; initializeViews hands it listData.
     */
    private BaseListAdapter<DaichuliBean> adapter = new BaseListAdapter<DaichuliBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.untreated_notice_item, null);
            }
            TextView view = ViewHolder.get(convertView, R.id.find_details);
            TextView untreated_content = ViewHolder.get(convertView, R.id.untreated_content);
            final TextView mtime = ViewHolder.get(convertView, R.id.mtime);
            final ImageView isread = ViewHolder.get(convertView, R.id.isread);
            LinearLayout countlin = ViewHolder.get(convertView, R.id.countlin);
            final DaichuliBean bean = mAdapterDatas.get(position);
            untreated_content.setText(TextUtil.isValidate(bean.message) ? bean.message : "");
            // createTime is converted with DateUtis.getTimeC and then formatted; a missing time
            // leaves the field blank.
            mtime.setText(TextUtil.isValidate(bean.createTime) ? DateUtis.getFormatTime(DateUtis.getTimeC(bean.createTime)) : "");
            // The unread marker shows when readed is "false" or missing, and hides for any other
            // value.
            if (TextUtil.isValidate(bean.readed)) {
                if (bean.readed.equals("false")) {
                    isread.setVisibility(View.VISIBLE);
                } else {
                    isread.setVisibility(View.GONE);
                }
            } else {
                isread.setVisibility(View.VISIBLE);
            }
            // Routing by noticeType.key: "proComment" opens StorecommentActivity, "juryServe"
            // opens GongsAndPsResultActivity, and any other key opens NotificationdetailActivity,
            // each receiving the bean as "dcontent". This assumes noticeType and its key are
            // present on every bean.
            countlin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** key 为 proComment 跳转到 评论页面，juryServe 跳转到 GongsAndPsResultActivity **/
                    if (bean.noticeType.key.equals("proComment")) {
                        startActivity(new Intent(getApplicationContext(), StorecommentActivity.class).putExtra("dcontent", bean));
                    } else if (bean.noticeType.key.equals("juryServe")) {
                        startActivity(new Intent(getApplicationContext(), GongsAndPsResultActivity.class).putExtra("dcontent", bean));
                    } else {
                        /** 否则 跳到详情去 **/
                        startActivity(new Intent(getApplicationContext(), NotificationdetailActivity.class).putExtra("dcontent", bean));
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
        // Hides the right-hand action, which matches the empty onClick below.
        displayRighttxt(false);
    }

    @Override
    protected void initializeViews() {
        refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
        refreshListview.setMode(Mode.BOTH);
        refreshListview.setAdapter(adapter);
        adapter.setList(listData);
        refreshListview.setOnItemClickListener(this);
        refreshListview.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets paging on every resume, so the first page is refetched after returning from any
        // screen opened from a row.
        pageIndex = 1;
        getDaichuli(pageIndex, pagesize, 201, 1);
    }

    @Override
    protected void initializeData() {
        // Only sets the title; loading is left to onResume.
        setActionTitle("通知");
    }

    /**
     * refreshType 201 replaces the list and 200 appends to it; into 1 marks the load made on
     * resume and only affects the empty-page toast.
     */
    private void getDaichuli(int mpage, int mpagesize, final int refreshType, final int into) { /** 201 刷新 200 加载更多 **/
        RequestParams params = new RequestParams();
        params.put("page", mpage);
        params.put("rows", mpagesize);
        // The token goes in the URL path here, not in the request params.
        HttpManger.getIns().get("http://203.0.113.1:8080/app/user/noticeList/" + MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull animation after success or failure. This screen shows no loading
                // dialog.
                refreshListview.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Any transport failure that carries a JSON body shows the timeout toast; the list
                // is left as it was.
                T.showShort(getApplicationContext(), "网络连接超时，请稍后重试！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int reCode = response.getInt("reCode");
                    if (reCode == 201) {
                        DaichuliGroup mDaichuliGroup = JsonParser.deserializeByJson(response.getString("data"), DaichuliGroup.class);
                        if (mDaichuliGroup != null) {
                            if (TextUtil.isValidate(mDaichuliGroup.data)) {
                                // Sent on every non-empty page, load-more included. The broadcast
                                // carries the stored "arg0info" value, or "0" when none is stored,
                                // as the "data" extra.
                                Intent intent = new Intent();
                                intent.putExtra("data", "" + SharePreHelper.getIns().getShrepreValue("arg0info", "0"));
                                intent.setAction("upmyinforong");
                                sendBroadcast(intent);
                                if (refreshType == 201) {
                                    // The refresh swaps in the parsed list itself, and setList
                                    // below points the adapter at it.
                                    listData = mDaichuliGroup.data;
                                } else {
                                    listData.addAll(mDaichuliGroup.data);
                                }
                                // Example: a refresh from page 1 leaves pageIndex at 2 for the
                                // next pull-up.
                                pageIndex++;
                                adapter.setList(listData);
                            } else if (!TextUtil.isValidate(mDaichuliGroup.data)) {
                                // An empty page changes nothing and only toasts: "empty" on a
                                // resume load, otherwise top or bottom depending on the direction.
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
                        }
                    } else if (reCode == 302) {
                        // Expired login: resets the push alias, ignoring its callback, shows a
                        // toast and opens LogingActivity with isfinish set to "ok".
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {

                            @Override
                            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                            }
                        });
                        T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
                    } else {
                        // Shows the server's codeTxt for any other code; a missing codeTxt only
                        // prints the JSONException.
                        T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Left empty because each row's countlin listener handles taps.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down starts again at page 1 and replaces the rows.
        pageIndex = 1;
        getDaichuli(pageIndex, pagesize, 201, 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests the current pageIndex and appends the rows.
        getDaichuli(pageIndex, pagesize, 200, 0);
    }

}
