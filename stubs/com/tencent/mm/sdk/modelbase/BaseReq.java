/*
 * Stand-in for the WeChat SDK's request base class (WeChat sharing and payment; not served here).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
