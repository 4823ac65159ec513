/*
 * Callback that takes a scroll view with its new and previous scroll offsets.
 */
package com.oblalor.android.car.widget;

public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView,
						 int x, int y, int oldx, int oldy);

}
