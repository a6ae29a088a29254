/*
 * Stand-in for the WeChat SDK's IWXAPI (WeChat sharing and payment; not served here).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands a request to the WeChat client; true when it was taken. */
    boolean sendReq(BaseReq req);
}
