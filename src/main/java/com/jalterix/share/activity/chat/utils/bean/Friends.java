/*
 * Single public field holding the friends as a list of User.
 */
package com.jalterix.share.activity.chat.utils.bean;

import java.util.List;

/**
 * 好友列表
 */
public class Friends {
    public List<User> data;
}
