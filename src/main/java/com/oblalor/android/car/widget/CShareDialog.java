/*
 * A pop-up with four share targets and a cancel button, which reports the chosen target to a
 * BasePanel.OnSelectedItemListener as a numeric type. getContentView hides the action bar and
 * gives all four targets the same mBackListener. onBackClick then works out the target by
 * comparing the clicked view with the stored views. The chat and Weibo targets first check that
 * the matching app is installed, and when it is not they only show a toast.
 */
package com.oblalor.android.car.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.view.BasePanel;
import com.oblalor.android.ccar.R;
import com.oblalor.mobile.components.share.ShareController;

public class CShareDialog extends CAbsPopDialog {
    /**
     * onBackClick calls this listener for every tap that passes the install checks.
     */
    public void setOnSelectedItemListener(BasePanel.OnSelectedItemListener listener) {
        mItemListener = listener;
    }

    public CShareDialog(Context context) {
        super(context);
    }

    public CShareDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        super(context, dismissListener);
    }

    public CShareDialog(Context context, int defStyleRes, DialogInterface.OnDismissListener dismissListener) {
        super(context, defStyleRes, dismissListener);
    }

    View laySession;
    View layTimeLine;
    View layWeibo;
    View laySMS;
    private BasePanel.OnSelectedItemListener mItemListener;

    @Override
    protected View getContentView() {
        View contentView = View.inflate(mContext, R.layout.c_share_dialog, null);
        laySession = contentView.findViewById(R.id.lay_friend);
        layTimeLine = contentView.findViewById(R.id.lay_friends);
        layWeibo = contentView.findViewById(R.id.lay_weibo);
        laySMS = contentView.findViewById(R.id.lay_sms);
        Button btnLong = (Button) contentView.findViewById(R.id.btn_long);
        btnLong.setBackgroundResource(R.drawable.c_bg_share_btn);
        btnLong.setTextColor(getContext().getResources().getColor(R.color.c_time_avalible_txt));
        btnLong.setText("取消");
        btnLong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The share layout has its own cancel button, so the action bar is hidden.
        getSlActionBar().setVisibility(View.GONE);
        laySession.setOnClickListener(mBackListener);
        layTimeLine.setOnClickListener(mBackListener);
        layWeibo.setOnClickListener(mBackListener);
        laySMS.setOnClickListener(mBackListener);
        return contentView;
    }

    @Override
    protected void onBackClick(View v) {
        // The type codes are 1 for friend session, 2 for timeline, 3 for Weibo and 4 for SMS. Both
        // chat targets check the same installed flag from the WX share API.
        int type = 1;
        if (v == laySession) {
            if (!ShareController.getInstance().getWXShareAPI().isWXAppInstalled()) {
                SLNotifyUtil.showToast("您尚未安装微信，不能通过微信分享");
                return;
            }
            type = 1;
        } else if (v == layTimeLine) {
            if (!ShareController.getInstance().getWXShareAPI().isWXAppInstalled()) {
                SLNotifyUtil.showToast("您尚未安装微信，不能通过微信分享");
                return;
            }
            type = 2;
        } else if (v == layWeibo) {
            if (!ShareController.getInstance().getWeiboShareAPI().isWeiboAppInstalled()) {
                SLNotifyUtil.showToast("您尚未安装微博，不能通过微博分享");
                return;
            }
            type = 3;
        } else if (v == laySMS) {
            type = 4;
        }
        mItemListener.onSelectedItem(layTimeLine, type, null);
    }

    /**
     * laySMS is assigned only in getContentView, so this works only after the content view has
     * been built.
     */
    public void hideSMS() {
        laySMS.setVisibility(View.GONE);
    }
}
