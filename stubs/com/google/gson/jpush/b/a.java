/*
 * Stand-in for the reader class of the Gson copy bundled in the JPush SDK (not served here):
 * only the members that com.google.gson.jpush.b.SkipValueAdapter names.
 */
package com.google.gson.jpush.b;

public class a {
    public int i;

    public Object f() {
        return null;
    }

    public int u() {
        return 0;
    }

    public String q() {
        return null;
    }

    public static int access$5300(a reader) {
        return 0;
    }

    public static int access$5400(a reader) {
        return 0;
    }
}
