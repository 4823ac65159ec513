/*
 * Shows the logged-in user's saved car plates, topped up from history plates to at most five, and
 * opens CAddCarFragment to add or edit one. onCreate checks login and wires a CCarHelper to the
 * plate listener. onActivityCreated then creates the adapter, draws the current list and starts a
 * fetch. The helper's loaded callback stores the merged list in mList, and updateView pushes a
 * copy to the adapter. When CAddCarFragment reports an update, the data is fetched again one
 * second later.
 */
package com.oblalor.android.car.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.oblalor.android.car.adapter.CMyCarAdapter;
import com.oblalor.android.car.common.CCarHelper;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.model.CommonlyUsedCarPlate;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

public class CMyCarFragment extends BaseFragment implements OnClickListener {
	private String TAG = CMyCarFragment.class.getSimpleName();
	private static final int CAR_LIMIT = 5;
	private SLActionBar mSlActionBar;
	View lay_add_car;
	CCarHelper mCarHelper;
	private GJCustomListView mListView;
	private CMyCarAdapter mAdapter;
	private Handler mHandler;
	private ArrayList<CommonlyUsedCarPlate> mList = new ArrayList<CommonlyUsedCarPlate>();
	/**
	 * loaded only appends history plates when fewer than CAR_LIMIT are saved, taking them from the
	 * front of the history list. For example, 3 saved plates and 4 history plates cap count at 2,
	 * giving 5 entries. With 5 or more saved, history is not loaded at all. The incoming list is
	 * modified in place and then becomes mList. loadFailed is empty, so a failed load leaves the
	 * shown list unchanged.
	 */
	CCarHelper.OnCarPlateListener mOnCarPlateListener = new CCarHelper.OnCarPlateListener() {

		@Override
		public void loaded(ArrayList<CommonlyUsedCarPlate> list) {
			int size = list.size();
			SLLog.d(TAG, "my list:" + size);
			if (size < CAR_LIMIT) {
				ArrayList<CommonlyUsedCarPlate> historyList = mCarHelper
						.loadHistoryCarPlate();
				if (historyList != null && historyList.size() > 0) {
					int count = historyList.size();
					SLLog.d(TAG, "historyList:" + count + " already has:"
							+ size);
					if (count > CAR_LIMIT - size) {
						count = CAR_LIMIT - size;
					}
					for (int i = 0; i < count; i++) {
						CommonlyUsedCarPlate slPlace = historyList.get(i);
						SLLog.d(TAG, "添加历史记录:" + slPlace);
						list.add(slPlace);
					}
				}
			}
			mList = list;
			updateView();
		}

		@Override
		public void loadFailed(Object response) {

		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login, the login page is opened and the activity finished, so mCarHelper and
		// mHandler are only set on the logged-in branch.
		if (!LoginHelper.getInstance().isLogin()) {
			LoginHelper.startLoginPage(this);
			getActivity().finish();
		} else {
			mCarHelper = new CCarHelper(getActivity());
			mCarHelper.setCarPlateListener(mOnCarPlateListener);
			mHandler = new Handler();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SLLog.d(TAG, "onCreateView");
		CUmentUtil.addUmengEvent(CUmentEvent.C2_Car);
		View view = inflater.inflate(R.layout.c_my_car, container, false);
		mSlActionBar = (SLActionBar) view.findViewById(R.id.sl_actionbar);
		mSlActionBar.setBackImage(0, this);
		mSlActionBar.setConfirmText("添加", this);
		mSlActionBar.setTitle(R.string.c_actionbar_title_my_car);

		lay_add_car = view.findViewById(R.id.lay_add_car);
		view.findViewById(R.id.img_car_icon).setVisibility(View.GONE);
		view.findViewById(R.id.txt_car_plate).setVisibility(View.GONE);
		((TextView)view.findViewById(R.id.txt_car_type)).setText("设置您的车辆,方便洗车师傅找到车");
		lay_add_car.setOnClickListener(this);
		mListView = (GJCustomListView) view.findViewById(R.id.pull_list);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CUmentUtil.addUmengEvent(CUmentEvent.C2_Car_Return);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setAdapter must come before updateView because updateView writes to mAdapter. Calling
		// updateView before the fetch draws the current, initially empty mList, so the add-car
		// placeholder shows until data arrives.
		setAdapter();
		updateView();
		fetchData();
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				itemClick(parent, view, position, id);
			}
		});
	}

	public void setAdapter() {
		mAdapter = new CMyCarAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	protected void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!LoginHelper.getInstance().isLogin()) {
			SLNotifyUtil.showToast("请先登录.");
			return;
		}
		CommonlyUsedCarPlate carPlate = (CommonlyUsedCarPlate) mAdapter
				.getItem(position);
		SLLog.d(TAG, "itemClick:" + position + " carPlate:" + carPlate);
		// Plates with carType 1 are handed on with their id cleared, so CAddCarFragment receives
		// them without an id. This changes the adapter's own item object.
		if(carPlate.carType == 1) {
			carPlate.id = null;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("car_plate", carPlate);
		addCarFragment(bundle);
	}
	
	/**
	 * With a null bundle the new fragment gets no arguments. It replaces the R.id.content
	 * container and is added to the back stack, so going back returns to this list. The update
	 * listener is set directly on the instance rather than passed in the bundle.
	 */
	private void addCarFragment(Bundle bundle) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment fragment = Fragment.instantiate(getActivity(),
				CAddCarFragment.class.getName());
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		((CAddCarFragment) fragment)
				.setUpdateListener(new CAddCarFragment.OnUpdateListener() {

					@Override
					public void update(Object object) {
						// After the add/edit screen reports a change, the list is refetched after
						// a 1000 ms delay on the handler created in onCreate.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								fetchData();
							}
						}, 1000);
					}
				});
		ft.setCustomAnimations(R.anim.anim_enter_right,
				R.anim.anim_leave_left,
				R.anim.anim_enter_left,
				R.anim.anim_leave_right);
		ft.replace(R.id.content, fragment).addToBackStack(null).commit();
	}

	public void fetchData() {
		if(LoginHelper.getInstance().isLogin()) {
			mCarHelper.fetchData(true);
		} else {
			gotoLoginPage(this);
		}
	}

	public void updateView() {
		// mList is copied into a fresh list, so the adapter never holds mList itself, and a null
		// mList shows as empty. The add-car placeholder is visible only when that copy is empty.
		ArrayList<CommonlyUsedCarPlate> list = new ArrayList<CommonlyUsedCarPlate>();
		if (mList != null)
			list.addAll(mList);
		mAdapter.setDatas(list);
		mAdapter.notifyDataSetChanged();
		if(list.size() > 0) {
			lay_add_car.setVisibility(View.GONE);
		} else {
			lay_add_car.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_title_left) {
			getActivity().finish();
		} else if (id == R.id.txt_title_right) {
			CUmentUtil.addUmengEvent(CUmentEvent.C2_Car_Add);
			// Only the title-bar add button checks the helper's car count against CAR_LIMIT. The
			// placeholder path below opens the add screen without a check, and that placeholder is
			// visible only when the list is empty.
			if (mCarHelper.getMyCarCount() < CAR_LIMIT) {
				addCarFragment(null);
			} else {
				SLNotifyUtil.showToast("常用车辆已满，无法添加");
			}
		} else if(id == R.id.lay_add_car) {
			addCarFragment(null);
		}
	}

}
