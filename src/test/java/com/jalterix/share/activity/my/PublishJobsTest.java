/*
 * Robolectric tests that drive a shop owner's publishing screens end to end against one stub API
 * server. They cover products added and edited with album and camera photos, products deleted by
 * long press, product and activity detail pages with their full-screen photo viewers, activities
 * created with a type and dates, and articles written, edited, deleted and read. Every test logs
 * in its own phone number and creates its own shop with shopOfMine. It then builds screens by hand
 * from the intents they start, waits with idleUntil for asynchronous loads, and checks the records
 * the server stored through mine. The helpers pickFromAlbum, tapCell, cameraShot, publishWithAlbum
 * and pickDate bundle the repeated UI steps, so a test can reach a state such as one product with
 * two photos in one call.
 */
package com.jalterix.share.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalterix.share.DeviceMedia;
import com.jalterix.share.R;
import com.jalterix.share.activity.circlefriend.SuoFangActivity;
import com.jalterix.share.activity.merchants.HuodongDetailActivity;
import com.jalterix.share.activity.merchants.ShopDetailActivity;
import com.jalterix.share.activity.merchants.WenzhangDetailActivity;
import com.jalterix.share.widget.photochoice.activity.AlbumItemActivity;
import com.jalterix.share.widget.photochoice.activity.AlbumsActivity;
import com.jalterix.share.widget.wheelview.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;

import static com.jalterix.share.StubServer.answer;
import static com.jalterix.share.StubServer.call;
import static com.jalterix.share.StubServer.clickRow;
import static com.jalterix.share.StubServer.clickSheetItem;
import static com.jalterix.share.StubServer.deliver;
import static com.jalterix.share.StubServer.idleUntil;
import static com.jalterix.share.StubServer.loggedIn;
import static com.jalterix.share.StubServer.open;
import static com.jalterix.share.StubServer.rowView;
import static com.jalterix.share.StubServer.rows;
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
public class PublishJobsTest {
    /**
     * Set once for the class in startServer, so all tests share this server and its stored shops;
     * they stay apart only by using different logins and shops.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = com.jalterix.share.StubServer.get();
    }

    /**
     * Reads the stored records of one kind ("products", "activities" or "articles" in these tests)
     * for a shop from the server's own state, so the assertions see what the screens saved rather
     * than what they display.
     */
    private static List<JsonObject> mine(String shopId, String kind) {
        return server.listOf(server.shop.shops.get(shopId), kind);
    }

    /**
     * setup() takes the screen through create, start and resume; the shop id comes from shopOfMine
     * as a String and is passed as an int extra "shopId", so a non-numeric id would throw
     * NumberFormatException here.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> screen, String shopId) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("shopId", Integer.parseInt(shopId))).setup();
    }

    /** Taps the cell at `position` of a grid, on the view with id `part` inside it. */
    private static void tapCell(Activity screen, int gridId, int position, int part) {
        GridView grid = screen.findViewById(gridId);
        // getView with a null convertView builds a fresh cell bound to that position, so the click
        // reaches the cell's own listener even though the grid itself has laid out no children.
        grid.getAdapter().getView(position, null, grid).findViewById(part).performClick();
    }

