/*
 * Measures and places children in wrapping lines. onMeasure does all the placing: it stores each
 * child's offset inside the padding in its LayoutParams x and y. onLayout only adds the padding
 * and applies the measured size, so it relies on onMeasure having run for the current children.
 * XML attributes set the default spacing, the orientation and a debug outline, and each child's
 * LayoutParams can override the spacing or force a new line.
 */
package com.oblalor.android.car.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.android.ccar.R;

/**
 * Lays its children out in a line and starts a new line when the next child does not fit (or
 * asks for one with layout_newLine). Horizontal orientation fills rows left to right, vertical
 * fills columns top to bottom. A child's spacing (its own or the layout's) is the gap after it
 * along the line; the largest cross spacing in a line is the gap before the next line.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Compared against the integer read from the orientation attribute; any value other than
     * HORIZONTAL lays out as vertical.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private int orientation = HORIZONTAL;
    private boolean debugDraw = false;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Spacings are read as pixel sizes and default to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
        horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
        verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
        orientation = a.getInteger(R.styleable.FlowLayout_orientation, HORIZONTAL);
        debugDraw = a.getBoolean(R.styleable.FlowLayout_debugDraw, false);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean horizontal = orientation == HORIZONTAL;
        // The main axis is the direction a line grows: width for horizontal, height for vertical.
        // mainLimit is that size minus the padding on that axis.
        int mainSpec = horizontal ? widthMeasureSpec : heightMeasureSpec;
        int mainLimit = MeasureSpec.getSize(mainSpec)
                - (horizontal ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom());
        // Under UNSPECIFIED there is no limit, so a line breaks only on newLine.
        boolean limited = MeasureSpec.getMode(mainSpec) != MeasureSpec.UNSPECIFIED;

        int lineStart = 0;      // cross position of the current line
        int lineLength = 0;     // main extent of the current line
        int lineThickness = 0;  // cross extent of the current line
        int lineSpacing = 0;    // gap after the current line
        int prevSpacing = 0;    // gap after the previous child of the line
        int lineCount = 0;      // children in the current line
        int longest = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A per-child value of NO_SPACING (-1) falls back to the layout's spacing for that
            // axis.
            int hSpacing = lp.horizontalSpacing == LayoutParams.NO_SPACING ? horizontalSpacing : lp.horizontalSpacing;
            int vSpacing = lp.verticalSpacing == LayoutParams.NO_SPACING ? verticalSpacing : lp.verticalSpacing;
            int childLength = horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
            int childThickness = horizontal ? child.getMeasuredHeight() : child.getMeasuredWidth();

            // The first child of a line never wraps, so a child longer than mainLimit sits alone
            // on its own line. Example: with a limit of 300, a line of 200, and a previous spacing
            // of 20, a 90 px child gives 310 and starts a new line.
            if (lineCount > 0 && (lp.newLine || (limited && lineLength + prevSpacing + childLength > mainLimit))) {
                // The next line starts after the thickest child plus the largest cross spacing of
                // this line: a thickness of 40 and a spacing of 10 move lineStart down by 50.
                lineStart += lineThickness + lineSpacing;
                lineLength = 0;
                lineThickness = 0;
                lineSpacing = 0;
                lineCount = 0;
            }
            // The first child of a line sits at 0; later ones sit after the previous child's end
            // plus that child's spacing.
            int mainPos = lineCount == 0 ? 0 : lineLength + prevSpacing;
            lp.x = horizontal ? mainPos : lineStart;
            lp.y = horizontal ? lineStart : mainPos;

            lineLength = mainPos + childLength;
            lineThickness = Math.max(lineThickness, childThickness);
            lineSpacing = Math.max(lineSpacing, horizontal ? vSpacing : hSpacing);
            // The spacing after this child counts only if another child follows on the same line,
            // so trailing spacing never adds to a line's length.
            prevSpacing = horizontal ? hSpacing : vSpacing;
            lineCount++;
            longest = Math.max(longest, lineLength);
        }

        // The cross size ends at the last line's thickness; its spacing is not added. With no
        // visible children, the size is just the padding.
        int cross = lineStart + lineThickness;
        int width = (horizontal ? longest : cross) + getPaddingLeft() + getPaddingRight();
        int height = (horizontal ? cross : longest) + getPaddingTop() + getPaddingBottom();
        // resolveSize takes the spec size under EXACTLY, caps the size under AT_MOST, and keeps
        // the content size under UNSPECIFIED.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The offsets from onMeasure are relative to the padded area.
            int left = getPaddingLeft() + lp.x;
            int top = getPaddingTop() + lp.y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (debugDraw) {
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    canvas.drawRect(child.getLeft(), child.getTop(), child.getRight() - 1, child.getBottom() - 1, paint);
                }
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of another type fail this check and are converted by
        // generateLayoutParams(ViewGroup.LayoutParams).
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only the width and height are carried over, so spacing and newLine take their defaults.
        return new LayoutParams(p.width, p.height);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** The layout's own spacing applies. */
        static final int NO_SPACING = -1;

        /** Gap after this child along its line, in px. */
        public int horizontalSpacing = NO_SPACING;
        /** Gap after this child's line, in px. */
        public int verticalSpacing = NO_SPACING;
        /** Starts a new line with this child. */
        public boolean newLine = false;

        /**
         * Offsets written by onMeasure and read by onLayout.
         */
        int x;
        int y;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
            newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
            // An absent attribute leaves NO_SPACING, so the layout's own spacing applies.
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, NO_SPACING);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, NO_SPACING);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
