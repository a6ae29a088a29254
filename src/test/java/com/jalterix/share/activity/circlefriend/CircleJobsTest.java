/*
 * Exercises the friends-circle features against the local API server. These cover writing posts
 * with photos, named or anonymous, and listing and deleting one's own posts. They also cover
 * rating a shared product, sharing shops and products, checking in, sharing receipts and seeing
 * who shared one's items. Tests act through the screens, then read the outcome straight from the
 * server's objects through postsOf and server.listOf. shopWithProduct sets up another owner's shop
 * with a points pool, so tests can check the points each share gives. Every test uses its own
 * phone numbers, because the server keeps everything between tests.
 */
package com.jalterix.share.activity.circlefriend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalterix.share.DeviceMedia;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.activity.load.CircleLoadActivity;
import com.jalterix.share.activity.merchants.MerchantsMoreActivity;
import com.jalterix.share.activity.merchants.ShopDetailActivity;
import com.jalterix.share.activity.merchants.SunorderActivity;
import com.jalterix.share.activity.merchants.SunorderSharetocircleActivity;
import com.jalterix.share.activity.my.BeshareRecodeActivity;
import com.jalterix.share.activity.my.MyshareActivity;
import com.jalterix.share.widget.photochoice.bean.PhotoUpImageItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static com.jalterix.share.StubServer.answer;
import static com.jalterix.share.StubServer.call;
import static com.jalterix.share.StubServer.clickSheetItem;
import static com.jalterix.share.StubServer.idleUntil;
import static com.jalterix.share.StubServer.loggedIn;
import static com.jalterix.share.StubServer.open;
import static com.jalterix.share.StubServer.rowView;
import static com.jalterix.share.StubServer.rows;
import static com.jalterix.share.StubServer.shopOf;
import static com.jalterix.share.StubServer.started;
import static com.jalterix.share.StubServer.text;
import static com.jalterix.share.StubServer.type;
import static com.jalterix.share.StubServer.userOnServer;
import static com.jalterix.share.StubServer.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        // The same instance StubServer points the app at, so the server objects read here are the
        // ones the app's requests change.
        server = com.jalterix.share.StubServer.get();
    }

    /**
     * The user's posts on the server, read newest first. After two posts, get(0) is the later one.
     */
    private static List<JsonObject> postsOf(String phone) {
        return server.listOf(server.user(phone), "posts");
    }

    /**
     * Query values such as Chinese text must be encoded, because call puts the query into the URL
     * exactly as given.
     */
    private static String enc(String text) throws Exception {
        return java.net.URLEncoder.encode(text, "UTF-8");
    }

    /** A shop of another owner with a product, and points to give per share; returns {shopId, productId}. */
    private static String[] shopWithProduct(String owner, String name, double lat, double lng) throws Exception {
        // shopOf registers the owner with password x, which is why the login below uses it.
        String shopId = shopOf(owner, name, 1, lat, lng);
        String token = call("verify/login", "username=" + owner + "&password=x").getAsJsonObject("data").get("token").getAsString();
        // A pool of 100 points at 5 per share. A share then gives the sharer 5 and leaves the shop
        // 95, as the share tests check.
        call("shop/initShopIntegral/" + token, "allIntegral=100&avgIntegral=5");
        // The product save call carries no token and names the shop by appShop.id.
        call("shopProduct/save", "name=" + enc("招牌菜") + "&introduction=" + enc("店里最好吃的一道菜") + "&appShop.id=" + shopId);
        // Returns the shop id and the id of the shop's first and only product, read from the
        // server's objects.
        return new String[]{shopId, server.listOf(server.shop.shops.get(shopId), "products").get(0).get("id").getAsString()};
    }

    private static Intent cameraShot() {
        // A result in the shape a camera returns when no output file is given: a small bitmap
        // under the data extra.
        return new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void publishPostWithPhotosNamedOrAnonymous() throws Exception {
        loggedIn("13800000701");
        String[] paths = DeviceMedia.photos("c1.jpg");
        PhotoUpImageItem photo = new PhotoUpImageItem();
        photo.setImagePath(paths[0]);
        ArrayList<PhotoUpImageItem> picked = new ArrayList<PhotoUpImageItem>();
        picked.add(photo);
        // Started with an empty intent, so the screen opens with no picture chosen.
        ActivityController<ShraretoCirclefriendActivity> compose = Robolectric.buildActivity(
                ShraretoCirclefriendActivity.class, new Intent()).setup();
        // Two characters fail the five-character minimum first. The longer text then passes, and
        // the missing picture is reported next.
        type(compose.get(), R.id.sendcontent, "今天");
        compose.get().findViewById(R.id.ac_menu_right_btn).performClick();
        assertEquals("分享内容不能少于5个字！", ShadowToast.getTextOfLatestToast());
        type(compose.get(), R.id.sendcontent, "今天天气真好出去走走");
        compose.get().findViewById(R.id.ac_menu_right_btn).performClick();
        assertEquals("分享图片不能为空！", ShadowToast.getTextOfLatestToast());
        // The picked list comes in through onNewIntent, with the screen paused around it as
        // Android would do.
        compose.pause().newIntent(new Intent().putExtra("selectIma", picked)).resume();
        // Position 1 is the add cell after the one picked photo at position 0. In the check-in
        // test, with no photos, the add cell is at position 0.
        View add = ((android.widget.AdapterView<?>) compose.get().findViewById(R.id.horizlistview)).getAdapter()
                .getView(1, null, null);
        add.findViewById(R.id.edit_pic).performClick();
        clickSheetItem("拍照");
        // started() takes the camera intent the sheet item launched, and the screen receives the
        // bitmap for it, giving two pictures.
        shadowOf(compose.get()).receiveResult(started(), Activity.RESULT_OK, cameraShot());
        compose.get().findViewById(R.id.ac_menu_right_btn).performClick();
        // The dialog's 是 button posts under the user's name, while 匿名 further down posts
        // anonymously.
        answer("是");
        waitForToast("发布成功！");
        JsonObject post = postsOf("13800000701").get(0);
        // Two images: the picked one and the camera shot.
        assertEquals(2, post.getAsJsonArray("imgs").size());
        assertEquals("false", post.get("anonymous").getAsString());

        // This time the picture comes in the starting intent, so no photo step is needed before
        // posting.
        ActivityController<ShraretoCirclefriendActivity> again = Robolectric.buildActivity(
                ShraretoCirclefriendActivity.class, new Intent().putExtra("selectIma", picked)).setup();
        type(again.get(), R.id.sendcontent, "不想让人知道是我发的");
        again.get().findViewById(R.id.ac_menu_right_btn).performClick();
        answer("匿名");
        // No toast is awaited for this post, so the test waits on the server's list instead.
        idleUntil(() -> postsOf("13800000701").size() == 2);
        assertEquals("true", postsOf("13800000701").get(0).get("anonymous").getAsString());
    }

    @Test
    public void myPostsOpenAndDelete() throws Exception {
        loggedIn("13800000702");
        String token = MyApplication.getLoginUser().getToken();
        // The posts are made through the server, so the screen has to load them itself.
        call("friendsCircle/addByBase/" + token, "content=" + enc("第一条分享内容"));
        call("friendsCircle/addByBase/" + token, "content=" + enc("第二条分享内容"));
        MyshareActivity mine = Robolectric.setupActivity(MyshareActivity.class);
        // The first MyshareActivity is expected to start CircleLoadActivity. open checks that and
        // consumes the intent.
        open(CircleLoadActivity.class);
        idleUntil(() -> rows(mine, R.id.refreshlist) == 2);
        // Row 0 is the newest, the second post, which the detail screen must then show.
        com.jalterix.share.StubServer.clickRow(mine, R.id.refreshlist, 0);
        CirclefriendBaseDetailActivity detail = open(CirclefriendBaseDetailActivity.class);
        idleUntil(() -> text(detail, R.id.shopdescript).equals("第二条分享内容"));
        // Row 1 is the first post. After confirming, only the second post is left on the server.
        rowView(mine, R.id.refreshlist, 1).findViewById(R.id.delateshare).performClick();
        answer("是");
        idleUntil(() -> postsOf("13800000702").size() == 1);
        assertEquals("第二条分享内容", postsOf("13800000702").get(0).get("content").getAsString());
        // A second MyshareActivity must start no other screen, unlike the first.
        Robolectric.setupActivity(MyshareActivity.class);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void expandedTextStaysWithItsPost() throws Exception {
        loggedIn("13800000711");
        String token = MyApplication.getLoginUser().getToken();
        call("friendsCircle/addByBase/" + token, "content=" + enc("短短的一条分享"));
        // Forty copies of an 11-character phrase make 440 characters, enough to need the show-more
        // button at 480 pixels wide. The short post is added first, so the long one is row 0.
        call("friendsCircle/addByBase/" + token, "content=" + enc(new String(new char[40]).replace("\0", "今天去了一家很好的店，")));
        MyshareActivity mine = Robolectric.setupActivity(MyshareActivity.class);
        idleUntil(() -> rows(mine, R.id.refreshlist) == 2);
        View row = rowView(mine, R.id.refreshlist, 0);
        // Native graphics plus a real measure and layout let the text be measured, which the
        // show-more button depends on. Height is left unspecified so the row takes its full
        // height.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_showmore).getVisibility());
        row.findViewById(R.id.btn_showmore).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.text2).getVisibility());
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                mine.findViewById(R.id.refreshlist)).getRefreshableView();
        // The expanded row is handed back as the convert view for the short post at position 1
        // after the header, and none of the expanded state may carry over.
        View other = list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
        assertEquals(View.VISIBLE, other.findViewById(R.id.text1).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.text2).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.btn_hidden).getVisibility());
        // Binding the long post into that same view again must restore its expanded state, so the
        // state is kept per post and not per view.
        View again = list.getAdapter().getView(list.getHeaderViewsCount(), other, list);
        assertEquals(View.VISIBLE, again.findViewById(R.id.text2).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_hidden).getVisibility());
    }

    @Test
    public void rateASharedProductOnlyDownwards() throws Exception {
        String[] shop = shopWithProduct("13900000703", "评价饭馆·一店", 30.0, 120.0);
        loggedIn("13800000703");
        // The logged-in user shares the other owner's product with empty content, which gives
        // exactly one row to rate.
        call("friendsCircle/addByPro/" + MyApplication.getLoginUser().getToken(), "content=&productId=" + shop[1]);
        MyshareActivity mine = Robolectric.setupActivity(MyshareActivity.class);
        idleUntil(() -> rows(mine, R.id.refreshlist) == 1);
        View row = rowView(mine, R.id.refreshlist, 0);
        // hornor sets the first rating, and the test waits until the server's post has a
        // commentType.
        row.findViewById(R.id.hornor).performClick();
        idleUntil(() -> postsOf("13800000703").get(0).has("commentType"));
        // dianzan must be refused with the lower-only toast, which is read at once with no
        // waiting.
        row.findViewById(R.id.dianzan).performClick();
        assertEquals("亲，修改评论只能低于原等级！", ShadowToast.getTextOfLatestToast());
        // collection is accepted and stored on the server as justSo.
        row.findViewById(R.id.collection).performClick();
        idleUntil(() -> "justSo".equals(postsOf("13800000703").get(0).getAsJsonObject("commentType").get("key").getAsString()));
        // A further change is refused with the two-times toast, and the shop's first comment keeps
        // justSo.
        row.findViewById(R.id.collection).performClick();
        assertEquals("点赞次数已超过两次！", ShadowToast.getTextOfLatestToast());
        assertEquals("justSo", server.listOf(server.shop.shops.get(shop[0]), "comments").get(0)
                .getAsJsonObject("commType").get("key").getAsString());
    }

    @Test
    public void shareMerchantToCircleAndEarnPoints() throws Exception {
        String[] shop = shopWithProduct("13900000704", "分享书店·一店", 30.0, 120.0);
        loggedIn("13800000704");
        // storeid carries the shop id. counview turning GONE is what the test waits for before
        // sharing.
        MerchantsMoreActivity more = Robolectric.buildActivity(MerchantsMoreActivity.class,
                new Intent().putExtra("storeid", shop[0])).setup().get();
        idleUntil(() -> more.findViewById(R.id.counview).getVisibility() == View.GONE);
        more.findViewById(R.id.merchants_share).performClick();
        // The share button opens a popup window, and txtpycircle is its friends-circle entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtpycircle).performClick();
        answer("匿名");
        waitForToast("分享成功！");
        JsonObject post = postsOf("13800000704").get(0);
        assertEquals("shareShop", post.getAsJsonObject("type").get("key").getAsString());
        assertEquals("true", post.get("anonymous").getAsString());
        // The sharer's first integral entry is 5, the shop's per-share amount, and the shop's
        // surplus drops from 100 to 95.
        assertEquals(5, server.listOf(server.user("13800000704"), "integral").get(0).get("integraNum").getAsInt());
        assertEquals(95, server.shop.shops.get(shop[0]).get("surplus").getAsInt());
    }

    @Test
    public void shareProductOnlyNearTheShop() throws Exception {
        String[] shop = shopWithProduct("13900000705", "分享茶铺·一店", 30.5, 120.5);
        loggedIn("13800000705");
        // Set before the screen is built. 31.5,121.5 is a whole degree from the shop in each
        // direction, so sharing is refused.
        System.setProperty("baidu.location", "31.5,121.5,上海市");
        // The shopid extra carries the product id, shop[1], and hdname shows the product name once
        // it has loaded.
        ShopDetailActivity far = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent().putExtra("shopid", shop[1])).setup().get();
        idleUntil(() -> text(far, R.id.hdname).equals("招牌菜"));
        far.findViewById(R.id.ac_menu_right_second).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtpycircle).performClick();
        assertEquals("亲，您还未在该店铺周围，无法进行分享到亲友圈！", ShadowToast.getTextOfLatestToast());

        // 0.0005 degrees from the shop in each direction, only tens of metres away, so a new
        // screen built here may share.
        System.setProperty("baidu.location", "30.5005,120.5005,杭州市");
        ShopDetailActivity near = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent().putExtra("shopid", shop[1])).setup().get();
        idleUntil(() -> text(near, R.id.hdname).equals("招牌菜"));
        near.findViewById(R.id.ac_menu_right_second).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtpycircle).performClick();
        answer("是");
        waitForToast("分享成功！");
        // The post's type is sharePro, and the 5 points match the per-share amount given for a
        // shop.
        assertEquals("sharePro", postsOf("13800000705").get(0).getAsJsonObject("type").get("key").getAsString());
        assertEquals(5, server.listOf(server.user("13800000705"), "integral").get(0).get("integraNum").getAsInt());
    }

    @Test
    public void checkInWithPhotosAndShareReceipt() throws Exception {
        String[] shop = shopWithProduct("13900000706", "打卡咖啡·一店", 30.6, 120.6);
        loggedIn("13800000706");
        // The device is placed exactly on the shop's point.
        System.setProperty("baidu.location", "30.6,120.6,杭州市");
        DeviceMedia.photos("d1.jpg");
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent().putExtra("shopid", shop[1])).setup().get();
        idleUntil(() -> text(detail, R.id.hdname).equals("招牌菜"));
        detail.findViewById(R.id.ac_menu_right).performClick();
        // The right menu opens a sheet, and its 我在店铺 item starts the check-in screen.
        clickSheetItem("我在店铺");
        ActivityController<SunorderSharetocircleActivity> checkIn = Robolectric.buildActivity(
                SunorderSharetocircleActivity.class, started(SunorderSharetocircleActivity.class)).setup();
        // With no picture yet, the add cell is at position 0.
        View add = ((android.widget.AdapterView<?>) checkIn.get().findViewById(R.id.horizlistview)).getAdapter()
                .getView(0, null, null);
        add.findViewById(R.id.edit_pic).performClick();
        clickSheetItem("拍照");
        // started() returns the camera intent the sheet item started, and the shot becomes the
        // post's one image.
        shadowOf(checkIn.get()).receiveResult(started(), Activity.RESULT_OK, cameraShot());
        type(checkIn.get(), R.id.sendcontent, "我在这家店喝咖啡");
        checkIn.get().findViewById(R.id.ac_menu_right_btn).performClick();
        answer("是");
        idleUntil(() -> postsOf("13800000706").size() == 1);
        assertEquals(1, postsOf("13800000706").get(0).getAsJsonArray("imgs").size());

        detail.findViewById(R.id.ac_menu_right).performClick();
        clickSheetItem("晒单");
        SunorderActivity receipt = open(SunorderActivity.class);
        receipt.findViewById(R.id.ac_menu_right_btn).performClick();
        // SunorderActivity's right button asks for a picture. galleryPick supplies a file URI as
        // the result, after which the share screen is expected to open.
        shadowOf(receipt).receiveResult(started(), Activity.RESULT_OK, com.jalterix.share.StubServer.galleryPick("receipt.png"));
        SunorderSharetocircleActivity share = open(SunorderSharetocircleActivity.class);
        assertEquals("晒单分享到朋友圈", text(share, R.id.ac_menu_title));
        type(share, R.id.sendcontent, "晒一下今天的小票");
        share.findViewById(R.id.ac_menu_right_btn).performClick();
        answer("是");
        idleUntil(() -> postsOf("13800000706").size() == 2);
        // get(0) is the receipt post, carrying the one picked picture.
        assertEquals(1, postsOf("13800000706").get(0).getAsJsonArray("imgs").size());
    }

    @Test
    public void pictureHandedInIsAddedOnce() throws Exception {
        String[] shop = shopWithProduct("13900000710", "拍照小馆·一店", 31.0, 121.0);
        loggedIn("13800000710");
        ActivityController<SunorderSharetocircleActivity> share = Robolectric.buildActivity(SunorderSharetocircleActivity.class,
                new Intent().putExtra("shopid", shop[1]).putExtra("getpicpath", DeviceMedia.photos("e1.jpg")[0])).setup();
        // Pausing and resuming must not add the picture a second time, so the post below has
        // exactly one image.
        share.pause().resume();
        type(share.get(), R.id.sendcontent, "刚拍的一张照片");
        share.get().findViewById(R.id.ac_menu_right_btn).performClick();
        answer("是");
        idleUntil(() -> postsOf("13800000710").size() == 1);
        assertEquals(1, postsOf("13800000710").get(0).getAsJsonArray("imgs").size());
    }

    @Test
    public void shareToWeChatAndQqIsNotDone() throws Exception {
        String[] shop = shopWithProduct("13900000707", "微信分享·一店", 30.7, 120.7);
        loggedIn("13800000707");
        MerchantsMoreActivity more = Robolectric.buildActivity(MerchantsMoreActivity.class,
                new Intent().putExtra("storeid", shop[0])).setup().get();
        idleUntil(() -> more.findViewById(R.id.counview).getVisibility() == View.GONE);
        more.findViewById(R.id.merchants_share).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.txtwechat).performClick();
        answer("是");
        // The WeChat failure toast is read at once after confirming.
        assertEquals("分享到微信失败", ShadowToast.getTextOfLatestToast());
        more.findViewById(R.id.merchants_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtqqzoon).performClick();
        answer("是");
        // The QQ zone share is awaited instead, and it ends in the general share-failed toast.
        waitForToast("分享失败，请稍后重试！");
    }

    @Test
    public void whoSharedMyShopItems() throws Exception {
        loggedIn("13800000708");
        // The logged-in user owns this shop and the product added next.
        String shopId = com.jalterix.share.StubServer.shopOfMine("被分享·一店", 30.8, 120.8);
        call("shopProduct/save", "name=" + enc("手工皂") + "&introduction=" + enc("天然手工皂洗脸用") + "&appShop.id=" + shopId);
        String productId = server.listOf(server.shop.shops.get(shopId), "products").get(0).get("id").getAsString();
        BeshareRecodeActivity record = Robolectric.setupActivity(BeshareRecodeActivity.class);
        // With no shares yet, the record screen shows its empty toast.
        waitForToast("空空如也！");
        userOnServer("13900000708");
        String token = call("verify/login", "username=13900000708&password=x").getAsJsonObject("data").get("token").getAsString();
        // Another user shares the product twice, once without the anonymous parameter and once
        // with it set to false.
        call("friendsCircle/addByPro/" + token, "content=&productId=" + productId);
        call("friendsCircle/addByPro/" + token, "content=&anonymous=false&productId=" + productId);
        // Called directly with null to load the list again after the shares were made.
        record.onPullUpToRefresh(null);
        idleUntil(() -> rows(record, R.id.refreshlist) == 2);
        // Row 0 is expected with an empty username, and row 1 with the sharer's phone number and
        // the product name.
        View anonymous = rowView(record, R.id.refreshlist, 0);
        View named = rowView(record, R.id.refreshlist, 1);
        assertEquals("手工皂", ((android.widget.TextView) named.findViewById(R.id.storename)).getText().toString());
        assertEquals("13900000708", ((android.widget.TextView) named.findViewById(R.id.username)).getText().toString());
        assertEquals("", ((android.widget.TextView) anonymous.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void checkInAndReceiptFromMerchantHome() throws Exception {
        String[] shop = shopWithProduct("13900000709", "打卡面馆·一店", 30.9, 120.9);
        loggedIn("13800000709");
        MerchantsMoreActivity more = Robolectric.buildActivity(MerchantsMoreActivity.class,
                new Intent().putExtra("storeid", shop[0])).setup().get();
        idleUntil(() -> more.findViewById(R.id.counview).getVisibility() == View.GONE);
        // merchants_menu opens a sheet with check-in and receipt items, like the right menu on the
        // product screen.
        more.findViewById(R.id.merchants_menu).performClick();
        clickSheetItem("我在店铺");
        // This check-in is posted with text only and no picture.
        SunorderSharetocircleActivity checkIn = open(SunorderSharetocircleActivity.class);
        type(checkIn, R.id.sendcontent, "我在这家面馆吃面");
        checkIn.findViewById(R.id.ac_menu_right_btn).performClick();
        answer("是");
        idleUntil(() -> postsOf("13800000709").size() == 1);

        more.findViewById(R.id.merchants_menu).performClick();
        clickSheetItem("晒单/拍照");
        SunorderActivity receipt = open(SunorderActivity.class);
        receipt.findViewById(R.id.ac_menu_right_btn).performClick();
        shadowOf(receipt).receiveResult(started(), Activity.RESULT_OK, com.jalterix.share.StubServer.galleryPick("noodle.png"));
        SunorderSharetocircleActivity share = open(SunorderSharetocircleActivity.class);
        type(share, R.id.sendcontent, "晒一下面馆的小票");
        share.findViewById(R.id.ac_menu_right_btn).performClick();
        answer("是");
        idleUntil(() -> postsOf("13800000709").size() == 2);
        // Both posts, the check-in and the receipt, must carry the shop's id.
        for (JsonObject post : postsOf("13800000709")) {
            assertEquals(shop[0], post.get("shopId").getAsString());
        }
        // 10 is two shares at the shop's 5 points each, and the shop's own shares list records
        // both.
        assertEquals(10, server.listOf(server.user("13800000709"), "integral").get(0).get("integraNum").getAsInt());
        assertEquals(2, server.listOf(server.shop.shops.get(shop[0]), "shares").size());
    }
}
