/*
 * Extends BaseActivity with a touch hook that hides the soft keyboard on any press outside the
 * focused text field. Also adds regex checks for phone numbers and email addresses.
 */
package com.jalterix.share.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 有输入框的页面：点击输入框以外的地方时隐藏软键盘
 */
public abstract class BaseHidesoftActivity extends BaseActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect r = new Rect();
                v.getGlobalVisibleRect(r);
                // The raw screen coordinates are compared with the field's on-screen rectangle, so
                // a press inside the field keeps the keyboard open.
                if (!r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is still dispatched, so the press also does its normal work.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否为手机号码
     */
    public boolean checkPhoneNumber(String phone) {
        // Requires 11 digits, starting with 1 and then 3 to 9. For example, 13000000000 passes and
        // 12000000000 fails; null returns false.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * 是否为邮箱地址
     */
    public boolean isEmail(String email) {
        // Requires word characters, dots or hyphens before the @, and at least one dot-separated
        // part after the domain name; null returns false.
        return email != null && Pattern.matches("^[\\w.-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }
}
