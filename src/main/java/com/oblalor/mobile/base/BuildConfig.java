package com.oblalor.mobile.base;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
