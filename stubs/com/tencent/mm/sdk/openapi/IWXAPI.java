/*
 * Stand-in for the WeChat SDK's IWXAPI (WeChat sharing and payment; not served here).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
