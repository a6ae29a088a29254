/*
 * Reports whether a string is null or has length zero; any other string, even only spaces, counts
 * as non-empty.
 */
package com.jalterix.share.activity.chat.utils;

public class Utils {

    public static boolean isEmpty(String s){

        if (s==null||s.length()<=0){
            return true;
        }else{
            return false;
        }

    }


}
