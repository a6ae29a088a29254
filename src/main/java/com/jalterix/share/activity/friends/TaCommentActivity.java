/*
 * Shows another user's comments in a pull-to-refresh list, fetched from the server one page at a
 * time. initializeViews reads the target id from the "userId" intent extra and binds the adapter,
 * and initializeData then requests the first page. A pull-down restarts at page 1 and replaces the
 * list, while a pull-up appends the next page. getComment's success handler parses the JSON,
 * updates listData and the inherited pageIndex, and rebinds the adapter, whose getView renders
 * each HecommentBean. Views must be set up before any request, because every response handler
 * touches refreshListview.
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
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.HecommentBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.DateUtis;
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

public class TaCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
    private PullToRefreshListView refreshListview;
    /**
     * Backing list for the adapter; a refresh replaces it with a new list, a page load extends it
     * in place, and either way it is handed to the adapter again.
     */
    private List<HecommentBean> listData=new ArrayList<>();
    /**
     * Created with no data, so rows appear only once initializeViews passes listData through
     * setList.
     */
    private BaseListAdapter<HecommentBean> adapter=new BaseListAdapter<HecommentBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when the list offers no recycled row, so a row from another position
            // is reused and the fields below overwrite its old content.
            if (convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.tacomment_item_layout,null);
            }
            ImageView on_avder = ViewHolder.get(convertView, R.id.on_avder);
            TextView on_storename = ViewHolder.get(convertView, R.id.on_storename);
            TextView on_de = ViewHolder.get(convertView, R.id.on_de);
            TextView on_store_shop = ViewHolder.get(convertView, R.id.on_store_shop);
            TextView on_time = ViewHolder.get(convertView, R.id.on_time);
            TextView on_comment= ViewHolder.get(convertView, R.id.on_comment);
            HecommentBean bean = mAdapterDatas.get(position);

            // The avatar is the first entry of imgs when that list is valid; otherwise an empty
            // URL goes to GlideUtils.
            GlideUtils.disPlayimageOther(TaCommentActivity.this,
                    TextUtil.isValidate(bean.imgs)?bean.imgs.get(0).url:"",on_avder);
            on_storename.setText(TextUtil.isValidate(bean.shopName)?bean.shopName:"");
            on_store_shop.setText(TextUtil.isValidate(bean.productName)?bean.productName:"");
            // refreshTime is formatted by DateUtis for display rather than shown raw.
            on_time.setText(TextUtil.isValidate(bean.refreshTime)?DateUtis.getDisplayXTime(bean.refreshTime):"");

        // The label view is hidden unless a comment type with a valid key exists; the keys nice,
        // normal and justSo each set a fixed label.
        if (bean.commentType!=null&&TextUtil.isValidate(bean.commentType.key)){
            on_comment.setVisibility(View.VISIBLE);
            if (bean.commentType.key.equals("nice")) {
                on_comment.setText("点赞");
            } else if (bean.commentType.key.equals("normal")){
                on_comment.setText("一般");
            }else if (bean.commentType.key.equals("justSo")){
                on_comment.setText("杀熟");
            }
          }else {
            on_comment.setVisibility(View.GONE);
        }
            return convertView;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.tacomment_layout,true);
        SysApplication.getInstance().addActivity(this);
        displayRighttxt(false);
        setActionTitle("TA的评论");

    }
    /**
     * Target user whose comments are listed; set once in initializeViews and reused by every later
     * request.
     */
    private String userId;
    @Override
    protected void initializeViews() {
        userId = getIntent().getStringExtra("userId");
        refreshListview = ((PullToRefreshListView)this.findViewById(R.id.refreshlist));
        // BOTH enables pulling at either end, which routes to onPullDownToRefresh or
        // onPullUpToRefresh.
        refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListview.setAdapter(adapter);
        adapter.setList(listData);
        refreshListview.setOnItemClickListener(this);
        refreshListview.setOnRefreshListener(this);
    }

    @Override
    protected void initializeData() {
        // First load: 201 replaces the list, and into 1 makes an empty result show the empty-list
        // toast instead of a top or bottom toast. pageIndex and pagesize are inherited from
        // BaseActivity.
        getComment(userId,pageIndex,pagesize,201,1);
    }
    @Override
    public void onClick(View v) {

    }
    // freshType: 201 replaces the list, 200 appends a page; into == 1 marks the first load
    private void getComment(String mFriendid, int mpage, int mpageSize, final  int freshType, final int into){
        // Paging goes in the query parameters page and rows, while the target user id is appended
        // to the URL path.
        RequestParams params=new RequestParams();
        params.put("page", mpage);
        params.put("rows", mpageSize);

        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/friends/getFriendsComment/"+mFriendid,params,
                new JsonHttpResponseHandler(){
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after either success or failure, so the pull indicator
                        // stops in both cases.
                        refreshListview.onRefreshComplete();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        T.showShort(getApplicationContext(),"网络连接超时，请稍后重试！");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // The reCode field in the body, not the HTTP status, picks the branch:
                            // 201 carries data, 302 means the login has expired, and any other
                            // code shows the server's codeTxt. A missing field throws
                            // JSONException, caught below, which leaves the list untouched.
                            int reCode=response.getInt("reCode");
                            if (reCode==201){
                                HecommentBean.HecommentGroup mHecommentGroup= JsonParser.deserializeByJson(response.getString("data"), HecommentBean.HecommentGroup.class);
                                if (mHecommentGroup!=null) {
                                    if (freshType==201) {
                                        // A null data array becomes an empty list, so the adapter
                                        // is never handed null.
                                        listData = mHecommentGroup.data!=null?mHecommentGroup.data:new ArrayList<HecommentBean>();
                                    } else if (mHecommentGroup.data!=null) {
                                        listData.addAll(mHecommentGroup.data);
                                    }
                                    // Advances after every parsed response. Example: a pull-down
                                    // sets pageIndex to 1 and fetches page 1, leaving pageIndex at
                                    // 2; the next pull-up requests page 2 and moves it to 3.
                                    pageIndex++;
                                    adapter.setList(listData);

                                    // When the page is empty or missing, the toast depends on
                                    // context: first load, refresh at the top, or paging past the
                                    // end.
                                    if (!TextUtil.isValidate(mHecommentGroup.data)) {
                                        if (into == 1) {
                                            T.showShort(getApplicationContext(),"空空如也！");
                                        } else {
                                            if (freshType == 201) {
                                                T.showShort(getApplicationContext(),"到顶啦！");
                                            } else {
                                                T.showShort(getApplicationContext(),"到底啦！");
                                            }
                                        }
                                    }
                                }
                            }else if(reCode==302){
                                // On an expired session, setAlias is called with an empty alias
                                // and a callback that does nothing, a toast is shown, and the
                                // login screen opens with isfinish set to ok.
                                JPushInterface.setAlias(getApplicationContext(),"", new TagAliasCallback() {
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
        // Reset before the call so the refresh asks for page 1; the success handler then moves
        // pageIndex on.
        pageIndex=1;
        getComment(userId, pageIndex, pagesize, 201,0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the current pageIndex, which the last successful response has already advanced past
        // the pages shown.
        getComment(userId, pageIndex, pagesize, 200,0);
    }
}
