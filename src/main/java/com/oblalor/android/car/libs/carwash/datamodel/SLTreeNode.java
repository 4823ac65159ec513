/*
 * Interface with two accessors: a text string and an associated data object.
 */
package com.oblalor.android.car.libs.carwash.datamodel;

public interface SLTreeNode {
    public String getText();

    Object getData();
}
