/*
 * Runs the sign-up screen: it requests a verification code for a phone number, allows a new
 * request only after a 60-second cooldown, and submits phone, code and password. The Chronometer
 * tick, onClick and the code-request callback share the cooldown through isflag and countCh. The
 * state survives a restart because a successful request saves its time as "mtcurtime" and the
 * phone as "rephone". The password goes through the same MD5, RSA and URL-encoding steps as in
 * LogingActivity, but is sent in a GET request. A reCode of 302 from either request clears the
 * push alias and opens LogingActivity with an "isfinish" extra.
 */
package com.jalterix.share.activity.loging;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;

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

public class RegistActivity extends BaseHidesoftActivity {
    private EditText phonenum, checknum, password;
    private Chronometer jishi;// 计时器控件
    private Button achievechecknum;//获取验证码
    /**
     * True during the cooldown. A successful code request or a recent saved timestamp sets it, and
     * countCh reaching 60 clears it.
     */
    private boolean isflag = false;
    /**
     * Counts chronometer ticks, one per second, since the cooldown began; the remaining wait shown
     * is 60 - countCh.
     */
    private int countCh = 0;
    private long mttime;//上一次获取验证码的时间节点
    private ImageView show_pwd;
    private boolean isShowPwd = false;
    /**
     * 60 * 60 = 3600 seconds, compared against the chronometer's elapsed milliseconds divided by
     * 1000.
     */
    private long jitime = 60 * 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.regist_layout, true);
        SysApplication.getInstance().addActivity(this);
        displayRighttxt(false);
        setActionTitle(getResources().getString(R.string.txtregist));
    }

    @Override
    protected void initializeViews() {

        // The default "0" makes a first run look like a request made long ago, so no cooldown
        // starts; parseLong throws if the stored text is not a number.
        String mst = SharePreHelper.getIns().getShrepreValue("mtcurtime", "0");
        mttime = Long.parseLong(mst);

        phonenum = (EditText) findViewById(R.id.phonenumber);
        checknum = (EditText) findViewById(R.id.checknumber);
        password = (EditText) findViewById(R.id.password);

        show_pwd = (ImageView) findViewById(R.id.show_pwd);
        show_pwd.setOnClickListener(this);

        achievechecknum = (Button) findViewById(R.id.achievechecknum);
        achievechecknum.setOnClickListener(this);
        findViewById(R.id.regist).setOnClickListener(this);
        findViewById(R.id.useragreement).setOnClickListener(this);

        jishi = (Chronometer) findViewById(R.id.jishi);
        // The chronometer starts from zero and serves only as the one-second tick source for the
        // countdown.
        jishi.setBase(SystemClock.elapsedRealtime());// 计时器清零
        jishi.setFormat("%s");
        jishi.start();
        jishi.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long t = SystemClock.elapsedRealtime() - chronometer.getBase();
                // countCh grows on every tick, even outside a cooldown; a successful code request
                // resets it to 0 so old ticks don't shorten the next wait.
                countCh++;
                if (isflag) {
                    // Example: with countCh at 15 the button reads "45秒后重新获取". On the tick where
                    // it reaches 60, the label, clickability and background are restored and the
                    // cooldown ends.
                    achievechecknum.setText((60 - countCh) + "秒后重新获取");
                    if (countCh == 60) {
                        achievechecknum.setText("验证码");
                        achievechecknum.setClickable(true);
                        achievechecknum.setBackgroundResource(R.drawable.register_bt_bg);
                        countCh = 0;
                        isflag = false;
                    }
                }
                // Once the chronometer has run more than 3600 seconds, countCh is set back to 0 on
                // every tick.
                if (t > jitime * 1000) {
                    countCh = 0;
                }
            }
        });

        // Wall-clock time, because mttime is saved from System.currentTimeMillis rather than
        // elapsedRealtime.
        long curtingme = System.currentTimeMillis();

        // rephone is written by a successful code request, so reopening the screen refills the
        // number a code was sent to.
        String rephone = SharePreHelper.getIns().getShrepreValue("rephone", null);

        if (TextUtil.isValidate(rephone)) {
            phonenum.setText(rephone);
            phonenum.setSelection(rephone.length());
        }

        // Example: a code sent 20 000 ms ago gives countCh = 20, so the button stays disabled and
        // the countdown runs the remaining 40 ticks.
        if (curtingme - mttime < 1 * 60 * 1000) {
            isflag = true;
            checknum.setEnabled(true);
            achievechecknum.setClickable(false);
            // Integer division drops the part-second, so the resumed countdown is at most one tick
            // off.
            countCh = (int) ((curtingme - mttime) / 1000);
            achievechecknum.setBackgroundResource(R.drawable.register_bt_bg_white);
        }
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
            case R.id.show_pwd:
                if (!isShowPwd) {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 显示密码
                    password.setSelection(password.getText().toString().length());
                    show_pwd.setImageResource(R.drawable.show_pwd_grag);
                    isShowPwd = true;
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 隐藏密码
                    password.setSelection(password.getText().toString().length());
                    show_pwd.setImageResource(R.drawable.show_pwd);
                    isShowPwd = false;
                }
                break;

            case R.id.achievechecknum:
                String phone = phonenum.getText().toString().trim();
                if (!TextUtil.isValidate(phone)) {
                    T.showShort(getApplicationContext(), "请输入手机号码！");
                } else if (checkPhoneNumber(phone)) {
                    // Outside a cooldown a code is requested at once; during one, the button is
                    // made clickable again and the remaining seconds are shown.
                    if (!isflag) {
                        checknum.setEnabled(true);
                        getAchievechecknum(phone);
                    } else {
                        achievechecknum.setClickable(true);
                        achievechecknum.setBackgroundResource(R.drawable.register_bt_bg);
                        if (phone.equals("验证码")) {
                            isflag = false;
                        } else {
                            T.showShort(getApplicationContext(), (60 - countCh) + "秒后点击重新获取！");
                        }

                    }

                } else {
                    T.showShort(getApplicationContext(), "请输入正确的手机号码!");
                }
                break;
            case R.id.regist:
                // The checks run in order: phone present, phone format, code present, password
                // present, then a trimmed password length of 6 to 16 inclusive. Only the first
                // failing check shows its message.
                String checknumText = checknum.getText().toString().trim();
                String passwordText = password.getText().toString().trim();
                String registerphone = phonenum.getText().toString().trim();

                if (!TextUtil.isValidate(registerphone)) {
                    T.showShort(getApplicationContext(), "请输入手机号码！");
                } else if (!checkPhoneNumber(registerphone)) {
                    T.showShort(getApplicationContext(), "请输入正确的手机号码!");
                } else if (!TextUtil.isValidate(checknumText)) {
                    T.showShort(getApplicationContext(), "请输入验证码！");
                } else if (!TextUtil.isValidate(passwordText)) {
                    T.showShort(getApplicationContext(), "请输入密码！");
                } else {
                    if (passwordText.length() >= 6 && passwordText.length() <= 16) {
                        register(registerphone, checknumText, passwordText);
                    } else {
                        T.showShort(getApplicationContext(), "请输入6-16位密码!");
                    }
                }
                break;
            case R.id.useragreement:
                startActivity(ServerAgmentActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog immediately and again with "注册中。。。" in onStart. The parameters are
     * username, the processed password and verificationCode, and onFinish closes the dialog.
     */
    private void register(String phone, String checknum, String password) {
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("username", phone);

        // Same password steps as LogingActivity.login: MD5Util, then RSA over the UTF-8 bytes with
        // the same embedded key, then URL-encoding.
        String md5password = MD5Util.MD5Encoder(password);
        String rsapass = null;
        byte[] midbytes;
        try {
            midbytes = md5password.getBytes("UTF8");
            rsapass = RsaUtils.encrypt(RsaUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoGMDxOgv/+50iNCsGfSfVqVvgGJh77ymyxpfzKFmQPEYgKfugt9tGFjjw7tGp5BkXykOOndkNSl/nRs3wSF7ia3Scx7TeuXscx3YplHo7YJ9ho+DzAT7Zfn8vGVv9nW6oCzyExLgg5C8Fm2CQ7WMBduuGBnRhlcApRf7H1EQAgwIDAQAB"),
                    midbytes);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            params.put("password", URLEncoder.encode(rsapass, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        params.put("verificationCode", checknum);
        HttpManger.getIns().get("http://203.0.113.1:8080/xiyoApp/verify/register",
                params, new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("注册中。。。");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // A failure shows a message only when it carries a JSON body; without one,
                        // only the onFinish dialog close happens.
                        if (errorResponse != null) {
                            T.showShort(getApplicationContext(), "注册失败");
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            closeLoadingDialog();
                            // reCode is read as an int here, while login compares it as a string.
                            // A non-numeric value throws JSONException, which is only printed.
                            if (response.getInt("reCode") == 201) {
                                // After success the remembered phone is overwritten with null;
                                // mtcurtime stays as it is.
                                SharePreHelper.getIns().saveShrepreValue("rephone", null);
                                T.showShort(getApplicationContext(), "注册成功");
                                RegistActivity.this.finish();
                            } else if (response.getInt("reCode") == 302) {

                                // 302 is handled as an expired session. The push alias is set to
                                // an empty string and its result ignored, and LogingActivity opens
                                // with "isfinish" so it closes back here after sign-in.
                                JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int responseCode, String s, Set<String> set) {

                                    }
                                });

                                T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                                startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
                            } else {
                                // Any other code shows the server's codeTxt.
                                T.showShort(getApplicationContext(), response.getString("codeTxt"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 注册获取验证码
     */
    private void getAchievechecknum(final String phone) {
        showLoadingDialog();
        // The phone number is appended to the URL path as typed, and no other parameters are sent.
        HttpManger.getIns().get("http://203.0.113.1:8080/xiyoApp/verify/sendRegisterCode/"
                + phone, new JsonHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                closeLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // A JSON failure body shows its "data" text; a missing field throws JSONException,
                // which is only printed.
                if (errorResponse != null) {
                    try {
                        T.showShort(getApplicationContext(),
                                errorResponse.getString("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // On "201" the cooldown starts from zero. The phone and the current wall-clock
                    // time are saved, so reopening the screen within 60 seconds resumes the
                    // countdown in initializeViews.
                    if ("201".equals(response.getString("reCode"))) {
                        countCh = 0;
                        isflag = true;
                        SharePreHelper.getIns().saveShrepreValue("rephone", phone);
                        SharePreHelper.getIns().saveShrepreValue("mtcurtime",
                                System.currentTimeMillis() + "");
                        achievechecknum.setClickable(false);
                        achievechecknum.setBackgroundResource(R.drawable.register_bt_bg_white);
                        // The success message shown is the server's "data" field, not a fixed
                        // text.
                        T.showShort(getApplicationContext(),
                                response.getString("data"));
                    } else if (response.getInt("reCode") == 302) {

                        // Same expired-session handling as in register: empty alias, then the
                        // login screen with "isfinish".
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int responseCode, String s, Set<String> set) {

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
                super.onSuccess(statusCode, headers, response);
            }
        });
    }
}
