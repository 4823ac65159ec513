/*
 * Describes one navigation target, either an activity Class or a fragment class name, with
 * navigationType recording which constructor built it so SLNavigation can choose how to open it.
 */
package com.oblalor.android.car.utils;

public class NavigationRequest {

    public enum NavigationType {
        ACTIVITY, FRAGMENT
    }

    private String fragmentName;
    private Class activityName;
    /**
     * Package-private so that SLNavigation reads it directly; both constructors overwrite the
     * initial value.
     */
    NavigationType navigationType = NavigationType.ACTIVITY;

    public NavigationRequest(Class activity) {
        activityName = activity;
        navigationType = NavigationType.ACTIVITY;
    }

    public NavigationRequest(String fragment) {
        fragmentName = fragment;
        navigationType = NavigationType.FRAGMENT;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public Class getActivityClass() {
        return activityName;
    }

    public String getInfo() {
        return "type:  " + navigationType + " [" + getFragmentName() + "]  ,  [" + getActivityClass() + "]";
    }

}
