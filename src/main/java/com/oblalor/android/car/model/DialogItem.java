package com.oblalor.android.car.model;

/**
 * One row of a BasePanel: the layout to inflate (holding R.id.dialog_item_text) and its text,
 * given either as a string or as a string resource id.
 */
public class DialogItem {

    private int textId;

    private int viewId;

    private String text;

    private boolean clickable = true;

    public DialogItem() {
    }

    public DialogItem(int textId, int viewId) {
        this.textId = textId;
        this.viewId = viewId;
    }

    public int getTextId() {
        return textId;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