    /** Picks `count` photos of the device's album through AlbumsActivity and AlbumItemActivity. */
    private static Intent pickFromAlbum(int count) {
        AlbumsActivity albums = open(AlbumsActivity.class);
        GridView albumGrid = albums.findViewById(R.id.album_gridv);
        // The album grid fills asynchronously, so the click on album 0 has to wait until the grid
        // reports exactly one album.
        idleUntil(() -> albumGrid.getAdapter().getCount() == 1);
        albumGrid.performItemClick(null, 0, 0);
        AlbumItemActivity photos = open(AlbumItemActivity.class);
        GridView grid = photos.findViewById(R.id.album_item_gridv);
        // Selects the first count photos in order; every caller asks for no more photos than it
        // registered with DeviceMedia.photos (2 of 2, 2 and then 1 of 3, 1 of 1).
        for (int i = 0; i < count; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        // Confirming makes the picker start the calling screen again with the chosen photos;
        // started() returns that intent so the caller can pass it in through newIntent.
        photos.findViewById(R.id.ac_menu_right_btn).performClick();
        return started();
    }

    private static Intent cameraShot() {
        // The camera reply carries a blank 30x30 ARGB_8888 bitmap in the "data" extra;
        // addProductWithAlbumAndCameraPhotos checks that its stored copy differs from the album
        // photos.
        return new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
    }

    /** Adds a product with `count` album photos through CreatShopActivity, from the products screen. */
    private static void publishWithAlbum(ActivityController<MystoreShopActivity> products, String name,
                                         String introduction, int count) {
        products.get().findViewById(R.id.creatwenzhang).performClick();
        // The products screen starts CreatShopActivity for a result; the captured request keeps
        // the request code, so deliver can later answer the same request.
        ShadowActivity.IntentForResult request = shadowOf(products.get()).getNextStartedActivityForResult();
        // Robolectric does not launch started activities by itself, so the editor is built from
        // the captured intent.
        ActivityController<CreatShopActivity> create = Robolectric.buildActivity(CreatShopActivity.class, request.intent).setup();
        tapCell(create.get(), R.id.shoppicgridview, 0, R.id.edit_pic);
        clickSheetItem("从相册中选择");
        // Pausing, passing the picker's intent to newIntent and resuming delivers the photos to
        // the existing editor instead of to a second instance.
        create.pause().newIntent(pickFromAlbum(count)).resume();
        type(create.get(), R.id.shopname, name);
        type(create.get(), R.id.shopdescript, introduction);
        create.get().findViewById(R.id.ac_menu_right_btn).performClick();
        // Waiting for the upload toast makes sure the save has finished before the result goes
        // back to the products screen, which the callers then expect to list the product.
        waitForToast("上传成功！");
        deliver(products.get(), request, create.get());
    }

    /**
     * Mixes two picture sources in one product: two album photos first, then a camera shot in the
     * next free cell. It checks that the server keeps all three, in that order.
     */
    @Test
    public void addProductWithAlbumAndCameraPhotos() throws Exception {
        loggedIn("13800000401");
        String shopId = shopOfMine("鞋铺·一店", 31.0, 121.0);
        DeviceMedia.photos("p1.jpg", "p2.jpg");
        ActivityController<MystoreShopActivity> products = start(MystoreShopActivity.class, shopId);
        // This repeats the steps of publishWithAlbum inline, so the test can check where the
        // picker returns and add a camera photo before saving.
        products.get().findViewById(R.id.creatwenzhang).performClick();
        ShadowActivity.IntentForResult request = shadowOf(products.get()).getNextStartedActivityForResult();
        ActivityController<CreatShopActivity> create = Robolectric.buildActivity(CreatShopActivity.class, request.intent).setup();
        tapCell(create.get(), R.id.shoppicgridview, 0, R.id.edit_pic);
        clickSheetItem("从相册中选择");
        Intent back = pickFromAlbum(2);
        assertEquals(CreatShopActivity.class.getName(), back.getComponent().getClassName());
        create.pause().newIntent(back).resume();
        // Cell 2 follows the two album photos, so the camera photo becomes the third picture.
        tapCell(create.get(), R.id.shoppicgridview, 2, R.id.edit_pic);
        clickSheetItem("拍照");
        // The camera request started from the sheet is answered with RESULT_OK and the bitmap
        // intent, as if the camera app had returned.
        shadowOf(create.get()).receiveResult(started(), Activity.RESULT_OK, cameraShot());
        // Three photos give a grid of four cells, one cell more than the photos.
        assertEquals(4, ((GridView) create.get().findViewById(R.id.shoppicgridview)).getAdapter().getCount());
        type(create.get(), R.id.shopname, "帆布鞋");
        type(create.get(), R.id.shopdescript, "白色帆布鞋，三十五到四十码");
        create.get().findViewById(R.id.ac_menu_right_btn).performClick();
        waitForToast("上传成功！");
        deliver(products.get(), request, create.get());
        // The products list reloads after the result arrives, so the test waits for its single row
        // before reading the server.
        idleUntil(() -> rows(products.get(), R.id.refreshlist) == 1);
        JsonObject product = mine(shopId, "products").get(0);
        assertEquals("帆布鞋", product.get("name").getAsString());
        JsonArray images = product.getAsJsonArray("images");
        assertEquals(3, images.size());
        // In the order they were added: the two album photos (alike), then the camera's.
        assertTrue(java.util.Arrays.equals(photo(images, 0), photo(images, 1)));
        assertTrue(!java.util.Arrays.equals(photo(images, 0), photo(images, 2)));
    }

    /**
     * Downloads a stored image from its "url" field and returns the bytes, so images are compared
     * by content rather than by address; InputStream.readAllBytes needs Java 9 or later.
     */
    private static byte[] photo(JsonArray images, int index) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(images.get(index).getAsJsonObject().get("url").getAsString()).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Edits a product that was published with two album photos. It deletes the first photo, adds
     * one new album photo and renames the product, then checks that the kept photo moved to the
     * front.
     */
    @Test
    public void editProductPhotosAndText() throws Exception {
        loggedIn("13800000402");
        String shopId = shopOfMine("帽店·一店", 31.1, 121.1);
        DeviceMedia.photos("q1.jpg", "q2.jpg", "q3.jpg");
        ActivityController<MystoreShopActivity> products = start(MystoreShopActivity.class, shopId);
        publishWithAlbum(products, "草帽", "夏天戴的草帽，透气遮阳", 2);
        // A snapshot of the images before the edit; the assertions at the end compare the new
        // entries with these.
        JsonArray before = mine(shopId, "products").get(0).getAsJsonArray("images");

        products.get().findViewById(R.id.editwenzhang).performClick();
        MystoreshopeditActivity choose = open(MystoreshopeditActivity.class);
        idleUntil(() -> rows(choose, R.id.refreshlist) == 1);
        ((CheckBox) rowView(choose, R.id.refreshlist, 0).findViewById(R.id.typename)).performClick();
        // A refresh clears the check marks, and with them the choice.
        choose.onPullDownToRefresh(null);
        // The test waits until the refresh has rebuilt row 0 unchecked before it presses confirm,
        // otherwise the empty-choice toast could not be expected.
        idleUntil(() -> !((CheckBox) rowView(choose, R.id.refreshlist, 0).findViewById(R.id.typename)).isChecked());
        choose.findViewById(R.id.ac_menu_right_btn).performClick();
        // Confirming with nothing checked must show this toast instead of opening the editor.
        assertEquals("请选择要编辑的商品！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) rowView(choose, R.id.refreshlist, 0).findViewById(R.id.typename)).performClick();
        choose.findViewById(R.id.ac_menu_right_btn).performClick();
        ActivityController<CreatShopActivity> edit = Robolectric.buildActivity(CreatShopActivity.class,
                started(CreatShopActivity.class)).setup();
        // The title tells the edit mode of CreatShopActivity apart from its create mode.
        assertEquals("商品编辑", text(edit.get(), R.id.ac_menu_title));
        // Deleting cell 0 removes the first photo, so the second one moves to cell 0 and cell 1
        // becomes the free cell that receives the new album photo.
        tapCell(edit.get(), R.id.shoppicgridview, 0, R.id.edit_delate);
        tapCell(edit.get(), R.id.shoppicgridview, 1, R.id.edit_pic);
        clickSheetItem("从相册中选择");
        edit.pause().newIntent(pickFromAlbum(1)).resume();
        type(edit.get(), R.id.shopname, "宽檐草帽");
        edit.get().findViewById(R.id.ac_menu_right_btn).performClick();
        waitForToast("上传成功！");
        JsonObject product = mine(shopId, "products").get(0);
        assertEquals("宽檐草帽", product.get("name").getAsString());
        JsonArray after = product.getAsJsonArray("images");
        assertEquals(2, after.size());
        // The kept image is stored unchanged, url included, and is now first; the deleted one is
        // not reused for the new picture.
        assertEquals(before.get(1), after.get(0));
        assertTrue(!after.get(1).equals(before.get(0)));
    }

    @Test
    public void deleteProductByLongPress() throws Exception {
        loggedIn("13800000403");
        String shopId = shopOfMine("袜店·一店", 31.2, 121.2);
        // The product is saved straight through the API with URL-encoded form fields, so this test
        // needs no photos; appShop.id ties the product to the shop.
        call("shopProduct/save", "name=" + enc("棉袜") + "&introduction=" + enc("纯棉袜子十双装") + "&appShop.id=" + shopId);
        ActivityController<MystoreShopActivity> products = start(MystoreShopActivity.class, shopId);
        idleUntil(() -> rows(products.get(), R.id.refreshlist) == 1);
        rowView(products.get(), R.id.refreshlist, 0).findViewById(R.id.lindetail).performLongClick();
        // The long press asks for confirmation, and answering "是" lets the delete request go out.
        answer("是");
        waitForToast("删除成功!");
        assertEquals(0, mine(shopId, "products").size());
    }

    private static String enc(String text) throws Exception {
        // Form values are URL-encoded as UTF-8, so Chinese text and the commas used in address
        // values survive the form body sent by call.
        return java.net.URLEncoder.encode(text, "UTF-8");
    }

    @Test
    public void productDetailAndPhotosFullScreen() throws Exception {
        loggedIn("13800000404");
        String shopId = shopOfMine("灯店·一店", 31.3, 121.3);
        DeviceMedia.photos("r1.jpg", "r2.jpg");
        ActivityController<MystoreShopActivity> products = start(MystoreShopActivity.class, shopId);
        publishWithAlbum(products, "台灯", "护眼台灯，三档调光，可以充电", 2);
        idleUntil(() -> rows(products.get(), R.id.refreshlist) == 1);
        rowView(products.get(), R.id.refreshlist, 0).findViewById(R.id.lindetail).performClick();
        ShopDetailActivity detail = open(ShopDetailActivity.class);
        idleUntil(() -> text(detail, R.id.hdname).equals("台灯"));
        assertEquals("护眼台灯，三档调光，可以充电", text(detail, R.id.shopdescript));
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.picviewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // instantiateItem builds page 1, the second photo, directly; the viewer opened from it
        // should start on that photo, as getCurrentItem() == 1 checks below.
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        page.findViewById(R.id.hdpic).performClick();
        Intent full = started(SuoFangActivity.class);
        SuoFangActivity photos = Robolectric.buildActivity(SuoFangActivity.class, full).setup().get();
        // cir_lin holds one child for each of the two photos.
        assertEquals(2, ((android.widget.LinearLayout) photos.findViewById(R.id.cir_lin)).getChildCount());
        assertEquals(1, ((android.support.v4.view.ViewPager) photos.findViewById(R.id.mviewpager)).getCurrentItem());

        // Coordinates saved as the text null, the user's place known: 我在店铺 starts nothing.
        call("shop/saveShopInfo/" + com.jalterix.share.MyApplication.getLoginUser().getToken(), "type=address&value=" + enc("灯市口,null,null"));
        // Gives the app a current position equal to the shop's coordinates, so only the bad stored
        // coordinates can explain why nothing starts.
        System.setProperty("baidu.location", "31.3,121.3,上海市");
        ShopDetailActivity again = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent().putExtra("shopid", mine(shopId, "products").get(0).get("id").getAsString())).setup().get();
        idleUntil(() -> text(again, R.id.hdname).equals("台灯"));
        // Clearing earlier started intents makes the assertNull below see only what the 我在店铺 sheet
        // item starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        again.findViewById(R.id.ac_menu_right).performClick();
        clickSheetItem("我在店铺");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Sets the date wheels of CreatHuodongActivity's picker and confirms it. */
    private static void pickDate(CreatHuodongActivity create, int field, int yearsAhead, int month, int day) {
        create.findViewById(field).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.wv_date_year)).setCurrentItem(yearsAhead);
        ((WheelView) picker.findViewById(R.id.wv_date_month)).setCurrentItem(month - 1);
        ((WheelView) picker.findViewById(R.id.wv_date_day)).setCurrentItem(day - 1);
        picker.findViewById(R.id.tv_date_sure).performClick();
    }

