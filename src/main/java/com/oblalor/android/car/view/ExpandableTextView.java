/*
 * Draws its text either as one collapsed line or fully expanded, and toggles between the two on
 * each click. onDraw skips the normal TextView drawing: it splits the text with autoSplit and
 * paints each piece, leaving room on the right for a down or up arrow when the layout has more
 * than one line. autoSplit stores the piece count in lineMax, which setMaxLines uses as the
 * expanded height.
 */
package com.oblalor.android.car.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.car.utils.DisplayUtil;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开TextView
 * 
 */
public class ExpandableTextView extends TextView {
	// 收起状态的最大行数
	private static int MIN_LINE_NUM = 1;
	private static int MAX_LINE_NUM = 20;
	// 当前行数
	private int lineNum = MIN_LINE_NUM;
	private boolean mIsExpanded = false;

	private List<String> textList = new ArrayList<String>();
	private int lineMax = MAX_LINE_NUM;
	private Bitmap bitmapUp;
	private Bitmap bitmapDown;
	private int bitmapWidth;
	private int bitmapHeight;
	private OnClickListener mOnClickListener;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// 设置收起行数
		setMaxLines(lineNum);
		bitmapDown = BitmapFactory.decodeResource(getResources(),
				R.drawable.buy_count_card_down_arrow);
		bitmapUp = BitmapFactory.decodeResource(getResources(),
				R.drawable.buy_count_card_up_arrow);
		// Adds a 2dp margin to the arrow's own width; the text width and the arrow position are
		// both reduced by this total.
		bitmapWidth = bitmapDown.getWidth() +DisplayUtil.dipToPx(context, 2) ;
		bitmapHeight = bitmapDown.getHeight();
		// onDraw paints through getPaint directly, so the paint has to carry the text color.
		getPaint().setColor(getCurrentTextColor());
		super.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (lineNum == MIN_LINE_NUM) {
					lineNum = MAX_LINE_NUM;
					setMaxLines(lineNum);
				} else {
					lineNum = MIN_LINE_NUM;
					setMaxLines(lineNum);
				}
				if(mOnClickListener != null){
					mOnClickListener.onClick(v);
				}
			}

		});
	}
	/**
	 * Stores the listener instead of replacing the internal toggle, which calls it after switching
	 * lines.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		if (!isClickable()) {
			setClickable(true);
		}
		mOnClickListener = l;
	}

	/**
	 * The expanded height is lineMax, the piece count from the latest autoSplit; setLines fixes
	 * the view to exactly that many lines.
	 */
	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		if (lineNum == MAX_LINE_NUM) {
			mIsExpanded = true;
			setLines(lineMax);
		} else {
			mIsExpanded = false;
			setLines(lineNum);
		}
	}

	public boolean isExpanded() {
		return mIsExpanded;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A single laid-out line gets the full width and no arrow; longer text is split to the
		// width less the arrow area.
		if (getLineCount() <= MIN_LINE_NUM) {
			
			textList = autoSplit(getText().toString(), getPaint(), getWidth());
			drawText(canvas, getPaint());
		} else {
			textList = autoSplit(getText().toString(), getPaint(), getWidth()
					- bitmapWidth);
			if (lineNum == MIN_LINE_NUM) {
				canvas.drawBitmap(bitmapDown, getWidth() - bitmapWidth,
						getHeight() - bitmapHeight, null);
			} else {
				canvas.drawBitmap(bitmapUp, getWidth() - bitmapWidth,
						getHeight() - bitmapHeight, null);
			}
			drawText(canvas, getPaint());
		}
	}

	// 绘制文本
	protected void drawText(Canvas canvas, Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// 文字高度
		float textHeight = fm.descent - fm.ascent;
		// The first baseline sits one text height down, and each later line adds leading plus that
		// height: with ascent -20, descent 5 and leading 0, baselines fall at 25, 50, 75.
		float y = textHeight;

		for (String text : textList) {
			canvas.drawText(text, 0, y, paint);
			y += fm.leading + textHeight;
		}
	}

	// 自动分割文本
	protected List<String> autoSplit(String content, Paint p, float width) {
		List<String> strList = new ArrayList<String>();
		String strParagraph = content;
		while (strParagraph.length() > 0) {
			// breakText counts how many leading characters fit: at 20px per character and width
			// 100, "abcdefghijkl" splits into "abcde", "fghij", "kl", and lineMax becomes 3.
			int nSize = p.breakText(strParagraph, true, width, null);
			strList.add(strParagraph.substring(0, nSize));
			strParagraph = strParagraph.substring(nSize);
		}
		lineMax = strList.size() ;
		return strList;
	}
}
