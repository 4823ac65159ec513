/*
 * Turns the ImageButton children of a LinearLayout into a star rating row, where stars 1 to n are
 * selected for a rating of n. initStarGroup must be called first: it fills the shared mCheckBoxs
 * array, clears each star and tags it with its 1-based rank. In editable mode, a click on a star
 * passes that rank to performStar and then to the listener. getStartLevel reads the rating back by
 * counting the selected stars.
 */
package com.oblalor.android.car.common;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class StarGroupManager {
    static final String TAG = "StarGroupManager";

    private ImageButton[] mCheckBoxs;// 星星数组
    private OnItemListener mItemListener;

    /**
     * Every child must be an ImageButton or the cast throws; a null group leaves the array unset,
     * and isIndicator true makes the stars read-only.
     */
    public void initStarGroup(boolean isIndicator, LinearLayout starGroup) {
        if (starGroup != null) {
            int len = starGroup.getChildCount();
            // 得到该星星父布局的星星数量，以此来进行后续处理，而不是直接写死
            mCheckBoxs = new ImageButton[len];
            for (int i = 0; i < len; i++) {
                mCheckBoxs[i] = (ImageButton) starGroup.getChildAt(i);
                mCheckBoxs[i].setSelected(false);
                // The tag is the 1-based rank, e.g. the third child gets 3, which is the rating a
                // click on it gives.
                mCheckBoxs[i].setTag(Integer.valueOf(i + 1));
                if (!isIndicator) {
                    mCheckBoxs[i].setClickable(true);
                    // 为星星添加监听器，点击后改变星星的选中状态

                    mCheckBoxs[i].setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int index = (Integer) v.getTag();

                            performStar(index);
                            if (mItemListener != null) {
                                mItemListener.onSelectItem(index);
                            }
                        }
                    });
                } else {
                    mCheckBoxs[i].setClickable(false);
                }
            }
        }
    }

    /**
     * With 5 stars and position 3, indices 0 to 2 are selected and 3 to 4 cleared; 0 clears all
     * and any value of 5 or more selects all. initStarGroup must have run with a non-null group,
     * or the array is null here.
     */
    public void performStar(int position) {
        for (int i = 0; i < mCheckBoxs.length; i++) {
            if (i < position) {
                mCheckBoxs[i].setSelected(true);
            } else {
                mCheckBoxs[i].setSelected(false);
            }
        }
    }

    /**
     * The number of selected stars; 0 before initStarGroup or when none is selected.
     */
    public int getStartLevel() {
        int level = 0;
        if (mCheckBoxs != null) {
            for (ImageButton star : mCheckBoxs) {
                if (star.isSelected()) {
                    level++;
                }
            }
        }
        return level;
    }

    /**
     * Can be set before or after initStarGroup, since the click handler reads the field at click
     * time.
     */
    public void setItemListener(OnItemListener l) {
        this.mItemListener = l;
    }

    public interface OnItemListener {
        void onSelectItem(int position);
    }
}
