/*
 * Draws num dots, each 3 dp in radius with 6 dp gaps, centred in the view, and highlights the dot
 * at curPosition. setNum changes the width, so it requests a new layout. setCurPosition changes
 * only colours, so it just redraws.
 */
package com.oblalor.android.car.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page; the dot at the current position is drawn highlighted. A new count
 * starts again at dot 0, and a count of 0 draws nothing.
 */
public class PositionIndicator extends View {

    private int num;
    private int curPosition;
    private final float radius;
    private final float gap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PositionIndicator(Context context) {
        this(context, null);
    }

    public PositionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Example: at density 2 the radius is 6 px and the gap is 12 px.
        radius = 3 * density;
        gap = 6 * density;
    }

    public void setNum(int num) {
        this.num = num;
        curPosition = 0;
        requestLayout();
        invalidate();
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five dots at density 2 give 5*12 + 4*12 = 108 px plus padding. With a count of 0, max
        // stops the gap term from going negative and the width is the padding alone.
        int width = (int) (num * 2 * radius + Math.max(num - 1, 0) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowWidth = num * 2 * radius + Math.max(num - 1, 0) * gap;
        // The first centre is half the spare width plus one radius in from the left edge of the
        // whole view.
        float x = (getWidth() - rowWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < num; i++) {
            // A curPosition outside 0 to num-1 highlights no dot.
            paint.setColor(i == curPosition ? Color.WHITE : 0x80808080);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
