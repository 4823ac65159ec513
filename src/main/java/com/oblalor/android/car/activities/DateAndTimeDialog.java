/*
 * A bottom-anchored picker dialog that shows up to ten date tabs in a horizontal scroll view above
 * a grid of periods for the chosen date. show() creates the Dialog once, shows the activity's
 * progress indicator and requests the calendar from CarWashController. On success the view is
 * inflated again by prepareDialog, the tabs are filled, a starting tab is chosen and the dialog is
 * shown. Tapping a tab calls selectDate, which swaps the grid data, highlights the tab and
 * scrolls. Tapping a grid cell records lastItem and lastPosition, reports the choice to the
 * callback and dismisses the dialog. initDialog must run before prepareDialog, because
 * prepareDialog reads mDialog's window.
 */
package com.oblalor.android.car.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.adapter.DateAndTimeAdapter;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeSetNeedsCalendarProtocol;
import com.oblalor.android.car.controller.model.PeroidDataEntity;
import com.oblalor.android.car.controller.model.PeroidEntity;
import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;
import java.util.Date;

public class DateAndTimeDialog {
	/**
	 * Date entries from the last successful response; each entry's dateList feeds the grid when
	 * that date is selected.
	 */
	private ArrayList<PeroidDataEntity> mPeroidDataArray;
	private ArrayList<PeroidEntity> mPeroidArray;
	private View mContentView;
	private Dialog mDialog;
	private Context mContext;
	private SLPlace mPlace;
	private GridView mDateGridView;
	private int mTheme;
	private int mPublishType;
	private DateAndTimeAdapter mAdapter;
	private OnDateAndTimeClick mCallBack;
	/**
	 * Set to the selected index divided by 3, so indexes 0 to 2 give 0, 3 to 5 give 1, and 6 to 8
	 * give 2.
	 */
	private int mPage;
	/**
	 * Index of the date whose periods the grid shows; the grid click handler reads the returned
	 * fields from this entry.
	 */
	private int mDateItem;
	/**
	 * lastItem and lastPosition hold the previous date index and grid position. The caller can set
	 * them with setLastInfo, and the grid click updates them.
	 */
	private int lastPosition;
	private int lastItem;
	/**
	 * The five tab arrays are indexed 0 to 9 in tab order and are only filled by prepareDialog, so
	 * they hold nulls until the first successful load.
	 */
	private View[] mTabViews = new View[10]; // 选项卡
	private TextView[] mTabTextTopViews = new TextView[10]; // 星期文本
	private TextView[] mTabTextViews = new TextView[10]; // 日期文本
	private ImageView[] mTabImageViews = new ImageView[10]; // 选择框背景
	private View[] mTabLines = new View[10]; // 竖线
	private ImageView mArrowPrev;
	private ImageView mArrowNext;
	private HorizontalScrollView mScrollView;

	public interface OnDateAndTimeClick {
		public void ItemClick(String date, String spacePeroid, String realDate,
				String peroid);
	}

