/*
 * Stand-in for RongCloud IMLib's Conversation (instant-messaging cloud; not served here). Only the
 * conversation type the app uses.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE
    }
}
