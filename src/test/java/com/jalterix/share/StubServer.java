package com.jalterix.share;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.loging.RegistActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import apiserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API server stand-in once per JVM, points the app at it through the proxy setting,
 * and lets a test wait, in a bounded loop, for a reply to reach the main looper.
 */
public final class StubServer {
    private static ApiServer server;

    public interface Condition {
        boolean met();
    }

    public static synchronized ApiServer get() {
        if (server == null) {
            try {
                server = new ApiServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    public static void idleUntil(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("no reply in time; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    public static void waitForToast(final String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers through RegistActivity as a person would, reading the code from the server. */
    public static void signUp(String phone, String password) {
        RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
        type(regist, R.id.phonenumber, phone);
        regist.findViewById(R.id.achievechecknum).performClick();
        waitForToast("验证码已发送，请注意查收");
        type(regist, R.id.checknumber, get().codeFor(phone));
        type(regist, R.id.password, password);
        regist.findViewById(R.id.regist).performClick();
        waitForToast("注册成功");
    }

    public static LogingActivity logIn(String phone, String password) {
        LogingActivity login = Robolectric.setupActivity(LogingActivity.class);
        type(login, R.id.accountedt, phone);
        type(login, R.id.passwordedt, password);
        login.findViewById(R.id.logingbt).performClick();
        return login;
    }

    /** A new user, registered and logged in through the app's screens. */
    public static void loggedIn(String phone) {
        signUp(phone, "secret" + phone.substring(7));
        LogingActivity login = logIn(phone, "secret" + phone.substring(7));
        idleUntil(login::isFinishing);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Answers the latest alert dialog with the button labelled "是" (negative) or "否". */
    public static void answer(String button) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton("是".equals(button) ? android.content.DialogInterface.BUTTON_NEGATIVE
                : android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a TextView on the screen. */
    public static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /** Number of rows a pull-to-refresh list shows (its header and footer left out). */
    public static int rows(Activity screen, int id) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) screen.findViewById(id))
                .getRefreshableView().getAdapter().getCount() - 2;
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
