/*
 * Holds the logged-in user's phone, password, tokens, id, avatar and name as plain strings.
 * Getters and setters copy values straight through with no checks, so each field stays null until
 * it is set.
 */
package com.jalterix.share;

/**
 * 登录用户
 */
public class ModelUser {
    private String phone;
    private String pwd;
    private String token;
    private String rongtoken;
    private String userId;
    private String head;
    private String uname;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRongtoken() {
        return rongtoken;
    }

    public void setRongtoken(String rongtoken) {
        this.rongtoken = rongtoken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
