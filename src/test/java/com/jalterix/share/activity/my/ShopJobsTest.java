/*
 * Drives the merchant shop screens end to end under Robolectric against a shared in-process stub
 * API server, then checks both what the screens show and the shop records the server holds. Each
 * test logs in with its own phone number, so the shop it creates or reads belongs to that user
 * alone. StubServer helpers open the activity a click just started, hand a child screen's result
 * back to its caller (deliver), wait until a condition holds (idleUntil) or a toast appears, and
 * answer dialogs. Server-side checks read the ApiServer's user and shop maps directly to confirm
 * what the app actually sent.
 */
package com.jalterix.share.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.jalterix.share.R;
import com.jalterix.share.activity.merchants.StoreAdressActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static com.jalterix.share.StubServer.answer;
import static com.jalterix.share.StubServer.call;
import static com.jalterix.share.StubServer.clickSheetItem;
import static com.jalterix.share.StubServer.deliver;
import static com.jalterix.share.StubServer.galleryPick;
import static com.jalterix.share.StubServer.idleUntil;
import static com.jalterix.share.StubServer.idleUntilAnswered;
import static com.jalterix.share.StubServer.loggedIn;
import static com.jalterix.share.StubServer.open;
import static com.jalterix.share.StubServer.rowView;
import static com.jalterix.share.StubServer.rows;
import static com.jalterix.share.StubServer.shopOfMine;
import static com.jalterix.share.StubServer.started;
import static com.jalterix.share.StubServer.tapMap;
import static com.jalterix.share.StubServer.text;
import static com.jalterix.share.StubServer.type;
import static com.jalterix.share.StubServer.userOnServer;
import static com.jalterix.share.StubServer.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * Set once in startServer and shared by every test; myShop and the points seeding read its
     * maps directly.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = com.jalterix.share.StubServer.get();
        // Set before any activity in the class is created, so every screen that reads this
        // property gets the same fixed location string.
        System.setProperty("baidu.location", "30.274084,120.155070,杭州市");
    }

    /**
     * Looks the user up by phone, takes its shopId as a string key and returns that shop's JSON.
     * Each call reads the server afresh, which lets editMyShop poll it for changes.
     */
    private static JsonObject myShop(String phone) {
        return server.shop.shops.get(server.user(phone).get("shopId").getAsString());
    }

    /** Picks the type in row `row` of StoreTypeActivity and saves. */
    private static void chooseType(StoreTypeActivity types, int row) {
        // The type list fills asynchronously. Clicking before all five rows exist would target a
        // row that isn't there yet.
        idleUntil(() -> rows(types, R.id.refreshlist) == 5);
        ((CheckBox) rowView(types, R.id.refreshlist, row).findViewById(R.id.typename)).performClick();
        // In the add flow this save only returns the choice to the caller. In the edit flow it
        // also saves to the server, which is why editMyShop then waits for a toast.
        types.findViewById(R.id.ac_menu_right_btn).performClick();
    }

    /**
     * Each missing field is refused in order (picture first, then type) before any request is
     * made. Every field is then filled through its own child screen, and the saved record is
     * checked field by field.
     */
    @Test
    public void openShopFromNoShopScreen() throws Exception {
        loggedIn("13800000301");
        MystorenoneActivity none = Robolectric.setupActivity(MystorenoneActivity.class);
        none.findViewById(R.id.openstore).performClick();
        AddStoreActivity add = open(AddStoreActivity.class);
        add.findViewById(R.id.ac_menu_right_btn).performClick();
        // An empty form stops at the picture check, and the toast is already there without idling.
        assertEquals("请上传店铺图片！", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.on_storeuserpic).performClick();
        clickSheetItem("从相册中选择");
        // The picked image comes back as an activity result on AddStoreActivity. That result is
        // what makes the saved logo point at the stub server, as checked near the end.
        shadowOf(add).receiveResult(started(), Activity.RESULT_OK, galleryPick("logo.png"));

        add.findViewById(R.id.on_storename).performClick();
        ChangeNameActivity name = open(ChangeNameActivity.class);
        // The two name parts are typed separately. The server stores them joined with "·", and
        // MystoreActivity shows them on two lines.
        type(name, R.id.storedescript, "花香");
        type(name, R.id.storedescripttwo, "西湖店");
        name.findViewById(R.id.ac_menu_right_btn).performClick();
        deliver(add, name);
        add.findViewById(R.id.ac_menu_right_btn).performClick();
        // With a picture and a name set, the next field reported as missing is the type.
        assertEquals("请选择店铺类型！", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.on_storetype).performClick();
        StoreTypeActivity types = open(StoreTypeActivity.class);
        // Row 1 is the type the server saves as "购物".
        chooseType(types, 1);
        deliver(add, types);

        add.findViewById(R.id.on_storeaddress).performClick();
        StoreAdressActivity map = open(StoreAdressActivity.class);
        // Tapping the map away from its centre makes the screen look up an address text for that
        // point. The test waits for it before confirming, since confirming earlier would return no
        // address.
        tapMap(map, 40, -20);
        idleUntil(() -> text(map, R.id.storeadd).startsWith("北纬30度"));
        map.findViewById(R.id.ac_menu_right_btn).performClick();
        deliver(add, map);
        // Appends the street to whatever address the map filled in, so the saved address ends with
        // "湖滨路8号".
        type(add, R.id.storeaddress, text(add, R.id.storeaddress) + "湖滨路8号");

        add.findViewById(R.id.on_storetele).performClick();
        ChangeNameActivity phone = open(ChangeNameActivity.class);
        // Area code and number are typed separately and saved as "0571-88886666".
        type(phone, R.id.quhao, "0571");
        type(phone, R.id.storephone, "88886666");
        phone.findViewById(R.id.ac_menu_right_btn).performClick();
        deliver(add, phone);

        add.findViewById(R.id.on_storeewm).performClick();
        GetewmActivity wifi = open(GetewmActivity.class);
        type(wifi, R.id.wifiname, "huaxiang");
        type(wifi, R.id.wifipassword, "12345678");
        // Position 1 of the encryption menu comes back to the WiFi screen as "WEP", and the shop
        // is later saved with that value.
        wifi.findViewById(R.id.wifitype).performClick();
        ErweimaJiamimenu encryption = open(ErweimaJiamimenu.class);
        ((android.widget.ListView) encryption.findViewById(R.id.erweimalist)).performItemClick(null, 1, 0);
        deliver(wifi, encryption);
        assertEquals("WEP", text(wifi, R.id.wifitype));
        wifi.findViewById(R.id.ac_menu_right_btn).performClick();
        deliver(add, wifi);

        add.findViewById(R.id.on_storedescript).performClick();
        StoreDescriptActivity intro = open(StoreDescriptActivity.class);
        type(intro, R.id.storedescript, "鲜花和绿植，欢迎来西湖边坐坐");
        intro.findViewById(R.id.ac_menu_right_btn).performClick();
        deliver(add, intro);

        add.findViewById(R.id.ac_menu_right_btn).performClick();
        // Saving goes through the server, so the toast is awaited instead of being read at once as
        // the validation toasts are.
        waitForToast("添加成功!");
        JsonObject shop = myShop("13800000301");
        assertEquals("花香·西湖店", shop.get("name").getAsString());
        assertEquals("购物", shop.getAsJsonObject("shopType").get("name").getAsString());
        assertEquals("0571-88886666", shop.get("phone").getAsString());
        assertEquals("WEP", shop.get("encryption").getAsString());
        assertTrue(shop.get("address").getAsString().endsWith("湖滨路8号"));
        assertTrue(shop.get("logo").getAsString().startsWith("http://127.0.0.1"));
        // The app opens MystoreActivity with the new shop's id as an int extra. The server keeps
        // the id as a string, hence the parse before comparing.
        MystoreActivity mine = open(MystoreActivity.class);
        assertEquals(Integer.parseInt(shop.get("id").getAsString()), mine.getIntent().getIntExtra("shopId", 0));
        idleUntil(() -> text(mine, R.id.user_desc1).equals("花香\n西湖店"));
        // Sent again, the form is refused by the server, and the screen says why.
        add.findViewById(R.id.ac_menu_right_btn).performClick();
        waitForToast("您已经有店铺了");
    }

    /**
     * shopOfMine creates a shop for the logged-in user and returns its id, which the screen
     * receives as an int extra.
     */
    @Test
    public void seeMyShop() throws Exception {
        loggedIn("13800000302");
        String id = shopOfMine("面包坊·一店", 30.1, 120.1);
        MystoreActivity mine = Robolectric.buildActivity(MystoreActivity.class,
                new Intent().putExtra("shopId", Integer.parseInt(id))).setup().get();
        idleUntil(() -> text(mine, R.id.user_desc1).equals("面包坊\n一店"));
        // This test never sets the phone number. The value shown comes from the shop that
        // shopOfMine created.
        assertEquals("0571-88886666", text(mine, R.id.telephone));
        mine.findViewById(R.id.on_my_shop).performClick();
        // The shop page is opened with the same id the screen was given.
        assertEquals(Integer.parseInt(id), started(MystoreShopActivity.class).getIntExtra("shopId", 0));
    }

    @Test
    public void editMyShop() throws Exception {
        loggedIn("13800000303");
        shopOfMine("茶馆·总店", 30.2, 120.2);
        // Started with no extras, MystoreActivity still finds the shop through the logged-in user.
        MystoreActivity mine = Robolectric.setupActivity(MystoreActivity.class);
        idleUntil(() -> text(mine, R.id.user_desc1).equals("茶馆\n总店"));
        mine.findViewById(R.id.on_edit).performClick();
        ChangeStoreinfoActivity edit = open(ChangeStoreinfoActivity.class);
        assertEquals("茶馆·总店", text(edit, R.id.storename));
        edit.findViewById(R.id.on_storename).performClick();
        // The name row only shows a toast and opens no screen, because the shop's name counts as
        // already changed once.
        assertEquals("店铺名称已经修改过，无法再做修改!", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.on_storetype).performClick();
        StoreTypeActivity types = open(StoreTypeActivity.class);
        // A refresh clears the check marks, and with them the choice.
        idleUntil(() -> rows(types, R.id.refreshlist) == 5);
        ((CheckBox) rowView(types, R.id.refreshlist, 2).findViewById(R.id.typename)).performClick();
        // Calls the refresh handler directly instead of simulating a pull gesture.
        types.onPullDownToRefresh(null);
        idleUntil(() -> !((CheckBox) rowView(types, R.id.refreshlist, 2).findViewById(R.id.typename)).isChecked());
        types.findViewById(R.id.ac_menu_right_btn).performClick();
        // Saving with nothing checked is refused locally with a toast.
        assertEquals("请选择要编辑的文章！", ShadowToast.getTextOfLatestToast());
        chooseType(types, 2);
        waitForToast("保存成功!");
        deliver(edit, types);
        // Row 2 is the type the edit screen then shows as "休闲娱乐".
        idleUntil(() -> text(edit, R.id.storetype).equals("休闲娱乐"));

        edit.findViewById(R.id.on_storetele).performClick();
        ChangeNameActivity phone = open(ChangeNameActivity.class);
        type(phone, R.id.storephone, "13900001111");
        phone.findViewById(R.id.ac_menu_right_btn).performClick();
        // The phone and type screens use different exclamation marks in their save toasts, so each
        // toast text must match exactly.
        waitForToast("保存成功！");
        deliver(edit, phone);
        idleUntil(() -> text(edit, R.id.storetelephone).equals("13900001111"));

        edit.findViewById(R.id.on_storedescript).performClick();
        StoreDescriptActivity intro = open(StoreDescriptActivity.class);
        type(intro, R.id.storedescript, "好茶好水，安静的午后时光");
        intro.findViewById(R.id.ac_menu_right_btn).performClick();
        waitForToast("保存成功!");
        deliver(edit, intro);
        idleUntil(() -> text(edit, R.id.storeintro).equals("好茶好水，安静的午后时光"));

        edit.findViewById(R.id.on_storeaddress).performClick();
        StoreAdressActivity map = open(StoreAdressActivity.class);
        tapMap(map, -30, 30);
        idleUntil(() -> text(map, R.id.storeadd).startsWith("北纬30度"));
        map.findViewById(R.id.ac_menu_right_btn).performClick();
        deliver(edit, map);
        // The new map address reaches the server only when the edit screen itself is saved, which
        // is checked right after.
        edit.findViewById(R.id.ac_menu_right_btn).performClick();
        waitForToast("保存成功！");
        assertTrue(myShop("13800000303").get("address").getAsString().startsWith("北纬30度"));

        edit.findViewById(R.id.on_storeuserpic).performClick();
        clickSheetItem("从相册中选择");
        // The old logo is read before the pick is delivered. The upload runs in the background
        // with no toast to wait for, so the test polls the server until the value differs.
        String oldLogo = myShop("13800000303").get("logo").getAsString();
        shadowOf(edit).receiveResult(started(), Activity.RESULT_OK, galleryPick("newlogo.png"));
        idleUntil(() -> !myShop("13800000303").get("logo").getAsString().equals(oldLogo));

        // Opened before the shop's details arrive, a typed address has no location to go with it.
        ChangeStoreinfoActivity bare = Robolectric.setupActivity(ChangeStoreinfoActivity.class);
        // This second edit screen, given no extras, holds a typed address but no location to go
        // with it.
        type(bare, R.id.storeaddress, "茶馆街1号");
        bare.findViewById(R.id.ac_menu_right_btn).performClick();
        assertEquals("请确定店铺地址！", ShadowToast.getTextOfLatestToast());
        // Lets pending requests finish before the check. Otherwise a late write could land after
        // the assertion had already passed.
        idleUntilAnswered();
        assertTrue(myShop("13800000303").get("address").getAsString().startsWith("北纬30度"));
    }

    @Test
    public void showMyShopQrCode() throws Exception {
        loggedIn("13800000304");
        shopOfMine("书店·一店", 30.3, 120.3);
        MystoreActivity mine = Robolectric.setupActivity(MystoreActivity.class);
        idleUntil(() -> text(mine, R.id.user_desc1).equals("书店\n一店"));
        mine.findViewById(R.id.myerweima).performClick();
        StoreErweimaActivity qr = open(StoreErweimaActivity.class);
        assertEquals("书店·一店", text(qr, R.id.storename));
        // The QR image URL comes from the bean passed in the intent and is read over a real stream
        // from the stub server. The first byte read must equal 0x89.
        String url = ((com.jalterix.share.bean.EditStoreBean) qr.getIntent().getSerializableExtra("lEditStoreBean")).qrCodeUrl;
        assertTrue(url.endsWith(".png"));
        assertEquals((byte) 0x89, (byte) new java.net.URL(url).openStream().read());
    }

    @Test
    public void viewMyShopLocation() throws Exception {
        loggedIn("13800000305");
        shopOfMine("花园·二店", 30.5, 120.5);
        MystoreActivity mine = Robolectric.setupActivity(MystoreActivity.class);
        idleUntil(() -> text(mine, R.id.user_desc1).equals("花园\n二店"));
        mine.findViewById(R.id.on_dingwei).performClick();
        StoreAdressActivity map = open(StoreAdressActivity.class);
        assertEquals("花园·二店", text(map, R.id.storename));
        // Opened just to view the location, the map hides its confirm button.
        assertEquals(android.view.View.GONE, map.findViewById(R.id.ac_menu_right_btn).getVisibility());
    }

    @Test
    public void deleteMyShop() throws Exception {
        loggedIn("13800000306");
        shopOfMine("旧店·一店", 30.6, 120.6);
        MystoreActivity mine = Robolectric.setupActivity(MystoreActivity.class);
        idleUntil(() -> text(mine, R.id.user_desc1).equals("旧店\n一店"));
        mine.findViewById(R.id.on_delate).performClick();
        // Presses the dialog button that confirms the deletion.
        answer("确认");
        waitForToast("删除店铺成功！");
        // Checks through the API the app itself uses, rather than the server map, that the user's
        // shopId has been reset to "0".
        assertEquals("0", call("user/getUser/" + com.jalterix.share.MyApplication.getLoginUser().getToken(), "")
                .getAsJsonObject("data").get("shopId").getAsString());
    }

    @Test
    public void setMyShopPoints() throws Exception {
        loggedIn("13800000307");
        shopOfMine("果铺·一店", 30.7, 120.7);
        MechantsSetingActivity seting = Robolectric.setupActivity(MechantsSetingActivity.class);
        // A new shop starts at "0分".
        idleUntil(() -> text(seting, R.id.countfen).equals("0分"));
        seting.findViewById(R.id.jifenzengsongcount).performClick();
        ImportJifenActivity total = open(ImportJifenActivity.class);
        type(total, R.id.importnumber, "500");
        total.findViewById(R.id.ac_menu_right_btn).performClick();
        // Each ImportJifenActivity only returns its number to the settings screen. Nothing reaches
        // the server until the settings screen is saved.
        deliver(seting, total);
        seting.findViewById(R.id.everyzengsong).performClick();
        ImportJifenActivity each = open(ImportJifenActivity.class);
        type(each, R.id.importnumber, "5");
        each.findViewById(R.id.ac_menu_right_btn).performClick();
        deliver(seting, each);
        seting.findViewById(R.id.ac_menu_right_btn).performClick();
        waitForToast("保存成功！");
        // A fresh settings screen reloads from the server, proving the values were stored and not
        // only displayed.
        MechantsSetingActivity again = Robolectric.setupActivity(MechantsSetingActivity.class);
        idleUntil(() -> text(again, R.id.countfen).equals("500分") && text(again, R.id.everyfen).equals("5分"));
    }

    @Test
    public void pointsRankingOfMyShop() throws Exception {
        loggedIn("13800000308");
        String id = shopOfMine("米店·一店", 30.8, 120.8);
        // Two other users earn 7 and 9 points at this shop, which gives two ranking rows.
        server.wallet.givePoints(userOnServer("13800000309"), id, "米店·一店", "", 7, "分享店铺");
        server.wallet.givePoints(userOnServer("13800000310"), id, "米店·一店", "", 9, "分享店铺");
        JIfenSortActivity ranking = Robolectric.setupActivity(JIfenSortActivity.class);
        idleUntil(() -> rows(ranking, R.id.refreshlist) == 2);
        // The user with 9 points is listed first. Each row shows that user's phone in
        // bill_storename.
        assertEquals("13800000310", ((android.widget.TextView) rowView(ranking, R.id.refreshlist, 0)
                .findViewById(R.id.bill_storename)).getText().toString());
    }
}
