package com.jalterix.share;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
