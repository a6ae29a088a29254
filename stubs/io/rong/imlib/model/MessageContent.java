/*
 * Stand-in for RongCloud IMLib's MessageContent (instant-messaging cloud; not served here). The
 * content of a message, with the sender's user info when it carries one.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    /** 发送者信息，可能为空 */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
