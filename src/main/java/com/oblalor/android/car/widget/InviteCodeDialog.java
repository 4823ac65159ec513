/*
 * Shows a bottom-anchored dialog with an invite code that lets the user share a message or copy
 * the code. The constructor inflates the layout and hooks every row to the one listener field,
 * places the window, then stores the code and message only if both are non-null. The listener
 * dismisses the dialog and hands mShareMessage to ShareController with a different channel number
 * per row, first checking that WeChat or Weibo is installed for those rows; the copy row puts the
 * trimmed code on the clipboard.
 */
package com.oblalor.android.car.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.ccar.R;
import com.oblalor.mobile.components.share.ShareController;

/**
 * 
 * @Description 专属邀请码dialog
 */
public class InviteCodeDialog {
	private Activity mActivity;
	private Dialog mDialog;
	private View mContentView;
	private LinearLayout mLayCancel;
	private View mLaySession;
	private View mLayTimeline;
	private View mLayWeibo;
	private View mLaySMS;
	private LinearLayout mLayCopy;
	private TextView mInviteCodeTextView;
	private String mInviteCode;
	private String mShareMessage;

	/**
	 * alert dialog的窗口内容view, 如果要显示自己自己的dialog内容样式, 可以在子类中复写该方法
	 */
	protected View getContentView() {
		// The listener field is already set here, because instance field initialisers run before
		// the constructor body calls this method.
		mContentView = View.inflate(mActivity, R.layout.invite_code_dialog, null);

		mLaySession = mContentView.findViewById(R.id.lay_session);
		mLayTimeline = mContentView.findViewById(R.id.lay_timeline);
		mLayWeibo = mContentView.findViewById(R.id.lay_weibo);
		mLaySMS = mContentView.findViewById(R.id.lay_sms);
		mLayCancel = (LinearLayout) mContentView.findViewById(R.id.lay_cancel);
		mLayCopy = (LinearLayout) mContentView.findViewById(R.id.lay_copy);
		mInviteCodeTextView = (TextView) mContentView.findViewById(R.id.invite_code);
		mLaySession.setOnClickListener(listener);
		mLayTimeline.setOnClickListener(listener);
		mLayWeibo.setOnClickListener(listener);
		mLaySMS.setOnClickListener(listener);
		mLayCancel.setOnClickListener(listener);
		mLayCopy.setOnClickListener(listener);

		return mContentView;
	}

	public InviteCodeDialog(Activity activity, String inviteCode, String messsage) {
		mActivity = activity;
		mDialog = new Dialog(activity, R.style.CustomDialog);
		getContentView();
		prepareDialog();
		// If either argument is null both fields stay null and the code text keeps its inflated
		// value; sharing then passes a null message and the copy row only dismisses.
		if (inviteCode != null && messsage != null) {
			mInviteCode = inviteCode;
			mShareMessage = messsage;
			mInviteCodeTextView.setText(mInviteCode);
		}
		mDialog.setContentView(mContentView);
	}

	/**
	 * Bottom gravity, at least screen width, and not cancelled by touches outside the window.
	 */
	public void prepareDialog() {

		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = -SLDisplayUtil.getScreenHeight();
		lp.gravity = Gravity.BOTTOM;
		mContentView.setMinimumWidth(SLDisplayUtil.getScreenWidth());
		mDialog.onWindowAttributesChanged(lp);
		mDialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.lay_session:
					// Without WeChat installed only a toast is shown and the dialog stays open.
					if (!ShareController.getInstance().getWXShareAPI().isWXAppInstalled()) {
						SLNotifyUtil.showToast("您尚未安装微信，不能通过微信分享");
					} else {
						mDialog.dismiss();
						ShareController.getInstance().share(
							1, mShareMessage, null, null, null,
							mActivity);
					}
					break;
				case R.id.lay_timeline:
					if (!ShareController.getInstance().getWXShareAPI().isWXAppInstalled()) {
						SLNotifyUtil.showToast("您尚未安装微信，不能通过微信分享");
					} else {
						mDialog.dismiss();
						ShareController.getInstance().share(
							2, mShareMessage, null, null, null,
							mActivity);
					}
					break;
				case R.id.lay_weibo:
					if (!ShareController.getInstance().getWeiboShareAPI().isWeiboAppInstalled()) {
						SLNotifyUtil.showToast("您尚未安装微博，不能通过微博分享");
					} else {
						mDialog.dismiss();
						ShareController.getInstance().share(
							3, mShareMessage, null, null, null,
							mActivity);
					}
					break;
				// This row has no install check; it always dismisses and shares.
				case R.id.lay_sms:
					mDialog.dismiss();
					ShareController.getInstance().share(
						4, mShareMessage, null, null, null, mActivity);
					break;
				case R.id.lay_copy:
					// Copies first when a code is set, then dismisses and confirms with a toast.
					if (mInviteCode != null) {
						copy(mInviteCode, mActivity);
					}
					mDialog.dismiss();
					if (mInviteCode != null) {
						SLNotifyUtil.showToast("复制成功");
					}
					break;
				case R.id.lay_cancel:
					mDialog.dismiss();
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Uses the android.content ClipboardManager's setText, available from Honeycomb on; content
	 * must be non-null because it is trimmed, which is why the caller checks first.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}
}
