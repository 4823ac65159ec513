/*
 * Declares the app's MIPUSH_RECEIVE permission name as a constant.
 */
package com.oblalor.android.ccar;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.oblalor.android.ccar.permission.MIPUSH_RECEIVE";
	}
}
