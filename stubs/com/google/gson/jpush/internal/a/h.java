/*
 * Stand-in for the tree reader of the Gson copy bundled in the JPush SDK (not served here):
 * only what com.google.gson.jpush.b.SkipValueAdapter names.
 */
package com.google.gson.jpush.internal.a;

public class h extends com.google.gson.jpush.b.a {
    public void o() {
    }
}