    @Test
    public void createActivityWithTypeDatesAndPhotos() throws Exception {
        loggedIn("13800000405");
        String shopId = shopOfMine("琴行·一店", 31.4, 121.4);
        DeviceMedia.photos("s1.jpg");
        // The device's clock, which the date wheels start from, shows today.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ActivityController<StoreHuodongActivity> activities = start(StoreHuodongActivity.class, shopId);
        activities.get().findViewById(R.id.ac_menu_right_btn).performClick();
        ActivityController<CreatHuodongActivity> create = Robolectric.buildActivity(CreatHuodongActivity.class,
                started(CreatHuodongActivity.class)).setup();
        type(create.get(), R.id.huodongname, "暑期钢琴课");
        type(create.get(), R.id.shopdescript, "七月每周六下午的钢琴体验课");
        create.get().findViewById(R.id.huodongtype).performClick();
        // Choosing the type opens HuodongTypeActivity, which is expected to load four types.
        HuodongTypeActivity types = open(HuodongTypeActivity.class);
        idleUntil(() -> rows(types, R.id.refreshlist) == 4);
        // Asking for more once all four types are shown gives the end toast and adds no rows.
        types.onPullUpToRefresh(null);
        waitForToast("到底啦！");
        assertEquals(4, rows(types, R.id.refreshlist));
        rowView(types, R.id.refreshlist, 2).findViewById(R.id.typename).performClick();
        // The chosen type goes back to the creator as a result and shows as its type text.
        deliver(create.get(), types);
        assertEquals("互动", text(create.get(), R.id.hdtype));

        java.util.Calendar today = java.util.Calendar.getInstance();
        // January 1 of the current year lies in the past on every day except January 1 itself,
        // which is why the rejection toast is checked only when DAY_OF_YEAR > 1.
        pickDate(create.get(), R.id.huodongtime, 0, 1, 1);
        if (today.get(java.util.Calendar.DAY_OF_YEAR) > 1) {
            assertEquals("亲，活动开始时间不能晚于当前时间！", ShadowToast.getTextOfLatestToast());
        }
        pickDate(create.get(), R.id.huodongtime, 1, 3, 10);
        // An end of March 5 comes before the start of March 10 next year and is rejected; March 20
        // then passes.
        pickDate(create.get(), R.id.endtime, 1, 3, 5);
        assertEquals("亲，活动结束时间不能晚于开始时间！", ShadowToast.getTextOfLatestToast());
        pickDate(create.get(), R.id.endtime, 1, 3, 20);

        tapCell(create.get(), R.id.shoppicgridview, 0, R.id.edit_pic);
        clickSheetItem("从相册中选择");
        create.pause().newIntent(pickFromAlbum(1)).resume();
        tapCell(create.get(), R.id.shoppicgridview, 1, R.id.edit_pic);
        clickSheetItem("拍照");
        // One album photo and then a camera shot in cell 1 give the two images checked after
        // saving.
        shadowOf(create.get()).receiveResult(started(), Activity.RESULT_OK, cameraShot());
        create.get().findViewById(R.id.ac_menu_right_btn).performClick();
        waitForToast("上传成功！");
        JsonObject activity = mine(shopId, "activities").get(0);
        assertEquals("暑期钢琴课", activity.get("name").getAsString());
        assertEquals("互动", activity.getAsJsonObject("shopActivityType").get("name").getAsString());
        assertEquals(2, activity.getAsJsonArray("images").size());
        HuodongDetailActivity detail = Robolectric.buildActivity(HuodongDetailActivity.class,
                new Intent().putExtra("shopId", activity.get("id").getAsString())).setup().get();
        idleUntil(() -> text(detail, R.id.hdname).equals("暑期钢琴课"));
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.picviewpager);
        assertEquals(2, pager.getAdapter().getCount());
        ((View) pager.getAdapter().instantiateItem(pager, 1)).findViewById(R.id.hdpic).performClick();
        SuoFangActivity photos = Robolectric.buildActivity(SuoFangActivity.class, started(SuoFangActivity.class)).setup().get();
        assertEquals(2, ((android.widget.LinearLayout) photos.findViewById(R.id.cir_lin)).getChildCount());
        String start = activity.get("startTime").getAsString();
        // With yearsAhead 1 the start year is this year + 1, for example 2 → 3 if the current year
        // ends in 2. The day is 10 at 00:00:00, and the end day is 20 at 23:59:59. The month
        // digits are not checked.
        assertTrue(start, start.matches((today.get(java.util.Calendar.YEAR) + 1) + "-\\d\\d-10 00:00:00"));
        assertTrue(activity.get("endTime").getAsString().endsWith("-20 23:59:59"));
    }

    @Test
    public void listOpenAndDeleteActivities() throws Exception {
        loggedIn("13800000406");
        String shopId = shopOfMine("画室·一店", 31.5, 121.5);
        // Dates are set a year ahead so both activities lie in the future whenever the test runs.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        for (String name : new String[]{"写生", "展览"}) {
            // Two activities are created through the API with slash dates such as Y/5/1 and type
            // id 1.
            call("shopActivity/saveShopActivity", "appShopId=" + shopId + "&name=" + enc(name)
                    + "&content=" + enc(name + "活动内容") + "&startTime=" + year + "/5/1&endTime=" + year + "/5/9&shopActivityType.id=1");
        }
        ActivityController<StoreHuodongActivity> activities = start(StoreHuodongActivity.class, shopId);
        idleUntil(() -> rows(activities.get(), R.id.refreshlist) == 2);
        // The list row shows start and end as zero-padded dates joined by a hyphen.
        assertEquals(year + "-05-01-" + year + "-05-09", ((android.widget.TextView) rowView(activities.get(),
                R.id.refreshlist, 0).findViewById(R.id.hdtime)).getText().toString());
        // Row 0 opens 展览, the second activity saved, so this list shows the later one first and
        // row 1 is 写生.
        rowView(activities.get(), R.id.refreshlist, 0).findViewById(R.id.lindetail).performClick();
        HuodongDetailActivity detail = open(HuodongDetailActivity.class);
        idleUntil(() -> text(detail, R.id.hdname).equals("展览"));
        // The detail page shows full times, with the start at 00:00:00 and the end at 23:59:59.
        assertEquals("活动时间：" + year + "-05-01 00:00:00-" + year + "-05-09 23:59:59", text(detail, R.id.hdtime));
        rowView(activities.get(), R.id.refreshlist, 1).findViewById(R.id.lindetail).performLongClick();
        answer("是");
        waitForToast("删除成功!");
        assertEquals(1, mine(shopId, "activities").size());
        assertEquals("展览", mine(shopId, "activities").get(0).get("name").getAsString());
    }

    @Test
    public void writeEditDeleteAndReadArticles() throws Exception {
        loggedIn("13800000407");
        String shopId = shopOfMine("茶社·一店", 31.6, 121.6);
        ActivityController<StoreJIqiaoHomeActivity> home = start(StoreJIqiaoHomeActivity.class, shopId);
        for (String name : new String[]{"泡茶", "选茶"}) {
            home.get().findViewById(R.id.creatwenzhang).performClick();
            CreatwenzhangActivity write = open(CreatwenzhangActivity.class);
            type(write, R.id.wenzhangname, name);
            type(write, R.id.wenzhangcontent, name + "的一些小技巧");
            write.findViewById(R.id.ac_menu_right_btn).performClick();
            waitForToast("保存成功!");
            // Clears the recorded toasts, so the second save's waitForToast starts with no earlier
            // toast on record.
            ShadowToast.reset();
        }
        assertEquals(2, mine(shopId, "articles").size());

        home.get().findViewById(R.id.editwenzhang).performClick();
        StoreJIqiaoActivity pick = open(StoreJIqiaoActivity.class);
        // Row 1 holds 泡茶, the first article written, as the editor's title confirms; this list
        // shows the newest article first.
        idleUntil(() -> rows(pick, R.id.refreshlist) == 2);
        ((CheckBox) rowView(pick, R.id.refreshlist, 1).findViewById(R.id.typename)).performClick();
        // A refresh clears the check marks, and with them the choice.
        pick.onPullDownToRefresh(null);
        idleUntil(() -> !((CheckBox) rowView(pick, R.id.refreshlist, 1).findViewById(R.id.typename)).isChecked());
        pick.findViewById(R.id.ac_menu_right_btn).performClick();
        assertEquals("请选择要编辑的文章！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) rowView(pick, R.id.refreshlist, 1).findViewById(R.id.typename)).performClick();
        pick.findViewById(R.id.ac_menu_right_btn).performClick();
        CreatwenzhangActivity edit = open(CreatwenzhangActivity.class);
        assertEquals("泡茶", text(edit, R.id.wenzhangname));
        type(edit, R.id.wenzhangcontent, "水温八十五度最好");
        edit.findViewById(R.id.ac_menu_right_btn).performClick();
        waitForToast("保存成功!");
        assertEquals("水温八十五度最好", mine(shopId, "articles").get(1).get("content").getAsString());

        // Pausing and resuming the home screen makes it list the articles again after the edit.
        home.pause().resume();
        idleUntil(() -> rows(home.get(), R.id.refreshlist) == 2);
        // Row 0 is 选茶, the newest article, so deleting it leaves only 泡茶, the article that was
        // edited.
        rowView(home.get(), R.id.refreshlist, 0).findViewById(R.id.hudongdetail).performLongClick();
        answer("是");
        // This screen's delete toast ends in a full-width exclamation mark, unlike the product and
        // activity screens.
        waitForToast("删除成功！");
        assertEquals(1, mine(shopId, "articles").size());

        idleUntil(() -> rows(home.get(), R.id.refreshlist) == 1);
        clickRow(home.get(), R.id.refreshlist, 0);
        WenzhangDetailActivity read = open(WenzhangDetailActivity.class);
        assertEquals("泡茶", text(read, R.id.title));
        assertEquals("水温八十五度最好", text(read, R.id.content));
    }
}
