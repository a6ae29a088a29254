/*
 * Shows the products of one shop as a paged list that can be pulled down to reload or pulled up to
 * load more. Each row shows the product name, a review-status label and a pager of its images. A
 * tap opens the product detail, and a long press asks whether to delete it. getMyshop fetches one
 * page, either replacing or appending to listData, and advances the shared pageIndex. Deleting,
 * returning from the create or edit screens, and pulling down all reset pageIndex to 1 and reload.
 * A reCode of 302 from either request sends the user to the login screen.
 */
package com.jalterix.share.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.jalterix.share.activity.merchants.ShopDetailActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.base.PicviewPageAdapter;
import com.jalterix.share.bean.MyshopBean;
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

/**
 * 我的商品
 */
public class MystoreShopActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Set up in initializeViews; each getMyshop request calls onRefreshComplete on it when it
     * finishes.
     */
    private PullToRefreshListView refreshListview;
    /**
     * The list behind the adapter; getMyshop may swap it for the parsed list and then hands the
     * new reference to the adapter again.
     */
    private List<MyshopBean> listData = new ArrayList<MyshopBean>();
    /**
     * Built with a null list; initializeViews supplies listData through setList before any data
     * arrives.
     */
    private BaseListAdapter<MyshopBean> adapter = new BaseListAdapter<MyshopBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when there is one, so every field below is set on each
            // call to clear values left from an earlier row.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.huodongfragment_item, null);
            }
            LinearLayout lindetail = ViewHolder.get(convertView, R.id.lindetail);
            LinearLayout visiblelin = ViewHolder.get(convertView, R.id.visiblelin);
            final TextView hdname = ViewHolder.get(convertView, R.id.hdname);
            TextView hdtime = ViewHolder.get(convertView, R.id.hdtime);
            TextView hdsjtxt = ViewHolder.get(convertView, R.id.hdsjtxt);
            ViewPager hdpic = ViewHolder.get(convertView, R.id.picviewpager);
            TextView dsh = ViewHolder.get(convertView, R.id.dsh);
            final MyshopBean bean = mAdapterDatas.get(position);
            // The review label depends on checkType.key: "wait" shows "(待审核)" (pending review) and
            // "success" hides it. Any other non-empty key shows "(审核失败)" (review failed). A
            // missing checkType or key hides the label.
            if (bean.checkType != null && TextUtil.isValidate(bean.checkType.key)) {
                if (bean.checkType.key.equals("wait")) {
                    dsh.setVisibility(View.VISIBLE);
                    dsh.setText("(待审核)");
                } else if (bean.checkType.key.equals("success")) {
                    dsh.setVisibility(View.GONE);
                    dsh.setText("");
                } else {
                    dsh.setVisibility(View.VISIBLE);
                    dsh.setText("(审核失败)");
                }
            } else {
                dsh.setVisibility(View.GONE);
                dsh.setText("");
            }
            // These two fields are always blanked for product rows.
            hdtime.setText("");
            hdsjtxt.setText("");
            hdname.setText(TextUtil.isValidate(bean.name) ? bean.name : "");
            // Hides the whole image area when the image list does not pass TextUtil.isValidate.
            // The pager below is still given bean.images.
            visiblelin.setVisibility(TextUtil.isValidate(bean.images) ? View.VISIBLE : View.GONE);
            // Row and image long presses both open the same delete prompt for this row's product
            // id.
            lindetail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(
                            MystoreShopActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("是否删除该商品？");
                    dialog.setCancelable(true);
                    // The "是" (yes) button is the one that calls delateShop. "否" (no) only closes
                    // the dialog.
                    dialog.setNegativeButton("是",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    delateShop(bean.id);
                                    dialog.dismiss();
                                }
                            });
                    dialog.setPositiveButton("否",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                    return true;
                }
            });
            lindetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the product id to the detail screen as the "shopid" extra.
                    startActivity(new Intent(getApplicationContext(), ShopDetailActivity.class).putExtra("shopid", bean.id));
                }
            });
            // A new pager adapter is built on each getView call, so a recycled row never keeps the
            // previous product's images.
            hdpic.setAdapter(new PicviewPageAdapter<MyshopBean.ImageList>(bean.images) {
                @Override
                public View newView(int position) {
                    View view = getLayoutInflater().inflate(R.layout.picviewpage_item, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.hdpic);
                    // Repeats the row's long-press and tap handlers on each image, so touches on
                    // the picture act like touches on the row.
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(
                                    MystoreShopActivity.this);
                            dialog.setTitle("提示");
                            dialog.setMessage("是否删除该商品？");
                            dialog.setCancelable(true);
                            dialog.setNegativeButton("是",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            delateShop(bean.id);
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.setPositiveButton("否",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.show();
                            return true;
                        }
                    });
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getApplicationContext(), ShopDetailActivity.class).putExtra("shopid", bean.id));
                        }
                    });
                    try {
                        // Here position is the page index inside the pager, not the list row. Load
                        // errors are caught and printed so one bad image does not stop the page
                        // from being built.
                        GlideUtils.disPlayimageOther(MystoreShopActivity.this, mData.get(position).url, imageView);
                    } catch (Exception e) {
                        System.out.println(e.toString());
                    }
                    return view;
                }
            });
            return convertView;
        }
    };
    /**
     * Shop id from the launching intent, sent in every list request and forwarded to the create
     * and edit screens.
     */
    private int shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.mystoreshop_layout, true);
        SysApplication.getInstance().addActivity(this);
        displayRighttxt(false);
        setActionTitle("我的商品");
    }

    @Override
    protected void initializeViews() {
        // Falls back to 0 when the launching intent carries no "shopId" extra.
        shopId = getIntent().getIntExtra("shopId", 0);
        findViewById(R.id.creatwenzhang).setOnClickListener(this);
        findViewById(R.id.editwenzhang).setOnClickListener(this);
        refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page), which land in
        // onPullDownToRefresh and onPullUpToRefresh.
        refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListview.setAdapter(adapter);
        adapter.setList(listData);
        refreshListview.setOnItemClickListener(this);
        refreshListview.setOnRefreshListener(this);
    }

    /**
     * Sends a delete request for one product id with the login token. On success it reloads from
     * the first page.
     */
    private void delateShop(String id) {
        RequestParams params = new RequestParams();
        // Needs a logged-in user, since the token is read from MyApplication.getLoginUser().
        params.put("token", MyApplication.getLoginUser().getToken());
        HttpManger.getIns().get("http://203.0.113.1:8080/xiyoApp/shopProduct/del/" + id, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog("处理中。。。");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A missing reCode, or a missing codeTxt below, throws a JSONException that is
                    // only printed, so the user sees no message.
                    int reCode = response.getInt("reCode");
                    if (reCode == 201) {
                        //成功
                        pageIndex = 1;
                        // Reloads page 1 in replace mode so the deleted product drops out of the
                        // list. The toast shows right away, while the reload is still running.
                        getMyshop(shopId, pageIndex, pagesize, 201, 0);
                        T.showShort(getApplicationContext(), "删除成功!");
                    } else if (reCode == 302) {
                        //登录失效
                        JPushInterface.setAlias(getApplicationContext(), "",
                                new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int arg0, String arg1,
                                                          Set<String> arg2) {
                                    }
                                });
                        // Session expired: tells the user, then opens the login screen with
                        // "isfinish" set to "ok".
                        T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
                    } else {
                        //有错
                        T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                T.showShort(getApplicationContext(), "连接网络失败，请稍后重试！");
            }
        });
    }

    @Override
    protected void initializeData() {
        // First load: replace mode (201) with into = 1, so an empty result shows "空空如也！" (nothing
        // here) instead of the top or bottom message.
        getMyshop(shopId, pageIndex, pagesize, 201, 1);
    }

    /**
     * Fetches page mpage of mrows products for mshopId. freshType 201 replaces the list and any
     * other value appends to it. into is 1 only for the first load from initializeData.
     */
    private void getMyshop(int mshopId, int mpage, int mrows, final int freshType, final int into) {
        RequestParams params = new RequestParams();
        params.put("page", mpage);
        params.put("rows", mrows);
        params.put("token", MyApplication.getLoginUser().getToken());
        HttpManger.getIns().get("http://203.0.113.1:8080/xiyoApp/shopProduct/getProductList/" + mshopId, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog opened here is closed in onFinish, which runs after both success and
                // failure.
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeLoadingDialog();
                // Stops the pull-to-refresh indicator whatever the outcome, so a failed request
                // does not leave the list stuck refreshing.
                refreshListview.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int reCode = response.getInt("reCode");
                    if (reCode == 201) {
                        //成功
                        MyshopBean.MyshopBeanOne mMyshopBeanOne = JsonParser.deserializeByJson(response.getString("data"), MyshopBean.MyshopBeanOne.class);
                        if (null != mMyshopBeanOne && null != mMyshopBeanOne.data) {
                            if (freshType == 201) {
                                // Replace mode keeps the parsed list itself as listData, so later
                                // appends go into that same list object.
                                listData = mMyshopBeanOne.data;
                            } else {
                                listData.addAll(mMyshopBeanOne.data);
                            }

                            // When the returned list fails TextUtil.isValidate, it shows the
                            // first-load message or, on a refresh, "到顶啦！" (top reached) for
                            // replace mode and "到底啦！" (bottom reached) for append mode.
                            if (!TextUtil.isValidate(mMyshopBeanOne.data)) {
                                // 已全部加载完毕
                                if (into == 1) {
                                    T.showShort(getApplicationContext(), "空空如也！");
                                } else {
                                    if (freshType == 201) {
                                        T.showShort(getApplicationContext(), "到顶啦！");
                                    } else {
                                        T.showShort(getApplicationContext(), "到底啦！");
                                    }
                                }
                            }
                            // Runs after every parsed page, empty or not. Example: a pull-down
                            // sets pageIndex to 1 and loads page 1, leaving it at 2. The next
                            // pull-up asks for page 2 and leaves it at 3.
                            pageIndex++;
                            // Hands the list to the adapter again, which is needed because replace
                            // mode put a new list object into listData.
                            adapter.setList(listData);
                        }
                    } else if (reCode == 302) {
                        //登录失效
                        JPushInterface.setAlias(getApplicationContext(), "",
                                new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int arg0, String arg1,
                                                          Set<String> arg2) {
                                    }
                                });
                        T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
                    } else {
                        //有错
                        T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.creatwenzhang:
                // Both the create and edit screens use request code 1005 and get the shop id, so
                // returning from either one reloads the list.
                startActivityForResult(new Intent(getApplicationContext(), CreatShopActivity.class).putExtra("isresume", "isresume").putExtra("shopId", shopId), 1005);
                break;
            case R.id.editwenzhang:
                startActivityForResult(new Intent(getApplicationContext(), MystoreshopeditActivity.class).putExtra("shopId", shopId), 1005);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any result code, including a cancelled screen, because only requestCode is
        // checked.
        if (requestCode == 1005) {
            // 刷新
            pageIndex = 1;
            getMyshop(shopId, pageIndex, pagesize, 201, 0);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down resets paging and replaces the whole list with page 1.
        pageIndex = 1;
        getMyshop(shopId, pageIndex, pagesize, 201, 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the current pageIndex, which is already the page after the last one
        // loaded. Mode 200 appends the results.
        getMyshop(shopId, pageIndex, pagesize, 200, 0);
    }
}
