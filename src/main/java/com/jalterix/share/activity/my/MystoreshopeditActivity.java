/*
 * Lists the products of one shop in a pull-to-refresh list, lets the user tick at most one of
 * them, and opens CreatShopActivity to edit the ticked product when the confirm action fires.
 * initializeViews reads shopId and binds the adapter, then initializeData makes the first request.
 * Pull-down asks for page 1 and replaces listData, while pull-up asks for the current pageIndex
 * and appends to it. Every loaded bean has ischeck reset to "0", and choicePosition holds the
 * ticked row index as text. The row checkbox handler and onClick share choicePosition, and a
 * refresh clears it so a stale index is never used. Returning from the editor with request 1006
 * reloads from page 1.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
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
import com.jalterix.share.base.PicviewPageAdapter;
import com.jalterix.share.bean.MyshopBean;
import com.jalterix.share.bean.MyshopBean.MyshopBeanOne;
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

public class MystoreshopeditActivity extends BaseActivity implements OnItemClickListener, OnRefreshListener2<ListView> {
    private PullToRefreshListView refreshListview;
    /**
     * Backing list for the adapter. A refresh assigns a new list to this field, so each change is
     * followed by adapter.setList(listData) to keep the adapter on the same reference.
     */
    private List<MyshopBean> listData = new ArrayList<MyshopBean>();
    /**
     * Built with a null list; initializeViews supplies the real list through setList.
     */
    private BaseListAdapter<MyshopBean> adapter = new BaseListAdapter<MyshopBean>(null) {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so every widget below is set on each bind, including both
            // checkbox states and both visibility branches, to keep a previous row's state from
            // showing.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.mystoreshopedit_item_layout, null);
            }
            LinearLayout visiblelin = ViewHolder.get(convertView, R.id.visiblelin);
            LinearLayout visiblelin1 = ViewHolder.get(convertView, R.id.visiblelin1);
            TextView hdname = ViewHolder.get(convertView, R.id.hdname);
            TextView hdtime = ViewHolder.get(convertView, R.id.hdtime);
            final CheckBox typename = ViewHolder.get(convertView, R.id.typename);
            TextView hdsjtxt = ViewHolder.get(convertView, R.id.hdsjtxt);
            ViewPager hdpic = ViewHolder.get(convertView, R.id.picviewpager);
            final MyshopBean bean = mAdapterDatas.get(position);
            hdtime.setText("");
            hdsjtxt.setText("");
            hdname.setText(TextUtil.isValidate(bean.name) ? bean.name : "");
            // The checkbox is ticked only when ischeck is exactly "1"; "0", an empty value or any
            // other text leaves it unticked.
            if (TextUtil.isValidate(bean.ischeck)) {
                if (bean.ischeck.equals("1")) {
                    typename.setChecked(true);
                } else {
                    typename.setChecked(false);
                }
            } else {
                typename.setChecked(false);
            }
            // Exactly one of the two containers is visible: visiblelin when the bean has images,
            // visiblelin1 when it has none.
            visiblelin.setVisibility(TextUtil.isValidate(bean.images) ? View.VISIBLE : View.GONE);
            visiblelin1.setVisibility(!TextUtil.isValidate(bean.images) ? View.VISIBLE : View.GONE);
            // A new pager adapter is built on every bind over this bean's images. Inside newView,
            // position is the page index and not the row index.
            hdpic.setAdapter(new PicviewPageAdapter<MyshopBean.ImageList>(bean.images) {

                @Override
                public View newView(int position) {
                    View view = getLayoutInflater().inflate(R.layout.picviewpage_item, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.hdpic);
                    // A failed image load is only printed, and the page view is still returned
                    // without the picture.
                    try {
                        GlideUtils.disPlayimageOther(MystoreshopeditActivity.this, mData.get(position).url, imageView);
                    } catch (Exception e) {
                        System.out.println(e.toString());
                    }
                    return view;
                }
            });
            // The checkbox has already toggled when onClick runs, so isChecked gives the new
            // state. This handler is what keeps the selection to a single row.
            typename.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ticking row 2 of four sets ischeck to "0","0","1","0" and choicePosition to
                    // "2". The beans in listData are changed in place, and beans is a new list
                    // that holds the same objects.
                    if (typename.isChecked()) {
                        typename.setChecked(true);
                        List<MyshopBean> beans = new ArrayList<MyshopBean>();
                        for (int i = 0; i < listData.size(); i++) {
                            MyshopBean object = new MyshopBean();
                            object = listData.get(i);
                            if (i == position) {
                                object.ischeck = "1";
                            } else {
                                object.ischeck = "0";
                            }
                            beans.add(object);
                        }
                        choicePosition = position + "";
                        listData = beans;
                        // Rebinding makes every row re-read ischeck, which unticks any row that
                        // was ticked before.
                        adapter.setList(listData);
                    } else {
                        // Unticking the current row clears every flag and the selection, leaving
                        // nothing chosen.
                        typename.setChecked(false);
                        List<MyshopBean> beans = new ArrayList<MyshopBean>();
                        for (int i = 0; i < listData.size(); i++) {
                            MyshopBean object = new MyshopBean();
                            object = listData.get(i);
                            object.ischeck = "0";
                            beans.add(object);
                        }
                        choicePosition = "";
                        listData = beans;
                        adapter.setList(listData);
                    }
                }
            });
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.storetype_layout, true);
        SysApplication.getInstance().addActivity(this);
        // Shows the right-hand action and sets its label below. onClick checks for a selection
        // before it opens the editor.
        displayRighttxt(true);
        setActionTitle("我的商品");
        setActionRightbuton("确定");
    }

    @Override
    protected void initializeViews() {
        // Defaults to 0 when the extra is missing. The value is used as the path segment of every
        // request and is passed on to the editor.
        shopId = getIntent().getIntExtra("shopId", 0);
        refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
        // BOTH enables pull-down, which calls onPullDownToRefresh, and pull-up, which calls
        // onPullUpToRefresh.
        refreshListview.setMode(Mode.BOTH);
        refreshListview.setAdapter(adapter);
        adapter.setList(listData);
        refreshListview.setOnItemClickListener(this);
        refreshListview.setOnRefreshListener(this);
    }

    @Override
    protected void initializeData() {
        // First load: type 201 replaces the list, and into 1 makes an empty result show the
        // "empty" toast rather than a top or bottom toast.
        getMyshop(shopId, pageIndex, pagesize, 201, 1);
    }

    /**
     * Ticked row index held as decimal text, for example "2"; empty means no row is chosen. Only
     * the checkbox handler and a refresh write it.
     */
    private String choicePosition;

    /**
     * Resets ischeck to "0" on each given bean and returns a new list of the same beans, so newly
     * loaded rows start unticked. An empty input gives an empty list.
     */
    private List<MyshopBean> getCheckData(List<MyshopBean> mdat) {
        List<MyshopBean> beans = new ArrayList<MyshopBean>();
        for (int i = 0; i < mdat.size(); i++) {
            MyshopBean object = new MyshopBean();
            object = mdat.get(i);
            object.ischeck = "0";
            beans.add(object);
        }
        return beans;
    }

    /**
     * freshType 201 replaces the list and 200 appends to it; into 1 marks the first load and only
     * changes which toast an empty page shows.
     */
    private void getMyshop(int mshopId, int mpage, int mrows, final int freshType, final int into) { /** 201 刷新 200 加载更多 **/
        RequestParams params = new RequestParams();
        params.put("page", mpage);
        params.put("rows", mrows);
        params.put("token", MyApplication.getLoginUser().getToken());
        HttpManger.getIns().get("http://203.0.113.1:8080/app/shopProduct/getProductList/" + mshopId, params,
                new JsonHttpResponseHandler() {

                    // The loading dialog opens here and closes in onFinish, which runs after both
                    // success and failure.
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                        // Ends the pull animation whatever the outcome, so the list never stays
                        // stuck in its refreshing state.
                        refreshListview.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // reCode 201 carries data, 302 forces a new login, and any other code
                            // shows the server's codeTxt. A response without reCode only prints
                            // the JSONException.
                            int reCode = response.getInt("reCode");
                            if (reCode == 201) {
                                MyshopBeanOne mMyshopBeanOne = JsonParser.deserializeByJson(response.getString("data"), MyshopBeanOne.class);
                                if (mMyshopBeanOne != null) {
                                    if (TextUtil.isValidate(mMyshopBeanOne.data)) {
                                        if (freshType == 201) {
                                            // A refresh replaces the rows, so the old index no
                                            // longer points at the same product and choicePosition
                                            // is cleared. An append adds rows at the end, so an
                                            // existing selection stays valid.
                                            listData = getCheckData(mMyshopBeanOne.data);
                                            choicePosition = "";
                                        } else {
                                            listData.addAll(getCheckData(mMyshopBeanOne.data));
                                        }
                                        // Advances only after a non-empty page. For example, a
                                        // refresh with page 1 moves pageIndex to 2, so the next
                                        // pull-up asks for page 2.
                                        pageIndex++;
                                        adapter.setList(listData);
                                    } else {
                                        // An empty page leaves listData and pageIndex untouched
                                        // and only picks a toast: "empty" on the first load,
                                        // otherwise top for a refresh and bottom for a load-more.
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
                                }
                            } else if (reCode == 302) {
                                // Resets the push alias, ignoring its callback, then tells the
                                // user the login has expired and opens LogingActivity with
                                // isfinish set to "ok".
                                JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {

                                    @Override
                                    public void gotResult(int arg0, String arg1, Set<String> arg2) {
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
                });
    }

    private int shopId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_menu_right_btn:
                // Without a selection only a toast appears. Otherwise the chosen bean, shopId and
                // the isresume flag go to CreatShopActivity under request 1006.
                if (!TextUtil.isValidate(choicePosition)) {
                    T.showShort(getApplicationContext(), "请选择要编辑的商品！");
                } else {
                    startActivityForResult(new Intent(getApplicationContext(), CreatShopActivity.class).putExtra("isresume", "isresume").putExtra(
                            "shopId", shopId).putExtra("wzentity", listData.get(Integer.parseInt(choicePosition))), 1006);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 whatever resultCode the editor returns. into 0 makes an empty result
        // show the top toast.
        if (requestCode == 1006) {
            pageIndex = 1;
            getMyshop(shopId, pageIndex, pagesize, 201, 0);
        }
    }

    /**
     * Tapping a row does nothing; selection happens only through the row checkbox.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 so the reply replaces the list rather than appending to it.
        pageIndex = 1;
        getMyshop(shopId, pageIndex, pagesize, 201, 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses pageIndex as left by the last non-empty page and appends the result.
        getMyshop(shopId, pageIndex, pagesize, 200, 0);
    }

}
