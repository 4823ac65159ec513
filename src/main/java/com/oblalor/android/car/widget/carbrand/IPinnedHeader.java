/*
 * Reports a position's pinned-header state, one of three constants, and configures the header view
 * for it.
 */
package com.oblalor.android.car.widget.carbrand;

import android.view.View;

public interface IPinnedHeader {
    int PINNED_HEADER_GONE = 0;
    int PINNED_HEADER_VISIBLE = 1;
    int PINNED_HEADER_PUSHED_UP = 2;

    int getPinnedHeaderState(int position);

    void configurePinnedHeader(View header, int position);
}
