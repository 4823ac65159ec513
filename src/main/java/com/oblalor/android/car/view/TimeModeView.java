/*
 * Form module that lets the user pick a car-wash time slot. A click opens a DateAndTimeDialog for
 * the chosen place, and the picked slot is shown in two text fields and also encoded into
 * selectedTime, which validateMode puts into the submission map under the mode's field name. A
 * place must first be set through cleanTime, setDefaultTime or restore; until then a click only
 * shows a toast. The static last* fields keep the latest time, place and texts across instances so
 * that restore can bring them back, and cleanLastInfo wipes them.
 */
package com.oblalor.android.car.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.car.activities.DateAndTimeDialog;
import com.oblalor.android.car.libs.carwash.model.SLMode;
import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.ccar.R;

import java.util.Map;

/**
 * 选择时间模块
 *
 */
public class TimeModeView extends CBaseModeView {

	/**
	 * 定义该模块的标识
	 */
	public final static String TAG = "TimeModeView";

	private View mainLayout;
	private TextView textContent1;
	private TextView textContent2;
	private int mPublishType = 1;
	
	/**
	 * The dialog's last selected item and position, passed back through setLastInfo so that
	 * reopening it keeps the previous choice; -1 means nothing has been picked yet.
	 */
	private int timeLastItem = -1;
	private int timeLastPosition = -1;
	/**
	 * These are static, so every instance shares them and they outlive a recreated view; restore
	 * reads them and cleanLastInfo sets all four to null.
	 */
	public static String lastSelectedTime;
	public static SLPlace lastPlace;
	public static String lastContent1Text;
	public static String lastContent2Text;

	 public void restore() {
	        selectedTime = lastSelectedTime;
	        mPlace = lastPlace;
	        // When the stored texts are null, setContent sizes the field for the prompt text and
	        // leaves the stored texts as they are.
	        setContent(lastContent1Text, lastContent2Text);
	    }
	 
	 public void cleanLastInfo() {
	        lastSelectedTime = null;
	        lastPlace =null;
	        lastContent1Text = null;
	        lastContent2Text = null;
	 }

	 Fragment mFragment;
	 
	 public TimeModeView(Activity context, Fragment fragment) {
        super(context);
        mFragment = fragment;
    }
	
