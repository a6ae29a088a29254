/*
 * Shows one store's page, chosen by the "storeid" intent extra: a header, then three tabs (shop
 * items, huodong entries, wenzhang entries), with actions for sharing, collecting, chat, calling,
 * the map and the QR screen. initializeData sends three independent HTTP requests, and their
 * callbacks can arrive in any order. The store-detail callback fills the header, stores
 * mStoreDetailBean and wires the tabs through intViewpager. The other two callbacks put their
 * lists straight into their adapters. mStoreDetailBean stays null until the first detail request
 * succeeds, and most actions check it before doing anything. Every request handles its reCode the
 * same way: 201 applies the data, 302 sends the user to LogingActivity, and any other code passes
 * the server's codeTxt to T.showShort.
 */
package com.jalterix.share.activity.merchants;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.base.PicviewPageAdapter;
import com.jalterix.share.bean.FriendsinfoBean;
import com.jalterix.share.bean.HuodongBean;
import com.jalterix.share.bean.ShopDetailBean;
import com.jalterix.share.bean.StoreDetailBean;
import com.jalterix.share.bean.StoreWenzhangBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.DateUtis;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;
import com.jalterix.share.view.ActionSheetDialog;
import com.jalterix.share.view.ObservableScrollView;
import com.jalterix.share.wxapi.Wxshare;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick is reached through setOnClickListener(this), so BaseActivity must already implement
 * View.OnClickListener. The pager interface only forwards onPageSelected to setCurrentPage. The
 * scroll interface drives the title-bar fade in onScrollChanged.
 */
public class MerchantsMoreActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ObservableScrollView.ScrollViewListener {

