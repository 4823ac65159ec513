/*
 * Binds an employee's details into an existing view: name, star rating and a service count with
 * the number highlighted. The phone button opens a telephone dialog. The constructor runs init to
 * look up the views and wire the listeners, and update then fills in the data. mPhone is set in
 * update and read later by both click handlers, so they always use the most recently bound phone
 * number.
 */
package com.oblalor.android.car.common;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.car.libs.carwash.utils.FontStyleUtil;
import com.oblalor.android.car.libs.carwash.utils.PhoneUtils;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.listener.IViewManagerListener;
import com.oblalor.android.car.model.DialogItem;
import com.oblalor.android.car.model.EmpInfoEntity;
import com.oblalor.android.car.view.BasePanel;
import com.oblalor.android.car.view.CTelephoneDialog;
import com.oblalor.android.ccar.R;

public class EmployeeViewManager implements IViewManagerListener<EmpInfoEntity> {

    private TextView mTvName;
    private TextView mTvServiceNum;
    private LinearLayout mRatingBar;
    private ImageButton mIbPhone;
    private View mRootView;
    private StarGroupManager manager;
    private CTelephoneDialog mTelDialog;
    private String mPhone;

    public EmployeeViewManager(View rootView) {
        mRootView = rootView;
        init();
    }

    @TargetApi(11)
    @Override
    public void init() {
        mTvName = (TextView) mRootView.findViewById(R.id.tv_name);
        mTvServiceNum = (TextView) mRootView.findViewById(R.id.tv_service_count);
        mRatingBar = (LinearLayout) mRootView.findViewById(R.id.small_star_container);
        mIbPhone = (ImageButton) mRootView.findViewById(R.id.ib_phone);
        View parentView = (View) mTvName.getParent();

        // Sets the background of the name's parent view to alpha 229 of 255, about 90% opaque.
        // This needs that parent to have a background drawable.
        parentView.getBackground().setAlpha(229);

        manager = new StarGroupManager();
        // The star group is built inside the small_star_container layout and then redrawn on every
        // update call.
        manager.initStarGroup(true, mRatingBar);

        mTelDialog = new CTelephoneDialog(mRootView.getContext());

        mTelDialog.setOnSelectedItemListener(new BasePanel.OnSelectedItemListener() {
            @Override
            public void onSelectedItem(View v, int position, DialogItem item) {
                // In the dialog, item position 1 places the call and position 2 dismisses the
                // dialog. Other positions do nothing.
                switch (position) {
                    case 1:
                        PhoneUtils.call(mPhone);
                        break;
                    case 2:
                        mTelDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        mIbPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null phone shows a toast instead of the dialog.
                if (!TextUtils.isEmpty(mPhone)) {
                    mTelDialog.setTel(mPhone);
                    mTelDialog.show();
                } else {
                    SLNotifyUtil.showToast("没有电话...");
                }
            }
        });
    }

    @Override
    public void update(EmpInfoEntity entity) {
        mPhone = entity.phone;
        mTvName.setText(entity.name);
        // The int cast drops any fraction, so a rating of 4.7 is shown as 4 stars.
        manager.performStar((int) entity.ratingNum);
        // The count is formatted into the service_count string, and then the count's digits inside
        // that text are coloured green.
        mTvServiceNum.setText(FontStyleUtil.changeTextState(mRootView.getContext(), mRootView.getContext().getString(
                R.string.service_count, entity.serviceNum), entity.serviceNum + "", R.color.c_order_item_green, -1));
    }

}
