/*
 * Part of the API server stand-in: a shop owner's shop (one per owner), its types, its QR code
 * (a PNG made with zxing whose text names the shop) and its pool of points given for shares.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class ShopApi {
    private static final String[] TYPES = {"美食", "购物", "休闲娱乐", "生活服务", "丽人"};
    private final ApiServer s;
    /** Shops by id. */
    public final Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();

    ShopApi(ApiServer s) {
        this.s = s;
    }

    /** The shop types, each {id, name}. */
    JsonArray types() {
        JsonArray types = new JsonArray();
        for (int i = 0; i < TYPES.length; i++) {
            JsonObject type = new JsonObject();
            type.addProperty("id", String.valueOf(i + 1));
            type.addProperty("name", TYPES[i]);
            types.add(type);
        }
        return types;
    }

    /** The shop of the user the token belongs to, or a refusal. */
    JsonObject shopOf(String token) throws ApiServer.Refusal {
        JsonObject shop = shops.get(s.userOf(token).get("shopId").getAsString());
        if (shop == null) {
            throw new ApiServer.Refusal(300, "您还没有店铺");
        }
        return shop;
    }

    JsonObject shop(String id) throws ApiServer.Refusal {
        JsonObject shop = shops.get(id);
        if (shop == null) {
            throw new ApiServer.Refusal(300, "没有这个店铺");
        }
        return shop;
    }

    static String qrText(String shopId) {
        return "xiyo://shop/" + shopId;
    }

    private byte[] qrPng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setType(JsonObject shop, String typeId) throws ApiServer.Refusal {
        for (int i = 0; i < types().size(); i++) {
            if (types().get(i).getAsJsonObject().get("id").getAsString().equals(typeId)) {
                shop.add("shopType", types().get(i));
                return;
            }
        }
        throw new ApiServer.Refusal(300, "没有这个店铺类型");
    }

    void register() {
        s.route("shop/add", req -> {
            JsonObject user = s.userOf(req.arg);
            if (shops.containsKey(user.get("shopId").getAsString())) {
                throw new ApiServer.Refusal(300, "您已经有店铺了");
            }
            JsonObject shop = new JsonObject();
            String id = String.valueOf(s.publish.nextId++);
            shop.addProperty("id", id);
            shop.add("userId", user.get("userId"));
            setType(shop, req.get("shopType.id"));
            for (String key : new String[]{"name", "address", "phone", "introduction", "wifiName",
                    "wifiPassword", "encryption", "longitude", "latitude"}) {
                shop.addProperty(key, req.get(key));
            }
            shop.addProperty("logo", req.files.containsKey("logoImage")
                    ? s.storeFile(req.files.get("logoImage"), ".jpg") : "");
            shop.addProperty("qrCodeUrl", s.storeFile(qrPng(qrText(id)), ".png"));
            shop.addProperty("allIntegral", 0);
            shop.addProperty("surplus", 0);
            shop.addProperty("avgIntegral", 0);
            shops.put(id, shop);
            user.addProperty("shopId", id);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            return data;
        });
        s.route("shop/getShopInfo", req -> {
            JsonObject shop = shopOf(req.arg).deepCopy();
            shop.add("userHeadImg", s.userOf(req.arg).get("headPortrait"));
            return shop;
        });
        s.route("shop/saveShopInfo", req -> {
            JsonObject shop = shopOf(req.arg);
            String type = req.get("type");
            String value = req.get("value");
            if ("shopType".equals(type)) {
                setType(shop, value);
            } else if ("address".equals(type)) {
                String[] parts = value.split(",");
                shop.addProperty("address", parts[0]);
                shop.addProperty("longitude", parts[1]);
                shop.addProperty("latitude", parts[2]);
            } else if (type.matches("name|phone|introduction")) {
                shop.addProperty(type, value);
            } else {
                throw new ApiServer.Refusal(300, "不能修改这一项");
            }
            return new JsonPrimitive("保存成功");
        });
        s.route("shop/saveShopLogo", req -> {
            JsonObject shop = shopOf(req.arg);
            shop.addProperty("logo", s.storeFile(req.files.get("logoImage"), ".jpg"));
            JsonObject data = new JsonObject();
            data.add("logo", shop.get("logo"));
            return data;
        });
        s.route("shop/del", req -> {
            JsonObject shop = shopOf(req.arg);
            shops.remove(shop.get("id").getAsString());
            s.userOf(req.arg).addProperty("shopId", "0");
            return new JsonPrimitive("删除成功");
        });
        s.route("shop/getShopIntegral", req -> {
            JsonObject shop = shopOf(req.arg);
            JsonObject data = new JsonObject();
            for (String key : new String[]{"allIntegral", "surplus", "avgIntegral"}) {
                data.add(key, shop.get(key));
            }
            return data;
        });
        s.route("shop/initShopIntegral", req -> {
            JsonObject shop = shopOf(req.arg);
            int all = req.getInt("allIntegral", 0);
            int avg = req.getInt("avgIntegral", 0);
            shop.addProperty("allIntegral", all);
            shop.addProperty("surplus", all);
            shop.addProperty("avgIntegral", avg);
            return new JsonPrimitive("保存成功");
        });
        s.route("shop/integralList", req -> {
            String shopId = shopOf(req.arg).get("id").getAsString();
            List<JsonObject> ranking = new ArrayList<JsonObject>();
            for (JsonObject user : s.usersByPhone.values()) {
                for (JsonObject row : s.listOf(user, "integral")) {
                    if (row.get("shopId").getAsString().equals(shopId)) {
                        JsonObject entry = new JsonObject();
                        entry.add("userId", user.get("userId"));
                        entry.add("userHeadPortrait", user.get("headPortrait"));
                        entry.add("userName", user.get("nickname"));
                        entry.add("integraNum", row.get("integraNum"));
                        ranking.add(entry);
                    }
                }
            }
            ranking.sort((a, b) -> b.get("integraNum").getAsInt() - a.get("integraNum").getAsInt());
            return ApiServer.page(ranking, req);
        });
    }
}
