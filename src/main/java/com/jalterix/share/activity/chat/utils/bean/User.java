/*
 * Plain public string fields for a chat user's id, name and portrait.
 */
package com.jalterix.share.activity.chat.utils.bean;

/**
 * 聊天用户
 */
public class User {
    public String id;
    public String username;
    public String portrait;
}
