/*
 * Stand-in for the QQ SDK's Constants (QQ / Qzone sharing; not served here). The request code of
 * the Qzone share screen.
 */
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_QZONE_SHARE = 10104;
}
