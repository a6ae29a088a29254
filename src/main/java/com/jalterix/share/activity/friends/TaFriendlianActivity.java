/*
 * Lists another user's friend chain in a pull-to-refresh list with paging. initializeViews reads
 * the "userId" extra and binds the adapter, and initializeData requests the first page. A
 * pull-down restarts at page 1 and replaces the list, while a pull-up appends the next page.
 * getFriendlian puts the logged-in user's token in the URL path and sends the target user as taId.
 * Its handler parses FriendlianBean groups into listData, advances the inherited pageIndex and
 * rebinds the adapter.
 */
package com.jalterix.share.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.jalterix.share.bean.FriendlianBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TaFriendlianActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

    private PullToRefreshListView refreshListview;
    /**
     * Shared with the adapter through setList; a refresh swaps in a new list, while paging adds to
     * this one.
     */
    private List<FriendlianBean> listData=new ArrayList<>();
    private BaseListAdapter<FriendlianBean> adapter=new BaseListAdapter<FriendlianBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView==null){
                // Inflates only when no recycled row is offered, so each field below must be set
                // on every call to clear a reused row's content.
                convertView=getLayoutInflater().inflate(R.layout.tafriendlian_item_layout,null);
            }
            ImageView on_avder = ViewHolder.get(convertView, R.id.on_avder);
            TextView on_name = ViewHolder.get(convertView, R.id.on_name);
            TextView on_friendguanxi = ViewHolder.get(convertView, R.id.on_friendguanxi);
            FriendlianBean bean = mAdapterDatas.get(position);

            // headPortrait goes to GlideUtils unchecked, while the name and description fall back
            // to empty text when not valid.
            GlideUtils.disPlayimageAvder(TaFriendlianActivity.this,bean.headPortrait,on_avder);
            on_name.setText(TextUtil.isValidate(bean.nickname)?bean.nickname:"");
            on_friendguanxi.setText(TextUtil.isValidate(bean.commFriendDesc)?bean.commFriendDesc:"");

            return convertView;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the comment screen's layout, so that layout must contain the refreshlist view
        // found in initializeViews.
        setContentLayout(R.layout.tacomment_layout,true);
        SysApplication.getInstance().addActivity(this);
        displayRighttxt(false);
        setActionTitle("TA的朋友链");

    }
    /**
     * Target user, read once in initializeViews and sent as taId on each request.
     */
    private String userId;
    @Override
    protected void initializeViews() {
        userId = getIntent().getStringExtra("userId");
        refreshListview = ((PullToRefreshListView)this.findViewById(R.id.refreshlist));
        refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListview.setAdapter(adapter);
        adapter.setList(listData);
        refreshListview.setOnItemClickListener(this);
        refreshListview.setOnRefreshListener(this);
    }

    @Override
    protected void initializeData() {
        // First load: 201 replaces the list, and into 1 makes an empty result show the empty-list
        // toast rather than a top or bottom toast.
        getFriendlian(pageIndex,pagesize,201,userId,1);
    }

    @Override
    public void onClick(View v) {

    }
    // refreshType: 201 replaces the list, 200 appends a page; into == 1 marks the first load
    private void getFriendlian(int mpage, int mpagesize, final int refreshType, String taId, final int into){

        RequestParams params=new RequestParams();
        params.put("page", mpage);
        params.put("rows",mpagesize);
        // taId names whose friend chain is fetched, while the path token identifies the caller.
        params.put("taId",taId);

        // The token is read when the request is built, so getLoginUser must already return a
        // logged-in user here.
        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/friends/list/"+ MyApplication.getLoginUser().getToken(),params,
                new JsonHttpResponseHandler(){
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish follows both success and failure, so the pull indicator always
                        // stops.
                        refreshListview.onRefreshComplete();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        T.showShort(getApplicationContext(),"网络连接失败，请稍后重试！");
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // The body's reCode picks the branch: 201 carries data, 302 is an
                            // expired login, and any other code shows codeTxt. A missing field
                            // lands in the JSONException catch and leaves the list unchanged.
                            int reCode=response.getInt("reCode");
                            if (reCode==201){
                                FriendlianBean.FriendlianGroup mFriendlianGroup= JsonParser.deserializeByJson(response.getString("data"), FriendlianBean.FriendlianGroup.class);
                                if (mFriendlianGroup!=null) {
                                    if (refreshType == 201) {
                                        // A null data array becomes an empty list, so the adapter
                                        // never receives null.
                                        listData = mFriendlianGroup.data != null ? mFriendlianGroup.data : new ArrayList<FriendlianBean>();
                                    } else if (mFriendlianGroup.data != null) {
                                        listData.addAll(mFriendlianGroup.data);
                                    }
                                    // Advances after every parsed group. Example: after a
                                    // pull-down resets it to 1 and page 1 loads, it becomes 2, so
                                    // the next pull-up requests page 2.
                                    pageIndex++;
                                    adapter.setList(listData);

                                    // When the page is empty or missing, the toast depends on
                                    // context: first load, refresh at the top, or paging past the
                                    // end.
                                    if (!TextUtil.isValidate(mFriendlianGroup.data)) {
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
                            }else if(reCode==302){
                                // On an expired session, the push alias is set to an empty string
                                // with a callback that does nothing, a toast is shown, and the
                                // login screen opens with isfinish set to ok.
                                JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int i, String s, Set<String> set) {
                                    }
                                });
                                T.showShort(getApplicationContext(),"登录失效，请重新登录！");
                                startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish","ok"));
                            }else{
                                T.showShort(getApplicationContext(),response.getString("codeTxt"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset before the call so the refresh fetches page 1; success then advances pageIndex to
        // 2.
        pageIndex=1;
        getFriendlian(pageIndex, pagesize, 201,userId,0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Appends the page at the current pageIndex, which the previous successful response
        // already advanced.
        getFriendlian(pageIndex, pagesize, 200,userId,0);
    }
}
