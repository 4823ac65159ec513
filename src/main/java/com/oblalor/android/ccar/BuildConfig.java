package com.oblalor.android.ccar;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
