/*
 * Shows one shop's activities in a pull-to-refresh list, fetched page by page from the server, and
 * lets the owner open, delete or add them. initializeViews reads shopId and binds the adapter to
 * listData. onResume, pull-down and a return from the creation screen reset pageIndex to 1 and
 * call getHuodong, which replaces the list; pull-up calls it with the current pageIndex and
 * appends. A long press on a row or its picture asks for confirmation and then calls delateHuod,
 * which reloads page 1 when the server reports success. shopId must be set by initializeViews
 * before onResume's first fetch uses it.
 */
package com.jalterix.share.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import com.jalterix.share.activity.merchants.HuodongDetailActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.base.PicviewPageAdapter;
import com.jalterix.share.bean.HuodongBean;
import com.jalterix.share.bean.ShopDetailBean;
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
 * @function 店铺活动
 */
public class StoreHuodongActivity extends BaseActivity implements OnItemClickListener, OnRefreshListener2<ListView> {

    /**
     * Registers this screen with SysApplication and sets up the action bar with a right-hand text
     * button; taps on that button reach onClick below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.storetype_layout, true);
        SysApplication.getInstance().addActivity(this);
        displayRighttxt(true);
        setActionTitle("店铺活动");
        setActionRightbuton("新增");
    }

    private PullToRefreshListView refreshListview;
    /**
     * Taken from the "shopId" intent extra, or 0 when the extra is absent; every list request and
     * the creation screen use it.
     */
    private int shopId;

    @Override
    protected void initializeViews() {
        shopId = getIntent().getIntExtra("shopId", 0);
        refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
        // Mode.BOTH enables both gestures: pulling down reloads page 1 and pulling up loads the
        // next page.
        refreshListview.setMode(Mode.BOTH);
        refreshListview.setAdapter(adapter);
        // The adapter starts on the same list instance as listData, which is empty until the first
        // fetch.
        adapter.setList(listData);
        refreshListview.setOnItemClickListener(this);
        refreshListview.setOnRefreshListener(this);

    }

    /**
     * Sends a GET to the delete endpoint with the activity id appended to the path and the login
     * token as a parameter; a loading dialog stays up from onStart to onFinish.
     */
    private void delateHuod(String id) { //删除活动

        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getLoginUser().getToken());

        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/shopActivity/del/" + id, params, new JsonHttpResponseHandler() {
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
                    int reCode = response.getInt("reCode");

