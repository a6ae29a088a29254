/*
 * Shows a guide screen and records in shared preferences, under the key circleload_layout, that it
 * has been shown. Tapping the guide image opens a full-screen popup explaining that the contact
 * list is needed to build the family and friends circle. Confirming closes both the popup and the
 * activity. Cancel, the close icon and the outside image close only the popup and leave the guide
 * on screen.
 */
package com.jalterix.share.activity.load;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.utils.SharePreHelper;

/**
 * 引导页
 *
 */
public class CircleLoadActivity extends BaseActivity {

    /**
     * Kept as a field because showDialog uses it as the anchor view whose window hosts the popup.
     */
    private ImageView meknowimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.circleload_layout, false);
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initializeViews() {
        // The flag is written as soon as the views are set up, before any tap, so leaving the
        // screen by any route still leaves it recorded.
        SharePreHelper.getIns().saveShrepreValue("circleload_layout", "ok");
        meknowimage = (ImageView) findViewById(R.id.meknowimage);
        findViewById(R.id.meknowimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /**
     * Builds a new popup on every tap, so repeated taps inflate and show a fresh copy each time.
     */
    private void showDialog() {
        View v = getLayoutInflater().inflate(R.layout.dialog_tishi_popwindow, null);
        // MATCH_PARENT in both directions makes the popup cover the whole window, so the outside
        // image inside the layout acts as the dimmed area.
        final PopupWindow popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // On Android a non-null background together with outside touch and focus lets the popup
        // close on an outside touch or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 解析view控件
        TextView content = (TextView) v.findViewById(R.id.content);
        ImageView outside = (ImageView) v.findViewById(R.id.outside);
        ImageView delate = (ImageView) v.findViewById(R.id.delate);
        content.setText("为了建立您的家人朋友圈,我们需要您的通讯录,但是注意,我们不会泄漏任何相关信息，保护用户数据安全。");
        Button onno, onyes;
        onno = (Button) v.findViewById(R.id.onno);
        onyes = (Button) v.findViewById(R.id.onyes);
        onno.setText("取消");
        onyes.setText("确认");
        // The anchor only supplies the window token; Gravity.CENTER with zero offsets centres the
        // popup in that window.
        popupWindow.showAtLocation(meknowimage, Gravity.CENTER, 0, 0);
        delate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        onno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        onyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before finish() so it is not left attached to a window
                // that is being torn down.
                popupWindow.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {

    }

}
