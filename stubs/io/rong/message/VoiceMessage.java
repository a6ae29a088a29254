/*
 * Stand-in for RongCloud IMLib's VoiceMessage (instant-messaging cloud; not served here). A voice
 * message's content: the recording and its length in seconds.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
    private final Uri uri;
    private final int duration;

    private VoiceMessage(Uri uri, int duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        return new VoiceMessage(uri, duration);
    }

    public Uri getUri() {
        return uri;
    }

    /** 时长，秒 */
    public int getDuration() {
        return duration;
    }
}