	public TimeModeView(Activity context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeModeView(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	public void setContent(String content1, String content2) {
		// The first field's maximum width is the measured width of its text, or of the prompt text
		// when content1 is empty, so the field never grows past it.
		float width;
		if (!TextUtils.isEmpty(content1)) {
			width = textContent1.getPaint().measureText(content1);
		} else {
			width = textContent1.getPaint().measureText("请您选择洗车时间");
		}

		textContent1.setMaxWidth((int) width);
		textContent1.setText(content1);
		textContent2.setText(content2);

		// Only a complete pair is remembered, so clearing through cleanTime keeps the previous
		// texts available for restore.
		if (!TextUtils.isEmpty(content1) && !TextUtils.isEmpty(content2)) {
			lastContent1Text = content1;
			lastContent2Text = content2;
		}
	}

	public void setPublishType(int publishType) {
		mPublishType = publishType;
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void initLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.c_publish_mode4_item, this);

		textContent1 = (TextView) view.findViewById(R.id.et_content1);
		textContent2 = (TextView) view.findViewById(R.id.et_content2);

		mainLayout = view.findViewById(R.id.main_layout);
		mainLayout.setOnClickListener(this);

		textContent1.setFocusable(false);
		textContent1.setFocusableInTouchMode(false);
		textContent1.setSelected(false);
		textContent1.setCursorVisible(false);

		textContent2.setFocusable(false);
		textContent2.setFocusableInTouchMode(false);
		textContent2.setSelected(false);
		textContent2.setCursorVisible(false);

	}

	@Override
	public void setMode(SLMode mode) {

		mMode = mode;
		if (!TextUtils.isEmpty(mode.txtHint)) {
			textContent1.setHint(mode.txtHint);
		}
	}

	public void cleanTime(SLPlace place) {
		setContent(null, null);
		mPlace = place;
		selectedTime = null;
		// When place is null, lastPlace is left as it was, while mPlace and selectedTime are still
		// cleared.
		if(place != null) {
		    lastPlace = mPlace;
		}
	}
	
	public String getJobTime() {
		return selectedTime;
	}

	private String getJobTime(String dateShow, String timeShow) {
		//2014-10-18 09:00,2014-10-18 10:00,3
		StringBuffer stringBuffer = new StringBuffer();
		// Example: dateShow 2014-10-18 and timeShow 09:00-10:00 give 2014-10-18 09:00,2014-10-18
		// 10:00,3. If timeShow does not split into exactly two parts, the result is an empty
		// string, which validateMode then rejects.
		String[] timea = timeShow.split("-");
		if (timea.length == 2) {
			stringBuffer.append(dateShow);
			stringBuffer.append(" ");
			stringBuffer.append(timea[0]);
			stringBuffer.append(",");
			stringBuffer.append(dateShow);
			stringBuffer.append(" ");
			stringBuffer.append(timea[1]);
			stringBuffer.append(",");
			stringBuffer.append("3");
		}
		selectedTime = stringBuffer.toString();
		lastSelectedTime = selectedTime;
		return selectedTime;
	}

	/**
	 * 检查当前模块所对应的输入
	 *
	 * @param map 如果检查通过,当前模块的字段和字段值会填充到该map数据结构中
	 * @return boolean 当前模块输入值检查通过true,否则返回false
	 */
	@Override
	public boolean validateMode(Map<String, String> map) {
		boolean validation = false;
		// A missing mode only logs and returns false without a toast; the map is filled only on
		// success.
		if (mMode == null) {
			SLLog.d(TAG, "mode is null.");
		} else if (TextUtils.isEmpty(selectedTime)) {
			SLNotifyUtil.showToast(mMode.mValidateRule.errMsg);
		} else {
			validation = true;
			map.put(mMode.fieldName, selectedTime);
		}

		return validation;
	}

	@Override
	public void onClick(View v) {
		CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Time);
		String content = textContent1.getText().toString();
		SLLog.d(TAG, "content:" + content);
		// The dialog is shown for mPlace, so without a place it is not opened at all.
		if (mPlace == null) {
			SLNotifyUtil.showToast("请您先选择您车辆停放的位置.");
		} else
			selectTime();
	}

	DateAndTimeDialog mDateAndTimeDialog;
	String selectedTime;
	SLPlace mPlace;

	private void selectTime() {
		SLLog.d(TAG, "selectTime");

		// The dialog and its callback are built once and reused. The callback stores the encoded
		// slot, updates both texts and records the dialog's position for the next opening.
		if (mDateAndTimeDialog == null) {
			mDateAndTimeDialog = new DateAndTimeDialog(mContext, mPublishType, new DateAndTimeDialog.OnDateAndTimeClick() {

				@Override
				public void ItemClick(String dateShow, String dayNameShow, String dateInfo, String timeShow) {
					getJobTime(dateInfo, timeShow);
					setContent(dateShow, timeShow);
					timeLastPosition = mDateAndTimeDialog.getLastPosition();
					timeLastItem =mDateAndTimeDialog.getLastItem() ;
				}
			});
		}
		
		// Views made through the AttributeSet constructors have no fragment, so for them the
		// dialog is never shown.
		if (mFragment == null || mFragment.getActivity() == null || mFragment.getActivity().isFinishing()) {
            return;
        }
		
		mDateAndTimeDialog.setLastInfo(timeLastItem, timeLastPosition);
		mDateAndTimeDialog.show(mPlace);
	}

	public void setDefaultTime(String showTime, String orderTime, SLPlace place) {
		// Unlike setContent, this sets the text even when it is empty, leaves the second field and
		// lastContent2Text unchanged, and sets mPlace without touching lastPlace.
		float width = textContent1.getPaint().measureText(showTime);
		textContent1.setMaxWidth((int) width);
		textContent1.setText(showTime);
		selectedTime = orderTime;
		lastSelectedTime = orderTime;
		lastContent1Text = showTime;
		mPlace = place;

	}

}
