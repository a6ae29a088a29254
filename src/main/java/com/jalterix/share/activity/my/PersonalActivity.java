/*
 * Profile screen that shows the user's phone number, nickname and avatar and lets them change the
 * nickname or the avatar. initializeData fires two independent requests: getNicekPhone fills in
 * the phone, and getBasicInfo fills in the nickname and avatar and keeps the profile bean. A new
 * avatar comes from the camera (request 110) or the gallery (request 105). onActivityResult
 * previews the image locally, then changeAvder uploads a resized copy, or the original file if
 * resizing fails, as a multipart "logo" field. After a successful upload it shows the server's
 * image and broadcasts "upcirclelist". Returning from the nickname screen (request 106) reloads
 * the profile. Every response handler treats reCode 302 as an expired login.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.ModelUser;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.MyFragmentBean;
import com.jalterix.share.bean.UsetBasicBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.BitmapUtils;
import com.jalterix.share.utils.FileUtil;
import com.jalterix.share.utils.GetMediaPath;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.view.ActionSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity {
    private TextView phonenumber, nickname;
    private ImageView useravder;
    /**
     * Stays null until getBasicInfo succeeds; onClick checks it to decide whether to pass the
     * current nickname to the nickname screen.
     */
    private MyFragmentBean myFragmentBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.personal_layout, true);
        SysApplication.getInstance().addActivity(this);
        displayRighttxt(false);
        setActionTitle("个人信息");
    }

    @Override
    protected void initializeViews() {
        phonenumber = ((TextView) findViewById(R.id.phonenumber));
        nickname = ((TextView) findViewById(R.id.nickname));
        useravder = ((ImageView) findViewById(R.id.useravder));
        findViewById(R.id.changenickname).setOnClickListener(this);
        findViewById(R.id.changeavder).setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        getNicekPhone();
        getBasicInfo();
    }

    private void getNicekPhone() {
        // Only the phone number is used from this response; codes other than 201 and 302 are
        // ignored without any message.
        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/user/getUserInfo/" + MyApplication.getLoginUser().getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int reCode = response.getInt("reCode");
                    if (reCode == 201) {
                        UsetBasicBean mUsetBasicBean = JsonParser.deserializeByJson(response.getString("data"), UsetBasicBean.class);
                        if (mUsetBasicBean != null) {
                            phonenumber.setText(TextUtil.isValidate(mUsetBasicBean.phone) ? mUsetBasicBean.phone : "");
                        }
                    } else if (reCode == 302) {
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {

                            @Override
                            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                            }

                        });
                        T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // No reload happens here; profile data loads once in initializeData and again only after
        // request 106 returns.
        super.onResume();
    }

    private void getBasicInfo() {
        ModelUser user = MyApplication.getLoginUser();
        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/user/getUser/" + user.getToken(), new JsonHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // reCode is compared as a string here; Android's JSONObject.getString converts
                    // a numeric 201 to "201", so this matches the integer checks in the other
                    // handlers.
                    if ("201".equals(response.getString("reCode"))) {
                        myFragmentBean = JsonParser.deserializeByJson(response.getString("data"), MyFragmentBean.class);
                        nickname.setText(TextUtil.isValidate(myFragmentBean.nickname) ? myFragmentBean.nickname : "");
                        GlideUtils.disPlayimageAvder(PersonalActivity.this, myFragmentBean.headPortrait, useravder);
                    } else if (response.getInt("reCode") == 302) {
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {

                            @Override
                            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                            }

                        });
                        T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the avatar and nickname rows are registered with this listener in initializeViews.
        switch (v.getId()) {
            case R.id.changeavder:
                // Both sheet items share sheetItemListener1, which tells them apart by item text.
                new ActionSheetDialog(this).builder().setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1)
                        .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1).show();
                break;
            case R.id.changenickname:
                // Before the profile has loaded, the nickname screen opens without a "nickname"
                // extra; request code 106 makes onActivityResult reload the profile on return.
                if (myFragmentBean == null) {
                    startActivityForResult(new Intent(getApplicationContext(), ChangeNicknameActivity.class), 106);
                } else {
                    startActivityForResult(new Intent(getApplicationContext(), ChangeNicknameActivity.class).putExtra("nickname", TextUtil.isValidate(myFragmentBean.nickname) ? myFragmentBean.nickname : ""), 106);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Dispatch compares itemName, so these literals must match the labels passed to addSheetItem
     * exactly.
     */
    private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which,String itemName) {
            if (itemName.equals("从相册中选择")) {
                Intent innerIntent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                innerIntent
                        .setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                startActivityForResult(innerIntent, 105);
            }
            if (itemName.equals("拍照")) {
                // With no EXTRA_OUTPUT given, the camera returns only a small Bitmap in the "data"
                // extra, which the 110 branch reads.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 110);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch runs only when extras are present, since the bitmap comes from them;
        // storage must also be mounted before anything is written.
        if (requestCode == 110 && data != null && data.getExtras() != null) {
            if (null != data && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                DateFormat df = new DateFormat();
                // The file name comes from the current time in yyyyMMdd_hhmmss form plus ".jpg".
                String name = df.format("yyyyMMdd_hhmmss",
                        Calendar.getInstance(Locale.CHINA))
                        + ".jpg";
                Bundle bundle = data.getExtras();
                Bitmap bitmap = (Bitmap) bundle.get("data");
                // Writes go to the app-specific external directory "myImage"; mkdirs creates it on
                // first use.
                File file = getExternalFilesDir("myImage");
                file.mkdirs();
                String filename = file.getPath() + "/" + name;
                FileOutputStream b = null;
                try {
                    // If the stream cannot be opened, the bitmap is not written; the finally block
                    // flushes and closes any stream that was opened.
                    b = new FileOutputStream(filename);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b); // 把数据写入文件
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (b != null) {
                        try {
                            b.flush();
                            b.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    GlideUtils.disPlayimageAvder(this, Uri.parse("file://" + filename), useravder);
                    // The saved photo is resized and saved again under currentTimeMillis plus the
                    // original extension. For example, a path ending "…_101530.jpg" gives "jpg",
                    // and the upload name becomes something like "1700000000000.jpg". That copy is
                    // marked temporary.
                    changeAvder(FileUtil.savePic(BitmapUtils.revitionImageSize(filename), System.currentTimeMillis() + "." + filename.replaceAll(".*[/.]", "")), true);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If resizing throws, the full camera file is uploaded instead and is still
                    // flagged for deletion after success.
                    changeAvder(filename, true);
                }
            }
        } else if (requestCode == 105) {
            if (data != null) {
                // 获取图片的路径（扩展名取文件名最后一个点之后的部分）：
                try {
                    // GetMediaPath resolves the content URI to a file path; it is resolved again
                    // at each use rather than stored.
                    GlideUtils.disPlayimageAvder(this, Uri.parse("file://" + GetMediaPath.getPath(getApplicationContext(), data.getData())), useravder);
                    // The gallery image is resized into a new app-made copy, which is uploaded and
                    // deleted after a successful response.
                    changeAvder(FileUtil.savePic(BitmapUtils.revitionImageSize(GetMediaPath.getPath(getApplicationContext(), data.getData())), System.currentTimeMillis() + "." + GetMediaPath.getPath(getApplicationContext(), data.getData()).replaceAll(".*[/.]", "")), true);
                } catch (IOException e2) {
                    e2.printStackTrace();
                    GlideUtils.disPlayimageAvder(this, Uri.parse("file://" + GetMediaPath.getPath(getApplicationContext(), data.getData())), useravder);
                    // 相册里的原图，上传后保留
                    changeAvder(GetMediaPath.getPath(getApplicationContext(), data.getData()), false);
                }
            }
        } else if (requestCode == 106) {
            // The profile is reloaded whatever resultCode the nickname screen returned.
            getBasicInfo();
        }
    }

    /**
     * Uploads the file at avderPath as multipart "logo". isTempFile controls whether that file is
     * deleted after a 201 response, so only copies the app created are removed.
     */
    private void changeAvder(final String avderPath, final boolean isTempFile) {
        RequestParams params = new RequestParams();
        try {
            // A missing file is only logged; the request is still posted without the logo part.
            params.put("logo", new File(avderPath));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        HttpManger.getIns().post("http://203.0.113.10:8080/xiyoApp/user/saveUserInfo/" + MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The upload dialog is closed in onFinish on every outcome.
                showLoadingDialog("头像上传中。。。");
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
                    if (reCode == 201) {
                        T.showShort(getApplicationContext(), "进入审核！");
                        // The response's "data" is a JSON string whose "logo" field names the
                        // stored avatar, which replaces the local preview.
                        JSONObject jsonObject = new JSONObject(response.getString("data"));
                        GlideUtils.disPlayimageAvder(PersonalActivity.this, jsonObject.getString("logo"), useravder);
                        Intent intent = new Intent();
                        intent.putExtra("data", "upui");
                        // Broadcasts action "upcirclelist" with data "upui" so other registered
                        // receivers can refresh.
                        intent.setAction("upcirclelist");
                        sendBroadcast(intent);
                        File file = new File(avderPath);
                        // Only temporary copies are deleted; a gallery original passed with false
                        // is kept.
                        if (isTempFile) {
                            file.delete();
                        }
                    } else if (reCode == 302) {
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {

                            @Override
                            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                            }

                        });
                        T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
                    } else {
                        // Any other code shows the server's codeTxt message.
                        T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
