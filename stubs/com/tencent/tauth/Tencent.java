/*
 * Stand-in for the QQ SDK's Tencent (QQ / Qzone sharing; not served here). There is no QQ client:
 * sharing answers "not shared" (the listener's onError, posted to the main thread), unless a
 * test's own call to setShareAnswer chooses another answer.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {

    /** 分享的结果 */
    public enum ShareAnswer {
        COMPLETE, CANCEL, ERROR
    }

    private static ShareAnswer shareAnswer = ShareAnswer.ERROR;

    /** For tests only: how the next shares are answered. */
    public static void setShareAnswer(ShareAnswer answer) {
        shareAnswer = answer;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
        final ShareAnswer answer = shareAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer == ShareAnswer.COMPLETE) {
                    listener.onComplete(new JSONObject());
                } else if (answer == ShareAnswer.CANCEL) {
                    listener.onCancel();
                } else {
                    listener.onError(new UiError(-1, "未分享", "no QQ client here"));
                }
            }
        });
    }

    public void releaseResource() {
    }

    /** 没有打开过 QQ 页面，所以没有要处理的结果 */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
