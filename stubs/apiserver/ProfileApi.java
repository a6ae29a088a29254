/*
 * Part of the API server stand-in: the user's profile, settings, feedback and the app's release.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class ProfileApi {
    private final ApiServer s;
    /** Feedback as it was sent, one entry per message. */
    public final JsonArray feedback = new JsonArray();
    private String releaseVersion = "1.0.0";
    private String releaseUrl;

    ProfileApi(ApiServer s) {
        this.s = s;
    }

    /** Sets the newest release: its version and the APK the server offers; returns its URL. */
    public String setRelease(String version, byte[] apk) {
        releaseVersion = version;
        releaseUrl = s.storeFile(apk, ".apk");
        return releaseUrl;
    }

    void register() {
        s.route("user/getUser", req -> {
            JsonObject user = s.userOf(req.arg);
            JsonObject data = new JsonObject();
            data.addProperty("id", user.get("userId").getAsString());
            for (String key : new String[]{"shopId", "nickname", "headPortrait", "goldNum",
                    "synchro", "openShare", "openFriends", "openReview"}) {
                data.add(key, user.get(key));
            }
            return data;
        });
        s.route("user/getUserInfo", req -> {
            JsonObject data = new JsonObject();
            data.add("phone", s.userOf(req.arg).get("phone"));
            return data;
        });
        s.route("user/saveUserInfo", req -> {
            JsonObject user = s.userOf(req.arg);
            if (req.get("nickname") != null) {
                user.addProperty("nickname", req.get("nickname"));
            }
            if (req.files.containsKey("logo")) {
                user.addProperty("headPortrait", s.storeFile(req.files.get("logo"), ".jpg"));
            }
            JsonObject data = new JsonObject();
            data.add("logo", user.get("headPortrait"));
            data.add("nickname", user.get("nickname"));
            return data;
        });
        s.route("user/saveUserSet", req -> {
            JsonObject user = s.userOf(req.arg);
            String type = req.get("type");
            if (!type.matches("synchro|openShare|openFriends|openReview")) {
                throw new ApiServer.Refusal(300, "没有这个设置");
            }
            user.addProperty(type, req.get("value"));
            return new JsonPrimitive(req.get("value"));
        });
        s.route("user/feedback", req -> {
            JsonObject entry = new JsonObject();
            entry.add("userId", s.userOf(req.arg).get("userId"));
            entry.addProperty("content", req.get("content"));
            feedback.add(entry);
            return new JsonPrimitive("提交成功");
        });
        s.route("baseConfigure/update", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("value", releaseVersion);
            data.addProperty("downurl", releaseUrl == null
                    ? "http://127.0.0.1:" + s.port() + "/files/share.apk" : releaseUrl);
            return data;
        });
    }
}
