/*
 * Robolectric tests of a shop owner's review flow against the shared stub server. They cover
 * comments on the owner's products listed and filtered by level, a comment photo opened full
 * screen, paying gold to bring a bad comment to public review, jurors invited and voting, a
 * juror's past reviews, and the notices and pending tasks that follow. Setup data is written
 * through the server's endpoints with call, using tokens from tokenOf, or straight through the
 * server's wallet and review objects; the screens are then opened and driven. rated builds the
 * common fixture of a product shared to a friends-circle post and rated, and vote casts one
 * juror's vote. unread reads the counters the screens are expected to lower, and the assertions
 * read the server's lists for each user.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalterix.share.DeviceMedia;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.activity.circlefriend.SuoFangActivity;
import com.jalterix.share.activity.load.PeishenLoadActivity;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.merchants.SunorderSharetocircleActivity;
import com.jalterix.share.widget.swipe.SwipeMenuListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import apiserver.ApiServer;

import static com.jalterix.share.StubServer.answer;
import static com.jalterix.share.StubServer.call;
import static com.jalterix.share.StubServer.idleUntil;
import static com.jalterix.share.StubServer.logIn;
import static com.jalterix.share.StubServer.loggedIn;
import static com.jalterix.share.StubServer.open;
import static com.jalterix.share.StubServer.rowView;
import static com.jalterix.share.StubServer.rows;
import static com.jalterix.share.StubServer.shopOf;
import static com.jalterix.share.StubServer.shopOfMine;
import static com.jalterix.share.StubServer.started;
import static com.jalterix.share.StubServer.text;
import static com.jalterix.share.StubServer.type;
import static com.jalterix.share.StubServer.userOnServer;
import static com.jalterix.share.StubServer.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {
    /**
     * Fetched once for the class, so every test shares one server; each test keeps apart by using
     * its own phone numbers and shops.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = com.jalterix.share.StubServer.get();
    }

    private static String enc(String text) throws IOException {
        return java.net.URLEncoder.encode(text, "UTF-8");
    }

    private static String tokenOf(String phone) throws IOException {
        // Logs the user in through verify/login and returns data.token, the token that the other
        // endpoints take as their last path segment.
        return call("verify/login", "username=" + phone + "&password=x").getAsJsonObject("data").get("token").getAsString();
    }

    /** A new product of the shop, shared to the circle by a new user who rates it; returns the comment's id. */
    private static String rated(String shopId, String product, String raterPhone, String level) throws IOException {
        call("shopProduct/save", "name=" + enc(product) + "&introduction=" + enc(product + "，欢迎选购") + "&appShop.id=" + shopId);
        // get(0) is the product that was just saved: commentsOnMyProductsByLevel calls rated three
        // times on one shop and finds each rating on a different product, so the list puts the
        // newest product first.
        String productId = server.listOf(server.shop.shops.get(shopId), "products").get(0).get("id").getAsString();
        userOnServer(raterPhone);
        String token = tokenOf(raterPhone);
        call("friendsCircle/addByPro/" + token, "productId=" + productId + "&content=" + enc("推荐一下"));
        // The rater is a new user, so its only post is the one just shared.
        String postId = server.listOf(server.user(raterPhone), "posts").get(0).get("id").getAsString();
        call("friendsCircle/comment/" + token, "id=" + postId + "&commentType=" + level);
        // The post id is what the jury endpoints and the infoids extra take as the comment's id.
        return postId;
    }

    /** A juror votes on the pending task of the case, as BeginpsActivity sends it. */
    private static void vote(String phone, String token, boolean agree) throws IOException {
        // The juror's first task is the pending jury task, and its ptuId identifies it to
        // shop/jury.
        String ptuId = server.listOf(server.user(phone), "tasks").get(0).get("ptuId").getAsString();
        // reCode 201 is the server's success code; handle carries the vote, true for agreeing.
        assertEquals(201, call("shop/jury/" + token, "handle=" + agree + "&id=" + ptuId).get("reCode").getAsInt());
    }

    private static JsonObject unread(String token) throws IOException {
        // The returned data holds the unread counters the tests read: "N" for notices and "P" for
        // pending tasks.
        return call("user/getUserMessage/" + token, "").getAsJsonObject("data");
    }

    /** The gold balance a screen has read from the server (it shows it in no view). */
    private static String balance(StoresqgongsActivity screen) {
        // usermony is private, so reflection reads it. Any failure is rethrown unchecked, which
        // lets the helper run inside idleUntil lambdas without a catch.
        try {
            java.lang.reflect.Field field = StoresqgongsActivity.class.getDeclaredField("usermony");
            field.setAccessible(true);
            return (String) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View popup() {
        // The dialogs and level filters used here open as popup windows, and the latest popup's
        // content view is where their buttons live.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String rowText(android.app.Activity screen, int row, int id) {
        return ((TextView) rowView(screen, R.id.refreshlist, row).findViewById(id)).getText().toString();
    }

    @Test
    public void commentsOnMyProductsByLevel() throws Exception {
        loggedIn("13800000601");
        String shopId = shopOfMine("评论小店·一店", 31.6, 121.6);
        // Three products are rated nice, normal and justSo; the assertions below show these as 好评,
        // 中评 and 差评.
        rated(shopId, "草莓蛋糕", "13900000601", "nice");
        rated(shopId, "芒果布丁", "13900000602", "normal");
        String bad = rated(shopId, "抹茶卷", "13900000603", "justSo");
        NotificationActivity notices = Robolectric.setupActivity(NotificationActivity.class);
        idleUntil(() -> rows(notices, R.id.refreshlist) == 3);
        // Row 0 concerns 抹茶卷, the last product rated, so the notices list puts the newest first.
        assertTrue(rowText(notices, 0, R.id.untreated_content).contains("抹茶卷"));
        rowView(notices, R.id.refreshlist, 0).findViewById(R.id.countlin).performClick();
        StorecommentActivity comments = open(StorecommentActivity.class);
        idleUntil(() -> rows(comments, R.id.refreshlist) == 3);
        assertEquals("抹茶卷", rowText(comments, 0, R.id.shopname));
        // The comments list is newest first, so the levels appear in reverse order of rating: bad,
        // middle, good.
        assertEquals("差评！", rowText(comments, 0, R.id.commentcontent));
        assertEquals("中评！", rowText(comments, 1, R.id.commentcontent));
        assertEquals("好评！", rowText(comments, 2, R.id.commentcontent));
        comments.findViewById(R.id.allfl).performClick();
        ListView levels = popup().findViewById(R.id.merchant_allfl);
        // Filter item 0 leaves only 草莓蛋糕, the nice rating, and item 2 below leaves only 抹茶卷, the
        // justSo rating.
        levels.performItemClick(null, 0, 0);
        idleUntil(() -> rows(comments, R.id.refreshlist) == 1 && rowText(comments, 0, R.id.shopname).equals("草莓蛋糕"));
        comments.findViewById(R.id.allfl).performClick();
        ((ListView) popup().findViewById(R.id.merchant_allfl)).performItemClick(null, 2, 2);
        idleUntil(() -> rows(comments, R.id.refreshlist) == 1 && rowText(comments, 0, R.id.shopname).equals("抹茶卷"));
        View apply = rowView(comments, R.id.refreshlist, 0).findViewById(R.id.merchants_siliao);
        // The apply button shows on the bad comment and starts StoresqgongsActivity with that
        // comment's id as "infoids".
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        assertEquals(bad, started(StoresqgongsActivity.class).getStringExtra("infoids"));
    }

    @Test
    public void commentWithPhotoShowsIt() throws Exception {
        loggedIn("13800000608");
        String shopId = shopOfMine("晒图小店·一店", 31.6, 121.6);
        call("shopProduct/save", "name=" + enc("蛋挞") + "&introduction=" + enc("蛋挞，欢迎选购") + "&appShop.id=" + shopId);
        String productId = server.listOf(server.shop.shops.get(shopId), "products").get(0).get("id").getAsString();
        // Switches the logged-in user, so the share and the rating are made by a customer rather
        // than by the owner.
        loggedIn("13800000609");
        SunorderSharetocircleActivity share = Robolectric.buildActivity(SunorderSharetocircleActivity.class, new Intent()
                .putExtra("shopid", productId).putExtra("pzpicpath", DeviceMedia.photos("tart.jpg")[0])).setup().get();
        type(share, R.id.sendcontent, "蛋挞很好吃");
        share.findViewById(R.id.ac_menu_right_btn).performClick();
        answer("是");
        waitForToast("分享成功！");
        JsonObject post = server.listOf(server.user("13800000609"), "posts").get(0);
        // The rating uses the customer's token while the customer is still logged in.
        call("friendsCircle/comment/" + MyApplication.getLoginUser().getToken(), "id=" + post.get("id").getAsString() + "&commentType=justSo");
        // Logs back in as the owner, whose comment list must contain the customer's bad comment
        // with its photo.
        LogingActivity login = logIn("13800000608", "secret0608");
        idleUntil(login::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        StorecommentActivity comments = Robolectric.setupActivity(StorecommentActivity.class);
        idleUntil(() -> rows(comments, R.id.refreshlist) == 1);
        rowView(comments, R.id.refreshlist, 0).findViewById(R.id.pic).performClick();
        SuoFangActivity photo = open(SuoFangActivity.class);
        assertEquals(1, ((ViewPager) photo.findViewById(R.id.mviewpager)).getAdapter().getCount());
        // The viewer's single image must be the url the server stored for the post.
        assertEquals(post.getAsJsonArray("imgs").get(0).getAsString(), photo.images.get(0).url);
    }

    @Test
    public void applyForPublicReview() throws Exception {
        loggedIn("13800000602");
        String shopId = shopOfMine("公审小店·一店", 31.6, 121.6);
        // Only the coffee rating is bad, so the list of comments that can be put to review holds
        // one row.
        rated(shopId, "奶茶", "13900000604", "nice");
        rated(shopId, "咖啡", "13900000605", "justSo");
        userOnServer("13900000606");
        // Juror 0606 keeps the default, while 0607 turns openReview off and must receive no task.
        userOnServer("13900000607").addProperty("openReview", "false");
        StoresqgongsActivity poor = Robolectric.setupActivity(StoresqgongsActivity.class);
        ListView list = poor.findViewById(R.id.choicemenu);
        // The owner has no gold yet, and the screen has to load both the list and the balance
        // before the test acts on it.
        idleUntil(() -> list.getAdapter().getCount() == 1 && "0".equals(balance(poor)));
        poor.findViewById(R.id.ac_menu_right_btn).performClick();
        assertEquals("请选择要操作的角色！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        poor.findViewById(R.id.alllin).performClick();
        // Tapping select-all twice leaves nothing chosen, so confirming shows the same toast
        // again.
        poor.findViewById(R.id.alllin).performClick();
        poor.findViewById(R.id.ac_menu_right_btn).performClick();
        assertEquals("请选择要操作的角色！", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        poor.findViewById(R.id.ac_menu_right_btn).performClick();
        // With a balance of 0 the one chosen comment cannot be paid for, so a popup offers
        // recharging, and its confirm button starts MyRechargeActivity.
        assertEquals("您的金币余额不足，请充值", ((TextView) popup().findViewById(R.id.content)).getText().toString());
        popup().findViewById(R.id.qure).performClick();
        started(MyRechargeActivity.class);

        JsonObject owner = server.user("13800000602");
        // Credits 100 gold to the owner; a new screen is opened so that it reads the new balance.
        server.wallet.moveGold(owner, 100, "充值", "充值1元", "");
        StoresqgongsActivity rich = Robolectric.setupActivity(StoresqgongsActivity.class);
        ListView again = rich.findViewById(R.id.choicemenu);
        idleUntil(() -> again.getAdapter().getCount() == 1 && "100".equals(balance(rich)));
        again.performItemClick(null, 0, 0);
        rich.findViewById(R.id.ac_menu_right_btn).performClick();
        // One bad comment costs 30 gold.
        assertEquals("您已对1条差评做出了申请\n需支付30金币", ((TextView) popup().findViewById(R.id.content)).getText().toString());
        popup().findViewById(R.id.qure).performClick();
        waitForToast("提交成功，请耐心等待通知！");
        assertTrue(rich.isFinishing());
        // 100 − 30 leaves 70 on the owner's stored balance.
        assertEquals("70", owner.get("goldNum").getAsString());
        List<JsonObject> tasks = server.listOf(server.user("13900000606"), "tasks");
        assertEquals(1, tasks.size());
        // The task goes to juror 0606, with type JuryServe and the product name; the opted-out
        // user and the owner get none.
        assertEquals("JuryServe", tasks.get(0).getAsJsonObject("pendingType").get("key").getAsString());
        assertEquals("咖啡", tasks.get(0).get("productName").getAsString());
        assertEquals(0, server.listOf(server.user("13900000607"), "tasks").size());
        assertEquals(0, server.listOf(owner, "tasks").size());
    }

    @Test
    public void jurorVotesThroughGuide() throws Exception {
        // The shop belongs to 13900000611, who is never logged in; the logged-in 13800000603 acts
        // only as a juror.
        String shopId = shopOf("13900000611", "陪审小店·一店", 1, 31.6, 121.6);
        String bad = rated(shopId, "酸奶", "13900000612", "justSo");
        loggedIn("13800000603");
        // 30 gold covers exactly one application at the cost shown in applyForPublicReview.
        server.wallet.moveGold(server.user("13900000611"), 30, "充值", "充值", "");
        call("shop/applyJury/" + tokenOf("13900000611"), "ids=" + bad);
        UntreatedActivity tasks = Robolectric.setupActivity(UntreatedActivity.class);
        idleUntil(() -> rows(tasks, R.id.refreshlist) == 1);
        rowView(tasks, R.id.refreshlist, 0).findViewById(R.id.countlin).performClick();
        Intent invitation = started(CanyupsActivity.class);
        CanyupsActivity canyu = Robolectric.buildActivity(CanyupsActivity.class, invitation).setup().get();
        assertTrue(text(canyu, R.id.pscontent).contains("“酸奶”的一条差评申请了公审"));
        // Opening the invitation for the first time also starts the juror guide, which closes when
        // meknowimage is tapped.
        PeishenLoadActivity guide = open(PeishenLoadActivity.class);
        guide.findViewById(R.id.meknowimage).performClick();
        assertTrue(guide.isFinishing());
        JsonObject task = server.listOf(server.user("13800000603"), "tasks").get(0);
        // The server marks the task read once the invitation has been viewed.
        idleUntil(() -> task.get("readed").getAsString().equals("true"));
        CanyupsActivity second = Robolectric.buildActivity(CanyupsActivity.class, invitation).setup().get();
        // A second opening of the same invitation starts no other screen, so the guide appears
        // only the first time.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        second.findViewById(R.id.user_chongzhi).performClick();
        BeginpsActivity vote = open(BeginpsActivity.class);
        assertEquals("酸奶", text(vote, R.id.psname));
        assertTrue(text(vote, R.id.psresult).contains("此商品的差评进行第三方公审"));
        // fandui casts a vote against; the task becomes pended, and the stored jury records result
        // false.
        vote.findViewById(R.id.fandui).performClick();
        waitForToast("操作成功！");
        assertEquals("true", task.get("pended").getAsString());
        JsonObject jury = server.listOf(server.user("13800000603"), "juries").get(0);
        assertEquals(false, jury.get("result").getAsBoolean());
        assertEquals("酸奶", jury.get("productName").getAsString());
    }

    @Test
    public void juriesITookPartIn() throws Exception {
        String shopId = shopOf("13900000621", "往期小店·一店", 1, 31.6, 121.6);
        String bad = rated(shopId, "薯条", "13900000622", "justSo");
        userOnServer("13900000623");
        userOnServer("13900000624");
        loggedIn("13800000604");
        server.wallet.moveGold(server.user("13900000621"), 30, "充值", "充值", "");
        call("shop/applyJury/" + tokenOf("13900000621"), "ids=" + bad);
        // Three jurors vote, two in favour and one against; the logged-in juror is one of those in
        // favour.
        vote("13800000604", MyApplication.getLoginUser().getToken(), true);
        vote("13900000623", tokenOf("13900000623"), true);
        vote("13900000624", tokenOf("13900000624"), false);
        PartpeishenActivity juries = Robolectric.setupActivity(PartpeishenActivity.class);
        idleUntil(() -> rows(juries, R.id.refreshlist) == 1);
        assertEquals("您对“薯条”的差评", rowText(juries, 0, R.id.bill_storename));
        assertEquals("赞成", rowText(juries, 0, R.id.bill_shopname));
        assertEquals("10金币", rowText(juries, 0, R.id.bill_price));
        assertEquals(View.VISIBLE, rowView(juries, R.id.refreshlist, 0).findViewById(R.id.mycollectionnum).getVisibility());
        // After the votes, the logged-in juror holds 10 gold, the amount its history row shows.
        assertEquals("10", server.user("13800000604").get("goldNum").getAsString());
    }

    @Test
    public void ownerReadsResultAndOtherNotices() throws Exception {
        loggedIn("13800000605");
        String token = MyApplication.getLoginUser().getToken();
        JsonObject owner = server.user("13800000605");
        String bad = rated(shopOfMine("结果小店·一店", 31.6, 121.6), "烤肠", "13900000631", "justSo");
        for (String juror : new String[]{"13900000632", "13900000633", "13900000634"}) {
            userOnServer(juror);
        }
        server.wallet.moveGold(owner, 30, "充值", "充值", "");
        call("shop/applyJury/" + token, "ids=" + bad);
        // Two votes for and one against give the result text checked below, 2人赞成，1人反对，申请成立.
        vote("13900000632", tokenOf("13900000632"), true);
        vote("13900000633", tokenOf("13900000633"), true);
        vote("13900000634", tokenOf("13900000634"), false);
        server.review.notice(owner, "system", "系统通知", "喜哟分享新版本已上线");
        // Three notices are unread at this point, including the system notice added just above.
        assertEquals(3, unread(token).get("N").getAsInt());

        NotificationActivity notices = Robolectric.setupActivity(NotificationActivity.class);
        idleUntil(() -> rows(notices, R.id.refreshlist) == 3);
        // Row 0 is the system notice, the newest one.
        rowView(notices, R.id.refreshlist, 0).findViewById(R.id.countlin).performClick();
        NotificationdetailActivity detail = open(NotificationdetailActivity.class);
        assertEquals("喜哟分享新版本已上线", text(detail, R.id.deteils_content));
        idleUntil(() -> server.listOf(owner, "notices").get(0).get("readed").getAsString().equals("true"));
        rowView(notices, R.id.refreshlist, 1).findViewById(R.id.countlin).performClick();
        GongsAndPsResultActivity result = open(GongsAndPsResultActivity.class);
        assertEquals("烤肠", text(result, R.id.title));
        assertTrue(text(result, R.id.content).contains("2人赞成，1人反对，申请成立"));
        idleUntil(() -> server.listOf(owner, "notices").get(1).get("readed").getAsString().equals("true"));
        // Reading two of the three notices leaves 3 − 2 = 1 unread.
        assertEquals(1, unread(token).get("N").getAsInt());
    }

    @Test
    public void pendingTasksOpenAndRead() throws Exception {
        loggedIn("13800000606");
        JsonObject user = server.user("13800000606");
        server.review.task(user, "review", "评审", "您提交的店铺资料正在评审");
        server.review.task(user, "review", "评审", "您提交的商品图片已通过评审");
        String token = MyApplication.getLoginUser().getToken();
        // Both tasks are counted as unread pending items.
        assertEquals(2, unread(token).get("P").getAsInt());
        UntreatedActivity tasks = Robolectric.setupActivity(UntreatedActivity.class);
        idleUntil(() -> rows(tasks, R.id.refreshlist) == 2);
        assertEquals("待处理项(2)", text(tasks, R.id.ac_menu_title));
        // isread shows on a task that has not been read; row 0 is the second task added.
        assertEquals(View.VISIBLE, rowView(tasks, R.id.refreshlist, 0).findViewById(R.id.isread).getVisibility());
        rowView(tasks, R.id.refreshlist, 0).findViewById(R.id.countlin).performClick();
        UntreatedDetailsActivity detail = open(UntreatedDetailsActivity.class);
        assertEquals("评审", text(detail, R.id.deteils_title));
        assertEquals("您提交的商品图片已通过评审", text(detail, R.id.deteils_content));
        // A plain review task hides agglin, the block that jury invitations use.
        assertEquals(View.GONE, detail.findViewById(R.id.agglin).getVisibility());
        // The opened task is index 0 in the server's list as well, so that list also holds the
        // newest first.
        idleUntil(() -> server.listOf(user, "tasks").get(0).get("readed").getAsString().equals("true"));
        assertEquals(1, unread(token).get("P").getAsInt());
    }

    @Test
    public void messageListOpensTasksAndNotices() throws Exception {
        loggedIn("13800000607");
        JsonObject user = server.user("13800000607");
        server.review.task(user, "review", "评审", "您提交的店铺资料正在评审");
        server.review.notice(user, "system", "系统通知", "欢迎使用喜哟分享");
        MyNotifyActivity messages = Robolectric.setupActivity(MyNotifyActivity.class);
        SwipeMenuListView list = messages.findViewById(R.id.swipeMenuListView);
        // Item 0 of the message list opens the pending tasks and item 1 opens the notices.
        list.performItemClick(null, 0, 0);
        UntreatedActivity tasks = open(UntreatedActivity.class);
        idleUntil(() -> rows(tasks, R.id.refreshlist) == 1);
        list.performItemClick(null, 1, 1);
        NotificationActivity notices = open(NotificationActivity.class);
        idleUntil(() -> rows(notices, R.id.refreshlist) == 1);
        assertEquals("欢迎使用喜哟分享", rowText(notices, 0, R.id.untreated_content));
    }
}
