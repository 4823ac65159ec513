/*
 * Builds the "about" screen. It inflates the layout, shows the app's version name, and marks a
 * newer version when the locally stored update info names a version other than this build's
 * version id. A single listener handles taps on the action bar back button, the check-version row
 * and the phone row. That listener creates the version helper and the dial dialog on first use and
 * reuses them on later taps.
 */
package com.oblalor.android.car.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.common.CVersionHelper;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.utils.PhoneUtils;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.data.GJDataHelper;
import com.oblalor.android.car.libs.data.datamode.GJUpdateInfo;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

public class CMoreFragment extends BaseFragment {

	View lay_check_version, lay_phone;
	TextView mTVHasNewVersion;
	CVersionHelper mVersionHelper;
	private String TAG = CMoreFragment.class.getSimpleName();
	protected SLActionBar mSlActionBar;
	Dialog mDialDialog;
	/**
	 * Despite its name, this listener serves all three clickable views; onCreateView attaches it
	 * to the action bar and to both rows, and it branches on the tapped view's id.
	 */
	protected OnClickListener mBackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			SLLog.d(TAG, "onBackClick");
			int id = v.getId();
			if (id == R.id.btn_title_left) {
				CMoreFragment.this.getActivity().finish();
			} else if(id == R.id.lay_check_version) {
				// The helper is created on the first version check and kept, so repeated taps
				// reuse it; the cast requires the hosting activity to be a BaseActivity.
				if(mVersionHelper==null) {
					mVersionHelper = new CVersionHelper((BaseActivity)getActivity());
				}
				mVersionHelper.requestCheckVersion(false);
			} else if(id == R.id.lay_phone) {
				// The dialog is built once, but its title, content and both button listeners are
				// set again on every tap, each time replacing the previous listeners.
				if(mDialDialog==null) {
					mDialDialog = SLNavigation.getCustomDialog(getActivity(), R.layout.sl_two_btn_dialog);;
				}
				((TextView)mDialDialog.findViewById(R.id.txt_dialog_title)).setText("拨号");
				((TextView)mDialDialog.findViewById(R.id.txt_content)).setText(R.string.c_more_phone);
				mDialDialog.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialDialog.dismiss();
					}
				});
				mDialDialog.findViewById(R.id.btn_datetime_sure).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The same string resource shown as the dialog content is the number that
						// gets dialed.
						PhoneUtils.call(getString(R.string.c_more_phone));
						mDialDialog.dismiss();
					}
				});
				mDialDialog.show();
			}
		}
	};
	
	public CMoreFragment() {

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	TextView versionNameTextView;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SLLog.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.c_more, container, false);
		mSlActionBar = (SLActionBar)view.findViewById(R.id.sl_actionbar);
		mSlActionBar.setBackImage(0, mBackListener);
		mSlActionBar.setTitle("关于");
		versionNameTextView = (TextView) view.findViewById(R.id.version_name);
		versionNameTextView.setText(GJApplication.VERSION_NAME);
		lay_check_version = view.findViewById(R.id.lay_check_version);
		lay_phone = view.findViewById(R.id.lay_phone);
		lay_check_version.setOnClickListener(mBackListener);
		lay_phone.setOnClickListener(mBackListener);
		mTVHasNewVersion = (TextView) view.findViewById(R.id.tv_has_new_version);

		//设置更新
		GJUpdateInfo updateInfo = GJDataHelper.getLastGJUpdateInfoFromLocal(getActivity());
		// The notice appears only when the stored new version is non-null, non-empty and not equal
		// to the sl_versionId string. For example, stored "12" against current "11" shows it,
		// while stored "11" leaves the label as laid out. The test is plain string equality, not
		// an ordering.
		String version = updateInfo.getNewVersion();
		String currentVersion = getResources().getString(R.string.sl_versionId);
		if((version != null) && !version.equals("") && !version.equals(currentVersion)){
			mTVHasNewVersion.setText("有新的版本");
		}
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
