/*
 * Runs the sign-in screen. On resume it refills the last stored phone number, and the login button
 * checks the typed account and password before calling login. login hashes the password with
 * MD5Util, encrypts it with an RSA public key and posts it with the username. A reCode of "201"
 * saves the returned user through MyApplication, sets up JPush and sends a refresh broadcast. The
 * screen then either closes back to its caller or opens HomeActivity. onResume and the click
 * handlers use the view fields that initializeViews fills in, and the back key asks before exiting
 * the whole app through SysApplication.
 */
package com.jalterix.share.activity.loging;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.ModelUser;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.HomeActivity;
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

public class LogingActivity extends BaseHidesoftActivity {
    private EditText account;
    private EditText password;
    private ImageView clear_phone, show_pwd;
    /**
     * True while the password field shows plain text; only the show_pwd click flips it, so the
     * icon and the input type change together.
     */
    private boolean isShowPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.loging_layout, false);
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //上一次使用的用户名
        JPushInterface.onResume(this);
        // The "phone" preference is read with a null default, and TextUtil.isValidate decides
        // whether it is shown; otherwise an empty string is set.
        String accountString = SharePreHelper.getIns().getShrepreValue("phone", null);
        account.setText(TextUtil.isValidate(accountString) ? accountString : "");
        // Puts the cursor after the refilled number so typing continues at its end.
        account.setSelection(account.getText().toString().length());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void initializeViews() {
        // Every click on these views goes to this activity's onClick, which switches on the view
        // id.
        findViewById(R.id.logingbt).setOnClickListener(this);
        findViewById(R.id.regisbt).setOnClickListener(this);
        findViewById(R.id.forgetpasstxt).setOnClickListener(this);
        account = (EditText) findViewById(R.id.accountedt);
        password = (EditText) findViewById(R.id.passwordedt);
        clear_phone = (ImageView) findViewById(R.id.clear_phone);
        clear_phone.setOnClickListener(this);
        // The account watcher keeps the clear button's visibility in step with the field's
        // content.
        account.addTextChangedListener(textWatcher);

        show_pwd = (ImageView) findViewById(R.id.show_pwd);
        show_pwd.setOnClickListener(this);
        // All three callbacks of this password watcher are empty, so password edits trigger
        // nothing here.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The Handler is created on this thread, so exitDaohang runs on it one second after the
        // views are set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SysApplication.getInstance().exitDaohang();
            }
        }, 1000);
    }

    @Override
    protected void initializeData() {

    }

    /**
     * Sends the raw username and a processed password, which is MD5Util output, then
     * RSA-encrypted, then URL-encoded. Both parameters are final because the response handler
     * later copies them into ModelUser.
     */
    private void login(final String accountText, final String passwordText) {

        RequestParams params = new RequestParams();
        params.put("username", accountText);

        String md5password = MD5Util.MD5Encoder(passwordText);
        String rsapass = null;
        byte[] midbytes;
        // The RSA step works on the UTF-8 bytes of the MD5 string, and any exception from key
        // loading or encryption is only printed.
        try {
            midbytes = md5password.getBytes("UTF8");
            rsapass = RsaUtils.encrypt(RsaUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoGMDxOgv/+50iNCsGfSfVqVvgGJh77ymyxpfzKFmQPEYgKfugt9tGFjjw7tGp5BkXykOOndkNSl/nRs3wSF7ia3Scx7TeuXscx3YplHo7YJ9ho+DzAT7Zfn8vGVv9nW6oCzyExLgg5C8Fm2CQ7WMBduuGBnRhlcApRf7H1EQAgwIDAQAB"),
                    midbytes);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // The encrypted string is URL-encoded once more before it becomes the form value.
            params.put("password", URLEncoder.encode(rsapass, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The loading dialog is shown in onStart and closed in onFinish, around whichever result
        // callback runs.
        HttpManger.getIns().post("http://203.0.113.1:8080/xiyoApp/verify/login",
                params, new JsonHttpResponseHandler() {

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
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // A non-null errorResponse means the server answered with JSON, so a
                        // generic login failure is shown; null is treated as a connection problem.
                        if(errorResponse != null){
                            T.showShort(getApplicationContext(), "登录失败");
                        }else{
                            T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
                        }
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        closeLoadingDialog();
                        try {
                            // Only reCode "201" counts as success; getString also turns a numeric
                            // 201 into "201", so both forms match.
                            if ("201".equals(response.getString("reCode"))) {
                                ModelUser user = new ModelUser();
                                // A missing key in data throws JSONException, which skips saving
                                // the user, the push setup and all navigation.
                                JSONObject jsonObject = response.getJSONObject("data");
                                user.setToken(jsonObject.getString("token"));
                                user.setRongtoken(jsonObject.getString("rongyunToken"));
                                user.setHead(jsonObject.getString("headPortrait"));
                                user.setUserId(jsonObject.getString("userId"));
                                user.setUname(jsonObject.getString("nickName"));
                                // Phone and password come from the form, not the response, so the
                                // trimmed password as typed is what ModelUser stores.
                                user.setPhone(accountText);
                                user.setPwd(passwordText);

                                MyApplication.getInst().saveUser(user);
                                // If push is stopped it is only resumed and no alias is set;
                                // otherwise the user id becomes the push alias, and the callback
                                // ignores the result.
                                if(JPushInterface.isPushStopped(getApplicationContext())) {
                                    JPushInterface.resumePush(getApplicationContext());
                                }else  {
                                    JPushInterface.setAlias(getApplicationContext(), user.getUserId(), new TagAliasCallback() {
                                        @Override
                                        public void gotResult(int responseCode, String s, Set<String> set) {

                                        }
                                    });
                                }
								/*
								 * 刷新
								 */
                                Intent picintent2 = new Intent();
                                // Tells receivers of "uprongyunlianjie" to refresh, with "upui" as
                                // the data extra.
                                picintent2.putExtra("data", "upui");
                                picintent2.setAction("uprongyunlianjie");
                                sendBroadcast(picintent2);


                                // The "isfinish" extra is set by RegistActivity when the server
                                // answers 302. In that case this screen broadcasts "upmyinfo" and
                                // closes, returning to the screen below it, instead of opening
                                // HomeActivity.
                                if (TextUtil.isValidate(getIntent().getStringExtra("isfinish"))) {
                                    Intent picintent = new Intent();
                                    picintent.putExtra("data", "upui");
                                    picintent.setAction("upmyinfo");
                                    sendBroadcast(picintent);
                                    finish();
                                } else {
                                    startActivity(HomeActivity.class);
                                    finish();
                                }
                            } else {
                                closeLoadingDialog();
                                // Any other reCode shows the server's codeTxt text.
                                T.showShort(getApplicationContext(), response.getString("codeTxt"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            closeLoadingDialog();
                        }
                        super.onSuccess(statusCode, headers, response);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_menu_left:
                finish();
                break;
            case R.id.clear_phone:
                account.setText("");
                break;
            case R.id.show_pwd:
                if (!isShowPwd) {
                    // Showing sets only the visible-password variation, while hiding sets the text
                    // class plus the password variation; either way the cursor is put back at the
                    // end.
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
            case R.id.logingbt:
                // Both values are trimmed, so an all-space password counts as empty and outer
                // spaces are never sent.
                String accountText = account.getText().toString().trim();
                String passwordText = password.getText().toString().trim();
                if (!TextUtil.isValidate(accountText)) {
                    T.showShort(getApplicationContext(), "请输入账号！");
                } else {
                    // The account must pass the base class's checkPhoneNumber before the password
                    // is looked at; only then does an empty password get its own message.
                    if (checkPhoneNumber(accountText)) {
                        if ("".equals(passwordText)) {
                            T.showShort(getApplicationContext(), "请填写密码!");
                        } else {
                            login(accountText, passwordText);
                        }

                    } else {
                        T.showShort(getApplicationContext(), "请填写正确的账号!");
                    }
                }
                break;
            case R.id.regisbt:
                // Registration and forgotten password just open their own screens.
                startActivity(RegistActivity.class);
                break;
            case R.id.forgetpasstxt:
                startActivity(ChangePasswordActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Created as a field initializer, so it exists before initializeViews attaches it; account and
     * clear_phone are read only when a callback runs.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only text counts as empty. INVISIBLE hides the clear button but keeps its
            // space in the layout.
            if (account.getText().toString().trim().length() == 0) {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and asks first. "是" (yes) sits on the negative button and "否" on
        // the positive one, so the exit path is the negative click.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(LogingActivity.this);
            dialog.setTitle("提示");
            dialog.setMessage("是否退出喜哟分享？");
            dialog.setCancelable(true);
            dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dia, int id) {
                    dia.dismiss();
                    // Calls SysApplication.exit() and then finishes this activity itself.
                    SysApplication.getInstance().exit();
                    finish();
                }
            });
            dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dia, int which) {
                    dia.dismiss();
                }
            });
            dialog.show();
            return true;
        }
        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
