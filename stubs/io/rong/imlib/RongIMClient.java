/*
 * Stand-in for RongCloud IMLib's RongIMClient (instant-messaging cloud; not served here). There is
 * no server: each conversation's messages are kept in memory, in the order they were sent, with
 * its unread count. A test puts messages in with receive(...).
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private static final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();
    private static final Map<String, Integer> unread = new HashMap<String, Integer>();
    private static final List<Runnable> watchers = new ArrayList<Runnable>();

    public static RongIMClient getInstance() {
        return instance;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + "/" + targetId;
    }

    /** An open conversation screen hears of each change to the store (on = false: no longer). */
    public static void watch(Runnable watcher, boolean on) {
        if (on) {
            watchers.add(watcher);
        } else {
            watchers.remove(watcher);
        }
    }

    private static void changed() {
        for (Runnable watcher : new ArrayList<Runnable>(watchers)) {
            watcher.run();
        }
    }

    /** For tests only: a message of that conversation arrives, and is unread. */
    public static void receive(Conversation.ConversationType type, String targetId, Message message) {
        String key = key(type, targetId);
        synchronized (messages) {
            List<Message> list = messages.get(key);
            if (list == null) {
                list = new ArrayList<Message>();
                messages.put(key, list);
            }
            list.add(message);
            // 按发送时间排好
            Collections.sort(list, new Comparator<Message>() {
                @Override
                public int compare(Message a, Message b) {
                    return Long.compare(a.getSentTime(), b.getSentTime());
                }
            });
            Integer count = unread.get(key);
            unread.put(key, count == null ? 1 : count + 1);
        }
        changed();
    }

    /** 会话的最后 count 条消息，按时间从早到晚 */
    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        synchronized (messages) {
            List<Message> list = messages.get(key(type, targetId));
            if (list == null) {
                return new ArrayList<Message>();
            }
            int from = Math.max(0, list.size() - count);
            return new ArrayList<Message>(list.subList(from, list.size()));
        }
    }

    /** 所有会话的未读消息数 */
    public int getTotalUnreadCount() {
        int total = 0;
        synchronized (messages) {
            for (int count : unread.values()) {
                total += count;
            }
        }
        return total;
    }

    /** 清空会话的消息（连同其未读数） */
    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (messages) {
            messages.remove(key(type, targetId));
            unread.remove(key(type, targetId));
        }
        changed();
        callback.onSuccess(true);
    }

    /** 这里不存草稿，没有可清的 */
    public void clearTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public enum ErrorCode {
        UNKNOWN
    }
}
