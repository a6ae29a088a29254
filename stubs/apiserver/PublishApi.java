/*
 * Part of the API server stand-in: what a shop publishes, its products, activities and articles.
 * Photos arrive as multipart files imgs<i>; review status (checkType) is set to passed at once.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class PublishApi {
    /** Photos a product may have for free; each one more costs IMG_GOLD gold. */
    static final int FREE_IMAGES = 3;
    static final int IMG_GOLD = 10;
    private static final String[] ACTIVITY_TYPES = {"促销", "新品", "互动", "案例"};
    private final ApiServer s;
    /** Ids of what shops publish, and of the shops themselves: one sequence, so an id names one thing. */
    int nextId = 1;

    PublishApi(ApiServer s) {
        this.s = s;
    }

    private static JsonObject passed() {
        JsonObject check = new JsonObject();
        check.addProperty("key", "success");
        check.addProperty("value", "审核通过");
        return check;
    }

    private List<JsonObject> items(String shopId, String kind) throws ApiServer.Refusal {
        return s.listOf(s.shop.shop(shopId), kind);
    }

    /** The item of that kind with this id, in whichever shop it is. */
    JsonObject find(String kind, String id) throws ApiServer.Refusal {
        for (JsonObject shop : s.shop.shops.values()) {
            for (JsonObject item : s.listOf(shop, kind)) {
                if (item.get("id").getAsString().equals(id)) {
                    return item;
                }
            }
        }
        throw new ApiServer.Refusal(300, "内容不存在");
    }

    private void delete(String kind, ApiServer.Req req) throws ApiServer.Refusal {
        JsonObject shop = s.shop.shopOf(req.get("token"));
        for (Iterator<JsonObject> it = s.listOf(shop, kind).iterator(); it.hasNext(); ) {
            if (it.next().get("id").getAsString().equals(req.arg)) {
                it.remove();
                return;
            }
        }
        throw new ApiServer.Refusal(300, "内容不存在");
    }

    /** The uploaded photos imgs0, imgs1 ... in the order of their index, kept and turned into URLs. */
    List<String> photos(ApiServer.Req req) {
        Map<Integer, byte[]> byIndex = new TreeMap<Integer, byte[]>();
        for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
            if (file.getKey().startsWith("imgs")) {
                byIndex.put(Integer.valueOf(file.getKey().substring(4)), file.getValue());
            }
        }
        List<String> urls = new ArrayList<String>();
        for (byte[] photo : byIndex.values()) {
            urls.add(s.storeFile(photo, ".jpg"));
        }
        return urls;
    }

    /** Adds the uploaded photos to images, each as an {id, url} object. */
    private void addPhotos(JsonArray images, ApiServer.Req req) {
        for (String url : photos(req)) {
            JsonObject image = new JsonObject();
            image.addProperty("id", String.valueOf(nextId++));
            image.addProperty("url", url);
            images.add(image);
        }
    }

    /** The first or the last moment of a day, as the app reads times: "yyyy-MM-dd HH:mm:ss". */
    private static String day(String date, boolean end) throws ApiServer.Refusal {
        try {
            long start = new SimpleDateFormat("yyyy/M/d", Locale.CHINA).parse(date).getTime();
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(end ? start + 24 * 3600 * 1000L - 1 : start);
        } catch (ParseException e) {
            throw new ApiServer.Refusal(300, "日期格式不正确");
        }
    }

    void register() {
        s.route("shopProduct/imgGold", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("userGold", s.userOf(req.arg).get("goldNum").getAsString());
            data.addProperty("imgGold", String.valueOf(IMG_GOLD));
            return data;
        });
        s.route("shopProduct/save", req -> {
            JsonObject shop = s.shop.shop(req.get("appShop.id"));
            JsonObject product;
            JsonArray images = new JsonArray();
            if (req.get("id") != null && !req.get("id").isEmpty()) {
                product = find("products", req.get("id"));
                List<String> kept = Arrays.asList((req.get("ids") == null ? "" : req.get("ids")).split(","));
                for (JsonElement image : product.getAsJsonArray("images")) {
                    if (kept.contains(image.getAsJsonObject().get("id").getAsString())) {
                        images.add(image);
                    }
                }
            } else {
                product = new JsonObject();
                product.addProperty("id", String.valueOf(nextId++));
                product.add("shopId", shop.get("id"));
                s.listOf(shop, "products").add(0, product);
            }
            addPhotos(images, req);
            int cost = Math.max(0, images.size() - FREE_IMAGES) * IMG_GOLD;
            JsonObject owner = s.ownerOf(shop);
            if (cost > WalletApi.gold(owner)) {
                throw new ApiServer.Refusal(300, "金币不足");
            }
            if (cost > 0) {
                s.wallet.moveGold(owner, -cost, "上传商品图片", "商品图片超出免费张数，花费" + cost + "金币", "");
            }
            product.addProperty("name", req.get("name"));
            product.addProperty("introduction", req.get("introduction"));
            product.add("images", images);
            product.add("checkType", passed());
            return new JsonPrimitive("上传成功");
        });
        s.route("shopProduct/getProductList", req -> ApiServer.page(items(req.arg, "products"), req));
        s.route("shopProduct/getProductInfo", req -> {
            JsonObject product = find("products", req.arg);
            JsonObject shop = s.shop.shop(product.get("shopId").getAsString());
            JsonObject data = product.deepCopy();
            data.add("shopName", shop.get("name"));
            data.add("shopAddress", shop.get("address"));
            data.add("shopWifi", shop.get("wifiName"));
            data.add("shopLatitude", shop.get("latitude"));
            data.add("shopLongitude", shop.get("longitude"));
            return data;
        });
        s.route("shopProduct/del", req -> {
            delete("products", req);
            return new JsonPrimitive("删除成功");
        });
        s.route("shopActivity/getActivityType", req -> {
            List<JsonObject> types = new ArrayList<JsonObject>();
            for (int i = 0; i < ACTIVITY_TYPES.length; i++) {
                JsonObject type = new JsonObject();
                type.addProperty("id", String.valueOf(i + 1));
                type.addProperty("name", ACTIVITY_TYPES[i]);
                types.add(type);
            }
            // The app reads the reply's data as the list itself: the page's rows alone.
            return ApiServer.page(types, req).get("data");
        });
        s.route("shopActivity/saveShopActivity", req -> {
            JsonObject shop = s.shop.shop(req.get("appShopId"));
            int typeId = req.getInt("shopActivityType.id", 0);
            if (typeId < 1 || typeId > ACTIVITY_TYPES.length) {
                throw new ApiServer.Refusal(300, "请选择活动类别");
            }
            JsonObject type = new JsonObject();
            type.addProperty("id", String.valueOf(typeId));
            type.addProperty("name", ACTIVITY_TYPES[typeId - 1]);
            JsonObject activity = new JsonObject();
            activity.addProperty("id", String.valueOf(nextId++));
            activity.add("shopId", shop.get("id"));
            activity.addProperty("name", req.get("name"));
            activity.addProperty("content", req.get("content"));
            activity.addProperty("startTime", day(req.get("startTime"), false));
            activity.addProperty("endTime", day(req.get("endTime"), true));
            activity.add("shopActivityType", type);
            JsonArray images = new JsonArray();
            addPhotos(images, req);
            activity.add("images", images);
            activity.add("checkType", passed());
            s.listOf(shop, "activities").add(0, activity);
            return new JsonPrimitive("发布成功");
        });
        s.route("shopActivity/getActivityList", req -> ApiServer.page(items(req.arg, "activities"), req));
        s.route("shopActivity/getActiveDetail", req -> find("activities", req.arg));
        s.route("shopActivity/del", req -> {
            delete("activities", req);
            return new JsonPrimitive("删除成功");
        });
        s.route("shopArticle/save", req -> {
            JsonObject shop = s.shop.shop(req.get("appShopId"));
            JsonObject article;
            if (req.get("id") != null && !req.get("id").isEmpty()) {
                article = find("articles", req.get("id"));
            } else {
                article = new JsonObject();
                article.addProperty("id", String.valueOf(nextId++));
                article.add("shopId", shop.get("id"));
                s.listOf(shop, "articles").add(0, article);
            }
            article.addProperty("name", req.get("name"));
            article.addProperty("content", req.get("content"));
            article.addProperty("ischeck", "success");
            return new JsonPrimitive("保存成功");
        });
        s.route("shopArticle/getList", req -> ApiServer.page(items(req.arg, "articles"), req));
        s.route("shopArticle/del", req -> {
            delete("articles", req);
            return new JsonPrimitive("删除成功");
        });
    }
}
