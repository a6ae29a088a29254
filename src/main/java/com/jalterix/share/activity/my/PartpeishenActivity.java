/*
 * Shows a paged list of the juries the logged-in user took part in, with pull-down to reload and
 * pull-up to fetch the next page. getData sends the page number and page size to the server; its
 * response handler either replaces or extends listData, hands the list to the adapter and advances
 * pageIndex. onResume and pull-down reset pageIndex to 1 and ask for a replace (refreshType 201),
 * while pull-up asks for an append (200). A reCode of 302 is treated as an expired login and sends
 * the user to the login screen.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalterix.share.activity.circlefriend.SuoFangActivity;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.merchants.ShopDetailActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.PartPeishenBean;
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

public class PartpeishenActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshListview;
    /**
     * Rows shown by the adapter; a replace swaps this reference for a new list, which is why every
     * load calls adapter.setList again.
     */
    private List<PartPeishenBean> listData = new ArrayList<PartPeishenBean>();
    /**
     * Created with a null list; initializeViews supplies listData through setList before any data
     * arrives.
     */
    private BaseListAdapter<PartPeishenBean> adapter = new BaseListAdapter<PartPeishenBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.my_bill_listview_item, null);
            }
            LinearLayout toshop = ViewHolder.get(convertView, R.id.toshop);
            ImageView bill_pic = ViewHolder.get(convertView, R.id.bill_pic);
            TextView bill_storename = ViewHolder.get(convertView, R.id.bill_storename);
            TextView bill_shopname = ViewHolder.get(convertView, R.id.bill_shopname);
            TextView bill_time = ViewHolder.get(convertView, R.id.bill_time);
            TextView bill_price = ViewHolder.get(convertView, R.id.bill_price);
            TextView mycollectionnum = ViewHolder.get(convertView, R.id.mycollectionnum);
            // Rows come from mAdapterDatas, the list last passed to setList.
            final PartPeishenBean bean = mAdapterDatas.get(position);
            // The badge shows only when newData is exactly the string "true"; both branches set
            // visibility, so a reused row never keeps an earlier row's badge.
            if (TextUtil.isValidate(bean.newData) && bean.newData.equals("true")) {
                mycollectionnum.setVisibility(View.VISIBLE);
            } else {
                mycollectionnum.setVisibility(View.GONE);
            }
            GlideUtils.disPlayimageOther(PartpeishenActivity.this, bean.productImg, bill_pic);
            // Tapping the row area opens the shop detail screen with productId under "shopid";
            // nothing happens when the id is empty.
            toshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isValidate(bean.productId)) {
                        startActivity(new Intent(getApplicationContext(), ShopDetailActivity.class).putExtra("shopid", bean.productId));
                    }
                }
            });
            // The image opens the zoom screen with a one-element list and start index 0.
            bill_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> arrayList = new ArrayList<String>();
                    arrayList.add(bean.productImg);
                    startActivity(new Intent(getApplicationContext(), SuoFangActivity.class).putExtra("PicListBean", arrayList).putExtra("number", 0));
                }
            });
            // Invalid fields get an empty string rather than being skipped, so a recycled row
            // cannot show stale time or price text.
            bill_time.setText(TextUtil.isValidate(bean.juryTime) ? DateUtis.getDisplayXTime(bean.juryTime) : "");
            // For example, getGold "15" is shown as "15金币".
            bill_price.setText(TextUtil.isValidate(bean.getGold) ? bean.getGold + "金币" : "");
            // result true shows 赞成 (approve); false shows 反对 (oppose).
            bill_shopname.setText(bean.result == true ? "赞成" : "反对");
            // The title is set only when productName and the comment-type key are both valid and
            // the key is nice, normal or justSo; for any other key setText is not called.
            if (TextUtil.isValidate(bean.productName) && bean.initCommentType != null && TextUtil.isValidate(bean.initCommentType.key)) {
                if (bean.initCommentType.key.equals("nice")) {
                    bill_storename.setText("您对“" + bean.productName + "”的好评");
                } else if (bean.initCommentType.key.equals("normal")) {
                    bill_storename.setText("您对“" + bean.productName + "”的中评");
                } else if (bean.initCommentType.key.equals("justSo")) {
                    bill_storename.setText("您对“" + bean.productName + "”的差评");
                }
            }
            return convertView;
        }
    };
    // Counts finished requests; the loading dialog only shows for the first one
    private int aNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.partpeishen_layout, true);
        SysApplication.getInstance().addActivity(this);
        displayRighttxt(false);
        setActionTitle("我参与过的陪审");
    }

    @Override
    protected void initializeViews() {
        findViewById(R.id.allfl).setVisibility(View.GONE);
        refreshListview = ((PullToRefreshListView) findViewById(R.id.refreshlist));
        // BOTH enables pull-down and pull-up, which route to onPullDownToRefresh and
        // onPullUpToRefresh.
        refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListview.setAdapter(adapter);
        adapter.setList(listData);
        refreshListview.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads page 1 as a replace; into = 1 marks it as the
        // initial load, which picks the empty-list toast.
        pageIndex = 1;
        getData(pageIndex, pagesize, 201, 1);
    }

    @Override
    protected void initializeData() {
    }


    /**
     * mpage and mpageSize go out as "page" and "rows". refreshType 201 replaces the list and any
     * other value appends. into selects the toast for an empty page: into 1 gives 空空如也, into 0
     * with 201 gives 到顶啦, and into 0 with 200 gives 到底啦.
     */
    private void getData(int mpage, int mpageSize, final int refreshType, final int into) {
        RequestParams params = new RequestParams();
        params.put("page", mpage);
        params.put("rows", mpageSize);
        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/user/myJuryList/" + MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (aNum == 1) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the dialog closes and the pull
                // indicator stops either way.
                closeLoadingDialog();
                aNum++;
                refreshListview.onRefreshComplete();
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    int reCode = response.getInt("reCode");
                    if (reCode == 201) {
                        // On 201 the "data" field is itself a JSON string, deserialized into a
                        // group whose data member holds the rows.
                        PartPeishenBean.PartpeishenGroup mPartpeishenGroup = JsonParser.deserializeByJson(response.getString("data"), PartPeishenBean.PartpeishenGroup.class);
                        if (mPartpeishenGroup != null) {
                            // An empty or missing row list only triggers a toast; the replace and
                            // append steps below still run.
                            if (!TextUtil.isValidate(mPartpeishenGroup.data)) {
                                if (into == 1) {
                                    T.showShort(getApplicationContext(), "空空如也！");
                                } else if (refreshType == 201) {
                                    T.showShort(getApplicationContext(), "到顶啦！");
                                } else {
                                    T.showShort(getApplicationContext(), "到底啦！");
                                }
                            }
                            if (refreshType == 201) {
                                // A null row list on replace becomes an empty list, so the screen
                                // clears instead of keeping old rows.
                                listData = mPartpeishenGroup.data != null ? mPartpeishenGroup.data : new ArrayList<PartPeishenBean>();
                            } else if (mPartpeishenGroup.data != null) {
                                listData.addAll(mPartpeishenGroup.data);
                            }
                            // pageIndex moves on after each parsed page. For example, onResume
                            // loads page 1, pageIndex becomes 2, and the next pull-up requests
                            // page 2.
                            pageIndex++;
                            adapter.setList(listData);
                        }
                    } else if (reCode == 302) {
                        // On an expired login, an empty alias is passed to JPush and the callback
                        // result is ignored, then the login screen opens with isfinish "ok".
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {

                            @Override
                            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                            }

                        });
                        T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
                    } else {
                        // Any other code shows the server's codeTxt message.
                        T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; onFinish still closes the dialog and stops the
                    // refresh.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at page 1 and replaces the list.
        pageIndex = 1;
        getData(pageIndex, pagesize, 201, 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests the current pageIndex and appends the result to the list.
        getData(pageIndex, pagesize, 200, 0);
    }
}
