/*
 * Robolectric tests of the profile and settings screens against the shared stub server. They cover
 * viewing the profile, uploading an avatar from the gallery, the unread badge, changing the
 * nickname, settings switches and clearing the cache, the version check with download, the about
 * pages, feedback, and logout. Each test logs a user in with loggedIn, drives a screen, waits for
 * a toast or view text, and then checks what the stub server recorded. userFromServer fetches the
 * user record that SetingActivity expects as an extra.
 */
package com.jalterix.share.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.activity.HomeActivity;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.bean.MyFragmentBean;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.FileUtil;
import com.jalterix.share.utils.ImageLoaderUtils;
import com.jalterix.share.utils.SharePreHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

import apiserver.ApiServer;
import cn.jpush.android.api.JPushInterface;

import static com.jalterix.share.StubServer.answer;
import static com.jalterix.share.StubServer.call;
import static com.jalterix.share.StubServer.clickSheetItem;
import static com.jalterix.share.StubServer.galleryPick;
import static com.jalterix.share.StubServer.idleUntil;
import static com.jalterix.share.StubServer.loggedIn;
import static com.jalterix.share.StubServer.text;
import static com.jalterix.share.StubServer.type;
import static com.jalterix.share.StubServer.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Shared by every test in the class; tests read back user records, feedback and release
     * settings from it.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = com.jalterix.share.StubServer.get();
    }

    /** The user's settings as MyFragment gets them from the server. */
    private static MyFragmentBean userFromServer() throws Exception {
        // Reads the logged-in user's token, so it must run after loggedIn. The response's data
        // object is turned into the MyFragmentBean passed to SetingActivity under the extra name
        // "myFragmentBean".
        return JsonParser.deserializeByJson(call("user/getUser/" + MyApplication.getLoginUser().getToken(), "")
                .get("data").toString(), MyFragmentBean.class);
    }

    @Test
    public void seeMyProfile() {
        loggedIn("13800000101");
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        // A new user's nickname equals the phone number, and both values arrive asynchronously.
        idleUntil(() -> text(personal, R.id.phonenumber).equals("13800000101")
                && text(personal, R.id.nickname).equals("13800000101"));
    }

    @Test
    public void changeAvatarFromGallery() throws Exception {
        loggedIn("13800000102");
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        personal.findViewById(R.id.changeavder).performClick();
        // Choosing the gallery item in the sheet starts an ACTION_PICK intent, whose result is
        // faked below with galleryPick's file.
        clickSheetItem("从相册中选择");
        Intent pick = shadowOf(personal).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, galleryPick("me.png"));
        waitForToast("进入审核！");
        String avatar = server.user("13800000102").get("headPortrait").getAsString();
        // The stored avatar must point at the local stub server, and reading one byte from it
        // shows that the upload is actually served.
        assertTrue(avatar.startsWith("http://127.0.0.1:"));
        assertTrue(new URL(avatar).openStream().read() >= 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromAnyGalleryFileKeepsThePhoto() throws Exception {
        loggedIn("13800000108");
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File received = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "com.whatsapp");
        camera.mkdirs();
        received.mkdirs();
        // A file without an extension, one in a folder with a dot, and one the device cannot decode.
        File[] pictures = {new File(camera, "IMG_0001"), new File(received, "IMG-0002.jpg"), new File(camera, "IMG_0003.heic")};
        for (File picture : pictures) {
            try (FileOutputStream out = new FileOutputStream(picture)) {
                if (picture.getName().endsWith(".heic")) {
                    // The .heic file gets only a short header text and no image data, so it cannot
                    // be decoded as a bitmap.
                    out.write("ftypheic".getBytes("UTF-8"));
                } else {
                    Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            // String.valueOf turns a missing field into "null", so the first round can still
            // compare the before and after values.
            String before = String.valueOf(server.user("13800000108").get("headPortrait"));
            personal.findViewById(R.id.changeavder).performClick();
            clickSheetItem("从相册中选择");
            shadowOf(personal).receiveResult(shadowOf(personal).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
            waitForToast("进入审核！");
            // Every one of the three files, including the undecodable one, must change the stored
            // avatar, and the picked file must remain on disk.
            assertFalse(before.equals(String.valueOf(server.user("13800000108").get("headPortrait"))));
            assertTrue(picture.exists());
        }
    }

    @Test
    public void unreadBadgeFollowsTheMessageLists() throws Exception {
        loggedIn("13800000109");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The nickname is waited for before the badge check, so GONE is checked after the my tab
        // has loaded its data.
        home.findViewById(R.id.tab_my).performClick();
        TextView badge = home.findViewById(R.id.myinfonumber);
        idleUntil(() -> text(home, R.id.user_nickname).equals("13800000109"));
        assertEquals(View.GONE, badge.getVisibility());
        // Adds one system notice for this user on the stub server.
        server.review.notice(server.user("13800000109"), "system", "系统通知", "欢迎使用喜哟分享");
        // The notice list tells the my tab to count again.
        Robolectric.setupActivity(NotificationActivity.class);
        // The badge becomes visible with the count 1 only after a message list screen triggers a
        // recount.
        idleUntil(() -> badge.getVisibility() == View.VISIBLE && text(home, R.id.myinfonumber).equals("1"));
    }

    @Test
    public void changeNickname() {
        loggedIn("13800000103");
        ChangeNicknameActivity change = Robolectric.buildActivity(ChangeNicknameActivity.class,
                new Intent().putExtra("nickname", "13800000103")).setup().get();
        type(change, R.id.nckname, "");
        change.findViewById(R.id.ac_menu_right_btn).performClick();
        // An empty nickname is refused locally: the toast is already there right after the click,
        // with no wait.
        assertEquals("请输入昵称!", ShadowToast.getTextOfLatestToast());
        type(change, R.id.nckname, "小红");
        change.findViewById(R.id.ac_menu_right_btn).performClick();
        waitForToast("修改成功！");
        // A successful change finishes the screen and stores the new nickname on the server.
        assertTrue(change.isFinishing());
        assertEquals("小红", server.user("13800000103").get("nickname").getAsString());
    }

    @Test
    public void settingsAreSavedAndCacheCleared() throws Exception {
        loggedIn("13800000104");
        // The image cache folder under ImageLoaderUtils.ROOTPATH is emptied and then given one
        // 2048-byte file, which the screen shows as 2048 / 1024 = 2.00KB.
        File cache = new File(ImageLoaderUtils.ROOTPATH + File.separator + "image");
        cache.mkdirs();
        for (File cached : cache.listFiles()) {
            cached.delete();
        }
        try (FileOutputStream out = new FileOutputStream(new File(cache, "cached"))) {
            out.write(new byte[2048]);
        }
        SetingActivity seting = Robolectric.buildActivity(SetingActivity.class,
                new Intent().putExtra("myFragmentBean", userFromServer())).setup().get();
        assertEquals("2.00KB", text(seting, R.id.hcsize));
        CheckBox openShare = seting.findViewById(R.id.ckopenshare);
        // The share switch starts on, and one click turns it off and saves the change on the
        // server.
        assertTrue(openShare.isChecked());
        openShare.performClick();
        waitForToast("修改成功！");

        SetingActivity again = Robolectric.buildActivity(SetingActivity.class,
                new Intent().putExtra("myFragmentBean", userFromServer())).setup().get();
        // A fresh screen built from a fresh server copy shows the share switch off, while the
        // other switch stays on.
        assertFalse(((CheckBox) again.findViewById(R.id.ckopenshare)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.ckcanyups)).isChecked());

        again.findViewById(R.id.clearcontent).performClick();
        answer("是");
        // After confirming with 是, the cache size shows 0B.
        assertEquals("0B", text(again, R.id.hcsize));
    }

    /** The upgrade question shows (the check's loading dialog is an AlertDialog too). */
    private static boolean upgradeQuestionShows() {
        // Checking the message, not just the dialog type, tells the upgrade question apart from
        // the loading dialog.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "发现新版本，是否升级？".equals(String.valueOf(((ShadowAlertDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage()));
    }

    @Test
    public void checkForNewVersion() throws Exception {
        loggedIn("13800000105");
        AboutHeiyoActivity about = Robolectric.setupActivity(AboutHeiyoActivity.class);
        about.findViewById(R.id.versioncheck).performClick();
        // Before setRelease there is no newer release, so the check ends with a toast and no
        // question.
        waitForToast("当前已是最新版本！");

        // setRelease returns the download URL, and path is where the app is expected to save the
        // file of that name.
        String url = server.profile.setRelease("1.0.1", "a newer build".getBytes("UTF-8"));
        String path = FileUtil.getDownloadFolder() + File.separator + FileUtil.getFileName(url);
        // The device's package manager: the download is this app, signed as the installed one.
        PackageManager pm = about.getPackageManager();
        // Giving the installed package and the archive the same Signature object makes the
        // download count as this app, signed like the installed copy.
        Signature signature = new Signature("0102");
        shadowOf(pm).getInternalMutablePackageInfo(about.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = about.getPackageName();
        archive.signatures = new Signature[]{signature};
        shadowOf(pm).setPackageArchiveInfo(path, archive);

        about.findViewById(R.id.versioncheck).performClick();
        idleUntil(ProfileJobsTest::upgradeQuestionShows);
        answer("是");
        waitForToast("下载成功");
        // The install intent views the downloaded file with the APK MIME type, and its first line
        // must be the bytes given to setRelease.
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("a newer build", new Scanner(new File(install.getData().getPath()), "UTF-8").nextLine());
    }

    @Test
    public void olderInstallsAreOfferedTheRelease() throws Exception {
        loggedIn("13800000110");
        AboutHeiyoActivity about = Robolectric.setupActivity(AboutHeiyoActivity.class);
        // Changing the installed versionName changes the version the check compares against the
        // offered release.
        PackageInfo installed = shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName());
        // The server offers 1.0.0 or later.
        for (String older : new String[]{"0.9.10", "0.9.9-beta"}) {
            // Both 0.9.10 and 0.9.9-beta must be treated as older, so each round shows the
            // question and is answered 否.
            installed.versionName = older;
            about.findViewById(R.id.versioncheck).performClick();
            idleUntil(ProfileJobsTest::upgradeQuestionShows);
            answer("否");
        }
    }

    @Test
    public void readAboutTexts() {
        AboutHeiyoActivity about = Robolectric.setupActivity(AboutHeiyoActivity.class);
        SetingActivity seting = Robolectric.setupActivity(SetingActivity.class);
        // Each row holds the screen to click on, the item to click, the expected title, and the
        // text view that must contain that title.
        Object[][] rows = {
                {about, R.id.about_us, "关于我们", R.id.aboutcontent14},
                {about, R.id.functiondetail, "功能介绍", R.id.aboutcontent14},
                {about, R.id.fuwutiaokuan, "服务协议", R.id.aboutcontent10},
                {seting, R.id.peishenxieyi, "陪审协议", R.id.aboutcontent14},
        };
        for (Object[] row : rows) {
            Activity from = (Activity) row[0];
            from.findViewById((Integer) row[1]).performClick();
            Intent next = shadowOf(from).getNextStartedActivity();
            // The page is built from the intent the click started, so the extras that choose the
            // page's title and text are carried over.
            AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
            assertEquals(row[2], text(page, R.id.ac_menu_title));
            assertTrue(text(page, (Integer) row[3]).contains((String) row[2]));
        }
    }

    @Test
    public void sendFeedback() {
        loggedIn("13800000106");
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        feedback.findViewById(R.id.postfeed).performClick();
        // Empty feedback is refused with an immediate toast, before any request is sent.
        assertEquals("提交内容不能为空!", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedbackcontent, "希望增加夜间模式");
        feedback.findViewById(R.id.postfeed).performClick();
        waitForToast("意见提交成功!");
        // The stub server collects submitted feedback, and the typed text must appear in it.
        assertTrue(server.profile.feedback.toString().contains("希望增加夜间模式"));
    }

    @Test
    public void logOutClearsTheSavedUser() {
        loggedIn("13800000107");
        assertEquals("secret0107", SharePreHelper.getIns().getShrepreValue("", null));
        AboutHeiyoActivity about = Robolectric.setupActivity(AboutHeiyoActivity.class);
        about.findViewById(R.id.exit).performClick();
        answer("是");
        // After confirming logout, both saved preference values read back as empty strings, the
        // push alias is cleared, the login screen is started, and this screen finishes.
        assertEquals("", SharePreHelper.getIns().getShrepreValue("token", null));
        assertEquals("", SharePreHelper.getIns().getShrepreValue("", null));
        assertEquals("", JPushInterface.getAlias());
        assertEquals(LogingActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertTrue(about.isFinishing());
    }
}
