/*
 * Exercises sign-up, log-in, password reset, the service agreement and the exit prompt under
 * Robolectric, against the stub server shared across the class. Tests type into fields and click
 * buttons, then check the toasts, the screens started and the saved preferences. Registration and
 * reset read the issued code back from the server with codeFor, so the typed code matches the one
 * sent.
 */
package com.jalterix.share.activity.loging;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalterix.share.R;
import com.jalterix.share.activity.HomeActivity;
import com.jalterix.share.utils.SharePreHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import apiserver.ApiServer;

import static com.jalterix.share.StubServer.idleUntil;
import static com.jalterix.share.StubServer.logIn;
import static com.jalterix.share.StubServer.signUp;
import static com.jalterix.share.StubServer.type;
import static com.jalterix.share.StubServer.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        // Fetched once for the class, so codes issued to each phone can be looked up from any
        // test.
        server = com.jalterix.share.StubServer.get();
    }

    @Test
    public void requestRegistrationCode() {
        RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
        // Robolectric shows the window without telling its views, so the countdown's Chronometer
        // is told here, as a device would tell it.
        regist.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        Button button = regist.findViewById(R.id.achievechecknum);
        // With the phone field empty, the code request is refused with a prompt that can be read
        // at once.
        button.performClick();
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());

        type(regist, R.id.phonenumber, "13800000001");
        button.performClick();
        waitForToast("验证码已发送，请注意查收");
        // The issued code is six characters long.
        assertEquals(6, server.codeFor("13800000001").length());
        // The button stops taking clicks while the countdown runs.
        assertFalse(button.isClickable());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // After one second of main-looper time, the label counts down to 59.
        assertEquals("59秒后重新获取", button.getText().toString());
    }

    @Test
    public void registerRefusesWrongCodeThenAcceptsRightOne() {
        RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
        type(regist, R.id.phonenumber, "13800000002");
        regist.findViewById(R.id.achievechecknum).performClick();
        waitForToast("验证码已发送，请注意查收");
        type(regist, R.id.password, "secret1");
        // Prefixing x makes the code differ from the issued one.
        type(regist, R.id.checknumber, "x" + server.codeFor("13800000002"));
        regist.findViewById(R.id.regist).performClick();
        waitForToast("验证码错误");

        // Five characters is below the six-to-sixteen range, and the toast is checked at once.
        type(regist, R.id.password, "12345");
        type(regist, R.id.checknumber, server.codeFor("13800000002"));
        regist.findViewById(R.id.regist).performClick();
        assertEquals("请输入6-16位密码!", ShadowToast.getTextOfLatestToast());

        type(regist, R.id.password, "secret1");
        regist.findViewById(R.id.regist).performClick();
        waitForToast("注册成功");
        // A successful registration closes the screen.
        assertTrue(regist.isFinishing());
    }

    @Test
    public void logInSavesUserAndOpensHome() {
        signUp("13800000003", "secret3");
        LogingActivity wrong = logIn("13800000003", "wrong33");
        waitForToast("账号或密码错误");
        // A wrong password leaves the login screen open.
        assertFalse(wrong.isFinishing());

        LogingActivity login = logIn("13800000003", "secret3");
        idleUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000003", SharePreHelper.getIns().getShrepreValue("uname", null));
        // The saved token is 32 characters long, and the saved user id is made of digits only.
        assertEquals(32, SharePreHelper.getIns().getShrepreValue("token", "").length());
        assertTrue(SharePreHelper.getIns().getShrepreValue("userid", "").matches("\\d+"));
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        signUp("13800000004", "oldpass4");
        ChangePasswordActivity reset = Robolectric.setupActivity(ChangePasswordActivity.class);
        type(reset, R.id.phonenumber, "13800000004");
        reset.findViewById(R.id.qure).performClick();
        waitForToast("验证码已发送，请注意查收！");
        // Once the code is sent, the change-password panel becomes visible.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.changepassword).getVisibility());
        type(reset, R.id.checknumber, server.codeFor("13800000004"));
        type(reset, R.id.password, "newpass4");
        type(reset, R.id.passwordagain, "newpass5");
        reset.findViewById(R.id.qurechange).performClick();
        assertEquals("两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.passwordagain, "newpass4");
        reset.findViewById(R.id.qurechange).performClick();
        waitForToast("密码重置成功");

        // The old password is refused after the reset, and the new one logs in.
        logIn("13800000004", "oldpass4");
        waitForToast("账号或密码错误");
        LogingActivity login = logIn("13800000004", "newpass4");
        idleUntil(login::isFinishing);
    }

    @Test
    public void readServiceAgreement() {
        RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
        regist.findViewById(R.id.useragreement).performClick();
        Intent next = shadowOf(regist).getNextStartedActivity();
        assertEquals(ServerAgmentActivity.class.getName(), next.getComponent().getClassName());
        ServerAgmentActivity agreement = Robolectric.buildActivity(ServerAgmentActivity.class, next).setup().get();
        assertEquals("服务协议", ((TextView) agreement.findViewById(R.id.ac_menu_title)).getText().toString());
        // Checks that the agreement body text has been loaded into the view.
        assertTrue(((TextView) agreement.findViewById(R.id.servicecontent)).getText().toString().contains("喜哟分享"));
    }

    @Test
    public void backAsksBeforeExit() {
        LogingActivity login = Robolectric.setupActivity(LogingActivity.class);
        // Home is built too, so the test can check that confirming exit closes it as well.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Both the down and up events of the back key are dispatched, as a real key press would
        // produce.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(login.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(login.isFinishing());
        // Here the negative button is the one that confirms exit, closing both screens.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(login.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertTrue(home.isFinishing());
    }
}
