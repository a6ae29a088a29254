/*
 * Part of the API server stand-in: the gold wallet and its bill, recharge orders, points per shop,
 * and the merchant tips bought with gold. No screen of the app writes tips: the server serves the
 * tips its caller gives it (addTip).
 */
package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public final class WalletApi {
    private final ApiServer s;
    private final List<JsonObject> tips = new ArrayList<JsonObject>();
    private int nextId = 1;

    WalletApi(ApiServer s) {
        this.s = s;
    }

    /** A tip for sale; returns its id. */
    public String addTip(String title, String content, int price) {
        JsonObject tip = new JsonObject();
        tip.addProperty("id", String.valueOf(nextId++));
        tip.addProperty("title", title);
        tip.addProperty("content", content);
        tip.addProperty("price", price);
        tip.addProperty("buyNum", 0);
        tip.addProperty("createTime", System.currentTimeMillis());
        tips.add(0, tip);
        return tip.get("id").getAsString();
    }

    /** Moves gold in or out of the user's wallet and writes the bill row, with its picture's URL. */
    public void moveGold(JsonObject user, int gold, String title, String introduction, String image) {
        user.addProperty("goldNum", String.valueOf(gold(user) + gold));
        JsonObject row = new JsonObject();
        row.addProperty("detailTitle", title);
        row.addProperty("detailIntroduction", introduction);
        row.addProperty("goldNum", gold);
        row.addProperty("billTime", System.currentTimeMillis());
        row.addProperty("resourceImg", image);
        list(user, "bill").add(0, row);
    }

    /** Points the user earned at a shop, with the record behind them. */
    public void givePoints(JsonObject user, String shopId, String shopName, String shopLogo, int points, String title) {
        JsonObject row = null;
        for (JsonObject r : list(user, "integral")) {
            if (r.get("shopId").getAsString().equals(shopId)) {
                row = r;
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", String.valueOf(nextId++));
            row.addProperty("shopId", shopId);
            row.addProperty("integraNum", 0);
            row.add("userId", user.get("userId"));
            list(user, "integral").add(0, row);
            s.records.put(row.get("id").getAsString(), new ArrayList<JsonObject>());
        }
        row.addProperty("shopName", shopName);
        row.addProperty("shopLogo", shopLogo);
        row.addProperty("integraNum", row.get("integraNum").getAsInt() + points);
        row.addProperty("newData", "true");
        JsonObject record = new JsonObject();
        record.addProperty("title", title);
        record.addProperty("goldNum", points);
        record.addProperty("createTime", System.currentTimeMillis());
        s.records.get(row.get("id").getAsString()).add(0, record);
    }

    static int gold(JsonObject user) {
        return Integer.parseInt(user.get("goldNum").getAsString());
    }

    private List<JsonObject> list(JsonObject user, String name) {
        return s.listOf(user, name);
    }

    private JsonObject order(ApiServer.Req req, String payWay) throws ApiServer.Refusal {
        JsonObject user = s.userOf(req.arg);
        double money = Double.parseDouble(req.get("money"));
        if (money <= 0 || money > 10000) {
            throw new ApiServer.Refusal(300, "充值金额不正确");
        }
        JsonObject order = new JsonObject();
        order.add("buyerId", user.get("userId"));
        order.add("buyerName", user.get("nickname"));
        order.addProperty("pay", payWay + "充值" + req.get("money") + "元");
        order.addProperty("money", req.get("money"));
        order.addProperty("buyGold", String.valueOf(Math.round(money * 100)));
        order.addProperty("paySerialNumber", String.valueOf(System.nanoTime()));
        order.addProperty("payTime", System.currentTimeMillis());
        order.addProperty("paid", false);
        list(user, "orders").add(0, order);
        return order;
    }

    void register() {
        s.route("user/wallet", req -> new JsonPrimitive(s.userOf(req.arg).get("goldNum").getAsString()));
        s.route("user/bill", req -> ApiServer.page(list(s.userOf(req.arg), "bill"), req));
        s.route("pay/ailApply", req -> order(req, "支付宝"));
        s.route("pay/weixinApply", req -> {
            JsonObject order = order(req, "微信");
            order.addProperty("nonceStr", String.valueOf(s.random.nextInt(1000000000)));
            order.addProperty("timeStamp", String.valueOf(System.currentTimeMillis()));
            order.addProperty("prepayId", "wx" + order.get("paySerialNumber").getAsString());
            return order;
        });
        s.route("user/integral", req -> ApiServer.page(list(s.userOf(req.arg), "integral"), req));
        s.route("user/integralDetail", req -> {
            List<JsonObject> records = s.records.get(req.arg);
            if (records == null) {
                throw new ApiServer.Refusal(300, "没有这条积分记录");
            }
            return ApiServer.page(records, req);
        });
        s.route("shopTips/list", req -> {
            JsonObject user = s.userOf(req.arg);
            String key = req.get("key");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject tip : tips) {
                if (key == null || tip.get("title").getAsString().contains(key)) {
                    JsonObject row = tip.deepCopy();
                    row.remove("content");
                    row.addProperty("buy", bought(user, tip) ? "true" : "false");
                    found.add(row);
                }
            }
            return ApiServer.page(found, req);
        });
        s.route("shopTips/getTips", req -> {
            JsonObject user = s.userOf(req.arg);
            JsonObject tip = tip(req.get("tipsId"));
            if (!bought(user, tip)) {
                throw new ApiServer.Refusal(309, tip.get("price").getAsString());
            }
            return tip;
        });
        s.route("shopTips/buyTips", req -> {
            JsonObject user = s.userOf(req.arg);
            JsonObject tip = tip(req.get("tipsId"));
            if (bought(user, tip)) {
                throw new ApiServer.Refusal(300, "已购买过该Tips");
            }
            int price = tip.get("price").getAsInt();
            if (gold(user) < price) {
                throw new ApiServer.Refusal(300, "金币不足");
            }
            moveGold(user, -price, "购买Tips", "购买“" + tip.get("title").getAsString() + "”花费" + price + "金币", "");
            if (!user.has("bought")) {
                user.add("bought", new JsonObject());
            }
            user.getAsJsonObject("bought").addProperty(tip.get("id").getAsString(), true);
            tip.addProperty("buyNum", tip.get("buyNum").getAsInt() + 1);
            return new JsonPrimitive("购买成功");
        });
    }

    private JsonObject tip(String id) throws ApiServer.Refusal {
        for (JsonObject tip : tips) {
            if (tip.get("id").getAsString().equals(id)) {
                return tip;
            }
        }
        throw new ApiServer.Refusal(300, "没有这个Tips");
    }

    private static boolean bought(JsonObject user, JsonObject tip) {
        return user.has("bought") && user.getAsJsonObject("bought").has(tip.get("id").getAsString());
    }
}
