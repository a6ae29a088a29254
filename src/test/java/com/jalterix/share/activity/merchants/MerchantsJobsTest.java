/*
 * Robolectric tests that drive the merchant screens against a shared stub API server. They cover
 * the nearby shop list with paging, the category filter, keyword search and city choice, and a
 * shop's home page with its activity, article and product lists. They also cover collecting,
 * calling, the map, QR scanning, chat, and ordering collection categories. Each test seeds shops
 * and a logged-in user through StubServer helpers, clicks through the screens, and waits with
 * idleUntil until the asynchronous answers have reached the views. Results returned by a child
 * screen go back to its caller through deliver, and started intents are read back with started or
 * open.
 */
package com.jalterix.share.activity.merchants;

import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterix.share.R;
import com.jalterix.share.activity.HomeActivity;
import com.jalterix.share.activity.chat.ConversationActivity;
import com.jalterix.share.activity.my.ChangeorderActivity;
import com.jalterix.share.activity.my.MycollectionActivity;
import com.jalterix.share.widget.DragGridView;
import com.jalterix.share.widget.zxing.MipcaActivityCapture;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import apiserver.ApiServer;

import static com.jalterix.share.StubServer.clickRow;
import static com.jalterix.share.StubServer.deliver;
import static com.jalterix.share.StubServer.galleryPick;
import static com.jalterix.share.StubServer.idleUntil;
import static com.jalterix.share.StubServer.loggedIn;
import static com.jalterix.share.StubServer.open;
import static com.jalterix.share.StubServer.rowView;
import static com.jalterix.share.StubServer.rows;
import static com.jalterix.share.StubServer.shopOf;
import static com.jalterix.share.StubServer.shopOfMine;
import static com.jalterix.share.StubServer.started;
import static com.jalterix.share.StubServer.text;
import static com.jalterix.share.StubServer.type;
import static com.jalterix.share.StubServer.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MerchantsJobsTest {
    /**
     * Shared by every test in the class; tests read shop and user records from it directly to
     * compare them with what the screens show.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = com.jalterix.share.StubServer.get();
        // Set once before any activity starts, so every HomeActivity in these tests sees the same
        // position and city; the near shop seeded in browseMerchantsNearMePaged uses these
        // coordinates.
        System.setProperty("baidu.location", "30.274084,120.155070,杭州市");
    }

    /** The main screen after login, with the merchants tab loaded (again, once the location has arrived). */
    private static HomeActivity home() {
        // setupActivity runs the whole create, start and resume sequence, and idleUntilAnswered
        // then lets pending stub requests finish so the tab has its data.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        com.jalterix.share.StubServer.idleUntilAnswered();
        return home;
    }

    /** The merchants tab (the one with the list; it is made again when the location arrives). */
    private static View merchants(HomeActivity home) {
        android.view.ViewGroup content = home.findViewById(R.id.home_content);
        // Child 0 is used when it contains the refresh list, otherwise child 1, because the tab
        // can sit at either index once it has been rebuilt after the location arrives.
        return content.getChildAt(content.getChildAt(0).findViewById(R.id.refreshlist) != null ? 0 : 1);
    }

    private static int merchantRows(HomeActivity home) {
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) merchants(home)
                .findViewById(R.id.refreshlist)).getRefreshableView();
        // The adapter holds one item before the shops and one after them, so two are subtracted;
        // an adapter count of 12 means 10 shops.
        return list.getAdapter().getCount() - 2;
    }

    private static String merchantName(HomeActivity home, int row) {
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) merchants(home)
                .findViewById(R.id.refreshlist)).getRefreshableView();
        // Position row + 1 skips the leading item, so row 0 is the first shop; a fresh row view is
        // built and only its name text is read.
        return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.user_name)).getText().toString();
    }

    private static MerchantsMoreActivity merchantHome(String shopId) {
        MerchantsMoreActivity more = Robolectric.buildActivity(MerchantsMoreActivity.class,
                new Intent().putExtra("storeid", shopId)).setup().get();
        // The shop page counts as ready only once merchantsLoaded holds, so assertions never run
        // against a half-filled page.
        idleUntil(() -> merchantsLoaded(more));
        return more;
    }

    private static boolean merchantsLoaded(MerchantsMoreActivity more) {
        // Loading is judged only by counview becoming GONE; if the page stops hiding that view,
        // merchantHome keeps waiting.
        return more.findViewById(R.id.counview).getVisibility() == View.GONE;
    }

    @Test
    public void browseMerchantsNearMePaged() throws Exception {
        // Eleven far shops are seeded one degree of latitude apart, plus one near shop. For
        // example, i = 1 gives the number suffix 0101 and latitude 40.0. That makes 12 shops: the
        // first page shows 10 with the near one on top, and the pull-up page brings the count to
        // at least 11.
        for (int i = 1; i <= 11; i++) {
            shopOf("1390000" + String.format("%04d", 100 + i), "远店" + i + "·一店", 1, 39.0 + i, 116.0);
        }
        shopOf("13900000199", "近店·一店", 1, 30.274084, 120.155070);
        loggedIn("13800000501");
        // A fresh start of the app: no location has been found yet.
        com.jalterix.share.MyApplication.setLocation(null);
        HomeActivity home = home();
        assertEquals("杭州", ((TextView) merchants(home).findViewById(R.id.address)).getText().toString());
        // With 12 matching shops, exactly 10 rows here fixes the first page size at ten.
        idleUntil(() -> merchantRows(home) == 10);
        assertEquals("近店·一店", merchantName(home, 0));
        // The fragments array is private, so reflection reads it; index 0 holds the merchants
        // fragment, and calling onPullUpToRefresh directly asks for the next page without any
        // gesture.
        java.lang.reflect.Field tabs = HomeActivity.class.getDeclaredField("tabs");
        tabs.setAccessible(true);
        ((MerchantsFragment) ((Fragment[]) tabs.get(home))[0]).onPullUpToRefresh(null);
        idleUntil(() -> merchantRows(home) >= 11);
    }

    @Test
    public void filterByCategory() throws Exception {
        shopOf("13900000201", "分类美食·一店", 1, 30.2, 120.2);
        shopOf("13900000202", "分类丽人·一店", 5, 30.2, 120.2);
        loggedIn("13800000502");
        HomeActivity home = home();
        idleUntil(() -> merchantRows(home) >= 2);
        merchants(home).findViewById(R.id.allfl).performClick();
        // The category list is shown in a popup window, so it is found through the application's
        // latest popup rather than through the activity's views.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView categories = popup.findViewById(R.id.merchant_allfl);
        assertEquals(6, categories.getAdapter().getCount());
        // Position 5 is chosen; the rows that arrive must all come from the shop seeded with
        // category argument 5.
        categories.performItemClick(null, 5, 5);
        // Both conditions are needed because the old rows remain visible until the filtered list
        // replaces them.
        idleUntil(() -> merchantRows(home) >= 1 && merchantName(home, 0).startsWith("分类丽人"));
        for (int i = 0; i < merchantRows(home); i++) {
            assertTrue(merchantName(home, i).startsWith("分类丽人"));
        }
    }

    @Test
    public void searchByKeywordAndClear() throws Exception {
        shopOf("13900000301", "唯一书局·一店", 2, 30.2, 120.2);
        loggedIn("13800000503");
        HomeActivity home = home();
        idleUntil(() -> merchantRows(home) >= 2);
        merchants(home).findViewById(R.id.searchcontent).performClick();
        // open gets the SearchActivity that the click started, so the typed keyword and the result
        // come from that screen.
        SearchActivity search = open(SearchActivity.class);
        type(search, R.id.searchcontent, "唯一书局");
        search.findViewById(R.id.ac_menu_right_btn).performClick();
        // deliver hands the search screen's result back to home, which reloads the list for the
        // keyword.
        deliver(home, search);
        idleUntil(() -> merchantRows(home) == 1 && merchantName(home, 0).equals("唯一书局·一店"));
        merchants(home).findViewById(R.id.searchcontent).performClick();
        SearchActivity clear = open(SearchActivity.class);
        // The search screen opens prefilled with the keyword in force, which shows that the tab
        // keeps it.
        assertEquals("唯一书局", text(clear, R.id.searchcontent));
        // Submitting an empty keyword clears the search, so the list must grow back beyond the
        // single match.
        type(clear, R.id.searchcontent, "");
        clear.findViewById(R.id.ac_menu_right_btn).performClick();
        deliver(home, clear);
        idleUntil(() -> merchantRows(home) > 1);
    }

    @Test
    public void categoryKeepsTheSearch() throws Exception {
        shopOf("13900000311", "搜类书局·一店", 2, 30.2, 120.2);
        shopOf("13900000312", "搜类书局·二店", 1, 30.2, 120.2);
        shopOf("13900000313", "搜类百货·一店", 2, 30.2, 120.2);
        loggedIn("13800000511");
        HomeActivity home = home();
        idleUntil(() -> merchantRows(home) >= 2);
        merchants(home).findViewById(R.id.searchcontent).performClick();
        SearchActivity search = open(SearchActivity.class);
        type(search, R.id.searchcontent, "搜类书局");
        search.findViewById(R.id.ac_menu_right_btn).performClick();
        deliver(home, search);
        // Two of the three seeded shops match the keyword; the third shop has a different name.
        idleUntil(() -> merchantRows(home) == 2);
        merchants(home).findViewById(R.id.allfl).performClick();
        ListView categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.merchant_allfl);
        // Category position 2 keeps only shop 311 (category 2). Shop 312 has category 1, and shop
        // 313 has category 2 but does not match the keyword. So one row proves that the category
        // filter is applied together with the search rather than replacing it.
        categories.performItemClick(null, 2, 2);
        idleUntil(() -> merchantRows(home) == 1 && merchantName(home, 0).equals("搜类书局·一店"));
    }

    @Test
    public void leaveTheMerchantsTabBeforeItsListsArrive() {
        loggedIn("13800000512");
        // buildActivity keeps the controller so the lifecycle can be stepped by hand below.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        com.jalterix.share.StubServer.idleUntilAnswered();
        merchants(home).findViewById(R.id.searchcontent).performClick();
        SearchActivity search = open(SearchActivity.class);
        // Nothing is typed, so the right button submits an empty search.
        search.findViewById(R.id.ac_menu_right_btn).performClick();
        // Back from the search screen, the cleared search asks for the list and the categories
        // again, and the user leaves before they arrive.
        controller.pause().stop();
        // The result reaches home while it is stopped, as when the user comes back to it; home
        // then starts requests that are still pending when it is destroyed.
        shadowOf(home).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        controller.destroy();
        // Answering the pending requests after destroy checks that late responses for a destroyed
        // screen do not throw.
        com.jalterix.share.StubServer.idleUntilAnswered();
    }

    @Test
    public void chooseCityAndTheListFollows() throws Exception {
        shopOf("13900000401", "北京烤鸭·一店", 1, 39.9, 116.4);
        loggedIn("13800000504");
        HomeActivity home = home();
        idleUntil(() -> merchantRows(home) >= 1);
        merchants(home).findViewById(R.id.address).performClick();
        ChoiceCityActivity cities = open(ChoiceCityActivity.class);
        ListView list = cities.findViewById(R.id.refreshlist);
        // The city picker lists more than 30 cities, and its header names the city taken from the
        // location property.
        assertTrue(list.getAdapter().getCount() > 30);
        assertTrue(text(cities, R.id.on_username).contains("杭州市"));
        type(cities, R.id.searchcontent, "北京");
        // Typing into the search box filters the city list down to one entry.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        deliver(home, cities);
        // The tab's address label switches to the chosen city at once, before the new list
        // arrives.
        assertEquals("北京", ((TextView) merchants(home).findViewById(R.id.address)).getText().toString());
        idleUntil(() -> merchantName(home, 0).equals("北京烤鸭·一店"));
    }

    @Test
    public void merchantHomeWithTabsAndAllLists() throws Exception {
        loggedIn("13800000505");
        // The shop is created through shopOfMine and its id is then used as the storeid extra, so
        // the page loads this shop.
        String id = shopOfMine("面馆·一店", 30.3, 120.3);
        // Next year, so the activity's date range from 1/1 to 1/9 always lies after today.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        // call sends a form-encoded body straight to the stub server, and enc escapes the Chinese
        // text.
        com.jalterix.share.StubServer.call("shopProduct/save", "name=" + enc("牛肉面") + "&introduction=" + enc("大块牛肉清汤面条") + "&appShop.id=" + id);
        com.jalterix.share.StubServer.call("shopActivity/saveShopActivity", "appShopId=" + id + "&name=" + enc("买一送一")
                + "&content=" + enc("周末买一送一") + "&startTime=" + year + "/1/1&endTime=" + year + "/1/9&shopActivityType.id=1");
        com.jalterix.share.StubServer.call("shopArticle/save", "appShopId=" + id + "&name=" + enc("煮面") + "&content=" + enc("水开再下面"));
        MerchantsMoreActivity more = merchantHome(id);
        // The owner label shows the shop name split at its dot onto two lines, so "面馆·一店" becomes
        // "面馆\n一店".
        assertEquals("面馆\n一店", text(more, R.id.merchants_storeuser));
        assertEquals("0571-88886666", text(more, R.id.storephone));
        // The selected tab decides which full list ckmoreshop opens: activities, articles or
        // products, each seeded with one record above.
        more.findViewById(R.id.vphuodong).performClick();
        more.findViewById(R.id.ckmoreshop).performClick();
        AllhdActivity activities = open(AllhdActivity.class);
        idleUntil(() -> rows(activities, R.id.refreshlist) == 1);
        more.findViewById(R.id.vpwenzhang).performClick();
        more.findViewById(R.id.ckmoreshop).performClick();
        AllwenzhangActivity articles = open(AllwenzhangActivity.class);
        idleUntil(() -> rows(articles, R.id.refreshlist) == 1);
        more.findViewById(R.id.vpshop).performClick();
        more.findViewById(R.id.ckmoreshop).performClick();
        AllshopActivity products = open(AllshopActivity.class);
        idleUntil(() -> rows(products, R.id.refreshlist) == 1);
    }

    @Test
    public void activitiesWithPhotosOpenTheTappedOne() throws Exception {
        loggedIn("13800000513");
        String id = shopOfMine("画廊·一店", 30.3, 120.3);
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        // The activity is posted through the app's own HttpManger with a file part, so the image
        // travels as a multipart upload, just as the app sends it; idleUntilAnswered waits for the
        // stub to answer.
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("appShopId", id);
        params.put("name", "画展");
        params.put("content", "春季画展");
        params.put("startTime", year + "/3/1");
        params.put("endTime", year + "/3/9");
        params.put("shopActivityType.id", "1");
        // galleryPick returns a pick-result intent whose data is a file path, and that file is
        // attached as the first image.
        params.put("imgs0", new java.io.File(galleryPick("huodong.png").getData().getPath()));
        com.jalterix.share.net.HttpManger.getIns().post("http://203.0.113.10:8080/xiyoApp/shopActivity/saveShopActivity",
                params, new com.loopj.android.http.JsonHttpResponseHandler());
        com.jalterix.share.StubServer.idleUntilAnswered();
        MerchantsMoreActivity more = merchantHome(id);
        more.findViewById(R.id.vphuodong).performClick();
        more.findViewById(R.id.ckmoreshop).performClick();
        AllhdActivity activities = open(AllhdActivity.class);
        idleUntil(() -> rows(activities, R.id.refreshlist) == 1);
        // The single row's picture pager must hold exactly one page, matching the one uploaded
        // image.
        android.support.v4.view.ViewPager photos = rowView(activities, R.id.refreshlist, 0).findViewById(R.id.picviewpager);
        assertEquals(1, photos.getAdapter().getCount());
        clickRow(activities, R.id.refreshlist, 0);
        // The detail screen gets the id of the shop's first activity in the stub record, carried
        // under the extra name "shopId".
        assertEquals(server.listOf(server.shop.shops.get(id), "activities").get(0).get("id").getAsString(),
                started(HuodongDetailActivity.class).getStringExtra("shopId"));
    }

    @Test
    public void collectAndUncollect() throws Exception {
        String id = shopOf("13900000601", "花坊·一店", 1, 30.3, 120.3);
        loggedIn("13800000506");
        MerchantsMoreActivity more = merchantHome(id);
        // The label starts as not collected, flips after the confirming toast, and flips back
        // after uncollecting, so both server calls are round-tripped.
        assertEquals("收藏", text(more, R.id.merchants_collection));
        more.findViewById(R.id.merchants_collection).performClick();
        waitForToast("收藏成功");
        idleUntil(() -> text(more, R.id.merchants_collection).equals("已收藏"));
        more.findViewById(R.id.merchants_collection).performClick();
        waitForToast("取消收藏成功");
        idleUntil(() -> text(more, R.id.merchants_collection).equals("收藏"));
    }

    @Test
    public void callTheMerchantAndSeeItOnTheMap() throws Exception {
        String id = shopOf("13900000701", "药房·一店", 1, 30.31, 120.31);
        loggedIn("13800000507");
        MerchantsMoreActivity more = merchantHome(id);
        more.findViewById(R.id.telephone).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent dials the phone shown on the page with its dash removed, and uses
        // ACTION_CALL rather than a dialer view.
        assertEquals("tel:057188886666", call.getDataString());
        more.findViewById(R.id.addresslocation).performClick();
        StoreAdressActivity map = open(StoreAdressActivity.class);
        assertEquals("药房·一店", text(map, R.id.storename));
        // The map opened from the shop page hides the right menu button.
        assertEquals(View.GONE, map.findViewById(R.id.ac_menu_right_btn).getVisibility());
    }

    @Test
    public void viewAndScanMerchantQrCode() throws Exception {
        String id = shopOf("13900000801", "琴房·一店", 1, 30.32, 120.32);
        loggedIn("13800000508");
        MerchantsMoreActivity more = merchantHome(id);
        more.findViewById(R.id.ckerweima).performClick();
        CkerweimaActivity qr = open(CkerweimaActivity.class);
        assertEquals("琴房·一店", text(qr, R.id.storename));
        // The QR picture's address comes from the stub's record for this shop, and frame loads
        // that picture over the network.
        String url = server.shop.shops.get(id).get("qrCodeUrl").getAsString();

        MipcaActivityCapture scan = Robolectric.setupActivity(MipcaActivityCapture.class);
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        // Robolectric's fake surface never reports creation itself, so each registered callback is
        // called by hand to make the activity open its camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera is held in a private field, so reflection is used to reach it and read its
        // preview size.
        java.lang.reflect.Field field = MipcaActivityCapture.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Feeding one preview frame that contains the QR picture must end with this shop's page
        // started with the same storeid.
        shadowOf(camera).invokePreviewCallback(frame(url, size.width, size.height));
        assertEquals(id, started(MerchantsMoreActivity.class).getStringExtra("storeid"));
    }

    /** A camera frame (NV21) showing the picture at url in its middle. */
    private static byte[] frame(String url, int width, int height) throws Exception {
        // Builds an NV21 buffer: a width × height luma plane followed by a half-size chroma area,
        // all set to 255, with the picture copied into the centre of the luma plane. Only the low
        // byte of each RGB pixel, the blue channel, is used as brightness, which equals grey for
        // black-and-white pictures. The picture must fit inside the preview, or the computed
        // indices fall outside the buffer.
        java.awt.image.BufferedImage picture;
        try (InputStream in = new URL(url).openStream()) {
            picture = javax.imageio.ImageIO.read(in);
        }
        // For example, a 640 × 480 preview needs 640 × 480 × 3 / 2 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        // Centring offsets: a 200 × 200 picture in 640 × 480 gives left 220 and top 140, so pixel
        // (0, 0) lands at index 140 × 640 + 220 = 89820.
        int left = (width - picture.getWidth()) / 2;
        int top = (height - picture.getHeight()) / 2;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                frame[(top + y) * width + left + x] = (byte) (picture.getRGB(x, y) & 0xFF);
            }
        }
        return frame;
    }

    @Test
    public void chatWithTheOwnerButNotWithMyself() throws Exception {
        String id = shopOf("13900000901", "鱼店·一店", 1, 30.33, 120.33);
        loggedIn("13800000509");
        MerchantsMoreActivity more = merchantHome(id);
        more.findViewById(R.id.merchants_siliao).performClick();
        // The owner's user id comes from the stub, because the chat target is built from it.
        String owner = server.user("13900000901").get("userId").getAsString();
        // The chat is opened through a URI, so the wait ends only when a started intent carries
        // data.
        idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getData() != null;
        });
        Intent chat = started();
        // Exactly one activity is started; a second queued intent would fail here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The chat target id is "AppUser" followed by the owner's user id.
        assertEquals("AppUser" + owner, chat.getData().getQueryParameter("targetId"));
        // Resolving the intent through the package manager checks that the URI maps to
        // ConversationActivity in the manifest.
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(chat, 0).activityInfo.name);

        // A shop owned by the logged-in user must refuse a private chat with a toast and start
        // nothing.
        String mine = shopOfMine("我的店·一店", 30.34, 120.34);
        MerchantsMoreActivity myOwn = merchantHome(mine);
        myOwn.findViewById(R.id.merchants_siliao).performClick();
        assertEquals("亲，不能和自己私聊！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCollectionsByCategoryChosenAndOrdered() throws Exception {
        String food = shopOf("13900001001", "收藏饭店·一店", 1, 30.35, 120.35);
        String shop = shopOf("13900001002", "收藏商场·一店", 2, 30.35, 120.35);
        loggedIn("13800000510");
        for (String id : new String[]{food, shop}) {
            merchantHome(id).findViewById(R.id.merchants_collection).performClick();
            waitForToast("收藏成功");
            // Resetting between shops stops the second wait from being satisfied by the first
            // shop's toast.
            ShadowToast.reset();
        }
        MycollectionActivity collections = Robolectric.setupActivity(MycollectionActivity.class);
        android.widget.RadioGroup tabs = collections.findViewById(R.id.rg_nav_content);
        // The tab row fills asynchronously with five categories, and the first must be 美食.
        idleUntil(() -> tabs.getChildCount() == 5);
        assertEquals("美食", ((TextView) tabs.getChildAt(0)).getText().toString());

        collections.findViewById(R.id.to_right).performClick();
        ChangeorderActivity order = open(ChangeorderActivity.class);
        DragGridView grid = order.findViewById(R.id.grid_view);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        // Positions 4, 3 and 2 are clicked from the end downwards, so no position still to be
        // clicked comes after one already clicked. After saving, only the first two category ids,
        // "1" and "2", remain in the user's record.
        for (int i = 4; i >= 2; i--) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        order.findViewById(R.id.ac_menu_right_btn).performClick();
        waitForToast("保存成功!");
        assertEquals("[\"1\",\"2\"]", server.user("13800000510").get("collectionTypes").toString());

        MycollectionActivity again = Robolectric.setupActivity(MycollectionActivity.class);
        android.widget.RadioGroup chosen = again.findViewById(R.id.rg_nav_content);
        // A new collections screen shows only the two chosen categories as tabs.
        idleUntil(() -> chosen.getChildCount() == 2);
        android.support.v4.view.ViewPager pages = again.findViewById(R.id.collectionlist);
        // Page 0 is instantiated and the update finished by hand, and the main looper idled, so
        // the first category's fragment is added and creates its view.
        Fragment first = (Fragment) pages.getAdapter().instantiateItem(pages, 0);
        pages.getAdapter().finishUpdate(pages);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first tab, category 1, must list the one collected shop seeded with category 1.
        idleUntil(() -> first.getView() != null && rowsIn(first.getView()) == 1);
    }

    private static int rowsIn(View fragmentView) {
        // Like merchantRows, two non-shop items are subtracted from the adapter count.
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) fragmentView.findViewById(R.id.refreshlist))
                .getRefreshableView().getAdapter().getCount() - 2;
    }

    private static String enc(String text) throws Exception {
        // UTF-8 form encoding for the request bodies sent with call.
        return java.net.URLEncoder.encode(text, "UTF-8");
    }
}
