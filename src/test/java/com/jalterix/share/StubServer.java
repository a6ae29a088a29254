package com.jalterix.share;

import android.app.Activity;
import android.content.Intent;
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
            // The device's external storage, where the app writes the pictures it makes.
            new java.io.File("/sdcard").mkdirs();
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

    /** Idles until the app's HTTP client has no request left in progress and its replies are handled. */
    public static void idleUntilAnswered() {
        try {
            java.lang.reflect.Field field = com.jalterix.share.net.HttpManger.class.getDeclaredField("httpClient");
            field.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
                    ((com.loopj.android.http.AsyncHttpClient) field.get(null)).getThreadPool();
            idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with this text; toasts seen so far are then forgotten. */
    public static void waitForToast(final String text) {
        idleUntil(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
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

    /** Another user, registered with the server directly; the app is not logged in as them. */
    public static com.google.gson.JsonObject userOnServer(String phone) throws IOException {
        call("verify/sendRegisterCode/" + phone, "");
        call("verify/register", "username=" + phone + "&password=x&verificationCode=" + get().codeFor(phone));
        return get().user(phone);
    }

    /** A new user, registered and logged in through the app's screens, on a device with storage. */
    public static void loggedIn(String phone) {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // A minute has passed since this device last asked for a code.
        com.jalterix.share.utils.SharePreHelper.getIns().saveShrepreValue("mtcurtime", "0");
        signUp(phone, "secret" + phone.substring(7));
        LogingActivity login = logIn(phone, "secret" + phone.substring(7));
        idleUntil(login::isFinishing);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Answers the latest alert dialog with the button that carries this label. */
    public static void answer(String label) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (int which : new int[]{android.content.DialogInterface.BUTTON_POSITIVE,
                android.content.DialogInterface.BUTTON_NEGATIVE, android.content.DialogInterface.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which) != null && label.equals(dialog.getButton(which).getText().toString())) {
                dialog.getButton(which).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no button " + label);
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

    /** The next intent the app started an activity with. */
    public static Intent started() {
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started", intent);
        return intent;
    }

    /** The next screen the app started, checked to be this one. */
    public static Intent started(Class<? extends Activity> screen) {
        Intent intent = started();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the next screen the app started, checked to be this one. */
    public static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** Hands a screen's result back to the screen that started it for a result. */
    public static void deliver(Activity from, Activity to) {
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The same, for a screen that has since started others (Robolectric keeps one request per screen class). */
    public static void deliver(Activity from, org.robolectric.shadows.ShadowActivity.IntentForResult request, Activity to) {
        shadowOf(from).callOnActivityResult(request.requestCode, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view a pull-to-refresh list gives for one of its rows. */
    public static android.view.View rowView(Activity screen, int listId, int row) {
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                screen.findViewById(listId)).getRefreshableView();
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    /** A tap on the map at this many pixels right and down from its centre. */
    public static void tapMap(Activity screen, float dx, float dy) {
        android.view.View map = screen.findViewById(R.id.bmapView);
        float x = map.getWidth() / 2f + dx;
        float y = map.getHeight() / 2f + dy;
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clickRow(Activity screen, int listId, int row) {
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                screen.findViewById(listId)).getRefreshableView();
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
    }

    /** Clicks the item with this text in the latest dialog, such as an action sheet. */
    public static void clickSheetItem(String label) {
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.junit.Assert.assertTrue(clickText(sheet.findViewById(android.R.id.content), label));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean clickText(android.view.View view, String label) {
        if (view instanceof android.widget.TextView && label.equals(((android.widget.TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A picture file on the device, as the gallery would hand it back. */
    public static Intent galleryPick(String name) throws IOException {
        java.io.File picture = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(android.net.Uri.fromFile(picture));
    }

    /** Calls the server as the app would, and returns its reply. */
    public static com.google.gson.JsonObject call(String path, String query) throws IOException {
        java.net.URL url = new java.net.URL("http://127.0.0.1:" + get().port() + "/xiyoApp/" + path + "?" + query);
        try (java.io.InputStream in = url.openStream();
             java.util.Scanner all = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return com.google.gson.JsonParser.parseString(all.next()).getAsJsonObject();
        }
    }

    /** A shop of the logged-in user, opened through the server, at the given point; returns its id. */
    public static String shopOfMine(String name, double latitude, double longitude) throws IOException {
        return addShop(com.jalterix.share.MyApplication.getLoginUser().getToken(), name, 1, latitude, longitude);
    }

    /** A shop of another user, registered with the server directly; returns its id. */
    public static String shopOf(String phone, String name, int typeId, double latitude, double longitude) throws IOException {
        userOnServer(phone);
        String token = call("verify/login", "username=" + phone + "&password=x")
                .getAsJsonObject("data").get("token").getAsString();
        return addShop(token, name, typeId, latitude, longitude);
    }

    private static String addShop(String token, String name, int typeId, double latitude, double longitude) throws IOException {
        return call("shop/add/" + token, "shopType.id=" + typeId + "&name=" + java.net.URLEncoder.encode(name, "UTF-8")
                + "&address=" + java.net.URLEncoder.encode("北纬" + latitude, "UTF-8") + "&phone=0571-88886666"
                + "&introduction=" + java.net.URLEncoder.encode("一家很好的小店欢迎光临", "UTF-8")
                + "&wifiName=shop&wifiPassword=12345678&encryption=WPA&longitude=" + longitude + "&latitude=" + latitude)
                .getAsJsonObject("data").get("id").getAsString();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
