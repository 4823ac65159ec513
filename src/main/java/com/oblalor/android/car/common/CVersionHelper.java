/*
 * Asks the server for version information and turns the answer into an update prompt.
 * requestCheckVersion copies the response into a GJUpdateInfo and passes it to processUpdateInfo.
 * Update type 1 shows an optional prompt; background checks are throttled by a stored notify time.
 * Type 2 shows a dialog that cannot be cancelled and closes the activity either way. Any other
 * type shows a toast on foreground checks only. Both dialogs reuse the single mDialDialog,
 * replacing its texts and button listeners each time.
 */
package com.oblalor.android.car.common;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CheckVersionProtocol;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.data.GJDataHelper;
import com.oblalor.android.car.libs.data.datamode.GJUpdateInfo;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

/**
 * 获取并显示云端版本信息
 */
public class CVersionHelper {
    /**
     * Created on first use and reused. Its cancelable setting is never reset, so after a
     * forced-update dialog the optional prompt also cannot be cancelled.
     */
    private Dialog mDialDialog;
    BaseActivity mActivity;
    public static final String TAG = "CVersionHelper";

    public CVersionHelper(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * 请求更新
     * @param isBackground true：后台更新
     */
    public void requestCheckVersion(final boolean isBackground) {
        // Ignores calls while a check is pending. The flag is cleared only when a response arrives
        // while the activity is not finishing.
        if (!mApplicationUpdateChecking) {
            mApplicationUpdateChecking = true;
            if (!isBackground) {
                // Only foreground checks show and later dismiss the progress dialog.
                mActivity.showProgressDialog("检查版本...");
            }
            CarWashController.getInstance().requestCheckVersion(isBackground, new BaseController.BaseCallBack<CheckVersionProtocol>() {

                @Override
                public void onSuccess(CheckVersionProtocol protocol) {
                    if (!mActivity.isFinishing()) {
                        if (!isBackground) {
                            mActivity.dismissProgressDialog();
                        }
                        GJUpdateInfo gJUpdateInfo = new GJUpdateInfo();
                        gJUpdateInfo.setUpdateType(protocol.mStatus);
                        gJUpdateInfo.setIsEnableMap(protocol.isEnableMap);
                        gJUpdateInfo.setIsEnableLatlng(protocol.isEnableLatlng);
                        gJUpdateInfo.setMessagePhone(protocol.messagePhone);
                        gJUpdateInfo.setmClientLogCount(protocol.clientLogCount);
                        gJUpdateInfo.setUpgradeDays(protocol.upgradeDays);
                        if (gJUpdateInfo.getMessagePhone() != null) {
                            // The "*" is escaped because split takes a regex. "abc*xy" gives phone
                            // "abc" and prefix "xy". A value without "*" is kept whole and no
                            // prefix is set.
                            String[] messagePhones = gJUpdateInfo.getMessagePhone().split("\\*");//转义
                            if (messagePhones.length > 1) {
                                gJUpdateInfo.setMessagePhone(messagePhones[0]);
                                gJUpdateInfo.setPrefix(messagePhones[1]);
                            }
                        }

                        gJUpdateInfo.setAnonymousUserId(protocol.anonymousUserId);
                        gJUpdateInfo.setUpdateUrl(protocol.url);
                        gJUpdateInfo.setNewJarSize(protocol.packageSize);
                        gJUpdateInfo.setDescription(protocol.description);
                        gJUpdateInfo.setNewVersion(protocol.version);
                        // Recommended apps are shown only when agencyFlg is exactly 1.
                        gJUpdateInfo.showRecommendApps = protocol.agencyFlg == 1;
                        if (gJUpdateInfo != null) {
                            processUpdateInfo(gJUpdateInfo, isBackground);
                        }
                        mApplicationUpdateChecking = false;
                    }
                }

                @Override
                public void onFail(CheckVersionProtocol protocol, int errNo) {
                    if (!mActivity.isFinishing()) {
                        if (!isBackground) {
                            mActivity.dismissProgressDialog();
                        }
                        mApplicationUpdateChecking = false;
                        SLNotifyUtil.showToast(protocol.getErrorDetail());
                    }
                }
            });
        }
    }

    /**
     * Declared volatile, so a write from the callback thread is seen by the next
     * requestCheckVersion call.
     */
    private volatile boolean mApplicationUpdateChecking;

    /**
     * 判断是否需要更新
     * @param gJUpdateInfo
     * @param isBackground
     */
    private void processUpdateInfo(final GJUpdateInfo gJUpdateInfo, boolean isBackground) {
        // Update type 1 asks the user, 2 forces the update, and any other value means no update.
        if (gJUpdateInfo.getUpdateType() == 1) {
            // alert
            if (!isBackground) {
                showApplicationUpdateDialog(gJUpdateInfo);
            } else {
                //若更新时间到，显示
                GJUpdateInfo oldUpdateInfo = GJDataHelper.getLastGJUpdateInfoFromLocal(GJApplication.getContext());
                // A background prompt shows only when more than the update interval has passed
                // since the last stored notify time. With a last time of 1,000,000 ms, a now of
                // 90,000,000 ms and an interval of 86,400,000 ms, the gap is 89,000,000, so the
                // prompt shows.
                long lastNotifyTime = oldUpdateInfo.getmLastNotifyTime();
                long curTime = System.currentTimeMillis();
                long timeSection = gJUpdateInfo.getUpdateTimeSection();//更新间隔
                if (curTime - lastNotifyTime > timeSection) {
                    // show update dialog
                    gJUpdateInfo.setmLastNotifyTime(curTime);
                    // The new info is stored with the current time so the next background check
                    // measures from now. Foreground prompts do not update this time.
                    GJDataHelper.saveGJUpdateInfoToLocal(GJApplication.getContext(), gJUpdateInfo);
                    showApplicationUpdateDialog(gJUpdateInfo);
                }
            }
        } else if (gJUpdateInfo.getUpdateType() == 2) {
            // force update
            if (mDialDialog == null) {
                mDialDialog = SLNavigation.getCustomDialog(mActivity, R.layout.sl_two_btn_dialog);
            }
            // Back and outside taps cannot close the dialog, so the only exits are its two
            // buttons.
            mDialDialog.setCancelable(false);// 无法取消
            ((TextView) mDialDialog.findViewById(R.id.txt_dialog_title)).setText("发现最新版本");
            ((TextView) mDialDialog.findViewById(R.id.txt_content)).setText("当前版本已停止服务，点击\"确定\"按钮下载安装新版本");
            mDialDialog.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialDialog.dismiss();
                    // Cancelling a forced update closes the activity as well as the dialog.
                    mActivity.finish();
                }
            });
            mDialDialog.findViewById(R.id.btn_datetime_sure).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The URL comes from this result. Any exception here ends in a toast
                        // and leaves the activity open.
                        GJUpdateInfo gJUpdateInf = gJUpdateInfo;
                        // Unlike the optional prompt, this intent is started without
                        // FLAG_ACTIVITY_NEW_TASK.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gJUpdateInf.getUpdateUrl()));
                        mActivity.startActivity(myIntent);
                        mActivity.finish();
                    } catch (Exception e) {
                        SLNotifyUtil.showToast("更新失败");
                    }
                }
            });
            mDialDialog.show();
        } else {
            // 没有更新，被动
            if (!isBackground) {
                // A background check with no update stays silent.
                SLNotifyUtil.showToast("未发现新版本，当前安装的已是最新版本");
            }
        }
    }

    /**
     * Display the system update application popup.
     */
    private void showApplicationUpdateDialog(final GJUpdateInfo gJUpdateInf) {
        String updateMessage = "发现最新版本V";
        String strVersion = gJUpdateInf.getNewVersion();
        String strDesc = gJUpdateInf.getDescription();
        // The server marks line breaks in the description as "#n", and each one becomes a real
        // newline.
        strDesc = strDesc.replaceAll("#n", "\n");
        updateMessage = updateMessage + strVersion + "\n\n版本描述:\n" + strDesc + "\n现在升级到新版本？";
        if (mDialDialog == null) {
            mDialDialog = SLNavigation.getCustomDialog(mActivity, R.layout.sl_two_btn_dialog);
        }
        ((TextView) mDialDialog.findViewById(R.id.txt_dialog_title)).setText("发现最新版本");
        ((TextView) mDialDialog.findViewById(R.id.txt_content)).setText(updateMessage);
        mDialDialog.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling an optional update only dismisses the dialog and leaves the activity
                // open.
                mDialDialog.dismiss();
            }
        });
        mDialDialog.findViewById(R.id.btn_datetime_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String path = gJUpdateInf.getUpdateUrl();
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                    // The URL is opened as a view intent in a new task, and the activity is then
                    // finished. Any exception is caught, logged and shown as a toast, and the
                    // activity stays open.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(myIntent);
                    mActivity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    SLNotifyUtil.showToast("更新失败");
                }
            }
        });
        mDialDialog.show();
    }
}
