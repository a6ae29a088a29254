/*
 * Drives HomeActivity's merchants and personal tabs, and the wallet screen's handling of an
 * expired token, under Robolectric. The app's requests go to the local API server that StubServer
 * starts. Server state is set up either through HTTP calls or by editing the server's objects in
 * place. Each test then waits through idleUntil until the screen reflects that state. Every test
 * signs up its own phone numbers, because users and shops stay on the server once added.
 */
package com.jalterix.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalterix.share.R;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.my.AboutHeiyoActivity;
import com.jalterix.share.activity.my.BeshareRecodeActivity;
import com.jalterix.share.activity.my.MechantsGuideActivity;
import com.jalterix.share.activity.my.MechantsSetingActivity;
import com.jalterix.share.activity.my.MyNotifyActivity;
import com.jalterix.share.activity.my.MyPackageActivity;
import com.jalterix.share.activity.my.MycollectionActivity;
import com.jalterix.share.activity.my.MyjifenActivity;
import com.jalterix.share.activity.my.MyshareActivity;
import com.jalterix.share.activity.my.MystoreActivity;
import com.jalterix.share.activity.my.MystorenoneActivity;
import com.jalterix.share.activity.my.PartpeishenActivity;
import com.jalterix.share.activity.my.PersonalActivity;
import com.jalterix.share.activity.my.SetingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;

