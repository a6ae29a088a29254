/*
 * Shows one friends-circle post, fetched by the id passed in the friendsid intent extra: shop name
 * and logo, description, product name, three counters and a swipeable image pager with indicator
 * dots. initializeViews binds views, wires click listeners and builds the share popup, and it must
 * run before initializeData because that reads friendsid. getDetail requests the post, stores the
 * parsed CircledetailBean in mCircledetailBean and hands it to upMenu, which fills the views and
 * resets the pager list and dots. Page changes drive setCurrentDot, and the top-right menu opens
 * the share popup over a fading mask that the popup's touch and dismiss listeners hide again.
 */
package com.jalterix.share.activity.circlefriend;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.merchants.MerchantsMoreActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BasePageAdapter;
import com.jalterix.share.bean.CircledetailBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.ArrayList;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的朋友圈详情页面
 */
public class CircleFriendDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private RelativeLayout reaviepager;
    private TextView hornortxtnum, store_name, shopdescript, storename;
    private TextView collectiontxtnum, dianzantxtnum;
    private ViewPager picPager;
    private PopupWindow popupWindow;
    private ImageView mlinoutside;// 分享弹窗后面的半透明遮罩
    private View popView;
    private String friendsid;
    /**
     * One indicator per image, rebuilt by initDots; currentIndex is the index of the highlighted
     * one.
     */
    private ImageView[] dots;
    private int currentIndex;
    /**
     * Null until getDetail parses a successful reply; goto_shoping clicks are ignored while it is
     * null.
     */
    private CircledetailBean mCircledetailBean;
    private ImageView store_pic;
    private LinearLayout storeline;
    /**
     * Half-second fades for the mask behind the share popup: the show action goes from transparent
     * to opaque, the hide action the reverse.
     */
    private AlphaAnimation mShowAction, mHiddenAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.circlefrienddetail_layout, false);
        SysApplication.getInstance().addActivity(this);
    }


    @Override
    protected void initializeViews() {
        mShowAction = new AlphaAnimation(0f, 1.0f);
        mShowAction.setDuration(500L); // 动画执行时间
        // 默认隐藏操作
        mHiddenAction = new AlphaAnimation(1.0f, 0f);
        mHiddenAction.setDuration(500L); // 动画执行时间

        storeline = (LinearLayout) findViewById(R.id.storeline);

        dianzantxtnum = (TextView) findViewById(R.id.dianzantxtnum);
        hornortxtnum = (TextView) findViewById(R.id.hornortxtnum);
        collectiontxtnum = (TextView) findViewById(R.id.collectiontxtnum);
        reaviepager = (RelativeLayout) findViewById(R.id.reaviepager);
        store_name = (TextView) findViewById(R.id.store_name);
        store_pic = (ImageView) findViewById(R.id.store_pic);
        shopdescript = (TextView) findViewById(R.id.shopdescript);

        storename = (TextView) findViewById(R.id.storename);
        // Read here and used by initializeData; a missing or invalid id means no detail request is
        // ever sent.
        friendsid = getIntent().getStringExtra("friendsid");

        picPager = (ViewPager) findViewById(R.id.picviewpager);
        findViewById(R.id.dianzan).setOnClickListener(this);
        findViewById(R.id.hornor).setOnClickListener(this);
        findViewById(R.id.collection).setOnClickListener(this);
        findViewById(R.id.goto_shoping).setOnClickListener(this);

        findViewById(R.id.mac_menu_left).setOnClickListener(this);
        mlinoutside = (ImageView) findViewById(R.id.mlinoutside);
        findViewById(R.id.mac_menu_right).setOnClickListener(this);
        findViewById(R.id.mac_menu_right_second).setOnClickListener(this);

        // adapter and listData are instance fields initialised at construction, before onCreate,
        // so the pager starts on the empty listData until upMenu swaps in the post's images.
        adapter.setList(listData);
        picPager.setAdapter(adapter);
        picPager.setOnPageChangeListener(this);
        initPopwindow();
    }

    /**
     * Builds the full-screen share popup once; the three share entries and the outside image only
     * dismiss it, and the listeners below keep the mask in step with it.
     */
    private void initPopwindow() {
        popView = getLayoutInflater().inflate(R.layout.popwindo_sharetoqq_layout, null);//引入一个布局
        //创建popwindow
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);//设置点击popwindow外屏幕其它地方消失
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        TextView wechat = (TextView) popView.findViewById(R.id.txtwechat);
        TextView txtpycircle = (TextView) popView.findViewById(R.id.txtpycircle);
        TextView txtqqzoon = (TextView) popView.findViewById(R.id.txtqqzoon);
        ImageView outside=(ImageView) popView.findViewById(R.id.outside);
        // Any touch dismisses the popup and starts the fade-out; returning false lets the touch
        // continue to its normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                popupWindow.dismiss();
                mlinoutside.startAnimation(mHiddenAction);
                return false;
            }
        });
        // Runs on every dismissal, whichever path caused it, so the mask is faded and then set
        // GONE here rather than in each click handler.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                mlinoutside.clearAnimation();//清除动画
                popupWindow.dismiss();
                mlinoutside.startAnimation(mHiddenAction);
                mlinoutside.setVisibility(View.GONE);
            }
        });
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        txtpycircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        txtqqzoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void initializeData() {
        if (TextUtil.isValidate(friendsid)) {

            getDetail(friendsid);

        }
    }

    /**
     * Builds one page per image: the picture loaded with Glide, a counter such as 1/3 for position
     * 0 of three images, and a tap that opens SuoFangActivity with the adapter's whole mData list
     * and the tapped position.
     */
    private BasePageAdapter<String> adapter = new BasePageAdapter<String>(null) {
        @Override
        public View newView(final int position) {
            View view = getLayoutInflater().inflate(R.layout.circledetail_vpgeritem, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.vppic);
            final TextView vpnumber = (TextView) view.findViewById(R.id.vpnumber);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CircleFriendDetailActivity.this, SuoFangActivity.class).putExtra("PicListBean", mData).putExtra("number", position));
                }
            });
            GlideUtils.disPlayimageOther(CircleFriendDetailActivity.this, mData.get(position), imageView);
            vpnumber.setText((position + 1) + "/" + mData.size());
            return view;
        }
    };

    private ArrayList<String> listData = new ArrayList<>();

    /**
     * Rebuilds the indicator row: one grey dot per image with dots[0] highlighted and currentIndex
     * reset to 0, or the row hidden when lenth is 0; with lenth 3 the row holds three dots and the
     * first is active.
     */
    private void initDots(int startindex, int lenth) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.cir_lin);
        if (lenth != 0) {
            ll.setVisibility(View.VISIBLE);
            dots = new ImageView[lenth]; // 创建定点数组对象。

            ll.removeAllViews(); // 移除全部组件。

            for (int i = 0; i < lenth; i++) {
                dots[i] = new ImageView(this);
                dots[i].setPadding(10, 0, 0, 0);
                dots[i].setImageResource(R.drawable.circle_hui_shap);
                ll.addView(dots[i]); // 创建组件。
            }
            currentIndex = 0;
            dots[currentIndex].setImageResource(R.drawable.circle_action_shap);
        } else {
            ll.setVisibility(View.GONE);

        }
        ll.postInvalidate();
    }

    // 设置当前点。
    private void setCurrentDot(int position) {
        // Ignores positions outside the image list and repeats of the current position; moving
        // from 0 to 2 sets dots[2] active, dots[0] grey and currentIndex to 2.
        if (position < 0 || position > mCircledetailBean.imgs.size() - 1 || currentIndex == position) {
            return;
        }
        dots[position].setImageResource(R.drawable.circle_action_shap);
        dots[currentIndex].setImageResource(R.drawable.circle_hui_shap);
        currentIndex = position;
    }

    /**
     * Fills the views from the parsed post, falling back to a default description, empty names and
     * 0 for any missing counter.
     */
    private void upMenu(CircledetailBean listBean) {
        // The store block shows only when shop name, id and logo are all present; a shop with any
        // of them missing is hidden entirely.
        if (TextUtil.isValidate(listBean.shopName) && TextUtil.isValidate(listBean.shopId) && TextUtil.isValidate(listBean.shopLogo)) {
            storeline.setVisibility(View.VISIBLE);
            findViewById(R.id.storehuilin).setVisibility(View.VISIBLE);
        } else {
            storeline.setVisibility(View.GONE);
            findViewById(R.id.storehuilin).setVisibility(View.GONE);
        }
        shopdescript.setText(TextUtil.isValidate(listBean.introduction) ? listBean.introduction : "店家很懒，什么都没有留下！");
        storename.setText(TextUtil.isValidate(listBean.productName) ? listBean.productName : "");
        storename.setVisibility(TextUtil.isValidate(listBean.productName) ? View.VISIBLE : View.GONE);

        store_name.setText(TextUtil.isValidate(listBean.shopName) ? listBean.shopName : "");
        dianzantxtnum.setText(TextUtil.isValidate(listBean.niceNum) ? listBean.niceNum : "0");
        hornortxtnum.setText(TextUtil.isValidate(listBean.normalNum) ? listBean.normalNum : "0");
        collectiontxtnum.setText(TextUtil.isValidate(listBean.justSoNum) ? listBean.justSoNum : "0");
        GlideUtils.disPlayimageAvder(CircleFriendDetailActivity.this, listBean.shopLogo, store_pic);

        // The shop button needs only shopId, since onClick passes just that value to
        // MerchantsMoreActivity as storeid.
        if (TextUtil.isValidate(listBean.shopId)) {
            findViewById(R.id.goto_shoping).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.goto_shoping).setVisibility(View.GONE);
        }
        // With images, the pager list is replaced and one dot is made per image; without them, the
        // pager keeps its current list and a single dot is shown.
        if (TextUtil.isValidate(listBean.imgs)) {
            adapter.setList(listBean.imgs);
            initDots(0, listBean.imgs.size());
        } else {
            initDots(0, 1);
        }
    }

    /**
     * Fetches the post by appending id to the detail path and branches on the reCode field of the
     * JSON reply.
     */
    private void getDetail(final String id) {
        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/friendsCircle/detail/" + id, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                T.showShort(getApplicationContext(), "连接超时，请检查网络连接状况！");
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int reCode = response.getInt("reCode");
                    // 201 marks success: the data field is parsed into mCircledetailBean and, when
                    // parsing yields an object, shown through upMenu.
                    if (reCode == 201) {
                        mCircledetailBean = JsonParser.deserializeByJson(response.getString("data"), CircledetailBean.class);
                        if (mCircledetailBean != null) {
                            upMenu(mCircledetailBean);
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
                        // Any other code shows the server's codeTxt text as a toast.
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
        switch (v.getId()) {
            case R.id.mac_menu_left:
                finish();
                break;
            // Shows the popup centred and fades the mask in; clearAnimation first stops a fade-out
            // that may still be running from the last dismissal.
            case R.id.mac_menu_right:
                mlinoutside.clearAnimation();
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                mlinoutside.startAnimation(mShowAction);
                mlinoutside.setVisibility(View.VISIBLE);
                break;
            // Only shows a toast; no request is sent.
            case R.id.mac_menu_right_second:
                T.showShort(getApplicationContext(), "收藏");
                break;
            case R.id.goto_shoping:
                // Does nothing until getDetail has stored a post, so early taps are dropped.
                if (mCircledetailBean != null) {
                    startActivity(new Intent(getApplicationContext(), MerchantsMoreActivity.class).putExtra("storeid", mCircledetailBean.shopId));
                }
                break;

        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        setCurrentDot(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

}
