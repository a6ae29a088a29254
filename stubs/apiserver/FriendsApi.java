/*
 * Part of the API server stand-in: friends. Finding a user by phone, a friend request that reaches
 * that user as a pending task (friendRequest), accepting or refusing it, the friends list, a user's
 * friends with the friends two users have in common, and the ratings a user gave.
 */
package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class FriendsApi {
    private final ApiServer s;

    FriendsApi(ApiServer s) {
        this.s = s;
    }

    private List<String> friendsOf(JsonObject user) {
        List<String> ids = new ArrayList<String>();
        for (JsonObject friend : s.listOf(user, "friends")) {
            ids.add(friend.get("friendId").getAsString());
        }
        return ids;
    }

    /** A row about another user as the friend screens read it. */
    private JsonObject row(JsonObject viewer, JsonObject other) {
        JsonObject row = new JsonObject();
        row.add("friendId", other.get("userId"));
        for (String key : new String[]{"nickname", "headPortrait", "phone", "openReview", "openFriends", "openShare"}) {
            row.add(key, other.get(key));
        }
        row.addProperty("isFriend", friendsOf(viewer).contains(other.get("userId").getAsString()) ? "true" : "false");
        List<String> common = friendsOf(other);
        common.retainAll(friendsOf(viewer));
        row.addProperty("commFriendDesc", "共有" + common.size() + "个共同好友");
        row.add("commFridendDesc", row.get("commFriendDesc"));
        return row;
    }

    private static void befriend(JsonObject a, JsonObject b, ApiServer s) {
        JsonObject entry = new JsonObject();
        entry.add("friendId", b.get("userId"));
        s.listOf(a, "friends").add(entry);
    }

    void register() {
        s.route("friends/serch", req -> {
            JsonObject me = s.userOf(req.arg);
            JsonObject other = s.usersByPhone.get(req.get("phone"));
            if (other == null) {
                throw new ApiServer.Refusal(300, "该用户不存在");
            }
            return row(me, other);
        });
        s.route("friends/apply", req -> {
            JsonObject me = s.userOf(req.arg);
            JsonObject other = s.userById(req.get("friendId"));
            if (other == me) {
                throw new ApiServer.Refusal(300, "不能添加自己为好友");
            }
            if (friendsOf(me).contains(other.get("userId").getAsString())) {
                throw new ApiServer.Refusal(300, "你们已经是好友了");
            }
            for (JsonObject t : s.listOf(other, "tasks")) {
                if (me.get("userId").equals(t.get("fromUserId")) && "false".equals(t.get("pended").getAsString())) {
                    throw new ApiServer.Refusal(300, "已发送过好友申请，请等待对方处理");
                }
            }
            JsonObject task = s.review.task(other, "friendRequest", "交友申请",
                    me.get("nickname").getAsString() + "请求添加您为好友");
            task.add("fromUserId", me.get("userId"));
            return new JsonPrimitive("好友申请已发送");
        });
        s.route("friends/agree", req -> {
            JsonObject me = s.userOf(req.arg);
            JsonObject task = null;
            for (JsonObject t : s.listOf(me, "tasks")) {
                if (t.get("id").getAsString().equals(req.get("id")) && t.has("fromUserId")) {
                    task = t;
                }
            }
            if (task == null || "true".equals(task.get("pended").getAsString())) {
                throw new ApiServer.Refusal(300, "没有这条好友申请");
            }
            task.addProperty("pended", "true");
            if ("true".equals(req.get("handle")) && !friendsOf(me).contains(task.get("fromUserId").getAsString())) {
                JsonObject other = s.userById(task.get("fromUserId").getAsString());
                befriend(me, other, s);
                befriend(other, me, s);
            }
            return new JsonPrimitive("操作成功");
        });
        s.route("friends/myFriends", req -> {
            JsonObject me = s.userOf(req.arg);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (String id : friendsOf(me)) {
                rows.add(row(me, s.userById(id)));
            }
            return ApiServer.page(rows, req);
        });
        s.route("friends/list", req -> {
            JsonObject me = s.userOf(req.arg);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (String id : friendsOf(s.userById(req.get("taId")))) {
                rows.add(row(me, s.userById(id)));
            }
            return ApiServer.page(rows, req);
        });
        s.route("friends/getFriendsComment", req -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject post : s.listOf(s.userById(req.arg), "posts")) {
                if (post.has("commentType")) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"id", "shopName", "productName", "commentType"}) {
                        row.add(key, post.get(key));
                    }
                    // A rating's photos go out as {id, url} objects.
                    row.add("imgs", ApiServer.imageObjects(post.getAsJsonArray("imgs")));
                    row.add("refreshTime", post.get("circleDate"));
                    rows.add(row);
                }
            }
            return ApiServer.page(rows, req);
        });
    }
}