import static com.jalterix.share.StubServer.call;
import static com.jalterix.share.StubServer.idleUntil;
import static com.jalterix.share.StubServer.logIn;
import static com.jalterix.share.StubServer.loggedIn;
import static com.jalterix.share.StubServer.shopOf;
import static com.jalterix.share.StubServer.shopOfMine;
import static com.jalterix.share.StubServer.signUp;
import static com.jalterix.share.StubServer.started;
import static com.jalterix.share.StubServer.text;
import static com.jalterix.share.StubServer.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = com.jalterix.share.StubServer.get();
        // The location the app is given, as latitude, longitude and city. The first test's tea
        // house shop sits almost on this point, and the other shop lies well away from it.
        System.setProperty("baidu.location", "22.543100,114.057900,深圳市");
    }

    /** A tab's view; the merchants tab (the one with the list) is made again when the location arrives. */
    private static View tab(HomeActivity home, int index) {
        ViewGroup content = home.findViewById(R.id.home_content);
        // The merchants tab is the child holding R.id.refreshlist. Because it is made again when
        // the location arrives, it can be either child of home_content, so the index is mapped
        // rather than used directly.
        boolean firstIsMerchants = content.getChildAt(0).findViewById(R.id.refreshlist) != null;
        // Example with the merchants tab second: firstIsMerchants is false and index == 0 is true
        // for index 0, so they differ and child 1 is returned. Index 1 gives child 0.
        return content.getChildAt(firstIsMerchants == (index == 0) ? 0 : 1);
    }

    private static String tabText(HomeActivity home, int index, int id) {
        return ((TextView) tab(home, index).findViewById(id)).getText().toString();
    }

    @Test
    public void afterLoginBothTabsShowMyData() throws Exception {
        shopOf("13900001100", "深圳远郊·一店", 1, 22.7, 114.3);
        shopOf("13900001101", "深圳茶楼·一店", 1, 22.5432, 114.0580);
        signUp("13800001101", "secret1101");
        // The user object is edited in place on the server. The nickname, the 120 gold and the one
        // notice set up here are what the personal tab is later expected to show.
        JsonObject me = server.user("13800001101");
        me.addProperty("nickname", "小明");
        server.wallet.moveGold(me, 120, "活动奖励", "注册奖励", "");
        server.review.notice(me, "system", "系统通知", "欢迎使用");
        // A fresh start of the app: no location has been found yet.
        com.jalterix.share.MyApplication.setLocation(null);
        LogingActivity login = logIn("13800001101", "secret1101");
        idleUntil(login::isFinishing);
        // Built from the intent the login screen started, which started also takes off the queue,
        // so HomeActivity gets the same extras as after a real login.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(HomeActivity.class)).setup().get();
        // Waits for the HTTP client's pool to drain before the first checks.
        com.jalterix.share.StubServer.idleUntilAnswered();
        ListView merchants = ((com.handmark.pulltorefresh.library.PullToRefreshListView) tab(home, 0)
                .findViewById(R.id.refreshlist)).getRefreshableView();
        assertEquals("深圳", tabText(home, 0, R.id.address));
        // More than 3 adapter items means at least two shop rows besides the header and footer.
        // Position 1, the first row after the header, must be the near shop.
        idleUntil(() -> merchants.getAdapter().getCount() > 3 && "深圳茶楼·一店".equals(((TextView) merchants.getAdapter()
                .getView(1, null, merchants).findViewById(R.id.user_name)).getText().toString()));
        home.findViewById(R.id.tab_my).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(tab(home, 1).isShown());
        // The badge counts the one notice added above, so its text is 1.
        idleUntil(() -> tabText(home, 1, R.id.user_nickname).equals("小明")
                && tabText(home, 1, R.id.user_wealth).equals("120")
                && tab(home, 1).findViewById(R.id.myinfonumber).getVisibility() == View.VISIBLE);
        assertEquals("1", tabText(home, 1, R.id.myinfonumber));
    }

    @Test
    public void eachRowOfMyTabOpensItsScreen() throws Exception {
        loggedIn("13800001102");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.tab_my).performClick();
        // A new user's nickname is expected to be its phone number, and waiting for it makes sure
        // the user data has loaded before any row is clicked.
        idleUntil(() -> tabText(home, 1, R.id.user_nickname).equals("13800001102"));
        Object[][] rows = {
                {R.id.my_onclick_setting, SetingActivity.class},
                {R.id.my_onclick_info, MyNotifyActivity.class},
                {R.id.userupone, PersonalActivity.class},
                {R.id.user_wealth, MyPackageActivity.class},
                {R.id.mysharelin, MyshareActivity.class},
                {R.id.mystorelin, MystorenoneActivity.class},
                {R.id.my_collection_lin, MycollectionActivity.class},
                {R.id.my_jifen_lin, MyjifenActivity.class},
                {R.id.my_canyups_lin, PartpeishenActivity.class},
                {R.id.my_merchantsset_lin, MechantsSetingActivity.class},
                {R.id.my_merchantsrecodeshare_lin, BeshareRecodeActivity.class},
                {R.id.my_aboutheiyo_lin, AboutHeiyoActivity.class},
        };
        // Each click must start exactly the listed screen. started also removes the intent from
        // the queue, so the next row is checked against its own intent.
        for (Object[] row : rows) {
            tab(home, 1).findViewById((Integer) row[0]).performClick();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) row[1];
            started(screen);
        }
        // Before this the user has no shop, so mystorelin opened MystorenoneActivity above. After
        // the broadcast, the tab is expected to show user_mechants_lin.
        String shopId = shopOfMine("我的小店·一店", 22.6, 114.1);
        home.sendBroadcast(new Intent("upmyinfo").putExtra("data", "upui"));
        idleUntil(() -> tab(home, 1).findViewById(R.id.user_mechants_lin).getVisibility() == View.VISIBLE);
        tab(home, 1).findViewById(R.id.mystorelin).performClick();
        // The int extra shopId must equal the id the server gave the new shop.
        assertEquals(Integer.parseInt(shopId), started(MystoreActivity.class).getIntExtra("shopId", 0));
        tab(home, 1).findViewById(R.id.user_mechants_lin).performClick();
        started(MechantsGuideActivity.class);
    }

    @Test
    public void expiredTokenLeadsToLoginAndBack() throws Exception {
        loggedIn("13800001103");
        // Kept as a controller so the same screen can be paused and resumed later to load the
        // balance again.
        ActivityController<MyPackageActivity> wallet = Robolectric.buildActivity(MyPackageActivity.class).setup();
        idleUntil(() -> text(wallet.get(), R.id.user_yue).equals("0"));
        // The same user logs in on another device: this device's token is no longer known.
        call("verify/login", "username=13800001103&password=" + java.net.URLEncoder.encode(
                server.user("13800001103").get("credential").getAsString(), "UTF-8"));
        // The gold is added while the old token is dead, so reading 30 at the end shows the
        // balance was fetched again with the new token.
        server.wallet.moveGold(server.user("13800001103"), 30, "活动奖励", "奖励", "");
        // Resuming reloads with the now unknown token. This should bring the login-expired toast
        // and start the login screen.
        wallet.pause().resume();
        waitForToast("登录失效，请重新登录！");
        Intent relogin = started(LogingActivity.class);
        // An isfinish of ok is carried by this renewal login. After it, the test expects no
        // further screen to start.
        assertEquals("ok", relogin.getStringExtra("isfinish"));
        LogingActivity login = Robolectric.buildActivity(LogingActivity.class, relogin).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.passwordedt)).setText("secret1103");
        login.findViewById(R.id.logingbt).performClick();
        idleUntil(login::isFinishing);
        // Login finishes without starting HomeActivity or any other screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
        wallet.pause().resume();
        idleUntil(() -> text(wallet.get(), R.id.user_yue).equals("30"));
    }
}
