package com.oblalor.android.car.libs.carwash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.ccar.R;

/**
 * The title bar of a page: a back button on the left (an image or a text), the title in the
 * centre and a confirm text, an image button and a loading spinner on the right. Every button is
 * hidden until a setter shows it. The listeners see the id of the child they are set on:
 * {@code btn_title_left} for the back image, {@code lay_title_left_btn} for the back text and
 * {@code txt_title_right} for the confirm text.
 */
public class SLActionBar extends RelativeLayout {

    private TextView mTxtTitle;
    private View mLayLeftBtn;
    private ImageView mImgLeftBtn;
    private TextView mTxtLeftBtn;
    private TextView mTxtRightBtn;
    private ImageView mImgRightBtn;
    private View mRightLoading;

    public SLActionBar(Context context) {
        this(context, null);
    }

    public SLActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sl_action_bar, this);
        if (getBackground() == null) {
            setBackgroundResource(R.color.sl_action_bar_bg_color);
        }
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mLayLeftBtn = findViewById(R.id.lay_title_left_btn);
        mImgLeftBtn = (ImageView) findViewById(R.id.btn_title_left);
        mTxtLeftBtn = (TextView) findViewById(R.id.txt_title_left);
        mTxtRightBtn = (TextView) findViewById(R.id.txt_title_right);
        mImgRightBtn = (ImageView) findViewById(R.id.btn_title_right);
        mRightLoading = findViewById(R.id.loading_progressbar);
    }

    public void setTitle(String title) {
        mTxtTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTxtTitle.setText(resId);
    }

    /**
     * Shows the back image in place of the back text.
     *
     * @param resId the image, or 0 for the default back arrow
     */
    public void setBackImage(int resId, View.OnClickListener listener) {
        if (resId != 0) {
            mImgLeftBtn.setImageResource(resId);
        }
        mTxtLeftBtn.setVisibility(View.GONE);
        mImgLeftBtn.setVisibility(View.VISIBLE);
        mImgLeftBtn.setOnClickListener(listener);
    }

    /** Shows the back text in place of the back image; the listener sits on the left area. */
    public void setBackText(String text, View.OnClickListener listener) {
        mTxtLeftBtn.setText(text);
        mImgLeftBtn.setVisibility(View.GONE);
        mTxtLeftBtn.setVisibility(View.VISIBLE);
        mLayLeftBtn.setOnClickListener(listener);
    }

    public void setConfirmText(String text, View.OnClickListener listener) {
        mTxtRightBtn.setText(text);
        mTxtRightBtn.setVisibility(View.VISIBLE);
        mTxtRightBtn.setOnClickListener(listener);
    }

    public void setConfirmText(int resId, View.OnClickListener listener) {
        setConfirmText(getContext().getString(resId), listener);
    }

    public ImageView getImgLeftBtn() {
        return mImgLeftBtn;
    }

    public TextView getTxtLeftBtn() {
        return mTxtLeftBtn;
    }

    public ImageView getImgRightBtn() {
        return mImgRightBtn;
    }

    public TextView getTxtRightBtn() {
        return mTxtRightBtn;
    }

    public void showRightLoading() {
        mRightLoading.setVisibility(View.VISIBLE);
    }

    public void hideRightLoading() {
        mRightLoading.setVisibility(View.GONE);
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }
}
