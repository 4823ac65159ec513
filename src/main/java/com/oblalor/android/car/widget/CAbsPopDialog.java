/*
 * Base for pop-up dialogs anchored at the bottom of the screen. A subclass supplies the body
 * through getContentView, and the first show() builds a CustomDialog with an action bar and a
 * container, places its window at the bottom and inserts that body. Because the dialog is created
 * lazily, getDialog, getSlActionBar and the left-button methods need show() to have run first. A
 * dismiss listener passed to the constructor is attached when the dialog is built; the selection
 * listener is only stored here for subclasses and callers.
 */
package com.oblalor.android.car.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.ccar.R;

public abstract class CAbsPopDialog {

	private static final int DEFAULT_DIALOG_STYLE = R.style.CustomDialog;
	private OnCCarSelectionListener mCarSelectionListener; 
	protected Context mContext;
	private CustomDialog mDialog;
	private View mContentView;
	private DialogInterface.OnDismissListener mDismissListener;
	private int mDialogStyle;

	public SLActionBar getSlActionBar() {
        return mDialog.mSLActionBar;
    }

    public CustomDialog getDialog() {
        return mDialog;
    }

    /**
     * Delegates to onBackClick so a subclass can attach this listener to a back button and
     * override a single method; the default does nothing.
     */
    protected View.OnClickListener mBackListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          onBackClick(v);
      }
    };
	
	protected void onBackClick(View v) {
	}
	/**
	 * 车系选择接口
	 * 
	 */
	public static interface OnCCarSelectionListener {
		/**
		 * @param checkedBean 选择的数据
		 * @param data 备用数据
		 */
		public void onSelected(Object checkedBean, Object data);
	}

	public void setCarSelectionListener(OnCCarSelectionListener listener) {
		this.mCarSelectionListener = listener;
	}
	
	public OnCCarSelectionListener getCarSelectionListener() {
		return mCarSelectionListener;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Both shorter constructors end in the three-argument one, which gets no dismiss listener and
	 * the CustomDialog style.
	 */
	public CAbsPopDialog(Context context) {
		this(context, null);
	}
	
	public CAbsPopDialog(Context context,
			DialogInterface.OnDismissListener dismissListener) {
		this(context, DEFAULT_DIALOG_STYLE, dismissListener);
	}

	public CAbsPopDialog(Context context, int dialogStyle,
			DialogInterface.OnDismissListener dismissListener) {
		mContext = context;
		this.mDialogStyle = dialogStyle;
		this.mDismissListener = dismissListener;
	}

	private void initDialog() {
		mDialog = new CustomDialog(mContext, mDialogStyle);
		prepareDialog();
	}
	
	public void showImageLeftButton() {
	    mDialog.showImageLeftButton();
	}
	
	public void showTextLeftButton() {
	     mDialog.showTextLeftButton();
	}

	public void prepareDialog() {
		// getContentView is called once per dialog build, which happens during the first show().
		mContentView = getContentView();

		Window window = mDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		// A negative y offset equal to the screen height is combined with bottom gravity, and
		// touching outside the dialog does not close it.
		params.y = -SLDisplayUtil.getScreenHeight();
		params.gravity = Gravity.BOTTOM;
		mDialog.onWindowAttributesChanged(params);
		mDialog.setCanceledOnTouchOutside(false);

		mDialog.mContainer.addView(mContentView);
		if (mDismissListener != null) {
			mDialog.setOnDismissListener(mDismissListener);
		}
	}
	
	public boolean isShow() {
	    return mDialog != null && mDialog.isShowing();
	}

	public void show() {
		// Calling show while the dialog is already visible does nothing, and calling dismiss
		// before show is ignored.
		if (mDialog == null) {
			initDialog();
		}
		if(!mDialog.isShowing()) {
		    mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	protected abstract View getContentView();

	/**
	 * Dialog whose layout holds an action bar and a container. Both fields are filled in its
	 * constructor, so they exist before CAbsPopDialog adds the content view.
	 */
	public static class CustomDialog extends Dialog {
		public SLActionBar mSLActionBar;
		public LinearLayout mContainer;

		protected CustomDialog(Context context, boolean cancelable,
				OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
			initDialog();
		}

        protected CustomDialog(Context context) {
			// A theme of 0 makes Dialog use the default theme from the context.
			this(context, 0);
		}

		protected CustomDialog(Context context, int theme) {
			super(context, theme);
			initDialog();
		}
		
		 @Override
		    protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        // The window resizes for the soft keyboard, and the keyboard starts hidden.
		        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
		                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		    }
		 
		void initDialog() {
			setContentView(R.layout.c_base_dialog);

			Window window = getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// The width is set to fill the screen on the window's attribute object.
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

			mSLActionBar = (SLActionBar) findViewById(R.id.sl_actionbar);

			mContainer = (LinearLayout) findViewById(R.id.lay_container);
		}
		
		/**
		 * Exactly one left button stays visible: either the image button or the text button.
		 */
		void showImageLeftButton() {
		    mSLActionBar.getImgLeftBtn().setVisibility(View.VISIBLE);
		    mSLActionBar.getTxtLeftBtn().setVisibility(View.GONE);
	    }
		
		void showTextLeftButton() {
	        mSLActionBar.getImgLeftBtn().setVisibility(View.GONE);
	        mSLActionBar.getTxtLeftBtn().setVisibility(View.VISIBLE);
        }
	}

}
