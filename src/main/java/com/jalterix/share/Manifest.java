/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.jalterix.share;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.jalterix.share.permission.JPUSH_MESSAGE";
    }
}
