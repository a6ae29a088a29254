/*
 * Part of the API server stand-in: the friend circle. Posts of text and photos, shares of a shop
 * or of a product (which give the sharer the shop's per-share points from its pool), the ratings a
 * sharer gives a shared product (kept as the comments the product's shop sees), and the record of
 * who shared a shop's items.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public final class CircleApi {
    private static final String[] LEVELS = {"nice", "normal", "justSo"};
    private static final String[] LEVEL_NAMES = {"超赞", "还行", "点着玩"};
    private final ApiServer s;
    private int nextId = 1;

    CircleApi(ApiServer s) {
        this.s = s;
    }

    private static JsonObject keyValue(String key, String value) {
        JsonObject pair = new JsonObject();
        pair.addProperty("key", key);
        pair.addProperty("value", value);
        return pair;
    }

    /** A new post of this user, kept newest first; named unless anonymous is "false". */
    private JsonObject post(JsonObject user, ApiServer.Req req, String type, String typeName) {
        JsonObject post = new JsonObject();
        post.addProperty("id", String.valueOf(nextId++));
        post.add("userId", user.get("userId"));
        post.add("userName", user.get("nickname"));
        post.add("userLogo", user.get("headPortrait"));
        post.addProperty("content", req.get("content") == null ? "" : req.get("content"));
        post.addProperty("circleDate", String.valueOf(System.currentTimeMillis()));
        post.add("type", keyValue(type, typeName));
        post.addProperty("anonymous", "false".equals(req.get("anonymous")) ? "true" : "false");
        JsonArray imgs = new JsonArray();
        for (String url : s.publish.photos(req)) {
            imgs.add(url);
        }
        post.add("imgs", imgs);
        post.addProperty("modifyNum", "0");
        post.addProperty("niceNum", "0");
        post.addProperty("normalNum", "0");
        post.addProperty("justSoNum", "0");
        s.listOf(user, "posts").add(0, post);
        return post;
    }

    /** The sharer earns the shop's points per share while its pool lasts. */
    private void reward(JsonObject user, JsonObject shop, String title) {
        int avg = shop.get("avgIntegral").getAsInt();
        int surplus = shop.get("surplus").getAsInt();
        if (avg > 0 && surplus >= avg) {
            shop.addProperty("surplus", surplus - avg);
            s.wallet.givePoints(user, shop.get("id").getAsString(), shop.get("name").getAsString(),
                    shop.get("logo").getAsString(), avg, title);
        }
    }

    private void onShop(JsonObject post, JsonObject shop) {
        post.add("shopId", shop.get("id"));
        post.add("shopName", shop.get("name"));
        post.add("shopLogo", shop.get("logo"));
        post.add("introduction", shop.get("introduction"));
    }

    private JsonElement shareShop(ApiServer.Req req, String shopId) throws ApiServer.Refusal {
        JsonObject user = s.userOf(req.arg);
        JsonObject shop = s.shop.shop(shopId);
        JsonObject post = post(user, req, "shareShop", "分享店铺");
        onShop(post, shop);
        beShared(user, shop, post);
        reward(user, shop, "分享店铺");
        return new JsonPrimitive("分享成功");
    }

    /** The shop owner's record of a share, newest first; an anonymous sharer stays unnamed. */
    private void beShared(JsonObject user, JsonObject shop, JsonObject post) {
        JsonObject share = new JsonObject();
        share.add("id", post.get("id"));
        share.add("productId", post.get("productId"));
        share.add("productName", post.has("productName") ? post.get("productName") : shop.get("name"));
        share.add("time", post.get("circleDate"));
        if (!"true".equals(post.get("anonymous").getAsString())) {
            share.add("shareUser", user.get("nickname"));
        }
        share.add("anonymous", post.get("anonymous"));
        share.addProperty("newData", "true");
        s.listOf(shop, "shares").add(0, share);
    }

    JsonObject findPost(String id) throws ApiServer.Refusal {
        for (JsonObject user : s.usersByPhone.values()) {
            for (JsonObject post : s.listOf(user, "posts")) {
                if (post.get("id").getAsString().equals(id)) {
                    return post;
                }
            }
        }
        throw new ApiServer.Refusal(300, "分享不存在");
    }

    void register() {
        s.route("friendsCircle/addByBase", req -> {
            post(s.userOf(req.arg), req, "base", "分享");
            return new JsonPrimitive("发布成功");
        });
        s.route("friendsCircle/addByShop", req -> shareShop(req, req.get("shopId")));
        s.route("friendsCircle/addByPro", req -> {
            if (s.shop.shops.containsKey(req.get("productId"))) {
                return shareShop(req, req.get("productId"));
            }
            JsonObject user = s.userOf(req.arg);
            JsonObject product = s.publish.find("products", req.get("productId"));
            JsonObject shop = s.shop.shop(product.get("shopId").getAsString());
            JsonObject post = post(user, req, "sharePro", "分享商品");
            onShop(post, shop);
            post.add("productId", product.get("id"));
            post.add("productName", product.get("name"));
            beShared(user, shop, post);
            reward(user, shop, "分享商品");
            return new JsonPrimitive("分享成功");
        });
        s.route("friendsCircle/list", req -> {
            JsonObject me = s.userOf(req.arg);
            String userId = req.get("userId");
            JsonObject owner = me;
            for (JsonObject user : s.usersByPhone.values()) {
                if (user.get("userId").getAsString().equals(userId)) {
                    owner = user;
                }
            }
            // Pages are counted from the moment of the first page, so new posts don't shift them.
            String refreshTime = req.get("refreshTime");
            long cursor = refreshTime == null || refreshTime.isEmpty() || req.getInt("page", 1) == 1
                    ? System.currentTimeMillis() : Long.parseLong(refreshTime);
            List<JsonObject> posts = new ArrayList<JsonObject>();
            for (JsonObject post : s.listOf(owner, "posts")) {
                if (post.get("circleDate").getAsLong() <= cursor) {
                    posts.add(post);
                }
            }
            JsonObject group = ApiServer.page(posts, req);
            group.addProperty("otherData", String.valueOf(cursor));
            return group;
        });
        s.route("friendsCircle/detail", req -> findPost(req.arg));
        s.route("friendsCircle/del", req -> {
            JsonObject post = findPost(req.get("id"));
            JsonObject user = s.userOf(req.arg);
            if (!post.get("userId").equals(user.get("userId"))) {
                throw new ApiServer.Refusal(300, "只能删除自己的分享");
            }
            s.listOf(user, "posts").remove(post);
            return new JsonPrimitive("删除成功");
        });
        s.route("friendsCircle/comment", req -> {
            JsonObject user = s.userOf(req.arg);
            JsonObject post = findPost(req.get("id"));
            int level = java.util.Arrays.asList(LEVELS).indexOf(req.get("commentType"));
            if (!post.has("productId") || level < 0) {
                throw new ApiServer.Refusal(300, "只能评价分享的商品");
            }
            if (post.has("commentType")) {
                String old = post.getAsJsonObject("commentType").get("key").getAsString();
                post.addProperty(old + "Num", String.valueOf(post.get(old + "Num").getAsInt() - 1));
            }
            post.add("commentType", keyValue(LEVELS[level], LEVEL_NAMES[level]));
            post.addProperty(LEVELS[level] + "Num", String.valueOf(post.get(LEVELS[level] + "Num").getAsInt() + 1));
            post.addProperty("modifyNum", String.valueOf(post.get("modifyNum").getAsInt() + 1));
            JsonObject shop = s.shop.shop(post.get("shopId").getAsString());
            List<JsonObject> comments = s.listOf(shop, "comments");
            comments.removeIf(c -> c.get("id").equals(post.get("id")));
            JsonObject comment = new JsonObject();
            comment.add("id", post.get("id"));
            comment.add("userId", user.get("userId"));
            comment.add("userName", user.get("nickname"));
            comment.addProperty("refreshTime", String.valueOf(System.currentTimeMillis()));
            comment.add("productId", post.get("productId"));
            comment.add("productName", post.get("productName"));
            comment.add("imgs", post.get("imgs"));
            comment.add("commType", post.get("commentType"));
            comments.add(0, comment);
            s.review.notice(s.ownerOf(shop), "proComment", "商品评价", user.get("nickname").getAsString() + "评价了" + post.get("productName").getAsString());
            return new JsonPrimitive("评价成功");
        });
        s.route("user/beShared", req -> {
            JsonObject user = s.userOf(req.arg);
            JsonObject shop = s.shop.shops.get(user.get("shopId").getAsString());
            return ApiServer.page(shop == null ? new ArrayList<JsonObject>() : s.listOf(shop, "shares"), req);
        });
    }
}
