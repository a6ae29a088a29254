/*
 * Stand-in for the WeChat SDK's text content (WeChat sharing; not served here).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject {
    public String text;

    public WXTextObject(String text) {
        this.text = text;
    }
}
