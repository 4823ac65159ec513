/*
 * Base row for a publish form field: it inflates a layout with a text box, icon and arrow, then
 * takes its hint, default text and enabled state from an SLMode passed to setMode. Subclasses
 * override update, validateMode and onClick, whose base versions do nothing or return false. The
 * getters fall back to an empty default, unselected and enabled while no mode is set.
 */
package com.oblalor.android.car.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblalor.android.car.libs.carwash.model.SLMode;
import com.oblalor.android.car.listener.ModeListener;
import com.oblalor.android.ccar.R;

import java.util.Map;

/**
 * 基础样式view.
 * 
 */
public abstract class CBaseModeView extends LinearLayout implements ModeListener, View.OnClickListener {
    public static final String CONTROLTYPE_RADIO = "radio"; // 单选按钮
    public static final String CONTROLTYPE_TEXT = "text";
    public static final String TAG = "CBaseModeView";
    protected SLMode mMode;
    protected Activity mContext;
    protected EditText mEditText;
    protected ImageView mIcon;
    protected View mArrow;

    /**
     * Each constructor calls initLayout, so a subclass override runs before that subclass's own
     * field initializers.
     */
    public CBaseModeView(Activity context) {
        super(context);
        this.mContext = context;
        initLayout(context);
    }

    public CBaseModeView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initLayout(context);
    }

    public CBaseModeView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.mContext = context;
        initLayout(context);
    }

    public void initLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.c_publish_mode1_item, this);
        mEditText = (EditText) findViewById(R.id.et_content);
        mIcon = (ImageView) findViewById(R.id.img_icon);
        mArrow = findViewById(R.id.img_arrow);
    }

    /**
     * mode must not be null while the text box exists. A non-empty default value replaces the
     * text, and the arrow shows only for an enabled mode.
     */
    public void setMode(SLMode mode) {
        this.mMode = mode;
        if (mEditText != null && !TextUtils.isEmpty(mode.txtHint)) {
            mEditText.setHint(mode.txtHint);
        }

        if (!TextUtils.isEmpty(getDefaultValue())) {
            mEditText.setText(getDefaultValue());
        }
        if (mArrow != null) {
            if (isEnable()) {
                mArrow.setVisibility(View.VISIBLE);
            } else {
                mArrow.setVisibility(View.GONE);
            }
        }
    }

    public SLMode getMode() {
        return mMode;
    }

    @Override
    public void update(Object objectData) {
    }

    /**
     * Base validation always fails; fields that can pass override it.
     */
    @Override
    public boolean validateMode(Map<String, String> map) {
        return false;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Returns "" when there is no mode, otherwise the mode's default value as is, which may be
     * null.
     */
    public String getDefaultValue() {
        String v = "";
        if (mMode != null) {
            v = mMode.defaultValue;
        }
        return v;
    }

    public boolean getSelected() {
        boolean v = false;
        if (mMode != null) {
            v = mMode.selected;
        }
        return v;
    }

    /**
     * A field with no mode yet counts as enabled.
     */
    public boolean isEnable() {
        boolean v = true;
        if (mMode != null) {
            v = mMode.enable;
        }
        return v;
    }
}