    /**
     * Created and registered in initializeViews, then passed to Wxshare.wxShatetxt when a WeChat
     * share is confirmed.
     */
    private IWXAPI api;
    /**
     * Receives Qzone share results in two ways: directly from mTencent.shareToQzone, and through
     * onActivityResult when the share returns via an activity result. A cancel is ignored; an
     * error or a completion passes a message to T.showShort.
     */
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError e) {
            com.jalterix.share.utils.T.showShort(MerchantsMoreActivity.this, "分享失败，请稍后重试！");
        }

        @Override
        public void onComplete(Object response) {
            com.jalterix.share.utils.T.showShort(MerchantsMoreActivity.this, "分享成功！");
        }
    };
    /**
     * Only one of these three views is visible at a time; setCurrentPage picks it.
     */
    private GridView shopgridview;
    private ListView huodonglistview;
    private ListView wenzhanglistview;
    private TextView ckmoreshop;
    private LinearLayout telephone;
    private LinearLayout addresslocation;
    private LinearLayout ckerweima;
    /**
     * Created in initializeViews and released in onDestroy.
     */
    private Tencent mTencent;
    /**
     * Read from the "storeid" extra in initializeViews. If it fails TextUtil.isValidate,
     * initializeData sends no request and the page keeps its layout defaults.
     */
    private String storeId;// 店铺ID
    private TextView storeaddress;// 店铺地址
    private TextView storephone;// 店铺电话
    private TextView merchants_storeuser;
    /**
     * Both this view and merchants_storedetail1 receive the same introduction text; the
     * merchants_downpic click switches which one is visible.
     */
    private TextView merchants_storedetail;
    private TextView merchants_storedetail1;
    private ImageView storelogo;
    private ImageView useravder;
    private ObservableScrollView scrollView;
    private RelativeLayout merchants_rea;
    private View popView;
    private PopupWindow popupWindow;
    private ImageView merchants_downpic;
    /**
     * Starts false and flips on every accepted merchants_downpic click. When both detail views
     * have text, true means merchants_storedetail1 is the visible one and the up icon is shown.
     */
    private boolean imageDown = false;
    /**
     * Chooses the action by comparing item text, so the strings here must match the addSheetItem
     * texts in onClick exactly; a mismatch makes the tap do nothing. The first item also needs
     * mStoreDetailBean, for the address and coordinates it forwards.
     */
    private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {

        @Override
        public void onClick(int which, String itemName) {
            if (itemName.equals("我在店铺")) {
                if (mStoreDetailBean != null) {
                    startActivity(new Intent(getApplicationContext(), SunorderSharetocircleActivity.class).putExtra("shopid", storeId).putExtra("shareaddress", "shareaddress")
                            .putExtra("mapaddress", mStoreDetailBean.address).putExtra("lat", mStoreDetailBean.latitude).putExtra("lng", mStoreDetailBean.longitude));
                }
            } else if (itemName.equals("晒单/拍照")) {
                startActivity(new Intent(getApplicationContext(), SunorderActivity.class).putExtra("shopid", storeId));
            } else if (itemName.equals("扫描店铺二维码")) {
                com.jalterix.share.utils.T.showShort(MerchantsMoreActivity.this, "扫描店铺二维码");
            }

        }
    };
    /**
     * These three checkboxes act as tab headers. setCurrentPage keeps exactly one checked;
     * PageChangeOnClickListener instances give them indexes 0, 1 and 2.
     */
    private CheckBox vpshop;
    private CheckBox vphuodong;
    private CheckBox vpwenzhang;
    /**
     * One-based (1 to 3), while setCurrentPage takes a zero-based position: position 0 sets 1, and
     * so on. The ckmoreshop click reads it. Its starting value of 1 means that button opens
     * AllshopActivity even before any tab has been selected.
     */
    private int currentTab = 1;
    /**
     * Replaced by mStoreDetailBean.proList in intViewpager; setCurrentPage(0) hands it back to the
     * adapter again.
     */
    private List<StoreDetailBean.ProList> listDatashop = new ArrayList<StoreDetailBean.ProList>();
    /**
     * Built with a null list; data arrives only through setList. getView reuses convertView when
     * the grid passes one back and inflates a new item otherwise.
     */
    private BaseListAdapter<StoreDetailBean.ProList> shopadapter = new BaseListAdapter<StoreDetailBean.ProList>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.shopgridview_item, null);
            }
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            ImageView shoppic = ViewHolder.get(convertView, R.id.shoppic);
            // mAdapterDatas comes from BaseListAdapter and holds whatever list setList last
            // received.
            StoreDetailBean.ProList proList = mAdapterDatas.get(position);
            shopname.setText(TextUtil.isValidate(proList.name) ? proList.name : "");
            GlideUtils.disPlayimageOther(MerchantsMoreActivity.this, proList.img, shoppic);
            return convertView;

        }
    };
    private List<HuodongBean> listDatahuodong = new ArrayList<HuodongBean>();
    /**
     * Row adapter for the huodong tab. Each row shows a name, a time range, a status label and a
     * swipeable picture strip.
     */
    private BaseListAdapter<HuodongBean> huodongadaoter = new BaseListAdapter<HuodongBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.huodongfragment_item, null);
            }
            LinearLayout visiblelin = ViewHolder.get(convertView, R.id.visiblelin);
            TextView hdname = ViewHolder.get(convertView, R.id.hdname);
            LinearLayout lindetail = ViewHolder.get(convertView, R.id.lindetail);
            TextView hdtime = ViewHolder.get(convertView, R.id.hdtime);
            TextView hdsjtxt = ViewHolder.get(convertView, R.id.hdsjtxt);
            TextView dsh = ViewHolder.get(convertView, R.id.dsh);
            ViewPager hdpic = ViewHolder.get(convertView, R.id.picviewpager);
            final HuodongBean bean = mAdapterDatas.get(position);
            // The range is shown only when both ends pass the check, joined as start + "-" + end.
            // If either end is missing, both the time and its caption are cleared.
            if (TextUtil.isValidate(bean.endTime) && TextUtil.isValidate(bean.startTime)) {
                hdtime.setText(bean.startTime + "-" + bean.endTime);
                hdsjtxt.setText("活动时间");
            } else {
                hdtime.setText("");
                hdsjtxt.setText("");
            }
            // An end time earlier than System.currentTimeMillis(), as converted by
            // DateUtis.getTimeC, shows the expired label. That label takes priority over the
            // review state below.
            if (TextUtil.isValidate(bean.endTime) && DateUtis.getTimeC(bean.endTime) < System.currentTimeMillis()) {
                dsh.setVisibility(View.VISIBLE);
                dsh.setText("(已过期)");
            } else {
                // Maps checkType.key to the status label: "wait" shows the pending label,
                // "success" hides it, and any other non-empty key shows the failure label. A null
                // checkType or an invalid key also hides it.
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

            }

            hdname.setText(TextUtil.isValidate(bean.name) ? bean.name : "");
            // The row and every picture in its pager open HuodongDetailActivity. The "shopId"
            // extra they pass holds this entry's bean.id, not storeId.
            lindetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MerchantsMoreActivity.this, HuodongDetailActivity.class).putExtra("shopId", bean.id));

                }
            });
            // The picture strip is hidden when bean.images fails TextUtil.isValidate. The pager
            // adapter below is still set in that case.
            visiblelin.setVisibility(TextUtil.isValidate(bean.images) ? View.VISIBLE : View.GONE);
            // A new pager adapter is created on every getView call, including for recycled rows.
            // This way the pager always shows the images of the row's current bean, not those of
            // an earlier one.
            hdpic.setAdapter(new PicviewPageAdapter<ShopDetailBean.ImagelistBean>(bean.images) {

                @Override
                public View newView(int position) {
                    final View view = getLayoutInflater().inflate(R.layout.picviewpage_item, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.hdpic);
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MerchantsMoreActivity.this, HuodongDetailActivity.class).putExtra("shopId", bean.id));
                        }
                    });
                    // An exception while loading an image is printed and the page is still
                    // returned, so a bad entry leaves an empty page instead of stopping the list.
                    try {
                        GlideUtils.disPlayimageOther(MerchantsMoreActivity.this, mData.get(position).url, imageView);
                    } catch (Exception e) {
                        System.out.println(e.toString());
                    }
                    return view;
                }
            });

            hdpic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            return convertView;
        }

    };
    private List<StoreWenzhangBean> listDatawenzhang = new ArrayList<StoreWenzhangBean>();
    /**
     * Row adapter for the wenzhang tab. Each row shows only the name and the content; missing
     * values show as empty text.
     */
    private BaseListAdapter<StoreWenzhangBean> wenzhangadapter = new BaseListAdapter<StoreWenzhangBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.mechants_guide_item, null);
            }
            TextView huodongname = ViewHolder.get(convertView, R.id.huodongname);
            TextView hudongdetail = ViewHolder.get(convertView, R.id.hudongdetail);
            LinearLayout layout = ViewHolder.get(convertView, R.id.huodonglin);
            StoreWenzhangBean bean = mAdapterDatas.get(position);
            huodongname.setText(TextUtil.isValidate(bean.name) ? bean.name : "");
            hudongdetail.setText(TextUtil.isValidate(bean.content) ? bean.content : "");
            return convertView;
        }

    };
    /**
     * Dimming overlay under the share popup. The merchants_share click fades it in with
     * mShowAction; the popup's dismiss listener fades it out and hides it.
     */
    private ImageView linoutside;
    private TextView merchants_collection;
    private TextView txt_lineone;
    private TextView txt_linetwo;
    private TextView txt_linethree;
    /**
     * Height of storelogo in pixels, captured on the first layout pass. The scroll listener is
     * registered only after this is set, so onScrollChanged never sees the initial 0.
     */
    private int height;
    /**
     * Null until getStoreDetail parses a response. It is replaced on each later success, which
     * happens after a collection toggle and after returning from CkerweimaActivity with data.
     */
    private StoreDetailBean mStoreDetailBean;
    /**
     * Both fades last 500 ms; they animate linoutside when the share popup opens and closes.
     */
    private AlphaAnimation mShowAction;
    private AlphaAnimation mHiddenAction;
    /**
     * The 50x50 center-cropped store logo, written by the background thread in intViewpager. It is
     * passed to the WeChat share and is still null if that load has not finished yet.
     */
    private Bitmap storebitmap;
    private View ewmview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_merchant_more_layout, false);
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initializeViews() {
        shopgridview = (GridView) findViewById(R.id.shopgridview);
        huodonglistview = (ListView) findViewById(R.id.huodonglistview);
        wenzhanglistview = (ListView) findViewById(R.id.wenzhanglistview);
        // Reads the bean back through parent.getAdapter().getItem(position), so
        // BaseListAdapter.getItem has to return the list element at that position.
        shopgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreDetailBean.ProList proList = (StoreDetailBean.ProList) parent.getAdapter().getItem(position);
                startActivity(new Intent(getApplicationContext(), ShopDetailActivity.class).putExtra("shopid", proList.id));
            }

        });
        wenzhanglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreWenzhangBean bean = (StoreWenzhangBean) parent.getAdapter().getItem(position);
                // The whole bean goes into the intent, so StoreWenzhangBean must be Serializable
                // or Parcelable for this putExtra overload to compile.
                startActivity(new Intent(getApplicationContext(), WenzhangDetailActivity.class).putExtra("detail_all", "wenzhang_detail").putExtra("wzdetailbean", bean));
            }
        });
        shopgridview.setAdapter(shopadapter);
        huodonglistview.setAdapter(huodongadaoter);
        wenzhanglistview.setAdapter(wenzhangadapter);
        ckmoreshop = (TextView) findViewById(R.id.ckmoreshop);
        // Handled by the R.id.ckmoreshop case in onClick, which opens the list matching
        // currentTab.
        ckmoreshop.setOnClickListener(this);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollview);

        merchants_rea = (RelativeLayout) findViewById(R.id.merchants_rea);
        ewmview = findViewById(R.id.ewmview);
        ckerweima = (LinearLayout) findViewById(R.id.ckerweima);
        // The true argument turns on signature checking in the WeChat SDK. registerApp must run
        // before the api is used for sharing.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        merchants_downpic = (ImageView) findViewById(R.id.merchants_downpic);
        addresslocation = (LinearLayout) findViewById(R.id.addresslocation);
        telephone = (LinearLayout) findViewById(R.id.telephone);
        storeaddress = (TextView) findViewById(R.id.storeaddress);
        storephone = (TextView) findViewById(R.id.storephone);
        merchants_storeuser = (TextView) findViewById(R.id.merchants_storeuser);
        merchants_storedetail = (TextView) findViewById(R.id.merchants_storedetail);
        merchants_storedetail1 = (TextView) findViewById(R.id.merchants_storedetail1);
        storelogo = (ImageView) findViewById(R.id.storelogo);
        useravder = (ImageView) findViewById(R.id.useravder);
        // storeId is read here because initializeData checks it before sending any request.
        storeId = getIntent().getStringExtra("storeid");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mShowAction = new AlphaAnimation(0.0f, 1.0f);
        mShowAction.setDuration(500);
        mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
        mHiddenAction.setDuration(500);
        linoutside = (ImageView) findViewById(R.id.linoutside);
        merchants_collection = (TextView) findViewById(R.id.merchants_collection);
        findViewById(R.id.merchants_collection).setOnClickListener(this);
        findViewById(R.id.merchants_siliao).setOnClickListener(this);
        findViewById(R.id.telephone).setOnClickListener(this);
        findViewById(R.id.addresslocation).setOnClickListener(this);
        findViewById(R.id.merchants_back).setOnClickListener(this);
        findViewById(R.id.ckerweima).setOnClickListener(this);
        findViewById(R.id.merchants_menu).setOnClickListener(this);
        findViewById(R.id.merchants_share).setOnClickListener(this);
        txt_lineone = (TextView) findViewById(R.id.txt_lineone);
        txt_linetwo = (TextView) findViewById(R.id.txt_linetwo);
        txt_linethree = (TextView) findViewById(R.id.txt_linethree);
        // Gives the header image the initial focus, so the ScrollView does not start scrolled down
        // to a focusable list further below.
        storelogo.setFocusable(true);
        storelogo.setFocusableInTouchMode(true);
        storelogo.requestFocus();
        vpshop = (CheckBox) findViewById(R.id.vpshop);
        vphuodong = (CheckBox) findViewById(R.id.vphuodong);
        vpwenzhang = (CheckBox) findViewById(R.id.vpwenzhang);
        // Builds the popup here so popupWindow exists before merchants_share can be clicked.
        initPopwindow();
        merchants_downpic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When both detail views have text, the click swaps which one is visible and
                // switches the arrow icon. When only the first has text, only the icon and
                // imageDown change. When the first is empty, the click does nothing.
                if (TextUtil.isValidate(merchants_storedetail.getText().toString()) && TextUtil.isValidate(merchants_storedetail1.getText().toString())) {
                    if (imageDown) {
                        merchants_storedetail.setVisibility(View.VISIBLE);
                        merchants_storedetail1.setVisibility(View.GONE);
                        merchants_downpic.setImageResource(R.drawable.merchants_home_down);
                    } else {
                        merchants_storedetail.setVisibility(View.GONE);
                        merchants_storedetail1.setVisibility(View.VISIBLE);
                        merchants_downpic.setImageResource(R.drawable.merchants_home_up);
                    }
                    // Same as imageDown = !imageDown.
                    imageDown = !imageDown ? true : false;
                } else if (TextUtil.isValidate(merchants_storedetail.getText().toString())) {
                    if (imageDown) {
                        merchants_downpic.setImageResource(R.drawable.merchants_home_down);
                    } else {
                        merchants_downpic.setImageResource(R.drawable.merchants_home_up);
                    }
                    imageDown = !imageDown ? true : false;
                }
            }
        });
        // Tapping the overlay dismisses the popup, which also runs the popup's dismiss listener.
        linoutside.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                linoutside.startAnimation(mHiddenAction);
            }
        });
        // The listener removes itself on its first call, so the height is read once. That call
        // happens after storelogo has been laid out, when getHeight returns a real size.
        ViewTreeObserver vto = storelogo.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                storelogo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = storelogo.getHeight();
                storelogo.getWidth();
                scrollView.setScrollViewListener(MerchantsMoreActivity.this);
            }
        });

    }

    /**
     * Looks up the system "status_bar_height" dimen by name. getIdentifier returns 0 when it is
     * not found, and then this returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Inflates the share popup, sizes it to the full screen and wires its three share entries and
     * its close area. Every entry dismisses the popup after it is handled.
     */
    private void initPopwindow() {
        popView = getLayoutInflater().inflate(R.layout.popwindo_sharetoqq_layout, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background is what lets setOutsideTouchable dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        final TextView wechat = (TextView) popView.findViewById(R.id.txtwechat);
        final TextView txtpycircle = (TextView) popView.findViewById(R.id.txtpycircle);
        final TextView txtqqzoon = (TextView) popView.findViewById(R.id.txtqqzoon);
        ImageView outside = (ImageView) popView.findViewById(R.id.outside);
        // Every way of closing the popup ends here (outside touch, back key, the buttons), so the
        // overlay is always faded and hidden.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                linoutside.clearAnimation();
                popupWindow.dismiss();
                linoutside.startAnimation(mHiddenAction);
                linoutside.setVisibility(View.GONE);
            }
        });
        outside.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        // Only shows the confirmation when the store detail has loaded; the popup is dismissed in
        // either case. In this dialog the negative button, labelled "是", does the share, and the
        // positive button, labelled "否", only closes it.
        wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mStoreDetailBean != null) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(MerchantsMoreActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("您确定给您的亲朋好友分享此内容？");
                    dialog.setCancelable(true);
                    dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Falls back to fixed title and summary strings when the name or
                            // introduction fails the check.
                            Wxshare.wxShatetxt(storebitmap, TextUtil.isValidate(mStoreDetailBean.name) ? mStoreDetailBean.name : "店铺",
                                    TextUtil.isValidate(mStoreDetailBean.introduction) ? mStoreDetailBean.introduction : "店铺介绍", MerchantsMoreActivity.this, api);
                        }
                    });
                    dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                popupWindow.dismiss();
            }
        });
        // Needs only storeId, not mStoreDetailBean. "是" posts without the anonymous parameter,
        // "匿名" posts with anonymous set to "false", and "否" only closes the dialog.
        txtpycircle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(MerchantsMoreActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("您确定给您的亲朋好友分享此内容？");
                dialog.setCancelable(true);
                dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The post always has empty content; null as the type means
                        // putAddressshare adds no "anonymous" parameter.
                        putAddressshare("", storeId, null);
                    }
                });
                dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog.setNeutralButton("匿名", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        putAddressshare("", storeId, "false");
                    }
                });
                dialog.show();
                popupWindow.dismiss();
            }
        });
        // With a valid logo, the share gets a one-item image list; without one it gets null, which
        // shareToQzone turns into an empty list.
        txtqqzoon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mStoreDetailBean != null) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(MerchantsMoreActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("您确定给您的亲朋好友分享此内容？");
                    dialog.setCancelable(true);
                    dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (TextUtil.isValidate(mStoreDetailBean.logo)) {
                                ArrayList<String> list = new ArrayList<String>();
                                list.add(mStoreDetailBean.logo);
                                shareToQzone(TextUtil.isValidate(mStoreDetailBean.name) ? mStoreDetailBean.name : "店铺", TextUtil.isValidate(mStoreDetailBean.introduction) ? mStoreDetailBean.introduction : "店铺介绍", list);
                            } else {
                                shareToQzone(TextUtil.isValidate(mStoreDetailBean.name) ? mStoreDetailBean.name : "店铺", TextUtil.isValidate(mStoreDetailBean.introduction) ? mStoreDetailBean.introduction : "店铺介绍", null);
                            }

                        }
                    });
                    dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Posts the store to the friends-circle endpoint with the login token in the path. "anonymous"
     * is added only when type passes TextUtil.isValidate, so null sends only content and shopId.
     */
    private void putAddressshare(String content, String shopid, String type) {
        String url = "http://203.0.113.10:8080/xiyoApp/friendsCircle/addByShop/" + MyApplication.getLoginUser().getToken();
        RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("shopId", shopid);
        if (TextUtil.isValidate(type)) {
            params.put("anonymous", type);
        }
        HttpManger.getIns().get(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                com.jalterix.share.utils.T.showShort(getApplicationContext(), "网络连接超时，请稍后重试！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int reCode = response.getInt("reCode");
                    // On 201, after the message, it broadcasts action "upcirclelist" with data
                    // "upui" for any receiver registered for that action.
                    if (reCode == 201) {
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), "分享成功！");
                        Intent intent = new Intent();
                        intent.putExtra("data", "upui");
                        intent.setAction("upcirclelist");
                        sendBroadcast(intent);
                    } else if (reCode == 302) {
                        // Sets the JPush alias to an empty string with a callback that ignores the
                        // result, then opens LogingActivity with "isfinish" = "ok". The other
                        // request callbacks repeat this same 302 handling.
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                            }
                        });
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));

                    } else {
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTencent.releaseResource();
    }

    /**
     * Builds an image-and-text Qzone share with a fixed target URL and app name. A null or invalid
     * image list is replaced by an empty ArrayList before it goes into the bundle.
     */
    private void shareToQzone(String title, String summary, ArrayList<String> imgUrl) {
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QZONE_KEY_TITLE, title);// 标题
        ArrayList<String> list = !TextUtil.isValidate(imgUrl) ? new ArrayList<String>() : imgUrl;
        params.putStringArrayList(QzoneShare.SHARE_TO_QZONE_KEY_IMAGE_URL, list);
        params.putString(QzoneShare.SHARE_TO_QZONE_KEY_SUMMARY, summary);// 摘要
        params.putString(QzoneShare.SHARE_TO_QZONE_KEY_TARGET_URL, "http://www.qq.com");
        params.putString(QzoneShare.SHARE_TO_QZONE_KEY_APP_NAME, "喜哟");
        // The result reaches qZoneShareListener either directly or through onActivityResult.
        mTencent.shareToQzone(this, params, qZoneShareListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qZoneShareListener);
        }
        if (requestCode == 59) {
            if (data != null) {
                if (TextUtil.isValidate(storeId)) {
                    getStoreDetail(storeId);
                }
            }
        }
    }

    @Override
    protected void initializeData() {
        if (TextUtil.isValidate(storeId)) {
            getStoreDetail(storeId);
            getHuodong(storeId);
            getWenzhangData(storeId);
        }
    }

    /**
     * Requests page 1 with 6 rows, so the tab shows at most the first six wenzhang entries; the
     * full list is reached through AllwenzhangActivity. This request carries no token.
     */
    private void getWenzhangData(String mShopid) {
        String url = "http://203.0.113.10:8080/xiyoApp/shopArticle/getList/" + mShopid;
        RequestParams params = new RequestParams();
        params.put("page", "1");
        params.put("rows", "6");
        HttpManger.getIns().get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int reCode = response.getInt("reCode");
                    if (reCode == 201) {
                        StoreWenzhangBean.StoreWenzhangGroupBean groupdata = JsonParser.deserializeByJson(response.getString("data"), StoreWenzhangBean.StoreWenzhangGroupBean.class);
                        // The stored list is replaced only when data passes the check, so an empty
                        // result keeps whatever list was there before.
                        if (groupdata != null && TextUtil.isValidate(groupdata.data)) {
                            listDatawenzhang = groupdata.data;
                            wenzhangadapter.setList(listDatawenzhang);
                        }

                    } else if (reCode == 302) {
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                            }
                        });
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));

                    } else {
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as getWenzhangData, except it also sends the login token as a "token" parameter; the
     * first six entries go to the huodong tab.
     */
    private void getHuodong(String shopId) {
        String url = "http://203.0.113.10:8080/xiyoApp/shopActivity/getActivityList/" + shopId;
        RequestParams params = new RequestParams();
        params.put("page", "1");
        params.put("rows", "6");
        params.put("token", MyApplication.getLoginUser().getToken());
        HttpManger.getIns().get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int reCode = response.getInt("reCode");
                    if (reCode == 201) {
                        HuodongBean.HuodongGroup mHuodongGroup = JsonParser.deserializeByJson(response.getString("data"), HuodongBean.HuodongGroup.class);
                        // An empty or unparsable data group leaves listDatahuodong and the adapter
                        // unchanged.
                        if (mHuodongGroup != null && TextUtil.isValidate(mHuodongGroup.data)) {
                            listDatahuodong = mHuodongGroup.data;
                            huodongadaoter.setList(listDatahuodong);
                        }
                    } else if (reCode == 302) {
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                            }
                        });
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));

                    } else {
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Called only after mStoreDetailBean has passed its null check. It starts the logo download,
     * hands proList to the shop grid, wires the tab checkboxes and shows the shop tab.
     */
    private void intViewpager() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // asBitmap().into(50, 50) returns a future, and get() blocks until the bitmap
                    // is loaded, so it runs on its own thread. Interruption or a load failure is
                    // printed and leaves storebitmap unchanged.
                    storebitmap = Glide.with(MerchantsMoreActivity.this)
                            .load(mStoreDetailBean.logo)
                            .asBitmap()
                            .centerCrop()
                            .into(50, 50).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

            }
        }).start();

        listDatashop = mStoreDetailBean.proList;
        shopadapter.setList(listDatashop);
        // New tab listeners are set on every detail load; each one holds a fixed index passed to
        // setCurrentPage.
        vpshop.setOnClickListener(new PageChangeOnClickListener(0));
        vphuodong.setOnClickListener(new PageChangeOnClickListener(1));
        vpwenzhang.setOnClickListener(new PageChangeOnClickListener(2));
        // Every successful detail reload switches back to the shop tab, even if another tab was
        // open.
        setCurrentPage(0);
    }

    /**
     * Loads the store by id, with the token in the URL path. On success it fills the header views
     * and calls intViewpager. When parsing returns null, it still wires the tabs so the other
     * lists can be shown.
     */
    private void getStoreDetail(String id) {
        String url = "http://203.0.113.10:8080/xiyoApp/shop/getShop/" + MyApplication.getLoginUser().getToken();
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpManger.getIns().get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int reCode = response.getInt("reCode");
                    if (reCode == 201) {
                        mStoreDetailBean = JsonParser.deserializeByJson(response.getString("data"), StoreDetailBean.class);
                        if (mStoreDetailBean != null) {
                            // counview is hidden only once a detail bean has been parsed.
                            findViewById(R.id.counview).setVisibility(View.GONE);
                            GlideUtils.disPlayimageAvder(MerchantsMoreActivity.this, mStoreDetailBean.userHeadImg, useravder);
                            GlideUtils.disPlayimageOther(MerchantsMoreActivity.this, mStoreDetailBean.logo, storelogo);
                            // Each "." and each "·" in the name becomes a line break; for example
                            // "A.B·C" is shown as "A", "B" and "C" on three lines. The dot is
                            // escaped because replaceAll takes a regular expression.
                            merchants_storeuser.setText(TextUtil.isValidate(mStoreDetailBean.name) ? mStoreDetailBean.name.replaceAll("\\.", "\n").replaceAll("·", "\n") : "");
                            merchants_storedetail.setText(TextUtil.isValidate(mStoreDetailBean.introduction) ? mStoreDetailBean.introduction : "");
                            merchants_storedetail1.setText(TextUtil.isValidate(mStoreDetailBean.introduction) ? mStoreDetailBean.introduction : "");
                            // Only the first detail view's visibility is set here;
                            // merchants_storedetail1 keeps whatever visibility the arrow toggle
                            // last gave it.
                            merchants_storedetail.setVisibility(TextUtil.isValidate(mStoreDetailBean.introduction) ? View.VISIBLE : View.GONE);
                            // The QR entry and its divider show only when qrCodeUrl passes the
                            // check.
                            if (TextUtil.isValidate(mStoreDetailBean.qrCodeUrl)) {
                                ckerweima.setVisibility(View.VISIBLE);
                                ewmview.setVisibility(View.VISIBLE);
                            } else {
                                ckerweima.setVisibility(View.GONE);
                                ewmview.setVisibility(View.GONE);
                            }

                            storephone.setText(TextUtil.isValidate(mStoreDetailBean.phone) ? mStoreDetailBean.phone : "");
                            storeaddress.setText(TextUtil.isValidate(mStoreDetailBean.address) ? mStoreDetailBean.address : "");
                            telephone.setVisibility(TextUtil.isValidate(mStoreDetailBean.phone) ? View.VISIBLE : View.GONE);
                            addresslocation.setVisibility(TextUtil.isValidate(mStoreDetailBean.address) ? View.VISIBLE : View.GONE);
                            // "false" shows "收藏", any other valid value shows "已收藏", and a missing
                            // value shows "收藏".
                            if (TextUtil.isValidate(mStoreDetailBean.ifCollection)) {
                                merchants_collection.setText(mStoreDetailBean.ifCollection.equals("false") ? "收藏" : "已收藏");
                            } else {
                                merchants_collection.setText("收藏");
                            }
                            intViewpager();
                        } else {
                            // Without a bean, intViewpager is skipped, so the shop list and
                            // storebitmap are not touched; only the tab wiring and the first-tab
                            // selection happen.
                            vpshop.setOnClickListener(new PageChangeOnClickListener(0));
                            vphuodong.setOnClickListener(new PageChangeOnClickListener(1));
                            vpwenzhang.setOnClickListener(new PageChangeOnClickListener(2));
                            setCurrentPage(0);
                        }


                    } else if (reCode == 302) {
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                            }
                        });
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));

                    } else {
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                com.jalterix.share.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    /**
     * Sends the collection request for the shop. The loading dialog opens in onStart and closes in
     * onFinish, which runs after both success and failure.
     */
    private void collectionStore(String shopId) {
        String url = "http://203.0.113.10:8080/xiyoApp/shop/collection/" + MyApplication.getLoginUser().getToken();
        RequestParams params = new RequestParams();
        params.put("shopId", shopId);
        HttpManger.getIns().get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int reCode = response.getInt("reCode");
                    if (reCode == 201) {
                        // On 201 the detail is fetched again, so the collection label reflects the
                        // server's new state. The "data" string is passed to T.showShort.
                        getStoreDetail(storeId);
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), response.getString("data"));
                    } else if (reCode == 302) {
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                            }
                        });
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));

                    } else {
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), response.getString("codeTxt"));
                        // Only when codeTxt is exactly this text does the activity close; any
                        // other codeTxt is just shown.
                        if ("该店铺未通过审核".equals(response.getString("codeTxt"))) {
                            MerchantsMoreActivity.this.finish();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called with the store owner's userId. It fetches that user's friend detail and opens a
     * private RongIM conversation with the target id "AppUser" + friendId and a fixed title.
     */
    private void getInfo(String friendId) {
        String url = "http://203.0.113.10:8080/xiyoApp/friends/getFriendsDetail/" + friendId;
        HttpManger.getIns().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int reCode = response.getInt("reCode");
                    if (reCode == 201) {
                        FriendsinfoBean mFriendsinfoBean = JsonParser.deserializeByJson(response.getString("data"), FriendsinfoBean.class);
                        if (mFriendsinfoBean != null) {
                            RongIM.getInstance().startConversation(MerchantsMoreActivity.this, Conversation.ConversationType.PRIVATE, "AppUser" + mFriendsinfoBean.friendId, "聊天标题");
                        } else {
                            com.jalterix.share.utils.T.showShort(getApplicationContext(), "获取消息失败");
                        }

                    } else if (reCode == 302) {
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                            }
                        });
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));

                    } else {
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.merchants_back:
                finish();
                break;
            case R.id.merchants_menu:
                // The three item texts here must stay identical to those tested in
                // sheetItemListener1.
                new ActionSheetDialog(MerchantsMoreActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("我在店铺", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1).addSheetItem("晒单/拍照", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1).addSheetItem("扫描店铺二维码", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1).show();

                break;
            case R.id.merchants_share:
                // The share popup opens only after the store detail has loaded; the overlay fades
                // in at the same time.
                if (mStoreDetailBean != null) {
                    linoutside.clearAnimation();
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    linoutside.startAnimation(mShowAction);
                    linoutside.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.merchants_collection:
                // Sends storeId directly, without waiting for the detail to load.
                collectionStore(storeId);
                break;
            case R.id.merchants_siliao:
                if (mStoreDetailBean != null) {
                    // When the store owner is the logged-in user, it only shows a message instead
                    // of fetching chat details.
                    if (mStoreDetailBean.userId.equals(MyApplication.getLoginUser().getUserId())) {
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), "亲，不能和自己私聊！");
                    } else {
                        getInfo(mStoreDetailBean.userId);
                    }

                }
                break;
            // There are four outcomes: no detail shows a message; no address shows the same
            // message and leaves the switch; an address without both coordinates does nothing;
            // otherwise the map screen opens. A valid name adds the "ischangemap" flag and the
            // store name.
            case R.id.addresslocation:
                Intent intent = new Intent(getApplicationContext(), StoreAdressActivity.class);
                if (mStoreDetailBean != null) {
                    if (TextUtil.isValidate(mStoreDetailBean.address)) {
                        intent.putExtra("storeaddress", mStoreDetailBean.address);

                    } else {
                        com.jalterix.share.utils.T.showShort(getApplicationContext(), "亲，店主太懒了，没有上传店铺地址！");
                        // This break leaves the switch, so no intent is started.
                        break;
                    }
                    if (TextUtil.isValidate(mStoreDetailBean.latitude) && TextUtil.isValidate(mStoreDetailBean.longitude)) {
                        intent.putExtra("lat", mStoreDetailBean.latitude);
                        intent.putExtra("lng", mStoreDetailBean.longitude);
                        if (TextUtil.isValidate(mStoreDetailBean.name)) {
                            intent.putExtra("ischangemap", "ischange");
                            intent.putExtra("storename", mStoreDetailBean.name);
                        }
                        startActivity(intent);
                    }
                } else {
                    com.jalterix.share.utils.T.showShort(getApplicationContext(), "亲，店主太懒了，没有上传店铺地址！");
                }


                break;
            case R.id.telephone:
                if (mStoreDetailBean != null) {
                    if (TextUtil.isValidate(mStoreDetailBean.phone)) {
                        // Hyphens are removed before the number is dialled, so "010-1234" becomes
                        // "tel:0101234". This CALL action needs the CALL_PHONE permission.
                        startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + mStoreDetailBean.phone.replace("-", ""))));
                    }
                }
                break;
            case R.id.ckerweima:
                // Started with request code 59, which onActivityResult uses to reload the detail
                // when this screen returns data.
                startActivityForResult(new Intent(getApplicationContext(), CkerweimaActivity.class).putExtra("storename", mStoreDetailBean.name).putExtra("mStoreDetailBean", mStoreDetailBean)
                        .putExtra("storelogo", mStoreDetailBean.logo).putExtra("userlogo", mStoreDetailBean.userHeadImg).putExtra("storeId", storeId), 59);
                break;
            case R.id.ckmoreshop:
                // currentTab 1, 2 and 3 open the full shop, huodong and wenzhang lists; any other
                // value does nothing.
                if (currentTab == 1) {
                    startActivity(new Intent(getApplicationContext(), AllshopActivity.class).putExtra("shopId", storeId));
                } else if (currentTab == 2) {
                    startActivity(new Intent(getApplicationContext(), AllhdActivity.class).putExtra("shopId", storeId));
                } else if (currentTab == 3) {
                    startActivity(new Intent(getApplicationContext(), AllwenzhangActivity.class).putExtra("shopId", storeId));
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Forwards the page position unchanged; setCurrentPage ignores values outside 0 to 2.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentPage(position);
    }

    /**
     * Holds the zero-based tab index given at construction and selects that tab on click.
     */
    public class PageChangeOnClickListener implements View.OnClickListener {
        private int index = 0;

        public PageChangeOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            setCurrentPage(index);
        }
    }

    /**
     * Positions 0, 1 and 2 each check one tab, give its underline the txtredlin color and the
     * others touming, set the ckmoreshop text, hand the latest list back to the adapter and show
     * only that list. Any other position changes nothing.
     */
    private void setCurrentPage(int position) {
        switch (position) {
            case 0:
                currentTab = 1;
                vpshop.setChecked(true);
                vphuodong.setChecked(false);
                vpwenzhang.setChecked(false);
                txt_lineone.setBackgroundColor(getResources().getColor(R.color.txtredlin));
                txt_linetwo.setBackgroundColor(getResources().getColor(R.color.touming));
                txt_linethree.setBackgroundColor(getResources().getColor(R.color.touming));
                ckmoreshop.setText("查看所有商品");
                // The list is handed back here because the fetch callbacks replace the field
                // objects, and the adapter has to show the current one.
                shopadapter.setList(listDatashop);
                shopgridview.setVisibility(View.VISIBLE);
                huodonglistview.setVisibility(View.GONE);
                wenzhanglistview.setVisibility(View.GONE);
                break;
            case 1:
                currentTab = 2;
                vpshop.setChecked(false);
                vphuodong.setChecked(true);
                vpwenzhang.setChecked(false);
                txt_lineone.setBackgroundColor(getResources().getColor(R.color.touming));
                txt_linetwo.setBackgroundColor(getResources().getColor(R.color.txtredlin));
                txt_linethree.setBackgroundColor(getResources().getColor(R.color.touming));
                ckmoreshop.setText("查看所有活动");
                huodongadaoter.setList(listDatahuodong);
                shopgridview.setVisibility(View.GONE);
                huodonglistview.setVisibility(View.VISIBLE);
                wenzhanglistview.setVisibility(View.GONE);
                break;
            case 2:
                currentTab = 3;
                vpshop.setChecked(false);
                vphuodong.setChecked(false);
                vpwenzhang.setChecked(true);
                txt_lineone.setBackgroundColor(getResources().getColor(R.color.touming));
                txt_linetwo.setBackgroundColor(getResources().getColor(R.color.touming));
                txt_linethree.setBackgroundColor(getResources().getColor(R.color.txtredlin));
                ckmoreshop.setText("查看所有文章");
                wenzhangadapter.setList(listDatawenzhang);
                shopgridview.setVisibility(View.GONE);
                huodonglistview.setVisibility(View.GONE);
                wenzhanglistview.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Within the first height - 80 pixels of scroll the title background fades from clear to
        // opaque white. Example: height 280 gives a range of 200, and y = 100 gives scale 0.5 and
        // alpha 127.5, drawn as 127.
        if (y <= height - 80) {//设置标题的背景颜色
            final float scale = (float) y / (height - 80);
            float alpha = (255 * scale);
            // A negative y gives a negative alpha, which is clamped to 0. The y <= height - 80
            // test keeps the upper bound at 255.
            if (alpha < 0) {
                alpha = 0;
            }
            merchants_rea.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            // Within the range, linview is shown only when y equals the range end exactly (scale
            // 1.0); past the range it always stays visible.
            if (scale == 1.0f) {
                findViewById(R.id.linview).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.linview).setVisibility(View.GONE);
            }

        } else {
            findViewById(R.id.linview).setVisibility(View.VISIBLE);
        }
    }
}
