/*
 * Part of the API server stand-in: the customer's side of merchants. The shop list (search,
 * type, distance from a point), a shop's home, collecting shops, and the user's own choice and
 * order of collection categories.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class MerchantsApi {
    private final ApiServer s;

    MerchantsApi(ApiServer s) {
        this.s = s;
    }

    /** The ids of the categories the user chose, in the user's order; all of them at first. */
    private List<String> chosenTypes(JsonObject user) {
        List<String> ids = new ArrayList<String>();
        if (user.has("collectionTypes")) {
            for (JsonElement id : user.getAsJsonArray("collectionTypes")) {
                ids.add(id.getAsString());
            }
        } else {
            for (JsonElement type : s.shop.types()) {
                ids.add(type.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    /** All categories, the chosen ones first in the user's order, each with configId 1 or 0. */
    private JsonArray typesOf(JsonObject user, boolean chosenOnly) {
        List<String> chosen = chosenTypes(user);
        JsonArray result = new JsonArray();
        for (String id : chosen) {
            for (JsonElement type : s.shop.types()) {
                if (type.getAsJsonObject().get("id").getAsString().equals(id)) {
                    JsonObject row = type.getAsJsonObject();
                    row.addProperty("configId", "1");
                    row.addProperty("hasNew", "false");
                    result.add(row);
                }
            }
        }
        if (!chosenOnly) {
            for (JsonElement type : s.shop.types()) {
                if (!chosen.contains(type.getAsJsonObject().get("id").getAsString())) {
                    type.getAsJsonObject().addProperty("configId", "0");
                    result.add(type);
                }
            }
        }
        return result;
    }

    private JsonObject collection(JsonObject user, String shopId) {
        for (JsonObject row : s.listOf(user, "collections")) {
            if (row.get("shopId").getAsString().equals(shopId)) {
                return row;
            }
        }
        return null;
    }

    private static double distance(JsonObject shop, double lat, double lng) {
        try {
            double dLat = shop.get("latitude").getAsDouble() - lat;
            double dLng = (shop.get("longitude").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            return dLat * dLat + dLng * dLng;
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE; // a shop whose location was saved as the text null comes last
        }
    }

    void register() {
        s.route("user/collectionAllType", req -> typesOf(s.userOf(req.arg), false));
        s.route("user/collectionType", req -> typesOf(s.userOf(req.arg), true));
        s.route("user/saveCollectionType", req -> {
            JsonArray ids = new JsonArray();
            for (String id : req.get("typeIds").split(",")) {
                ids.add(id);
            }
            s.userOf(req.arg).add("collectionTypes", ids);
            return new JsonPrimitive("保存成功");
        });
        s.route("shop/list", req -> {
            s.userOf(req.arg);
            String value = req.get("value");
            int typeId = req.getInt("shopTypeId", 0);
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject shop : s.shop.shops.values()) {
                if ((value == null || shop.get("name").getAsString().contains(value))
                        && (typeId == 0 || shop.getAsJsonObject("shopType").get("id").getAsInt() == typeId)) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"id", "logo", "name", "address", "latitude", "longitude"}) {
                        row.add(key, shop.get(key));
                    }
                    JsonArray imgs = new JsonArray();
                    for (JsonObject product : s.listOf(shop, "products")) {
                        if (imgs.size() < 3 && product.getAsJsonArray("images").size() > 0) {
                            JsonObject img = new JsonObject();
                            img.add("url", product.getAsJsonArray("images").get(0).getAsJsonObject().get("url"));
                            img.add("name", product.get("name"));
                            imgs.add(img);
                        }
                    }
                    row.add("imgs", imgs);
                    found.add(row);
                }
            }
            String latlon = req.get("latlon");
            if (latlon != null && !latlon.isEmpty()) {
                double lat = Double.parseDouble(latlon.split(",")[0]);
                double lng = Double.parseDouble(latlon.split(",")[1]);
                found.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
            }
            return ApiServer.page(found, req);
        });
        s.route("shop/getShop", req -> {
            JsonObject user = s.userOf(req.arg);
            JsonObject shop = s.shop.shop(req.get("id"));
            JsonObject data = shop.deepCopy();
            JsonObject owner = s.ownerOf(shop);
            data.add("userHeadImg", owner.get("headPortrait"));
            JsonArray proList = new JsonArray();
            for (JsonObject product : s.listOf(shop, "products")) {
                JsonObject row = new JsonObject();
                row.add("id", product.get("id"));
                row.add("name", product.get("name"));
                JsonArray images = product.getAsJsonArray("images");
                row.add("img", images.size() > 0 ? images.get(0).getAsJsonObject().get("url") : new JsonPrimitive(""));
                proList.add(row);
            }
            data.add("proList", proList);
            data.addProperty("ifCollection", collection(user, req.get("id")) != null ? "true" : "false");
            return data;
        });
        s.route("shop/collection", req -> {
            JsonObject user = s.userOf(req.arg);
            String shopId = req.get("shopId");
            s.shop.shop(shopId);
            JsonObject row = collection(user, shopId);
            if (row != null) {
                s.listOf(user, "collections").remove(row);
                return new JsonPrimitive("取消收藏成功");
            }
            row = new JsonObject();
            row.addProperty("shopId", shopId);
            row.addProperty("coolectionTime", System.currentTimeMillis());
            s.listOf(user, "collections").add(0, row);
            return new JsonPrimitive("收藏成功");
        });
        s.route("user/collectionShopByTypeId", req -> {
            JsonObject user = s.userOf(req.arg);
            String typeId = req.get("shopTypeId");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (Iterator<JsonObject> it = s.listOf(user, "collections").iterator(); it.hasNext(); ) {
                JsonObject row = it.next();
                JsonObject shop = s.shop.shops.get(row.get("shopId").getAsString());
                if (shop != null && shop.getAsJsonObject("shopType").get("id").getAsString().equals(typeId)) {
                    JsonObject entry = new JsonObject();
                    entry.add("shopId", row.get("shopId"));
                    entry.add("coolectionTime", row.get("coolectionTime"));
                    entry.add("shopName", shop.get("name"));
                    entry.add("shopLogo", shop.get("logo"));
                    entry.addProperty("hasNewStatus", "0");
                    rows.add(entry);
                }
            }
            return ApiServer.page(rows, req);
        });
        s.route("friends/getFriendsDetail", req -> {
            JsonObject user = s.userById(req.arg);
            JsonObject data = new JsonObject();
            data.add("friendId", user.get("userId"));
            for (String key : new String[]{"nickname", "headPortrait", "phone", "openReview", "openFriends", "openShare"}) {
                data.add(key, user.get(key));
            }
            return data;
        });
    }
}
