/*
 * Stand-in for the QQ SDK's QzoneShare (QQ / Qzone sharing; not served here). The keys and values
 * of a Qzone share's parameters.
 */
package com.tencent.connect.share;

public class QzoneShare {
    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;

    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

    public static final String SHARE_TO_QZONE_KEY_TITLE = SHARE_TO_QQ_TITLE;
    public static final String SHARE_TO_QZONE_KEY_SUMMARY = SHARE_TO_QQ_SUMMARY;
    public static final String SHARE_TO_QZONE_KEY_TARGET_URL = SHARE_TO_QQ_TARGET_URL;
    public static final String SHARE_TO_QZONE_KEY_APP_NAME = SHARE_TO_QQ_APP_NAME;
    public static final String SHARE_TO_QZONE_KEY_IMAGE_URL = SHARE_TO_QQ_IMAGE_URL;
}