	/**
	 * The dialog style is fixed here; the Dialog itself is created lazily by show().
	 */
	public DateAndTimeDialog(Context mContext, int publishType,
			OnDateAndTimeClick callBack) {
		super();
		this.mContext = mContext;
		this.mTheme = R.style.CustomDialog;
		this.mPublishType = publishType;
		mAdapter = new DateAndTimeAdapter(this.mContext);
		this.mCallBack = callBack;
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The adapter is refreshed before the tab's id is matched, so this also runs for
			// clicks that then return early.
			mAdapter.notifyDataSetChanged();
			// Each tab selects the date at its own index.
			switch (v.getId()) {
			case R.id.data_and_time_1_date_layout:
				selectDate(0, v.getId());
				break;
			case R.id.data_and_time_2_date_layout:
				// While mPage is 2 (selected index 6, 7 or 8), taps on the tabs at index 1 and 2
				// are ignored.
				if (mPage == 2) {
					return;
				}
				selectDate(1, v.getId());
				break;
			case R.id.data_and_time_3_date_layout:
				if (mPage == 2) {
					return;
				}
				selectDate(2, v.getId());
				break;
			case R.id.data_and_time_4_date_layout:
				selectDate(3, v.getId());
				break;
			case R.id.data_and_time_5_date_layout:
				selectDate(4, v.getId());
				break;
			case R.id.data_and_time_6_date_layout:
				selectDate(5, v.getId());
				break;
			case R.id.data_and_time_7_date_layout:
				selectDate(6, v.getId());
				break;
			case R.id.data_and_time_8_date_layout:
				selectDate(7, v.getId());
				break;
			case R.id.data_and_time_9_date_layout:
				selectDate(8, v.getId());
				break;
			case R.id.data_and_time_10_date_layout:
				selectDate(9, v.getId());
				break;
			}
		}
	};

	
	/**
	 * Created when the dialog object is constructed, so the posted scroll runs on that thread's
	 * looper.
	 */
	Handler handler = new Handler();

	/**
	 * 主要用于第一次进来后自动滚动
	 */
	public void autoScroll(final int item) {
		// Each tab is a quarter of the screen wide. With a 1080 px screen and item 5, the scroll
		// target is 270 * 5 = 1350.
		int width = SLDisplayUtil.getScreenWidth();
		final int dateWidth = width / 4;
		int scrollX = mScrollView.getScrollX();
		// Only scrolls when the view is still at its start and the item is past the first three
		// tabs, which fit on screen without scrolling.
		if(scrollX != 0 || item <= 2) {
			return;
		}
		// The 200 ms delay lets the new selection and layout settle before the smooth scroll
		// starts.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.smoothScrollTo(dateWidth * (item), 0);
			}
		}, 200);
	}
	
	private void selectDate(int item, int id) {
		int dateWidth=0;
		// Taps on tabs beyond the number of returned dates do nothing.
		if (item >= mPeroidDataArray.size()) {
			return;
		}
		mDateItem = item;
		mPage = item / 3;
		// Tells the adapter whether the date now shown is the one chosen last time (lastItem).
		if (lastItem == item) {
			mAdapter.isCurrentDay = true;
		} else {
			mAdapter.isCurrentDay = false;
		}
		mPeroidArray = mPeroidDataArray.get(item).dateList;
		mAdapter.setDatas(mPeroidArray);
		mAdapter.notifyDataSetChanged();
		// Each tab layout holds the weekday text at child 0 and the date text at child 1, so the
		// casts depend on that child order.
		ViewGroup mView = (ViewGroup) mContentView.findViewById(id);
		TextView tvTop =  (TextView) mView.getChildAt(0);
		TextView tv = (TextView) mView.getChildAt(1);
		// All tabs are returned to the unselected look before only this one is set to white text
		// with its selection image visible.
		resetColor();
		tvTop.setTextColor(Color.parseColor("#FFFFFF"));
		tv.setTextColor(Color.parseColor("#FFFFFF"));
		mTabImageViews[item].setVisibility(View.VISIBLE);

		/**
		 * 自动滚动，按屏幕宽度的四分之一计算偏移。
		 */
		if (mPeroidDataArray.size() > 4) {
			int width = SLDisplayUtil.getScreenWidth();
			dateWidth = width / 4;
			int scrollX = mScrollView.getScrollX();
			// 点击更多处，向左滚
			if (scrollX < dateWidth && item == 3) {
				mScrollView.smoothScrollTo(dateWidth + 72, 0);
			}

			if (scrollX < dateWidth * 2 && item == 4) {
				mScrollView.smoothScrollTo(dateWidth * 2 + 72, 0);
			}

			if (scrollX < dateWidth * 3 && item == 5) {
				mScrollView.smoothScrollTo(dateWidth * 3 + 72, 0);
			}

			if (scrollX < dateWidth * 4 && item == 6) {
				mScrollView.smoothScrollTo(dateWidth * 4 + 72, 0);
			}
			
			
			// 已滚过时，点击靠前的选项往回滚
			if (scrollX > dateWidth * 3 && item == 3) {
				mScrollView.smoothScrollTo(dateWidth * 3 - dateWidth / 2 - 99,0);
			}

			if (scrollX  > dateWidth * 2 && item == 2) {
				mScrollView.smoothScrollTo(dateWidth * 2 - dateWidth / 2 - 99,0);
			}

			if (scrollX  > dateWidth && item == 1) {
				mScrollView.smoothScrollTo(0,0);
			}
		} else {
			//禁止滑动
			mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			return true;
			}
		});
	}
    }

	/**
	 * 重置颜色，将所有选项重置
	 */
	protected void resetColor() {

		// Null checks are needed because the arrays stay empty until prepareDialog has run.
		for (TextView tv : mTabTextViews) {
			if (tv != null) {
				tv.setTextColor(Color.parseColor("#31894b"));
				tv.setBackgroundColor(Color.parseColor("#34c861"));
			}
		}

		for (TextView tv : mTabTextTopViews) {
			if (tv != null) {
				tv.setTextColor(Color.parseColor("#31894b"));
				tv.setBackgroundColor(Color.parseColor("#34c861"));
			}
		}

		for (ImageView iv : mTabImageViews) {
			if (iv != null) {
				iv.setVisibility(View.GONE);
			}
		}

	}

	public void showLoading() {
		// If the context is not a BaseActivity, the cast fails inside the try and no progress
		// indicator is shown.
		try {
			((BaseActivity) mContext).showProgressDialog(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissLoading() {
		try {
			((BaseActivity) mContext).dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 传递给弹出层对象上次所选择的 位置和 item编号。
	 * @param lastItem
	 * @param lastPosition
	 */
	public void setLastInfo(int lastItem, int lastPosition) {
		this.lastItem = lastItem;
		this.lastPosition = lastPosition;
	}

	public int getLastPosition() {
		return lastPosition;
	}

	public int getLastItem() {
		return lastItem;
	}

	public void show(SLPlace place) {
		this.mPlace = place;
		// The Dialog is built once and reused, but each call fetches the calendar again.
		if (mDialog == null) {
			initDialog();
		}
		showLoading();
		getData(mPublishType);
	}

	public void reSetWidth(View view) {
		// Sets the given view to a quarter of the screen width; a 1080 px screen gives 270 px, so
		// four tabs fill the visible row.
		int width = SLDisplayUtil.getScreenWidth();
		ViewGroup.LayoutParams p = view.getLayoutParams();
		p.width = width / 4;
		view.setLayoutParams(p);
	}

	/**
	 * 设置View
	 */
	public void prepareDialog() {
		// Inflates a fresh content view on every successful load, so all tab, grid and arrow
		// references are replaced each time.
		mContentView = View.inflate(mContext, R.layout.data_and_time_dialog,
				null);
		mDateGridView = (GridView) mContentView.findViewById(R.id.date_list_view);
		// 第一
		mTabViews[0] = mContentView.findViewById(R.id.data_and_time_1_date_layout);
		mTabTextTopViews[0] = (TextView) mContentView.findViewById(R.id.data_and_time_1_date_top);
		mTabTextViews[0] = (TextView) mContentView.findViewById(R.id.data_and_time_1_date);
		mTabImageViews[0] = (ImageView) mContentView.findViewById(R.id.data_and_time_1_date_img);
		mTabLines[0] = mContentView.findViewById(R.id.data_and_time_1_date_right_line);
		reSetWidth(mTabTextViews[0]);
		
		// 第二
		mTabViews[1] = mContentView.findViewById(R.id.data_and_time_2_date_layout);
		mTabTextTopViews[1] = (TextView) mContentView.findViewById(R.id.data_and_time_2_date_top);
		mTabTextViews[1] = (TextView) mContentView.findViewById(R.id.data_and_time_2_date);
		mTabImageViews[1] = (ImageView) mContentView.findViewById(R.id.data_and_time_2_date_img);
		mTabLines[1] = mContentView.findViewById(R.id.data_and_time_2_date_right_line);
		reSetWidth(mTabTextViews[1]);

		// 第三
		mTabViews[2] = mContentView.findViewById(R.id.data_and_time_3_date_layout);
		mTabTextTopViews[2] = (TextView) mContentView.findViewById(R.id.data_and_time_3_date_top);
		mTabTextViews[2] = (TextView) mContentView.findViewById(R.id.data_and_time_3_date);
		mTabImageViews[2] = (ImageView) mContentView.findViewById(R.id.data_and_time_3_date_img);
		mTabLines[2] = mContentView.findViewById(R.id.data_and_time_3_date_right_line);
		reSetWidth(mTabTextViews[2]);
		
		// 第四
		mTabViews[3] = mContentView.findViewById(R.id.data_and_time_4_date_layout);
		mTabTextTopViews[3] = (TextView) mContentView.findViewById(R.id.data_and_time_4_date_top);
		mTabTextViews[3] = (TextView) mContentView.findViewById(R.id.data_and_time_4_date);
		mTabImageViews[3] = (ImageView) mContentView.findViewById(R.id.data_and_time_4_date_img);
		mTabLines[3] = mContentView.findViewById(R.id.data_and_time_4_date_right_line);
		reSetWidth(mTabTextViews[3]);

		
		// 第五
		mTabViews[4] = mContentView.findViewById(R.id.data_and_time_5_date_layout);
		mTabTextTopViews[4] = (TextView) mContentView.findViewById(R.id.data_and_time_5_date_top);
		mTabTextViews[4] = (TextView) mContentView.findViewById(R.id.data_and_time_5_date);
		mTabImageViews[4] = (ImageView) mContentView.findViewById(R.id.data_and_time_5_date_img);
		mTabLines[4] = mContentView.findViewById(R.id.data_and_time_5_date_right_line);
		reSetWidth(mTabTextViews[4]);

		// 第六
		mTabViews[5] = mContentView.findViewById(R.id.data_and_time_6_date_layout);
		mTabTextTopViews[5] = (TextView) mContentView.findViewById(R.id.data_and_time_6_date_top);
		mTabTextViews[5] = (TextView) mContentView.findViewById(R.id.data_and_time_6_date);
		mTabImageViews[5] = (ImageView) mContentView.findViewById(R.id.data_and_time_6_date_img);
		mTabLines[5] = mContentView.findViewById(R.id.data_and_time_6_date_right_line);
		reSetWidth(mTabTextViews[5]);
      // 第七
		mTabViews[6] = mContentView.findViewById(R.id.data_and_time_7_date_layout);
		mTabTextTopViews[6] = (TextView) mContentView.findViewById(R.id.data_and_time_7_date_top);
		mTabTextViews[6] = (TextView) mContentView.findViewById(R.id.data_and_time_7_date);
		mTabImageViews[6] = (ImageView) mContentView.findViewById(R.id.data_and_time_7_date_img);
		mTabLines[6] = mContentView.findViewById(R.id.data_and_time_7_date_right_line);
		reSetWidth(mTabTextViews[6]);
		
		
		// 第八
		mTabViews[7] = mContentView.findViewById(R.id.data_and_time_8_date_layout);
		mTabTextTopViews[7] = (TextView) mContentView.findViewById(R.id.data_and_time_8_date_top);
		mTabTextViews[7] = (TextView) mContentView.findViewById(R.id.data_and_time_8_date);
		mTabImageViews[7] = (ImageView) mContentView.findViewById(R.id.data_and_time_8_date_img);
		mTabLines[7] = mContentView.findViewById(R.id.data_and_time_8_date_right_line);
		reSetWidth(mTabTextViews[7]);
	  // 第九
		mTabViews[8] = mContentView.findViewById(R.id.data_and_time_9_date_layout);
		mTabTextTopViews[8] = (TextView) mContentView.findViewById(R.id.data_and_time_9_date_top);
		mTabTextViews[8] = (TextView) mContentView.findViewById(R.id.data_and_time_9_date);
		mTabImageViews[8] = (ImageView) mContentView.findViewById(R.id.data_and_time_9_date_img);
		mTabLines[8] = mContentView.findViewById(R.id.data_and_time_9_date_right_line);
		reSetWidth(mTabTextViews[8]);
		
		
	     
		// 第十
		mTabViews[9] = mContentView.findViewById(R.id.data_and_time_10_date_layout);
		mTabTextTopViews[9] = (TextView) mContentView.findViewById(R.id.data_and_time_10_date_top);
		mTabTextViews[9] = (TextView) mContentView.findViewById(R.id.data_and_time_10_date);
		mTabImageViews[9] = (ImageView) mContentView.findViewById(R.id.data_and_time_10_date_img);
		mTabLines[9] = mContentView.findViewById(R.id.data_and_time_10_date_right_line);
		reSetWidth(mTabTextViews[9]);
		
		mArrowPrev = (ImageView) mContentView.findViewById(R.id.arrow_prev);
		mArrowNext = (ImageView) mContentView.findViewById(R.id.arrow_next);
		mScrollView = (HorizontalScrollView) mContentView.findViewById(R.id.scroll_view);
		
		
		// Assumes all ten tab layouts exist in the inflated layout; every one of them gets the
		// shared tab listener.
		for (View tv : mTabViews) {
			tv.setOnClickListener(listener);
		}
		// 设置Dialog
		WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
		layoutParams.x = 0;
		// With bottom gravity, the window sits at the screen bottom; the negative y offset is
		// passed as part of the attributes applied below.
		layoutParams.y = -SLDisplayUtil.getScreenHeight();
		layoutParams.gravity = Gravity.BOTTOM;

		// 获取屏幕宽度
		mContentView.setMinimumWidth(SLDisplayUtil.getScreenWidth());
		mDialog.onWindowAttributesChanged(layoutParams);
		// 禁用EditText自动弹出键盘
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mDateGridView.setAdapter(mAdapter);

		mDialog.setContentView(mContentView);

		mDateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The period comes from the grid cell. The date fields come from the entry at
				// mDateItem: the callback's first argument gets showDate, its second gets weekName
				// and its third gets realDate.
				PeroidEntity peroidEntity = (PeroidEntity) mAdapter.getItem(position);
				String realDate = mPeroidDataArray.get(mDateItem).showDate;;
				String date = mPeroidDataArray.get(mDateItem).realDate;;
				String spacePeroid = mPeroidDataArray.get(mDateItem).weekName;;
				String peroid = peroidEntity.peroid;
				// The selection is recorded before the callback, so a later show() restores this
				// date and grid position.
				lastPosition = position;
	
				lastItem = mDateItem;
				
				mCallBack.ItemClick(realDate, spacePeroid, date, peroid);
				mDialog.dismiss();
			}
		});
	}

	/**
	 * 当前时间是否早于19:10
	 */
	private boolean isWorkTime() {
		Date now = new Date();
		// Uses Date's deprecated local-time getters. At 19:09 this returns true; from 19:10 on it
		// returns false.
		int hour = now.getHours();
		int minute = now.getMinutes();
		if (hour < 19 || (hour == 19 && minute < 10)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取接口数据
	 */
	private void getData(int publishType) {
		BaseController.BaseCallBack<CreativeLifeSetNeedsCalendarProtocol> callback = new BaseController.BaseCallBack<CreativeLifeSetNeedsCalendarProtocol>() {

			@Override
			public void onSuccess(CreativeLifeSetNeedsCalendarProtocol protocol) {
				// The view is rebuilt before any data is bound, because the tab and grid
				// references used below come from it.
				prepareDialog();
				mPage = 0;
				mDateItem = 0;
				mPeroidDataArray = protocol.peroidList;
				// Requires at least one date in the response, because the first entry's periods
				// are bound as the initial grid data.
				mPeroidArray = mPeroidDataArray.get(0).dateList;
				mAdapter.setDatas(mPeroidArray);
				setTitle();
				// 有上次的选择时，恢复上次所选的日期
				 if(lastItem>0){
					 int layoutId =R.id.data_and_time_1_date_layout;
					 switch (lastItem) {
					case 1:
						layoutId = R.id.data_and_time_2_date_layout;
						break;
					case 2:
						layoutId = R.id.data_and_time_3_date_layout;
						break;
					case 3:
						layoutId = R.id.data_and_time_4_date_layout;
						break;
					case 4:
						layoutId = R.id.data_and_time_5_date_layout;
						break;
					case 5:
						layoutId = R.id.data_and_time_6_date_layout;
						break;
					case 6:
						layoutId = R.id.data_and_time_7_date_layout;
						break;
					case 7:
						layoutId = R.id.data_and_time_8_date_layout;
						break;
					case 8:
						layoutId = R.id.data_and_time_9_date_layout;
						break;
					case 9:
						layoutId = R.id.data_and_time_10_date_layout;
						break;
					}
					 
					 selectDate(lastItem, layoutId);
					 autoScroll(lastItem);
				 }else if (!isWorkTime()) {
					selectDate(1, R.id.data_and_time_2_date_layout);
				} else {
					selectDate(0, R.id.data_and_time_1_date_layout);
				}
				resetArrow();
				mAdapter.notifyDataSetChanged();
				// Passes the previous grid position to the adapter after the data is set.
				mAdapter.setLastPosition(lastPosition);
				dismissLoading();
				// The dialog is shown only when it is not already visible and the activity is not
				// finishing.
				if (mContext != null && !mDialog.isShowing()
						&& !((BaseActivity) mContext).isFinishing()) {
					mDialog.show();
					
				}
				// 仅当日期数大于4时才显示箭头
				if(mPeroidDataArray.size()<=4){
					mArrowPrev.setVisibility(View.GONE);
					mArrowNext.setVisibility(View.GONE);
				}else{
					mArrowPrev.setVisibility(View.VISIBLE);
					mArrowNext.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFail(CreativeLifeSetNeedsCalendarProtocol protocol,
					int errno) {
				dismissLoading();
				SLNotifyUtil.showToast(protocol.getErrorDetail());
			}
		};
		if (mPlace != null) {
			String latlng;
			// mapType 1 sends lat and lng, and any other map type sends alat and alng, as a
			// "lat,lng" string along with the type.
			if (mPlace.mapType == 1) {
				latlng = mPlace.lat + "," + mPlace.lng;
			} else {
				latlng = mPlace.alat + "," + mPlace.alng;
			}
			// Only publish types 1 and 2 lead to a request, each passing its own type number to
			// the controller.
			switch (publishType) {
			case 1:
				CarWashController.getInstance().requestCreativeLifeSetNeedsCalendar(1, latlng, mPlace.mapType, callback);
				break;
			case 2:
				CarWashController.getInstance().requestCreativeLifeSetNeedsCalendar(2, latlng, mPlace.mapType, callback);
				break;
			}
		}
   }


	protected void resetArrow() {
		for (int i = 0; i < mPeroidDataArray.size() - 1 ; i++) {
			mTabLines[i].setBackgroundColor(Color.parseColor("#2cb255"));
		}
	}
	/**
	 * 设置日期标题，超出数据数量的选项隐藏日期文本。
	 */
	private void setTitle() {
		for (int i = 0; i < mTabTextViews.length; i++) {
			// Tabs within the data get weekday and date text. For tabs beyond it, only the date
			// text view is hidden.
			if (i < mPeroidDataArray.size()) {
				mTabTextTopViews[i].setText(mPeroidDataArray.get(i).weekName);
				mTabTextViews[i].setText(mPeroidDataArray.get(i).showDate);
				mTabTextViews[i].setVisibility(View.VISIBLE);
			} else {
				mTabTextViews[i].setVisibility(View.GONE);
			}
		}
	}

	private void initDialog() {
		mDialog = new Dialog(mContext, mTheme);
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncation. For
	 * example, 5 dp at density 1.5 gives 7.5 + 0.5, which is 8.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
