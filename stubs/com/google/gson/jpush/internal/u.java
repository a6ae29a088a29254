/*
 * Stand-in for the internal-access class of the Gson copy bundled in the JPush SDK (not served
 * here): only what com.google.gson.jpush.b.SkipValueAdapter names.
 */
package com.google.gson.jpush.internal;

public abstract class u {
    public abstract void a(com.google.gson.jpush.b.a reader);
}
