/*
 * Resets a forgotten password in two steps on one screen: a phone-number panel and a panel for the
 * code and the new password, with only one shown at a time. Confirming the first panel validates
 * the number. It then either requests a verification code through getTestCode or, if the stored
 * timestamp shows a code was sent within the last minute, switches straight to the second panel.
 * Confirming the second panel checks that all three fields are filled and the passwords match,
 * then resetPassword hashes, encrypts and sends the new password together with the phone number
 * and code. Both server calls treat reCode 201 as success and 302 as an expired login, which
 * clears the push alias and opens LogingActivity; any other code shows the server's codeTxt.
 */
package com.jalterix.share.activity.loging;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseHidesoftActivity;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.MD5Util;
import com.jalterix.share.utils.RsaUtils;
import com.jalterix.share.utils.SharePreHelper;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 *
 */
public class ChangePasswordActivity extends BaseHidesoftActivity {

    /**
     * The first panel holds the phone entry and the second holds the code and password entry; the
     * code hides the first and shows the second, never the reverse.
     */
    private LinearLayout importPhonenumber, changePassword;
    private EditText phoneNumber;// 手机号码
    private EditText checkNumber;// 验证码
    private EditText password;
    private EditText passwordAgain;
    private ImageView show_pwd;// 设置密码是否可见的开关
    private ImageView show_pwd1;
    private ImageView clear_phone;// 清除手机号码栏的内容
    /**
     * Tracks whether the password field is currently shown in plain text, so each tap on show_pwd
     * flips it.
     */
    private boolean isShowPwd = false;// 是否现实密码
    /**
     * The same flag for the confirmation field and show_pwd1.
     */
    private boolean isShowPwd1 = false;
    /**
     * Captured when qure is tapped and later reused by resetPassword, so the reset request sends
     * whatever number was last confirmed on this screen.
     */
    private String phoneNumberText;
    /**
     * Time in milliseconds of the last successful code request, read back from shared preferences.
     */
    private long mttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.changepassword_layout, true);
        SysApplication.getInstance().addActivity(this);
        displayRighttxt(false);
        setActionTitle(getResources().getString(R.string.wangjimima));
    }

    @Override
    protected void initializeViews() {
        phoneNumber = (EditText) findViewById(R.id.phonenumber);
        checkNumber = (EditText) findViewById(R.id.checknumber);
        password = (EditText) findViewById(R.id.password);
        passwordAgain = (EditText) findViewById(R.id.passwordagain);
        show_pwd = (ImageView) findViewById(R.id.show_pwd);
        show_pwd.setOnClickListener(this);
        show_pwd1 = (ImageView) findViewById(R.id.show_pwd1);
        show_pwd1.setOnClickListener(this);
        importPhonenumber = (LinearLayout) findViewById(R.id.importphonenum);
        changePassword = (LinearLayout) findViewById(R.id.changepassword);
        clear_phone = (ImageView) findViewById(R.id.clear_phone);
        // The watcher only toggles the clear icon and never changes the text.
        phoneNumber.addTextChangedListener(textWatcher);
        findViewById(R.id.qure).setOnClickListener(this);
        findViewById(R.id.qurechange).setOnClickListener(this);
        clear_phone.setOnClickListener(this);
        clear_phone.setOnClickListener(this);

    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_menu_left:
                finish();
                break;
            case R.id.clear_phone:
                phoneNumber.setText("");
                break;
            case R.id.qure:
                // The number is trimmed before it is validated and stored, so leading or trailing
                // spaces are never sent.
                phoneNumberText = phoneNumber.getText().toString().trim();

                if (!TextUtil.isValidate(phoneNumberText)) {// 判断输入框的值是不是空
                    T.showShort(getApplicationContext(), "请输入手机号码!");
                    break;
                } else {
                    if (!checkPhoneNumber(phoneNumberText)) {//判断输入的手机号是不是正确
                        T.showShort(getApplicationContext(), "请输入正确的手机号码!");
                        break;
                    }
                }
                // The default "0" makes a first use look long expired. Only numeric strings are
                // written to this key, and parseLong would throw on anything else.
                String mst = SharePreHelper.getIns().getShrepreValue("changepasswordtime", "0");
                mttime = Long.parseLong(mst);
                // The timestamp is not tied to a phone number, so within the minute any number
                // skips straight to the reset panel.
                long curtingme = System.currentTimeMillis();

                // 一分钟内已发送过验证码则直接进入重置密码
                if (curtingme - mttime > 1000 * 60) {

                    // Example: a code sent at 1,000,000 ms and checked again at 1,090,000 ms gives
                    // 90,000 > 60,000, so a new code is requested; at 1,030,000 ms the difference
                    // of 30,000 skips to the else branch.
                    getTestCode(phoneNumberText);

                } else {

                    // Reuses the code already sent instead of requesting another within the
                    // minute.
                    importPhonenumber.setVisibility(View.GONE);
                    changePassword.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.show_pwd:
                if (!isShowPwd) {
                    // Switching to the visible-password variation shows the text, and setSelection
                    // puts the cursor back at the end after the input type changes.
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    password.setSelection(password.getText().toString().length());
                    show_pwd.setImageResource(R.drawable.show_pwd_grag);
                    isShowPwd = true;
                } else {
                    // Restores masking with the class and variation flags combined, since the
                    // variation alone does not mark the field as text.
                    password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setSelection(password.getText().toString().length());
                    show_pwd.setImageResource(R.drawable.show_pwd);
                    isShowPwd = false;
                }
                break;
            case R.id.show_pwd1:
                if (!isShowPwd1) {
                    passwordAgain.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordAgain.setSelection(passwordAgain.getText().toString().length());
                    show_pwd1.setImageResource(R.drawable.show_pwd_grag);
                    isShowPwd1 = true;
                } else {
                    passwordAgain.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordAgain.setSelection(passwordAgain.getText().toString().length());
                    show_pwd1.setImageResource(R.drawable.show_pwd);
                    isShowPwd1 = false;
                }
                break;
            case R.id.qurechange:
                // All three values are trimmed, so input made only of spaces counts as empty, and
                // spaces around a password are dropped before it is hashed.
                String checkNumberText = checkNumber.getText().toString().trim();
                String passwordText = password.getText().toString().trim();
                String passwordAgainText = passwordAgain.getText().toString().trim();
                if ("".equals(checkNumberText)) {
                    T.showShort(getApplicationContext(), "请输入验证码!");
                    break;
                }
                if ("".equals(passwordText)) {
                    T.showShort(getApplicationContext(), "请输入密码!");
                    break;
                }
                if ("".equals(passwordAgainText)) {
                    T.showShort(getApplicationContext(), "请输入确认密码!");
                    break;
                }
                // The comparison uses the trimmed values, so "abc" and "abc " count as the same
                // password.
                if (!passwordText.equals(passwordAgainText)) {
                    T.showShort(getApplicationContext(), "两次输入的密码不一致!");
                    break;
                }
                resetPassword(checkNumberText, passwordText, passwordAgainText);
                break;
        }

    }

    /**
     * Runs only after onClick has checked that both passwords are non-empty and equal; the request
     * goes out asynchronously, and the callbacks handle the result.
     */
    private void resetPassword(String checkNumberText, String passwordText, String passwordAgainText) {
        // Closed again in both onFailure and onSuccess, so every finished request dismisses it.
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("phone", phoneNumberText);
        // The password is MD5-hashed first, then the UTF-8 bytes of that hash are RSA-encrypted
        // with the embedded public key, so the plain password never leaves the device.
        String md5password = MD5Util.MD5Encoder(passwordText);
        // Stays null if loading the key or encrypting throws; that exception is only printed.
        String rsapass = null;
        try {
            byte[] midbytes = md5password.getBytes("UTF8");
            rsapass = RsaUtils.encrypt(RsaUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoGMDxOgv/+50iNCsGfSfVqVvgGJh77ymyxpfzKFmQPEYgKfugt9tGFjjw7tGp5BkXykOOndkNSl/nRs3wSF7ia3Scx7TeuXscx3YplHo7YJ9ho+DzAT7Zfn8vGVv9nW6oCzyExLgg5C8Fm2CQ7WMBduuGBnRhlcApRf7H1EQAgwIDAQAB"),
                    midbytes);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // The encrypted text is URL-encoded here before it is added to the params.
            params.put("password", URLEncoder.encode(rsapass, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        params.put("verificationCode", checkNumberText);
        // Sent as a GET request carrying phone, password and verificationCode as query parameters.
        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/verify/resetPassword", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                closeLoadingDialog();
                // With no JSON error body no toast is shown, but the loading dialog has already
                // been closed.
                if (errorResponse == null) {
                } else {
                    T.showShort(getApplicationContext(), "重置密码失败");
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                closeLoadingDialog();
                try {
                    // If reCode is missing, getString throws a JSONException, which is only
                    // printed, so the screen stays open without a message.
                    if ("201".equals(response.getString("reCode"))) {
                        T.showShort(getApplicationContext(), "密码重置成功");
                        finish();
                    } else if (response.getString("reCode").equals("302")) {
                        // Setting an empty alias with a no-op callback clears this device's push
                        // alias before the user is sent to log in again.
                        JPushInterface.setAlias(getApplicationContext(), "",
                                new TagAliasCallback() {

                                    @Override
                                    public void gotResult(int arg0, String arg1, Set<String> arg2) {

                                    }
                                });
                        T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        // The isfinish extra is passed to LogingActivity; this screen is not
                        // finished here.
                        startActivity(new Intent(getApplicationContext(),
                                LogingActivity.class).putExtra("isfinish", "ok"));
                    } else {
                        T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

        });
    }

    /**
     * Requests a verification code by appending the phone number to the request path; no query
     * parameters are sent.
     */
    @SuppressWarnings("deprecation")
    private void getTestCode(String phone) {
        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/verify/findPassword/" + phone, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown in onStart and closed in onFinish, so it is dismissed on
                // success and failure alike.
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // As in resetPassword, a failure without a JSON body shows no message.
                if (errorResponse == null) {
                } else {
                    T.showShort(getApplicationContext(), "发送验证码失败");
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if ("201".equals(response.getString("reCode"))) {
                        // The cooldown timestamp is saved only on reCode 201, so a failed or
                        // rejected request lets the user ask again right away.
                        SharePreHelper.getIns().saveShrepreValue("changepasswordtime", System.currentTimeMillis() + "");
                        // Switching panels only on success keeps the user on the phone step when
                        // the code could not be sent.
                        importPhonenumber.setVisibility(View.GONE);
                        changePassword.setVisibility(View.VISIBLE);
                        T.showShort(getApplicationContext(), "验证码已发送，请注意查收！");

                    } else if (response.getString("reCode").equals("302")) {
                        JPushInterface.setAlias(getApplicationContext(), "",
                                new TagAliasCallback() {

                                    @Override
                                    public void gotResult(int arg0, String arg1, Set<String> arg2) {

                                    }
                                });
                        T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(),
                                LogingActivity.class).putExtra("isfinish", "ok"));
                    } else {
                        T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * Shows the clear icon only while the trimmed phone text is non-empty; INVISIBLE keeps its
     * layout space, so the row does not shift.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (phoneNumber.getText().toString().trim().length() == 0) {
                clear_phone.setVisibility(View.INVISIBLE);
            } else {
                clear_phone.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
