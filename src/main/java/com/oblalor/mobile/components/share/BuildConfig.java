package com.oblalor.mobile.components.share;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
