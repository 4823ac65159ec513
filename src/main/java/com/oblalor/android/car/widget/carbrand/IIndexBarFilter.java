/*
 * Callback taking the touched y, the chosen section's item position and its label.
 */
package com.oblalor.android.car.widget.carbrand;

public interface IIndexBarFilter {
    public void filterList(float sideIndexY, int sectionIndex, final String sideIndexText);
}
