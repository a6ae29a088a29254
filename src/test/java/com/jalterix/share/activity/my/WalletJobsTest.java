/*
 * Exercises the wallet balance, paged bill, recharge, per-shop points and paid-tip screens under
 * Robolectric against the shared stub API server. Gold, points and tips are seeded directly
 * through server.wallet and then shown by activities created after that seeding. StubServer
 * helpers open the activity a click started, wait until row counts, texts or toasts appear, and
 * press dialog buttons. Purchases are checked both on screen and in the user's goldNum on the
 * server.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.activity.circlefriend.SuoFangActivity;
import com.jalterix.share.activity.merchants.WenzhangDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static com.jalterix.share.StubServer.answer;
import static com.jalterix.share.StubServer.call;
import static com.jalterix.share.StubServer.clickRow;
import static com.jalterix.share.StubServer.open;
import static com.jalterix.share.StubServer.started;
import static com.jalterix.share.StubServer.idleUntil;
import static com.jalterix.share.StubServer.loggedIn;
import static com.jalterix.share.StubServer.rows;
import static com.jalterix.share.StubServer.text;
import static com.jalterix.share.StubServer.type;
import static com.jalterix.share.StubServer.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = com.jalterix.share.StubServer.get();
    }

    @Test
    public void walletBalanceAndPagedBill() {
        loggedIn("13800000201");
        JsonObject user = server.user("13800000201");
        MyPackageActivity wallet = Robolectric.setupActivity(MyPackageActivity.class);
        // The first screen shows the starting balance of 0. The eleven moves of 10 below add up to
        // 110, which a newly created screen must show.
        idleUntil(() -> text(wallet, R.id.user_yue).equals("0"));
        for (int i = 1; i <= 11; i++) {
            server.wallet.moveGold(user, 10, "活动奖励", "第" + i + "次奖励", "");
        }
        MyPackageActivity again = Robolectric.setupActivity(MyPackageActivity.class);
        idleUntil(() -> text(again, R.id.user_yue).equals("110"));
        again.findViewById(R.id.user_zhangdan).performClick();
        MyBillActivity bill = open(MyBillActivity.class);
        // The first page holds 10 entries. A pull-up fetches the next page, which holds the
        // eleventh.
        idleUntil(() -> rows(bill, R.id.my_bill_list) == 10);
        bill.onPullUpToRefresh(null);
        idleUntil(() -> rows(bill, R.id.my_bill_list) == 11);
    }

    @Test
    public void rechargeIsOrderedButUnpaid() {
        loggedIn("13800000202");
        MyRechargeActivity recharge = Robolectric.setupActivity(MyRechargeActivity.class);
        // "0" is refused, and so is "10001", being above 10000. Both are checked locally before
        // any payment screen opens.
        type(recharge, R.id.importnumber, "0");
        recharge.findViewById(R.id.qure).performClick();
        assertEquals("充值金额不能为0", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.importnumber, "10001");
        recharge.findViewById(R.id.qure).performClick();
        assertEquals("充值金额不能高于10000！", ShadowToast.getTextOfLatestToast());
        // The fifty preset fills the amount, so the payment menu shows "50元".
        recharge.findViewById(R.id.fifty).performClick();
        recharge.findViewById(R.id.qure).performClick();
        MyQurepayMenuActivity pay = open(MyQurepayMenuActivity.class);
        assertEquals("50元", text(pay, R.id.paymoney));
        pay.findViewById(R.id.alipay).performClick();
        waitForToast("支付未完成");
        pay.findViewById(R.id.wxpay).performClick();
        waitForToast("支付未完成");
        // Both payment channels end unfinished, and goldNum stays "0": placing a recharge order
        // credits nothing.
        assertEquals("0", server.user("13800000202").get("goldNum").getAsString());
    }

    @Test
    public void pointsPerShopAndDetail() {
        loggedIn("13800000203");
        JsonObject user = server.user("13800000203");
        // Two grants of 5 and 3 at the same shop "7" are merged into a single row showing "+8".
        server.wallet.givePoints(user, "7", "花店", "", 5, "分享店铺");
        server.wallet.givePoints(user, "7", "花店", "", 3, "分享商品");
        MyjifenActivity points = Robolectric.setupActivity(MyjifenActivity.class);
        idleUntil(() -> rows(points, R.id.refreshlist) == 1);
        ListView list = ((PullToRefreshListView) points.findViewById(R.id.refreshlist)).getRefreshableView();
        // The adapter position is offset by the header rows the list adds, so this builds the
        // first data row.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("+8", ((android.widget.TextView) row.findViewById(R.id.bill_price)).getText().toString());
        clickRow(points, R.id.refreshlist, 0);
        JifenDetailActivity detail = open(JifenDetailActivity.class);
        // The detail screen lists both grants separately.
        idleUntil(() -> rows(detail, R.id.refreshlist) == 2);
    }

    @Test
    public void listSearchAndOpenUnboughtTip() {
        loggedIn("13800000204");
        server.wallet.addTip("开店选址", "人流量大的街口更好。", 30);
        server.wallet.addTip("进货技巧", "少量多次。", 20);
        MechantsGuideActivity guide = Robolectric.setupActivity(MechantsGuideActivity.class);
        idleUntil(() -> rows(guide, R.id.refreshlist) >= 2);
        // Typing "选址" and pressing quxiaobtn narrows the list to the one matching tip.
        type(guide, R.id.searchcontent, "选址");
        guide.findViewById(R.id.quxiaobtn).performClick();
        idleUntil(() -> rows(guide, R.id.refreshlist) == 1);
        clickRow(guide, R.id.refreshlist, 0);
        WenzhangDetailActivity detail = open(WenzhangDetailActivity.class);
        // An unbought tip makes the detail screen start MechantsTipsActivity instead of showing
        // its content, so the test waits for that start.
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        MechantsTipsActivity tips = open(MechantsTipsActivity.class);
        assertTrue(text(tips, R.id.fufei).contains("30"));
        tips.findViewById(R.id.gotopay).performClick();
        MerchantsBuyorPayActivity buy = open(MerchantsBuyorPayActivity.class);
        idleUntil(() -> text(buy, R.id.user_yue).equals("0"));
    }

    @Test
    public void buyTipWithAndWithoutEnoughGold() throws Exception {
        loggedIn("13800000205");
        // The tip costs 40. The extras "tipsid" and "detail_all" make the detail screen load it as
        // a tip.
        String tip = server.wallet.addTip("会员营销", "老客户八折。", 40);
        ActivityController<WenzhangDetailActivity> detail = Robolectric.buildActivity(WenzhangDetailActivity.class,
                new Intent().putExtra("tipsid", tip).putExtra("detail_all", "detail_tips")).setup();
        idleUntil(() -> shadowOf(detail.get()).peekNextStartedActivity() != null);
        MechantsTipsActivity tips = open(MechantsTipsActivity.class);
        tips.findViewById(R.id.gotopay).performClick();
        MerchantsBuyorPayActivity buy = open(MerchantsBuyorPayActivity.class);
        idleUntil(() -> text(buy, R.id.user_yue).equals("0"));
        buy.findViewById(R.id.user_buy).performClick();
        answer("是");
        // With 0 gold the purchase is refused locally after the dialog.
        assertEquals("您的金币不足以购买该Tips，请先充值！", ShadowToast.getTextOfLatestToast());

        server.wallet.moveGold(server.user("13800000205"), 100, "充值", "充值1元", "");
        // A new buy screen built from the same intent picks up the 100 gold credited above.
        MerchantsBuyorPayActivity rich = Robolectric.buildActivity(MerchantsBuyorPayActivity.class, buy.getIntent()).setup().get();
        idleUntil(() -> text(rich, R.id.user_yue).equals("100"));
        rich.findViewById(R.id.user_buy).performClick();
        answer("是");
        waitForToast("购买成功！");
        // 100 minus the tip's price of 40 leaves 60.
        assertEquals("60", server.user("13800000205").get("goldNum").getAsString());
        // singleTask: the tip screen already open takes the new intent.
        Intent back = started(WenzhangDetailActivity.class);
        // pause, newIntent, resume is how the already open detail screen receives the intent,
        // after which it shows the bought content.
        detail.pause().newIntent(back).resume();
        idleUntil(() -> text(detail.get(), R.id.content).equals("老客户八折。"));

        // Buying it again is refused by the server: the failure page shows.
        MerchantsBuyorPayActivity again = Robolectric.buildActivity(MerchantsBuyorPayActivity.class, buy.getIntent()).setup().get();
        idleUntil(() -> text(again, R.id.user_yue).equals("60"));
        again.findViewById(R.id.user_buy).performClick();
        answer("是");
        // The failure page is started through the application, so the check looks there rather
        // than at the activity.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("购买失败", text(open(BuySuccessordefaultActivity.class), R.id.ac_menu_title));

        // Another tip opened from a list while this screen is still open: it shows that tip.
        String other = server.wallet.addTip("店面陈列", "新品放门口。", 20);
        // Buys the second tip through the raw API, so the reused detail screen can show its
        // content straight away.
        call("shopTips/buyTips/" + MyApplication.getLoginUser().getToken(), "tipsId=" + other);
        detail.pause().newIntent(new Intent().putExtra("tipsid", other).putExtra("detail_all", "detail_tips")).resume();
        idleUntil(() -> text(detail.get(), R.id.content).equals("新品放门口。"));
    }

    @Test
    public void billPictureFullScreenAndSwipe() {
        loggedIn("13800000206");
        // The bill entry carries a picture URL on the stub server, so its row has a picture to
        // tap.
        server.wallet.moveGold(server.user("13800000206"), 5, "晒单奖励", "晒单", "http://127.0.0.1:" + server.port() + "/files/none.png");
        MyBillActivity bill = Robolectric.setupActivity(MyBillActivity.class);
        idleUntil(() -> rows(bill, R.id.my_bill_list) == 1);
        ListView list = ((PullToRefreshListView) bill.findViewById(R.id.my_bill_list)).getRefreshableView();
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.bill_pic).performClick();
        Intent started = started(SuoFangActivity.class);
        // The started intent is copied and a second URL is added, giving the full-screen view two
        // pages.
        java.util.ArrayList<String> two = new java.util.ArrayList<String>(
                (java.util.ArrayList<String>) started.getSerializableExtra("PicListBean"));
        two.add("http://127.0.0.1:" + server.port() + "/files/other.png");
        SuoFangActivity full = Robolectric.buildActivity(SuoFangActivity.class, started.putExtra("PicListBean", two)).setup().get();
        LinearLayout dots = full.findViewById(R.id.cir_lin);
        // One dot per picture.
        assertEquals(2, dots.getChildCount());
        ((ViewPager) full.findViewById(R.id.mviewpager)).setCurrentItem(1);
        // After paging to item 1, dot 1 uses circle_red_shap and dot 0 uses circle_hui_shap.
        assertEquals(R.drawable.circle_red_shap,
                shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.circle_hui_shap,
                shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }
}
