/*
 * Treats a fragment as invalid when it is null or not attached to an activity.
 */
package com.oblalor.android.car.utils;

import android.support.v4.app.Fragment;

public class FragmentUtils {

    public static boolean isInvalidFragment(Fragment fragment) {

        return null == fragment || null == fragment.getActivity();
    }
}
