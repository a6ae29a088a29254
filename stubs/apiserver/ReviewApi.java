/*
 * Part of the API server stand-in: the comments on a shop's products (the ratings kept by the
 * circle), the public review (jury) of bad comments, pending tasks, notices and the unread counts.
 * A shop owner pays ONE_PRICE gold per bad comment to have it reviewed; every user whose jury
 * setting (openReview) is on, other than the owner, gets a JuryServe pending task. A case is
 * decided by its first JURY_SIZE votes (or by all its jurors, when fewer): then the price is shared
 * among those who voted and the owner gets a juryServe notice with the result. Notices of other
 * kinds, and tasks of other kinds, are those its caller gives it (notice, task).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReviewApi {
    /** Gold the owner pays for each comment reviewed. */
    static final int ONE_PRICE = 30;
    /** Votes that decide a case. */
    static final int JURY_SIZE = 3;
    private final ApiServer s;
    /** Cases by the id of the comment they review. */
    private final Map<String, Case> cases = new HashMap<String, Case>();
    private int nextId = 1;

    /** One public review: a bad comment, the owner who applied, who was asked and who voted. */
    private static final class Case {
        String id;
        JsonObject owner;
        JsonObject comment;
        String shopName;
        int price;
        int jurors;
        int agree;
        int oppose;
        final List<JsonObject> rows = new ArrayList<JsonObject>();
        final List<JsonObject> voters = new ArrayList<JsonObject>();
    }

    ReviewApi(ApiServer s) {
        this.s = s;
    }

    private static JsonObject keyValue(String key, String value) {
        JsonObject pair = new JsonObject();
        pair.addProperty("key", key);
        pair.addProperty("value", value);
        return pair;
    }

    /** A pending task for the user, newest first; returns it. */
    public JsonObject task(JsonObject user, String key, String value, String message) {
        JsonObject task = new JsonObject();
        task.addProperty("id", String.valueOf(nextId++));
        task.add("ptuId", task.get("id"));
        task.add("pendingType", keyValue(key, value));
        task.addProperty("message", message);
        task.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        task.addProperty("readed", "false");
        task.addProperty("pended", "false");
        s.listOf(user, "tasks").add(0, task);
        return task;
    }

    /** A notice for the user, newest first; returns it. */
    public JsonObject notice(JsonObject user, String key, String value, String message) {
        JsonObject notice = new JsonObject();
        notice.addProperty("id", String.valueOf(nextId++));
        notice.add("noticeType", keyValue(key, value));
        notice.addProperty("message", message);
        notice.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        notice.addProperty("readed", "false");
        s.listOf(user, "notices").add(0, notice);
        return notice;
    }

    /** What a task or notice about a case shows of the comment. */
    private static void onComment(JsonObject item, Case c) {
        item.addProperty("juryId", c.id);
        item.add("productId", c.comment.get("productId"));
        item.add("productName", c.comment.get("productName"));
        item.add("images", c.comment.get("imgs"));
        item.add("initCommentType", c.comment.get("commType"));
        item.addProperty("userName", c.shopName);
    }

    private static JsonObject find(List<JsonObject> list, String id, String missing) throws ApiServer.Refusal {
        for (JsonObject item : list) {
            if (item.get("id").getAsString().equals(id)) {
                return item;
            }
        }
        throw new ApiServer.Refusal(300, missing);
    }

    private static int count(List<JsonObject> list, String flag, String value) {
        int n = 0;
        for (JsonObject item : list) {
            if (item.has(flag) && item.get(flag).getAsString().equals(value)) {
                n++;
            }
        }
        return n;
    }

    /** The votes are in: the voters share the price, the owner learns the result. */
    private void close(Case c) {
        String name = c.comment.get("productName").getAsString();
        int share = c.voters.isEmpty() ? 0 : c.price / c.voters.size();
        for (int i = 0; i < c.voters.size(); i++) {
            s.wallet.moveGold(c.voters.get(i), share, "陪审奖励", "参与“" + name + "”的公审获得" + share + "金币", "");
            c.rows.get(i).addProperty("getGold", String.valueOf(share));
            c.rows.get(i).addProperty("newData", "true");
        }
        JsonObject notice = notice(c.owner, "juryServe", "公审结果", "您对“" + name + "”一条差评申请的公审已结束："
                + c.agree + "人赞成，" + c.oppose + "人反对，" + (c.agree > c.oppose ? "申请成立。" : "申请未成立。"));
        onComment(notice, c);
    }

    void register() {
        s.route("shop/proComment", req -> {
            JsonObject shop = s.shop.shopOf(req.arg);
            String type = req.get("commentType");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject comment : s.listOf(shop, "comments")) {
                if (type == null || type.isEmpty() || comment.getAsJsonObject("commType").get("key").getAsString().equals(type)) {
                    JsonObject row = comment.deepCopy();
                    row.addProperty("onePrice", String.valueOf(ONE_PRICE));
                    // The photos go out as {id, url} objects, as the server sends a comment's imgs.
                    row.add("imgs", ApiServer.imageObjects(comment.getAsJsonArray("imgs")));
                    found.add(row);
                }
            }
            return ApiServer.page(found, req);
        });
        s.route("shop/applyJury", req -> {
            JsonObject owner = s.userOf(req.arg);
            JsonObject shop = s.shop.shopOf(req.arg);
            List<JsonObject> comments = new ArrayList<JsonObject>();
            for (String id : (req.get("ids") == null ? "" : req.get("ids")).split(",")) {
                JsonObject comment = find(s.listOf(shop, "comments"), id, "没有这条评论");
                if (!comment.getAsJsonObject("commType").get("key").getAsString().equals("justSo")) {
                    throw new ApiServer.Refusal(300, "只能对差评申请公审");
                }
                if (cases.containsKey(id)) {
                    throw new ApiServer.Refusal(300, "该差评已申请过公审");
                }
                comments.add(comment);
            }
            int price = ONE_PRICE * comments.size();
            if (WalletApi.gold(owner) < price) {
                throw new ApiServer.Refusal(300, "金币不足");
            }
            s.wallet.moveGold(owner, -price, "申请公审", "对" + comments.size() + "条差评申请公审，花费" + price + "金币", "");
            for (JsonObject comment : comments) {
                Case c = new Case();
                c.id = String.valueOf(nextId++);
                c.owner = owner;
                c.comment = comment;
                c.shopName = shop.get("name").getAsString();
                c.price = ONE_PRICE;
                cases.put(comment.get("id").getAsString(), c);
                for (JsonObject user : s.usersByPhone.values()) {
                    if (user != owner && "true".equals(user.get("openReview").getAsString())) {
                        onComment(task(user, "JuryServe", "陪审", "“" + c.shopName + "”对商品“"
                                + comment.get("productName").getAsString() + "”的一条差评申请了公审，邀请您参与陪审。"), c);
                        c.jurors++;
                    }
                }
                if (c.jurors == 0) {
                    close(c);
                }
            }
            return new JsonPrimitive("提交成功");
        });
        s.route("shop/jury", req -> {
            JsonObject user = s.userOf(req.arg);
            JsonObject task = find(s.listOf(user, "tasks"), req.get("id"), "没有这项陪审");
            Case c = null;
            for (Case one : cases.values()) {
                if (task.has("juryId") && one.id.equals(task.get("juryId").getAsString())) {
                    c = one;
                }
            }
            if (c == null) {
                throw new ApiServer.Refusal(300, "没有这项陪审");
            }
            if ("true".equals(task.get("pended").getAsString())) {
                throw new ApiServer.Refusal(300, "您已参与过该陪审");
            }
            if (c.voters.size() >= Math.min(JURY_SIZE, c.jurors)) {
                throw new ApiServer.Refusal(300, "该公审已结束");
            }
            boolean agree = "true".equals(req.get("handle"));
            task.addProperty("pended", "true");
            task.addProperty("pendedTime", String.valueOf(System.currentTimeMillis()));
            if (agree) {
                c.agree++;
            } else {
                c.oppose++;
            }
            JsonObject row = new JsonObject();
            row.add("productId", c.comment.get("productId"));
            row.add("productName", c.comment.get("productName"));
            JsonArray imgs = c.comment.getAsJsonArray("imgs");
            row.addProperty("productImg", imgs != null && imgs.size() > 0 ? imgs.get(0).getAsString() : "");
            row.add("initCommentType", c.comment.get("commType"));
            row.addProperty("result", agree);
            row.addProperty("juryTime", task.get("pendedTime").getAsString());
            row.addProperty("getGold", "0");
            row.addProperty("newData", "true");
            s.listOf(user, "juries").add(0, row);
            c.rows.add(row);
            c.voters.add(user);
            if (c.voters.size() == Math.min(JURY_SIZE, c.jurors)) {
                close(c);
            }
            return new JsonPrimitive("操作成功");
        });
        s.route("user/myJuryList", req -> {
            List<JsonObject> juries = s.listOf(s.userOf(req.arg), "juries");
            JsonObject group = ApiServer.page(juries, req).deepCopy();
            // Once listed, the rows are no longer new.
            for (JsonObject row : juries) {
                row.addProperty("newData", "false");
            }
            return group;
        });
        s.route("user/pendingTaskList", req -> ApiServer.page(s.listOf(s.userOf(req.arg), "tasks"), req));
        s.route("user/checkTask", req -> {
            find(s.listOf(s.userOf(req.arg), "tasks"), req.get("id"), "没有这个待处理项").addProperty("readed", "true");
            return new JsonPrimitive("成功");
        });
        s.route("user/noticeList", req -> ApiServer.page(s.listOf(s.userOf(req.arg), "notices"), req));
        s.route("user/checkNotice", req -> {
            find(s.listOf(s.userOf(req.arg), "notices"), req.get("id"), "没有这条通知").addProperty("readed", "true");
            return new JsonPrimitive("成功");
        });
        s.route("user/getUserMessage", req -> {
            JsonObject user = s.userOf(req.arg);
            JsonObject shop = s.shop.shops.get(user.get("shopId").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("N", count(s.listOf(user, "notices"), "readed", "false"));
            data.addProperty("P", count(s.listOf(user, "tasks"), "readed", "false"));
            data.addProperty("U", 0);
            data.addProperty("C", count(s.listOf(user, "juries"), "newData", "true"));
            data.addProperty("J", count(s.listOf(user, "integral"), "newData", "true"));
            data.addProperty("S", shop == null ? 0 : count(s.listOf(shop, "shares"), "newData", "true"));
            data.addProperty("T", 0);
            return data;
        });
    }
}
