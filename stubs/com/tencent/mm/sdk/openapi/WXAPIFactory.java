/*
 * Stand-in for the WeChat SDK's WXAPIFactory (WeChat sharing and payment; not served here). There
 * is no WeChat client: requests are not taken, unless a test's own call says otherwise.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static boolean taken;

    /** For tests only: whether the WeChat client takes the requests it is sent. */
    public static void setRequestsTaken(boolean take) {
        taken = take;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return taken;
            }
        };
    }
}
