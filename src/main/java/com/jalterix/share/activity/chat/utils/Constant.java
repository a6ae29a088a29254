/*
 * Holds shared string constants: a shared-preferences file name and several key strings that other
 * code refers to by name.
 */
package com.jalterix.share.activity.chat.utils;

public class Constant {

    public static final String SHARED_PREF_NAME="LMSharedPre";

    public final static String TEMP_TYPE="tempType";
    public final static String TEMP_URL="tempUrl";
    public final static String MAIN_URL_POSITION="mainUrl";

    public static final String INTENT_TITLE="title";

}
