/*
 * Drives the friends screens end to end under Robolectric against a stub API server shared by the
 * whole class. Accounts are registered and made friends through server calls, and then activities
 * are built and their views clicked and read. The helpers chain together: friendOnServer uses
 * tokenOf to act as the second account and makes the two friends; say injects an incoming chat
 * message with a backdated send time; chatWith opens the conversation with that friend; exportFrom
 * goes from the chat menu to the export screen. Each test logs in with its own phone numbers, and
 * the friends it creates use numbers of their own as well.
 */
package com.jalterix.share.activity.friends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.activity.chat.ConversationActivity;
import com.jalterix.share.activity.circlefriend.ShraretoCirclefriendActivity;
import com.jalterix.share.activity.load.FriendLoadActivity;
import com.jalterix.share.activity.my.MyNotifyActivity;
import com.jalterix.share.activity.my.UntreatedActivity;
import com.jalterix.share.activity.my.UntreatedDetailsActivity;
import com.jalterix.share.widget.photochoice.bean.PhotoUpImageItem;
import com.jalterix.share.widget.sort.SideBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import static com.jalterix.share.StubServer.call;
import static com.jalterix.share.StubServer.clickSheetItem;
import static com.jalterix.share.StubServer.idleUntil;
import static com.jalterix.share.StubServer.loggedIn;
import static com.jalterix.share.StubServer.open;
import static com.jalterix.share.StubServer.rowView;
import static com.jalterix.share.StubServer.rows;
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
public class FriendsJobsTest {
    /**
     * Stub server kept for the whole class. Tests read its stored users, tasks, posts and shops
     * directly to check what the app sent.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        // Fetched once before any test runs, so every test in the class works against the same
        // server state.
        server = com.jalterix.share.StubServer.get();
    }

    /**
     * Logs in as the given phone and returns the session token found at data.token. Other accounts
     * need this token to act on the server in their own name. The password sent is always x,
     * whatever the account.
     */
    private static String tokenOf(String phone) throws Exception {
        return call("verify/login", "username=" + phone + "&password=x").getAsJsonObject("data").get("token").getAsString();
    }

    /** The logged-in user and another, registered with the server, are friends. */
    private static JsonObject friendOnServer(String phone, String nickname) throws Exception {
        JsonObject other = userOnServer(phone);
        // The nickname is set on the stored server record, so screens read it back from there.
        // chatWith waits for this exact value in the title bar.
        other.addProperty("nickname", nickname);
        // The other account applies to the logged-in user. This creates a task in the logged-in
        // user's task list.
        call("friends/apply/" + tokenOf(phone), "friendId=" + MyApplication.getLoginUser().getUserId());
        // Takes the id of the first stored task of the logged-in user as the request to accept.
        String task = server.listOf(server.user(MyApplication.getLoginUser().getPhone()), "tasks").get(0).get("id").getAsString();
        // The logged-in user answers with handle=true, which completes the friendship. The
        // friend's server record is then returned to the caller.
        call("friends/agree/" + MyApplication.getLoginUser().getToken(), "handle=true&id=" + task);
        return other;
    }

    private static ConversationActivity chatWith(JsonObject other) {
        // The targetId is AppUser followed by the friend's userId, the same id that say uses, so
        // injected messages land in this conversation. The title in the URI differs from any
        // nickname, so the wait below ends only once the screen has put the friend's nickname in
        // its place.
        Uri uri = Uri.parse("rong://com.jalterix.share/conversation/private?targetId=AppUser"
                + other.get("userId").getAsString() + "&title=" + Uri.encode("聊天标题"));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        idleUntil(() -> text(chat, R.id.ac_menu_title).equals(other.get("nickname").getAsString()));
        return chat;
    }