                    // A 201 reply counts as success: the list reloads from page 1 in replace mode
                    // with into 0, so an empty result shows "到顶啦！" rather than "空空如也！".
                    if (reCode == 201) {
                        pageIndex = 1;
                        getHuodong(pageIndex, pagesize, shopId, 201, 0);
                        T.showShort(getApplicationContext(), "删除成功!");

                    } else if (reCode == 302) {

                        // A 302 reply means the login has expired: the push alias is set to an
                        // empty string, a toast is shown and the login screen opens with the
                        // "isfinish" extra, while this activity stays in the stack.
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                            }
                        });
                        T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));

                    } else {
                        // Any other code shows the server's codeTxt; if that key is missing, the
                        // JSONException is caught below and only printed.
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

    /**
     * Holds the rows currently shown; a replace-mode fetch swaps in the parsed list object, and an
     * append-mode fetch adds to whichever list is current.
     */
    private List<HuodongBean> listData = new ArrayList<HuodongBean>();
    /**
     * Built with a null list; the real list is supplied through setList in initializeViews and
     * after each fetch.
     */
    private BaseListAdapter<HuodongBean> adapter = new BaseListAdapter<HuodongBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.huodongfragment_item, null);
            }
            // ViewHolder.get is called on a possibly recycled convertView, so every branch below
            // sets each view explicitly to avoid leftover state from another row.
            final LinearLayout lindetail = ViewHolder.get(convertView, R.id.lindetail);
            final LinearLayout visiblelin = ViewHolder.get(convertView, R.id.visiblelin);
            final TextView hdname = ViewHolder.get(convertView, R.id.hdname);
            final TextView hdtime = ViewHolder.get(convertView, R.id.hdtime);
            final TextView hdsjtxt = ViewHolder.get(convertView, R.id.hdsjtxt);
            final TextView dsh = ViewHolder.get(convertView, R.id.dsh);
            final ViewPager hdpic = ViewHolder.get(convertView, R.id.picviewpager);

            final HuodongBean bean = mAdapterDatas.get(position);
            // If either time is missing, both the label and the time are cleared. If both times
            // contain a space, only the part before the first space is shown, e.g. "D1 T1" and "D2
            // T2" give "D1-D2"; otherwise the raw strings are joined with "-".
            if (TextUtil.isValidate(bean.endTime) && TextUtil.isValidate(bean.startTime)) {
                if (bean.startTime.indexOf(" ") != -1 && bean.endTime.indexOf(" ") != -1) {
                    hdtime.setText(bean.startTime.split(" ")[0] + "-" + bean.endTime.split(" ")[0]);
                } else {
                    hdtime.setText(bean.startTime + "-" + bean.endTime);
                }
                hdsjtxt.setText("活动时间");
            } else {
                hdtime.setText("");
                hdsjtxt.setText("");
            }
            // The confirm dialog puts "是" on the negative button, so that button calls
            // delateHuod(bean.id); "否" only dismisses. Returning true consumes the long press, so
            // the click listener does not also fire.
            lindetail.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(StoreHuodongActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("是否删除该活动？");
                    dialog.setCancelable(true);
                    dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            delateHuod(bean.id);
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.show();
                    return true;
                }
            });
            lindetail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen, passing the activity's own id under the key
                    // "shopId".
                    startActivity(new Intent(getApplicationContext(), HuodongDetailActivity.class).putExtra("shopId", bean.id));
                }
            });
            // The status label checks in order: an endTime that DateUtis.getTimeC places before
            // now shows "(已过期)" whatever the review state. Otherwise "wait" shows pending,
            // "success" hides the label, any other non-empty key shows failed, and a missing
            // checkType hides it.
            if (TextUtil.isValidate(bean.endTime) && DateUtis.getTimeC(bean.endTime) < System.currentTimeMillis()) {
                dsh.setVisibility(View.VISIBLE);
                dsh.setText("(已过期)");
            } else if (bean.checkType != null && TextUtil.isValidate(bean.checkType.key)) {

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

            hdname.setText(TextUtil.isValidate(bean.name) ? bean.name : "");
            // The picture strip is visible only when images passes TextUtil.isValidate; the pager
            // adapter below is still set when the strip is hidden.
            visiblelin.setVisibility(TextUtil.isValidate(bean.images) ? View.VISIBLE : View.GONE);
            // A new pager adapter is created on every getView call, and each page inflates its own
            // item view for the image at that page position.
            hdpic.setAdapter(new PicviewPageAdapter<ShopDetailBean.ImagelistBean>(bean.images) {

                @Override
                public View newView(int position) {
                    View view = getLayoutInflater().inflate(R.layout.picviewpage_item, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.hdpic);
                    // Repeats the row's long-press delete dialog and tap-to-detail action, so a
                    // press on a picture behaves the same as a press on the row.
                    imageView.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            final AlertDialog.Builder dialog = new AlertDialog.Builder(StoreHuodongActivity.this);
                            dialog.setTitle("提示");
                            dialog.setMessage("是否删除该活动？");
                            dialog.setCancelable(true);
                            dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    delateHuod(bean.id);
                                    dialogInterface.dismiss();
                                }
                            });
                            dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            dialog.show();
                            return true;
                        }
                    });
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getApplicationContext(), HuodongDetailActivity.class).putExtra("shopId", bean.id));
                        }
                    });
                    // A failed image load is printed and the page is returned without an image.
                    try {
                        GlideUtils.disPlayimageOther(StoreHuodongActivity.this, mData.get(position).url, imageView);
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
     * Intentionally empty; loading is driven by onResume instead.
     */
    @Override
    protected void initializeData() {


    }


    /**
     * Every time the screen becomes visible, it reloads from page 1 with into set to 1, so an
     * empty shop shows "空空如也！".
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        getHuodong(pageIndex, pagesize, shopId, 201, 1);

    }


    /**
     * freshType 201 replaces the list and any other value appends to it. into 1 marks the load
     * made on entering the screen and only changes which toast an empty page shows. The shopId
     * parameter shadows the field of the same name.
     */
    private void getHuodong(final int mpageindex, final int mpagesize, int shopId, final int freshType, final int into) {

        RequestParams params = new RequestParams();
        params.put("page", mpageindex);
        params.put("rows", mpagesize);
        params.put("token", MyApplication.getLoginUser().getToken());

        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/shopActivity/getActivityList/" + shopId, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            // onFinish closes the dialog and stops the pull-to-refresh animation; the library
            // calls it after both success and failure.
            @Override
            public void onFinish() {
                super.onFinish();
                closeLoadingDialog();
                refreshListview.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int reCode = response.getInt("reCode");
                    if (reCode == 201) {
                        // The "data" string is parsed into a HuodongGroup; if parsing yields null,
                        // the list, the adapter and pageIndex are all left unchanged.
                        HuodongBean.HuodongGroup mHuodongGroup = JsonParser.deserializeByJson(response.getString("data"), HuodongBean.HuodongGroup.class);
                        if (mHuodongGroup != null) {
                            if (freshType == 201) {
                                listData = mHuodongGroup.data;
                            } else {
                                listData.addAll(mHuodongGroup.data);
                            }

                            // Chooses the toast for an empty page. With into 1 it shows "空空如也！";
                            // otherwise it shows "到顶啦！" for a refresh (201) and "到底啦！" for
                            // load-more (200).
                            if (!TextUtil.isValidate(mHuodongGroup.data)) {
                                if (into == 1) {
                                    T.showShort(getApplicationContext(), "空空如也！");
                                } else if (freshType == 201) {
                                    T.showShort(getApplicationContext(), "到顶啦！");
                                } else {
                                    T.showShort(getApplicationContext(), "到底啦！");
                                }
                            }
                            // Increments the field, not mpageindex, and does so after every parsed
                            // reply, including empty ones. After a refresh sets it to 1 and the
                            // reply arrives, it becomes 2, so the next pull-up requests page 2.
                            pageIndex = pageIndex + 1;
                            // The adapter must be given the list again because a replace-mode
                            // fetch changes which object listData refers to.
                            adapter.setList(listData);
                        }

                    } else if (reCode == 302) {

                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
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


    /**
     * Left empty; taps are handled by the listeners that getView attaches to each row.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }


    /**
     * The right action button opens the creation screen with this shop's id, using request code
     * 1007.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_menu_right_btn:
                startActivityForResult(new Intent(getApplicationContext(), CreatHuodongActivity.class).putExtra("shopId", shopId), 1007);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 whenever the creation screen returns, whatever the resultCode; onResume
        // also reloads after this, so two requests are sent.
        if (requestCode == 1007) {
            pageIndex = 1;
            getHuodong(pageIndex, pagesize, shopId, 201, 0);
        }
    }

    /**
     * Pull-down resets paging and replaces the list from page 1.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        getHuodong(pageIndex, pagesize, shopId, 201, 0);
    }

    /**
     * Pull-up requests the current pageIndex without resetting it, and freshType 200 appends the
     * results to the existing rows.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getHuodong(pageIndex, pagesize, shopId, 200, 0);
    }
}
