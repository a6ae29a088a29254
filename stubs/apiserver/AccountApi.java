/*
 * Part of the API server stand-in: registration, login and password reset (/verify/...).
 * Passwords arrive RSA-encrypted; the server keeps the credential as it arrives and compares it.
 */
package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.UUID;

final class AccountApi {
    private final ApiServer s;

    AccountApi(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("verify/sendRegisterCode", req -> {
            if (s.usersByPhone.containsKey(req.arg)) {
                throw new ApiServer.Refusal(300, "该手机号已注册");
            }
            s.makeCode(req.arg);
            return new JsonPrimitive("验证码已发送，请注意查收");
        });
        s.route("verify/register", req -> {
            String phone = req.get("username");
            if (s.usersByPhone.containsKey(phone)) {
                throw new ApiServer.Refusal(300, "该手机号已注册");
            }
            s.checkCode(phone, req.get("verificationCode"));
            s.newUser(phone, req.get("password"));
            return new JsonPrimitive("注册成功");
        });
        s.route("verify/login", req -> {
            JsonObject user = s.usersByPhone.get(req.get("username"));
            if (user == null || !user.get("credential").getAsString().equals(req.get("password"))) {
                throw new ApiServer.Refusal(300, "账号或密码错误");
            }
            // One session per user: a new login makes the user's older tokens unknown.
            s.usersByToken.values().removeIf(u -> u == user);
            String token = UUID.randomUUID().toString().replace("-", "");
            s.usersByToken.put(token, user);
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.addProperty("rongyunToken", "rong" + token);
            data.addProperty("headPortrait", user.get("headPortrait").getAsString());
            data.addProperty("userId", user.get("userId").getAsString());
            data.addProperty("nickName", user.get("nickname").getAsString());
            return data;
        });
        s.route("verify/findPassword", req -> {
            if (!s.usersByPhone.containsKey(req.arg)) {
                throw new ApiServer.Refusal(300, "该手机号未注册");
            }
            s.makeCode(req.arg);
            return new JsonPrimitive("验证码已发送，请注意查收");
        });
        s.route("verify/resetPassword", req -> {
            String phone = req.get("phone");
            JsonObject user = s.usersByPhone.get(phone);
            if (user == null) {
                throw new ApiServer.Refusal(300, "该手机号未注册");
            }
            s.checkCode(phone, req.get("verificationCode"));
            user.addProperty("credential", req.get("password"));
            return new JsonPrimitive("密码重置成功");
        });
    }
}