    /** The chat menu's export, once the user's setting to offer it has arrived. */
    private static TongbupinglvActivity exportFrom(ConversationActivity chat) throws Exception {
        // The settings live in a private field, so reflection is used to watch for them.
        java.lang.reflect.Field settings = ConversationActivity.class.getDeclaredField("myFragmentBean");
        settings.setAccessible(true);
        // Polls until the field is non-null, and only then opens the menu. The catch turns the
        // checked exception into an unchecked one so the condition can be written as a lambda.
        idleUntil(() -> {
            try {
                return settings.get(chat) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        // Opens the chat's action sheet and picks the export entry by its label. open then returns
        // the export activity that was started.
        chat.findViewById(R.id.ac_menu_right).performClick();
        clickSheetItem("同步聊天记录到朋友圈");
        return open(TongbupinglvActivity.class);
    }

    /**
     * Simulates an incoming private text from the friend by handing a message to the IM client's
     * receive. Its send time is set minutesAgo before now. The export tests pick ages against the
     * time windows: 50 and 45 minutes fall inside one hour but outside thirty minutes.
     */
    private static void say(JsonObject other, String text, long minutesAgo) {
        Message message = Message.obtain("AppUser" + other.get("userId").getAsString(),
                Conversation.ConversationType.PRIVATE, TextMessage.obtain(text));
        message.setSentTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutesAgo));
        RongIMClient.receive(Conversation.ConversationType.PRIVATE, "AppUser" + other.get("userId").getAsString(), message);
    }

    @Test
    public void addFriendByPhone() throws Exception {
        // The target account is registered, but no friendship exists yet.
        JsonObject other = userOnServer("13900000901");
        loggedIn("13800000901");
        InviteFriendsActivity invite = Robolectric.setupActivity(InviteFriendsActivity.class);
        // An unregistered number is searched first, so the search reports that the user does not
        // exist.
        type(invite, R.id.phone, "13900000999");
        invite.findViewById(R.id.searchfriend).performClick();
        waitForToast("该用户不存在");
        type(invite, R.id.phone, "13900000901");
        invite.findViewById(R.id.searchfriend).performClick();
        idleUntil(() -> invite.findViewById(R.id.friendlin).getVisibility() == View.VISIBLE);
        // No nickname was set for this account, so the result panel shows the phone number in the
        // nickname field.
        assertEquals("13900000901", text(invite, R.id.nickname));
        invite.findViewById(R.id.addfriend).performClick();
        waitForToast("好友申请已发送");
        // The request is stored in the other user's task list with a pending type key of
        // friendRequest.
        assertEquals("friendRequest", server.listOf(other, "tasks").get(0)
                .getAsJsonObject("pendingType").get("key").getAsString());
        // A second tap must be refused and must not add a second task; the size check below
        // confirms there is still only one.
        invite.findViewById(R.id.addfriend).performClick();
        waitForToast("已发送过好友申请，请等待对方处理");
        assertEquals(1, server.listOf(other, "tasks").size());
    }

    @Test
    public void acceptRequestAndSeeEachOther() throws Exception {
        JsonObject other = userOnServer("13900000902");
        loggedIn("13800000902");
        // The friend applies first, using their own token.
        call("friends/apply/" + tokenOf("13900000902"), "friendId=" + MyApplication.getLoginUser().getUserId());
        // Each asked the other: accepting both makes one friendship.
        call("friends/apply/" + MyApplication.getLoginUser().getToken(), "friendId=" + other.get("userId").getAsString());
        UntreatedActivity pending = Robolectric.setupActivity(UntreatedActivity.class);
        // The logged-in user's pending list shows one row, which holds the friend's request.
        idleUntil(() -> rows(pending, R.id.refreshlist) == 1);
        rowView(pending, R.id.refreshlist, 0).findViewById(R.id.countlin).performClick();
        UntreatedDetailsActivity detail = open(UntreatedDetailsActivity.class);
        assertEquals("交友申请", text(detail, R.id.deteils_title));
        detail.findViewById(R.id.agree).performClick();
        waitForToast("添加好友成功！");
        // The friend also accepts the request addressed to them, so each side's task is handled.
        call("friends/agree/" + tokenOf("13900000902"), "handle=true&id=" + server.listOf(other, "tasks").get(0).get("id").getAsString());
        TongXunluActivity contacts = Robolectric.setupActivity(TongXunluActivity.class);
        idleUntil(() -> rows(contacts, R.id.refreshlist) == 1);
        assertEquals("13900000902", ((TextView) rowView(contacts, R.id.refreshlist, 0).findViewById(R.id.no_username)).getText().toString());
        // Checks the friendship from the friend's side too: the first entry in their friend list
        // is the logged-in user.
        assertEquals(MyApplication.getLoginUser().getUserId(), call("friends/myFriends/" + tokenOf("13900000902"), "")
                .getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject().get("friendId").getAsString());
    }

    @Test
    public void contactsSortedByInitialWithLetterBar() throws Exception {
        loggedIn("13800000903");
        // The message screen is built before the friends exist, so the contacts screen reached
        // from its right button must fetch them afresh.
        MyNotifyActivity messages = Robolectric.setupActivity(MyNotifyActivity.class);
        for (String[] friend : new String[][]{{"13900000931", "张三"}, {"13900000932", "阿明"}, {"13900000933", "李四"}}) {
            friendOnServer(friend[0], friend[1]);
        }
        messages.findViewById(R.id.ac_menu_right_btn).performClick();
        TongXunluActivity contacts = open(TongXunluActivity.class);
        // The loading screen started alongside contacts is opened as well before the rows are
        // awaited.
        open(FriendLoadActivity.class);
        idleUntil(() -> rows(contacts, R.id.refreshlist) == 3);
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) rowView(contacts, R.id.refreshlist, i).findViewById(R.id.no_username)).getText().toString();
        }
        // Rows are sorted by the initial of each name's pinyin: A for 阿明, L for 李四, Z for 张三.
        assertEquals("阿明 李四 张三", String.join(" ", names));
        SideBar bar = contacts.findViewById(R.id.sidrbar);
        // The bar is laid out by hand at 540 pixels tall. With 27 equal letter slots, y = 540 ×
        // 25.5 / 27 = 510, the middle of the 26th slot. The test expects this slot to select the
        // group holding 张三.
        bar.layout(0, 0, 40, 540);
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 20, 540 * 25.5f / 27, 0));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) contacts.findViewById(R.id.refreshlist)).getRefreshableView();
        assertEquals("张三", ((com.jalterix.share.widget.sort.SortModel) list.getAdapter()
                .getItem(list.getSelectedItemPosition())).getName());
    }

    @Test
    public void openChatFromContacts() throws Exception {
        loggedIn("13800000904");
        JsonObject friend = friendOnServer("13900000904", "王五");
        say(friend, "你好", 1);
        TongXunluActivity contacts = Robolectric.setupActivity(TongXunluActivity.class);
        idleUntil(() -> rows(contacts, R.id.refreshlist) == 1);
        // Clears the activities started earlier, so the peek below only sees what the row tap
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        com.jalterix.share.StubServer.clickRow(contacts, R.id.refreshlist, 0);
        // Waits for a started intent that carries data, which is the chat URI.
        idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getData() != null;
        });
        Intent rong = started();
        // The tap opens one chat screen, not a blank one besides it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, rong).setup().get();
        idleUntil(() -> text(chat, R.id.ac_menu_title).equals("王五"));
        ListView messages = chat.findViewById(android.R.id.list);
        // The first item in the message list is the text injected by say.
        assertEquals("你好", messages.getAdapter().getItem(0));
    }

    @Test
    public void contactsShowEveryFriend() throws Exception {
        loggedIn("13800000909");
        // Makes eleven friends, with phones ending 10 through 20.
        for (int i = 10; i <= 20; i++) {
            friendOnServer("139000009" + i, "好友" + i);
        }
        TongXunluActivity contacts = Robolectric.setupActivity(TongXunluActivity.class);
        // Waits for any rows at all and then demands exactly 11, so a list that first shows only
        // part of the friends fails.
        idleUntil(() -> rows(contacts, R.id.refreshlist) > 0);
        assertEquals(11, rows(contacts, R.id.refreshlist));
    }

    @Test
    public void clearChatHistory() throws Exception {
        loggedIn("13800000905");
        JsonObject friend = friendOnServer("13900000905", "赵六");
        say(friend, "在吗", 2);
        ConversationActivity chat = chatWith(friend);
        // The menu icon keeps to the right edge, clear of the back button.
        assertTrue(chat.findViewById(R.id.ac_menu_right).getLeft() >= chat.findViewById(R.id.ac_menu_left).getRight());
        ListView messages = chat.findViewById(android.R.id.list);
        // The one injected message is shown before the history is cleared.
        assertEquals(1, messages.getAdapter().getCount());
        chat.findViewById(R.id.ac_menu_right).performClick();
        clickSheetItem("清除聊天记录");
        // The toast is read right after the sheet item is clicked, without waiting.
        assertEquals("聊天记录已清除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, messages.getAdapter().getCount());
        // Clearing must empty the IM client's stored messages, not only the on-screen adapter.
        // Asking for up to 10 messages returns none.
        assertEquals(0, RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE,
                "AppUser" + friend.get("userId").getAsString(), 10).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exportChatWindowToCirclePost() throws Exception {
        loggedIn("13800000906");
        JsonObject friend = friendOnServer("13900000906", "孙七");
        // Messages 50 and 45 minutes old: both fall outside the thirty-minute window and inside
        // the one-hour window.
        say(friend, "一小时前说的话", 50);
        say(friend, "接着又说了一句", 45);
        TongbupinglvActivity export = exportFrom(chatWith(friend));
        // The thirty-minute choice finds no messages and answers with a toast.
        export.findViewById(R.id.on_thirtymin).performClick();
        assertEquals("暂无该时间段聊天记录！", ShadowToast.getTextOfLatestToast());
        export.findViewById(R.id.on_onehour).performClick();
        // Advances the main looper two seconds, giving time for the picture to be made and the
        // post screen started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent post = started(ShraretoCirclefriendActivity.class);
        // The selectIma extra carries the picture items as a serializable list.
        ArrayList<PhotoUpImageItem> shots = (ArrayList<PhotoUpImageItem>) post.getSerializableExtra("selectIma");
        assertTrue(shots.size() >= 1);
        assertTrue(new java.io.File(shots.get(0).getImagePath()).length() > 0);
        // The red title row shows the friend's name: white text pixels near its middle.
        Bitmap shot = BitmapFactory.decodeFile(shots.get(0).getImagePath());
        // Samples the top 48 dp (96 px at density 2) across the middle third of the width,
        // counting pixels whose green channel is above 200. On a red row, only light text pixels
        // pass this test.
        int row = (int) (48 * export.getResources().getDisplayMetrics().density), lit = 0;
        for (int y = 0; y < row; y++)
            for (int x = shot.getWidth() / 3; x < shot.getWidth() * 2 / 3; x++)
                if (Color.green(shot.getPixel(x, y)) > 200) lit++;
        assertTrue(lit > 0);
        // The picture is as wide as the screen and has a row for every message of the window.
        java.lang.reflect.Field copy = TongbupinglvActivity.class.getDeclaredField("copycontent");
        copy.setAccessible(true);
        ListView copied = (ListView) copy.get(export);
        assertEquals(export.getResources().getDisplayMetrics().widthPixels, copied.getWidth());
        // Two child rows, one for each message in the hour.
        assertEquals(2, copied.getChildCount());
        ShraretoCirclefriendActivity compose = Robolectric.buildActivity(ShraretoCirclefriendActivity.class, post).setup().get();
        type(compose, R.id.sendcontent, "和孙七的聊天记录");
        compose.findViewById(R.id.ac_menu_right_btn).performClick();
        // Answers the confirmation with 是 before the post is sent.
        com.jalterix.share.StubServer.answer("是");
        waitForToast("发布成功！");
        // The stored post holds one image for each exported picture.
        assertEquals(shots.size(), server.listOf(server.user("13800000906"), "posts").get(0).getAsJsonArray("imgs").size());
    }

    @Test
    public void chatPictureOfMessagesWithoutCardOrPortrait() throws Exception {
        loggedIn("13800000911");
        JsonObject friend = friendOnServer("13900000941", "冯十一");
        String target = "AppUser" + friend.get("userId").getAsString();
        // The friend's card has no portrait; the later message carries no card at all.
        Message early = Message.obtain(target, Conversation.ConversationType.PRIVATE, TextMessage.obtain("带名片的话"));
        // Attaches a card whose portrait is null.
        early.getContent().setUserInfo(new UserInfo(target, "冯十一", null));
        early.setSentTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(40));
        RongIMClient.receive(Conversation.ConversationType.PRIVATE, target, early);
        say(friend, "没带名片的话", 20);
        TongbupinglvActivity export = exportFrom(chatWith(friend));
        export.findViewById(R.id.on_onehour).performClick();
        java.lang.reflect.Field copy = TongbupinglvActivity.class.getDeclaredField("copycontent");
        copy.setAccessible(true);
        ListView copied = (ListView) copy.get(export);
        // The first row shows the carded message's text in the left-hand bubble.
        assertEquals("带名片的话", ((TextView) copied.getChildAt(0).findViewById(R.id.leftcontent)).getText().toString());
        // A row reused for the message without a card does not show the earlier message.
        View reused = copied.getAdapter().getView(1, copied.getChildAt(0), copied);
        assertEquals(View.GONE, reused.findViewById(R.id.leftlin).getVisibility());
    }

    @Test
    public void friendsSharesKeepEachPostsFold() throws Exception {
        loggedIn("13800000912");
        JsonObject friend = friendOnServer("13900000942", "陈十二");
        String token = tokenOf("13900000942");
        // Forty copies of the sentence make the long post. The short post is sent after it, so it
        // is listed first.
        call("friendsCircle/addByBase/" + token, "content=" + java.net.URLEncoder.encode(
                String.join("", java.util.Collections.nCopies(40, "很长的一段分享内容。")), "UTF-8"));
        call("friendsCircle/addByBase/" + token, "content=" + java.net.URLEncoder.encode("短的分享", "UTF-8"));
        TaShareActivity shares = Robolectric.buildActivity(TaShareActivity.class,
                new Intent().putExtra("userId", friend.get("userId").getAsString())).setup().get();
        idleUntil(() -> rows(shares, R.id.refreshlist) == 2);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) shares.findViewById(R.id.refreshlist)).getRefreshableView();
        // Header rows sit before the data rows, so adapter positions are offset by this count.
        int first = list.getHeaderViewsCount();
        // Newest first: the long post is the second row; the user unfolds it.
        View longRow = list.getAdapter().getView(first + 1, null, list);
        longRow.findViewById(R.id.btn_showmore).performClick();
        // Unfolding shows the second text view of the long post.
        assertEquals(View.VISIBLE, longRow.findViewById(R.id.text2).getVisibility());
        // Scrolling reuses that row for the short post, and the short post's row for the long one.
        View shortRow = list.getAdapter().getView(first, longRow, list);
        // Reused for the short post, the row shows only the first text and hides the unfold state
        // left over from the long post.
        assertEquals(View.VISIBLE, shortRow.findViewById(R.id.text1).getVisibility());
        assertEquals(View.GONE, shortRow.findViewById(R.id.text2).getVisibility());
        assertEquals(View.GONE, shortRow.findViewById(R.id.btn_hidden).getVisibility());
        // Builds the short post's row, then reuses it for the long post. The unfolded state set
        // earlier must come back for that post.
        View unfolded = list.getAdapter().getView(first + 1, list.getAdapter().getView(first, null, list), list);
        assertEquals(View.VISIBLE, unfolded.findViewById(R.id.text2).getVisibility());
        assertEquals(View.VISIBLE, unfolded.findViewById(R.id.btn_hidden).getVisibility());
    }

    @Test
    public void friendsSharesRatingsAndFriendsFromChatMenu() throws Exception {
        loggedIn("13800000907");
        JsonObject friend = friendOnServer("13900000907", "周八");
        // 吴九 becomes a friend of the logged-in user, and below also a friend of 周八. This gives 周八
        // two friends: the logged-in user and 吴九.
        friendOnServer("13900000908", "吴九");
        call("friends/apply/" + tokenOf("13900000908"), "friendId=" + friend.get("userId").getAsString());
        call("friends/agree/" + tokenOf("13900000907"), "handle=true&id="
                + server.listOf(friend, "tasks").get(0).get("id").getAsString());
        // A plain text share, the first of 周八's two shares.
        call("friendsCircle/addByBase/" + tokenOf("13900000907"), "content=" + java.net.URLEncoder.encode("周八的分享内容", "UTF-8"));
        // 周八 shares a product with a photo and rates it.
        String shopId = com.jalterix.share.StubServer.shopOf("13900000909", "周八常去的店", 1, 31.6, 121.6);
        call("shopProduct/save", "name=tea&introduction=tea&appShop.id=" + shopId);
        call("friendsCircle/addByPro/" + tokenOf("13900000907"), "content=&productId="
                + server.listOf(server.shop.shops.get(shopId), "products").get(0).get("id").getAsString());
        JsonObject post = server.listOf(server.user("13900000907"), "posts").get(0);
        // An image URL is added straight into the stored post, so the product share carries a
        // photo.
        post.getAsJsonArray("imgs").add("http://127.0.0.1/photo.png");
        // 周八 rates that post as nice, which is the one row expected under TA的评论.
        call("friendsCircle/comment/" + tokenOf("13900000907"), "id=" + post.get("id").getAsString() + "&commentType=nice");
        ConversationActivity chat = chatWith(friend);
        chat.findViewById(R.id.ac_menu_right).performClick();
        clickSheetItem("TA的分享");
        TaShareActivity shares = open(TaShareActivity.class);
        idleUntil(() -> rows(shares, R.id.refreshlist) == 2);
        chat.findViewById(R.id.ac_menu_right).performClick();
        clickSheetItem("TA的评论");
        TaCommentActivity ratings = open(TaCommentActivity.class);
        // The ratings screen receives the friend's id in its userId extra.
        assertEquals(friend.get("userId").getAsString(), ratings.getIntent().getStringExtra("userId"));
        idleUntil(() -> rows(ratings, R.id.refreshlist) == 1);
        chat.findViewById(R.id.ac_menu_right).performClick();
        clickSheetItem("TA的朋友链");
        TaFriendlianActivity friends = open(TaFriendlianActivity.class);
        // The friend chain lists the two friends of 周八.
        idleUntil(() -> rows(friends, R.id.refreshlist) == 2);
    }
}
