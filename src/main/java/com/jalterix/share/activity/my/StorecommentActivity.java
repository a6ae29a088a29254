/*
 * Shows the shop's product comments in a pull-to-refresh list, fetched from the server one page at
 * a time and filtered through a popup of rating labels. initializeViews wires the list, its
 * adapter and the filter popup, and reports the notice passed in the intent when there is one.
 * initializeData loads the first page. A pull-down or a filter choice resets pageIndex to 1 and
 * replaces the list (refresh flag 201), while a pull-up appends the next page (flag 200). The
 * current filter key (pullType) and pageIndex are shared by every request, and ischecked tracks
 * whether the popup is open.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.jalterix.share.activity.circlefriend.SuoFangActivity;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.DaichuliBean;
import com.jalterix.share.bean.MyshopcommentBean;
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

/**
 * 功能描述：店铺评论
 */
public class StorecommentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshListview;
    /**
     * Backing list for the comment adapter: a full refresh swaps this reference for the parsed
     * list, a load-more appends to it, and adapter.setList is called again after both.
     */
    private List<MyshopcommentBean> listData = new ArrayList<MyshopcommentBean>();
    /**
     * Read from the "dcontent" intent extra; when present, its id is sent to the server through
     * markNotification.
     */
    private DaichuliBean mDaichuliBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.partpeishen_layout, true);
        SysApplication.getInstance().addActivity(this);
        displayRighttxt(false);
        setActionTitle("店铺评论");
    }

    @Override
    protected void initializeViews() {
        mDaichuliBean = (DaichuliBean) getIntent().getSerializableExtra("dcontent");
        // Cleared first so that only these four labels are present; their order matters because
        // the click handler stores the tapped position and maps each label text to a comment key.
        poplist.clear();
        poplist.add("好评");
        poplist.add("中评");
        poplist.add("差评");
        poplist.add("全部分类");
        refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
        // BOTH enables pull-down and pull-up, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh through the listener set below.
        refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListview.setAdapter(adapter);
        adapter.setList(listData);
        refreshListview.setOnRefreshListener(this);
        upline = findViewById(R.id.upline);
        allfl = (LinearLayout) findViewById(R.id.allfl);
        flname = (TextView) findViewById(R.id.flname);
        allfl.setOnClickListener(this);
        img_click = (ImageView) findViewById(R.id.img_click);
        if (mDaichuliBean != null) {
            // Only done when the activity was started with a DaichuliBean extra.
            markNotification(mDaichuliBean.id);
        }
        initpopwindow();
    }

    /**
     * Sends a GET with the notice id, appending the login user's token to the request path; a
     * JSONException while reading reCode is only printed.
     */
    private void markNotification(String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/user/checkNotice/" + MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler() {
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

    private LinearLayout allfl;
    private TextView flname;
    private View upline;
    private ImageView img_click;
    /**
     * True means the popup is closed, so the next tap on allfl opens it; onClick sets it false on
     * show and the dismiss listener sets it back to true.
     */
    private boolean ischecked = true;
    private PopupWindow mPopupWindow;
    /**
     * Holds the position of the last chosen filter label.
     */
    private int shopTypeId = 0;
    /**
     * Null until a filter is chosen; sent as the commentType parameter of every comment request.
     */
    private String pullType;
    private ArrayList<String> poplist = new ArrayList<String>();

    /**
     * Renders the filter labels and hides the divider on the last row; with the four labels, only
     * the row at position 3 (全部分类) has no divider.
     */
    private BaseListAdapter<String> adaptersort = new BaseListAdapter<String>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.popwindow_merchants_fenlei_item, null);
            }
            TextView flcontent = ViewHolder.get(convertView, R.id.flcontent);
            View lineview = ViewHolder.get(convertView, R.id.lineview);
            String allSortTypeBean = mAdapterDatas.get(position);
            allSortTypeBean = TextUtil.isValidate(allSortTypeBean) ? allSortTypeBean : "";
            flcontent.setText(allSortTypeBean);
            if (position == mAdapterDatas.size() - 1) {
                lineview.setVisibility(View.GONE);
            } else {
                lineview.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    };

    /**
     * Renders one comment row: product name, relative time, first image and a rating line.
     */
    private BaseListAdapter<MyshopcommentBean> adapter = new BaseListAdapter<MyshopcommentBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.storecomment_item_layout, null);
            }
            final ImageView pic = ViewHolder.get(convertView, R.id.pic);
            final TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            final TextView mtime = ViewHolder.get(convertView, R.id.mtime);
            final TextView commentcontent = ViewHolder.get(convertView, R.id.commentcontent);
            TextView merchants_siliao = ViewHolder.get(convertView, R.id.merchants_siliao);
            final MyshopcommentBean bean = mAdapterDatas.get(position);
            shopname.setText(TextUtil.isValidate(bean.productName) ? bean.productName : "");
            // The time is formatted by DateUtis only when refreshTime is valid, otherwise the
            // field is left blank.
            mtime.setText(TextUtil.isValidate(bean.refreshTime) ? DateUtis.getDisplayXTime(bean.refreshTime) : "");
            pic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the image viewer with all of the comment's images, starting at index
                    // 0.
                    startActivity(new Intent(getApplicationContext(), SuoFangActivity.class).putExtra("images", bean.imgs).putExtra("number", 0));
                }
            });
            // Loads the first image's url when imgs is valid, otherwise passes an empty string.
            GlideUtils.disPlayimageOther(StorecommentActivity.this, TextUtil.isValidate(bean.imgs)?bean.imgs.get(0).url:"",pic);
            // Maps the rating key to its label; only a "justSo" (差评) comment shows the
            // merchants_siliao button, and any other or missing key hides it.
            if (bean.commType != null && TextUtil.isValidate(bean.commType.key)) {
                if (bean.commType.key.equals("nice")) {
                    merchants_siliao.setVisibility(View.GONE);
                    commentcontent.setText("好评！");
                } else if (bean.commType.key.equals("normal")) {
                    merchants_siliao.setVisibility(View.GONE);
                    commentcontent.setText("中评！");
                } else if (bean.commType.key.equals("justSo")) {
                    merchants_siliao.setVisibility(View.VISIBLE);
                    commentcontent.setText("差评！");
                } else {
                    merchants_siliao.setVisibility(View.GONE);
                }
            } else {
                merchants_siliao.setVisibility(View.GONE);
            }
            merchants_siliao.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens StoresqgongsActivity for this comment, passing its id as "infoids".
                    startActivity(new Intent(getApplicationContext(), StoresqgongsActivity.class).putExtra("infoids", bean.id));
                }
            });
            return convertView;
        }
    };

    /**
     * Builds a full-screen popup listing poplist; choosing a label reloads the comments for that
     * rating, and tapping the outside image only closes the popup.
     */
    private void initpopwindow() {
        mPopupWindow = null;
        View mView = getLayoutInflater().inflate(R.layout.popwindow_merchants_fenlei, null);
        //创建popWindow
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ListView mListView = (ListView) mView.findViewById(R.id.merchant_allfl);
        mListView.setAdapter(adaptersort);
        ImageView mImageView = (ImageView) mView.findViewById(R.id.outside);
        adaptersort.setList(poplist);
        //listview监听事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    String ms = (String) parent.getAdapter().getItem(position);
                    flname.setText(ms);
                    // pageIndex goes back to 1 so that the filtered results start from the first
                    // page.
                    shopTypeId = position;
                    pageIndex = 1;
                    // Label-to-key mapping: tapping 中评 sets pullType to "normal", and 全部分类 sets it
                    // to an empty key.
                    if (ms.equals("好评")) {
                        pullType = "nice";
                    } else if (ms.equals("中评")) {
                        pullType = "normal";
                    } else if (ms.equals("差评")) {
                        pullType = "justSo";
                    } else if (ms.equals("全部分类")) {
                        pullType = "";
                    }
                    // Refresh flag 201 replaces the list, and into 0 means an empty result shows
                    // 到顶啦 rather than 空空如也.
                    getShopcomment(pullType, pageIndex, pagesize, 201, 0);
                } catch (Exception e) {
                }
                // Runs whether or not the request setup above threw, so the popup always closes
                // after a tap.
                mPopupWindow.dismiss();
            }
        });
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        //需要设置一下此参数，点击外边可消失 
        mPopupWindow.setFocusable(true);
        //设置点击窗口外边窗口消失 
        mPopupWindow.setOutsideTouchable(true);
        //设置此参数获得焦点，否则无法点击
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                img_click.setImageResource(R.drawable.merchants_toright_down);
                // Every dismissal, including an outside tap, flips ischecked back to true and
                // resets the arrow icon, which keeps the toggle in onClick in step with the popup.
                ischecked = !ischecked;
                mPopupWindow.dismiss();
            }
        });
    }

    @Override
    protected void initializeData() {
        // First load: flag 201 fills the list, and into 1 makes an empty result show 空空如也.
        getShopcomment(pullType, pageIndex, pagesize, 201, 1);
    }

    /**
     * Requests one page of comments for the pullType filter; refresh 201 replaces listData and any
     * other value appends to it, while into 1 marks the initial load for the empty-result message.
     */
    private void getShopcomment(String pullType, int mpage, int mpageSize, final int refresh, final int into) {
        RequestParams params = new RequestParams();
        params.put("page", mpage);
        params.put("rows", mpageSize);
        params.put("commentType", pullType);
        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/shop/proComment/" + MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Called after both success and failure, so the pull-to-refresh indicator always
                // stops.
                refreshListview.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int reCode = response.getInt("reCode");
                    // 201 carries a comment page, 302 sends the user back to login, and any other
                    // code shows the server's codeTxt.
                    if (reCode == 201) {
                        MyshopcommentBean.MyshopcommentGroup mMyshopcommentGroup = JsonParser.deserializeByJson(response.getString("data"), MyshopcommentBean.MyshopcommentGroup.class);
                        if (mMyshopcommentGroup != null) {
                            // 判断是否显示到顶
                            if (!TextUtil.isValidate(mMyshopcommentGroup.data)) {
                                if (into == 1) {
                                    T.showShort(getApplicationContext(), "空空如也！");
                                } else {
                                    if (refresh == 201) {
                                        T.showShort(getApplicationContext(), "到顶啦！");
                                    } else {
                                        T.showShort(getApplicationContext(), "到底啦！");
                                    }
                                }

                            }
                            // Example: a pull-down that returns 10 comments replaces the list with
                            // those 10, and a following pull-up that returns 5 more makes it 15;
                            // an empty refresh clears the list, while an empty load-more leaves it
                            // unchanged.
                            if (refresh == 201) {
                                if (TextUtil.isValidate(mMyshopcommentGroup.data)) {
                                    listData = mMyshopcommentGroup.data;
                                } else {
                                    listData.clear();
                                }
                            } else {
                                if (TextUtil.isValidate(mMyshopcommentGroup.data)) {
                                    listData.addAll(mMyshopcommentGroup.data);
                                }
                            }
                            // Advanced after each parsed response: a pull-down requests page 1 and
                            // leaves pageIndex at 2, so the next pull-up requests page 2.
                            pageIndex++;
                            adapter.setList(listData);
                        }
                    } else if (reCode == 302) {
                        // Calls setAlias with an empty alias and a callback that does nothing,
                        // then shows the expired-login message and opens LogingActivity with
                        // isfinish set to "ok".
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {

                            @Override
                            public void gotResult(int code, String alias, Set<String> tags) {
                            }
                        });
                        T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
                    } else {
                        T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Only shows a toast; listData and pageIndex keep their values, and onFinish still
                // stops the refresh indicator.
                T.showShort(getApplicationContext(), "网络连接失败，请稍后重试!");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping allfl toggles the filter popup when it has been built, and does nothing
        // otherwise.
        switch (v.getId()) {
            case R.id.allfl:
                if (mPopupWindow != null) {
                    if (ischecked) {
                        // Drops the popup below upline and switches the arrow to its up state.
                        mPopupWindow.showAsDropDown(upline);
                        img_click.setImageResource(R.drawable.merchants_toright_up);
                        ischecked = !ischecked;
                    } else {
                        // ischecked is not flipped here because the dismiss listener restores it
                        // to true.
                        mPopupWindow.dismiss();
                        img_click.setImageResource(R.drawable.merchants_toright_down);
                    }
                } else {
                    return;
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts from page 1 with the current filter and replaces the list.
        pageIndex = 1;
        getShopcomment(pullType, pageIndex, pagesize, 201, 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-up requests the current pageIndex with flag 200, so the results are appended to
        // the list.
        getShopcomment(pullType, pageIndex, pagesize, 200, 0);

    }

}
