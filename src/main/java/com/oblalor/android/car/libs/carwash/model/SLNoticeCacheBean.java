/*
 * Serializable holder for the unread notice count, which starts at 0 and is replaced whole by
 * setCount.
 */
package com.oblalor.android.car.libs.carwash.model;

import java.io.Serializable;

/**
 * 未读通知数（红点角标）。
 */
public class SLNoticeCacheBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "SLNoticeCacheBean{count=" + count + "}";
    }
}
