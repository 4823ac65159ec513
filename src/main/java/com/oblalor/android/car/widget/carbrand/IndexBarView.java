/*
 * Draws a vertical strip of section labels and turns a touch or drag on it into a jump target.
 * setData supplies the item labels, the item positions that start each section, the listener and
 * the paint, and it must run before the strip draws labels or is touched. onDraw splits the
 * height, minus a top and a bottom margin, into equal slots, one per section, and centers each
 * label in its slot. filterListItem maps a touch y back to the same slots and reports the
 * section's item position and label to the list view.
 */
package com.oblalor.android.car.widget.carbrand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblalor.android.ccar.R;

import java.util.ArrayList;

public class IndexBarView extends View {
    /**
     * Labels indexed by list position; getSectionText reads from it.
     */
    ArrayList<String> mListItems;
    /**
     * Item positions in mListItems, one per section, in the order they are drawn.
     */
    public ArrayList<Integer> mListSections;
    boolean mIsIndexing = false;
    /**
     * Slot hit by the last touch; it is -1 until the first touch and may hold an out-of-range slot
     * after a touch beyond the ends.
     */
    int mCurrentSectionPosition = -1;
    /**
     * Gap kept above the first slot and below the last.
     */
    float mIndexbarMargin;
    float mSideIndexY;
    Paint mIndexPaint;
    IIndexBarFilter mIndexBarFilter;
    Context mContext;

    public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IndexBarView(Context context) {
        super(context);
        mContext = context;
    }

    public void setData(PinnedHeaderListView listView, ArrayList<String> mListItems,
                        ArrayList<Integer> mListSections) {
        this.mListItems = mListItems;
        this.mListSections = mListSections;
        // The same list view that owns the data receives the touch results.
        this.mIndexBarFilter = listView;
        mIndexbarMargin = mContext.getResources().getDimension(R.dimen.c_car_barnd_margin_right);
        mIndexPaint = new Paint();
        mIndexPaint.setColor(mContext.getResources().getColor(R.color.c_car_brand_index_text_color));
        mIndexPaint.setAntiAlias(true);
        mIndexPaint.setTextSize(mContext.getResources().getDimension(
                R.dimen.c_car_barnd_index_text_size)); // 设置字体大小
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Labels are drawn only when there are at least two sections; with one section or none the
        // strip stays blank.
        if (mListSections != null && mListSections.size() > 1) {
            // Example: height 500, margin 10 and 10 sections give slots of 48. With a text height
            // of 20, paddingTop is 14, and each label is centered horizontally by halving the
            // width left after its text width.
            float sectionHeight = (getMeasuredHeight() - 2 * mIndexbarMargin) / mListSections.size();
            float paddingTop = (sectionHeight - (mIndexPaint.descent() - mIndexPaint.ascent())) / 2;
            for (int i = 0; i < mListSections.size(); i++) {
                float paddingLeft = (getMeasuredWidth() - mIndexPaint.measureText(getSectionText(mListSections.get(i)))) / 2;

                canvas.drawText(getSectionText(mListSections.get(i)), paddingLeft, 
                		mIndexbarMargin + (i * sectionHeight) + paddingTop + mIndexPaint.descent(), mIndexPaint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Takes an item position, not a slot index, because callers pass values from mListSections.
     */
    public String getSectionText(int position) {
        return mListItems.get(position);
    }

    void filterListItem(float sideIndexY) {
        mSideIndexY = sideIndexY;
        // Maps y to a slot using the same slot height as onDraw. With margin 10, height 500
        // and 10 sections, y 110 gives (110-10)/48, which is slot 2. The int cast truncates toward
        // zero, so a y up to one slot above the first section still gives slot 0.
        mCurrentSectionPosition = (int) ((mSideIndexY - mIndexbarMargin) / ((getMeasuredHeight() - (2 * mIndexbarMargin)) / mListSections.size()));
        // Slots outside 0 to size minus 1, from a touch well above or below the labels, report
        // nothing.
        if (mCurrentSectionPosition >= 0
                && mCurrentSectionPosition < mListSections.size()) {
            int position = mListSections.get(mCurrentSectionPosition);
            String text = mListItems.get(position);
            mIndexBarFilter.filterList(mSideIndexY, position, text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move both update the selection, so a drag keeps reporting as it moves; other
        // actions, including up, are not consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mIsIndexing = true;
                filterListItem(event.getY());
                return true;
        }

        return false;
    }

}
