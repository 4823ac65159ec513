/*
 * Shows the user's favourite addresses as a home slot, a company slot and a list of other
 * addresses, and opens CAddAddressFragment to add or edit one. Any cached list from
 * CFavoriteAddressHelper is shown at once, then a fetch is started, and its result arrives through
 * mAddressListener. That listener pads short results with history entries and hands the merged
 * list to updateView, which sorts entries by addressType into mHome, mCompany and the adapter.
 * When the edit screen reports a change through mOnUpdateListener, the fragment fetches again
 * after a short delay.
 */
package com.oblalor.android.car.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.adapter.CCarFavoriteAddressAdapter;
import com.oblalor.android.car.common.CFavoriteAddressHelper;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

public class CFavoriteAddressFragment extends BaseFragment implements
		View.OnClickListener {

	private String TAG = "CFavoriteAddressFragment";
	private SLActionBar mSlActionBar;
	private GJCustomListView mListView;
	private CCarFavoriteAddressAdapter mAdapter;
	CFavoriteAddressHelper mFavoriteAddressHelper;
	private Handler mHandler;
	/**
	 * Holds the full merged list, including history padding; updateView splits it into home,
	 * company and list rows each time it runs.
	 */
	private ArrayList<SLPlace> mList = new ArrayList<SLPlace>();
	/**
	 * Caps the merged list when it is padded with history entries; ADDRESS_OTHER_MAX caps only the
	 * type "3" entries counted before the add screen opens.
	 */
	private final static int ADDRESS_MAX = 5;
	private final static int ADDRESS_OTHER_MAX = 3;// 其它地址

	/**
	 * Both are rebuilt by every updateView call and are null when no entry of that type exists,
	 * which makes onClick open a blank placeholder.
	 */
	SLPlace mHome;
	SLPlace mCompany;
	View lay_favorite_address_home;
	View lay_favorite_address_company;
	TextView txt_home_label;
	TextView txt_company_label;
	TextView txt_home;
	TextView txt_company;
	ImageView img_home;
	ImageView img_company;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler runs the delayed fetches posted from onActivityCreated and
		// mOnUpdateListener.
		mHandler = new Handler();
		// When logged out the helper is never created, so later code must check
		// mFavoriteAddressHelper for null.
		if (!LoginHelper.getInstance().isLogin()) {
			gotoLoginPage(this);
			getActivity().finish();
		} else {
			mFavoriteAddressHelper = new CFavoriteAddressHelper(getActivity());
			mFavoriteAddressHelper.setAddressListener(mAddressListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SLLog.d(TAG, "onCreateView");

		// 添加统计事件
		CUmentUtil.addUmengEvent(CUmentEvent.C2_Add);

		View v = inflater
				.inflate(R.layout.c_favorite_address, container, false);
		mSlActionBar = (SLActionBar) v.findViewById(R.id.sl_actionbar);
		mSlActionBar.setBackImage(0, this);
		mSlActionBar.setConfirmText("添加", this);
		mSlActionBar.setTitle(R.string.c_actionbar_title_favorite_address);

		lay_favorite_address_home = v
				.findViewById(R.id.lay_favorite_address_home);
		lay_favorite_address_company = v
				.findViewById(R.id.lay_favorite_address_company);
		mListView = (GJCustomListView) v.findViewById(R.id.pull_list);
		img_home = (ImageView) v.findViewById(R.id.img_home);
		img_company = (ImageView) v.findViewById(R.id.img_company);
		txt_home_label = (TextView) v.findViewById(R.id.txt_home_label);
		txt_home = (TextView) v.findViewById(R.id.txt_home);
		txt_company_label = (TextView) v.findViewById(R.id.txt_company_label);
		txt_company = (TextView) v.findViewById(R.id.txt_company);
		lay_favorite_address_company.setOnClickListener(this);
		lay_favorite_address_home.setOnClickListener(this);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 添加统计事件
		CUmentUtil.addUmengEvent(CUmentEvent.C2_Add_Return);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before any updateView call, because updateView writes into
		// mAdapter.
		setAdapter();
		if (mFavoriteAddressHelper == null) {
			return;
		}
		ArrayList<SLPlace> list = mFavoriteAddressHelper
				.loadFavoriteAddress();
		// Cached entries are shown first and the fetch is delayed 300 ms; with no cache the fetch
		// starts straight away.
		if (list != null && list.size() > 0) {
			mList = list;
			updateView();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					fetchData();
				}
			}, 300);
		} else {
			fetchData();
		}
		// This is reached only when the helper exists, so no item listener is attached when the
		// user was logged out.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemClick(parent, view, position, id);
			}
		});
	}

	protected void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count header rows, so with one header a click at position 1 maps to
		// adapter index 0.
		SLPlace sSlPlace = (SLPlace) mAdapter.getItem(position
				- mListView.getHeaderViewsCount());
		SLLog.d(TAG, "itemClick:" + sSlPlace);
		// Working on a copy keeps the default addressType from changing the entry held by the
		// adapter.
		SLPlace slPlace = new SLPlace(sSlPlace);
		// 没有类型的地址按其它地址处理
		if (TextUtils.isEmpty(sSlPlace.addressType)) {
			slPlace.addressType = "3";
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("car_location", slPlace);
		preAdd(bundle);
	}

	public void fetchData() {
		if (LoginHelper.getInstance().isLogin()) {
			mFavoriteAddressHelper.fetchData(true);
		} else {
			gotoLoginPage(this);
		}
	}

	void preAdd(Bundle bundle) {
		FragmentTransaction trans = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment f = Fragment.instantiate(getActivity(),
				CAddAddressFragment.class.getName());
		// The add button passes null, so every opening of the edit screen still carries the
		// favorite_address flag.
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putBoolean("favorite_address", true);
		if (bundle != null) {
			f.setArguments(bundle);
		}
		((CAddAddressFragment) f).setUpdateListener(mOnUpdateListener);
		trans.setCustomAnimations(R.anim.anim_enter_right,
				R.anim.anim_leave_left, R.anim.anim_enter_left,
				R.anim.anim_leave_right);
		// Adding to the back stack lets the back key return to this list.
		trans.replace(R.id.content, f).addToBackStack(null).commit();
	}

	/**
	 * 常用地址个数
	 */
	int addressCount() {
		// Counts only type "3" entries; a null or empty list gives 0.
		int count = 0;
		if (mList != null && mList.size() > 0) {
			for (SLPlace s : mList) {
				if ("3".equals(s.addressType)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 更新监听
	 */
	CAddAddressFragment.OnUpdateListener mOnUpdateListener = new CAddAddressFragment.OnUpdateListener() {
		public void update(Object obj) {
			SLLog.d(TAG, "update:" + obj);
			// A detached fragment skips the refetch; otherwise the fetch runs 500 ms later.
			if (getActivity() != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fetchData();
					}
				}, 500);
			}
		}
	};

	public void updateView() {
		// Entries whose type is neither "1" nor "2", including those with no type, go to the list;
		// if two entries share type "1" or "2", the last one wins.
		ArrayList<SLPlace> datas = new ArrayList<SLPlace>();
		mHome = null;
		mCompany = null;
		if (mList != null && mList.size() > 0) {
			for (SLPlace s : mList) {
				if ("1".equals(s.addressType)) {
					mHome = s;
				} else if ("2".equals(s.addressType)) {
					mCompany = s;
				} else {
					datas.add(s);
				}
			}
		}
		mAdapter.setDatas(datas);
		mAdapter.notifyDataSetChanged();
		updateHomeAndCompany();
	}

	private void updateHomeAndCompany() {
		// Without a home or company entry, the label is hidden and the address text is cleared.
		if (mHome != null) {
			txt_home_label.setVisibility(View.VISIBLE);
			txt_home.setText(mHome.addressName);
		} else {
			txt_home_label.setVisibility(View.GONE);
			txt_home.setText("");
		}
		if (mCompany != null) {
			txt_company_label.setVisibility(View.VISIBLE);
			txt_company.setText(mCompany.addressName);
		} else {
			txt_company_label.setVisibility(View.GONE);
			txt_company.setText("");
		}
	}

	CFavoriteAddressHelper.OnAddressListener mAddressListener = new CFavoriteAddressHelper.OnAddressListener() {
		public void loaded(ArrayList<SLPlace> list) {
			// The incoming list is extended in place with history entries before it becomes mList.
			int count = list.size();
			SLLog.d(TAG, "my list:" + count);
			// 如果 数据不足，则读取历史记录
			if (count < ADDRESS_MAX) {
				ArrayList<SLPlace> historyList = mFavoriteAddressHelper
						.loadHistoryAddress();
				if (historyList != null && historyList.size() > 0) {
					int hc = historyList.size();
					SLLog.d(TAG, "historyList:" + hc + " already has:" + count);
					// With 2 fetched entries and 6 history entries, hc drops to 3, so at most the
					// first three history entries are examined.
					if (hc > ADDRESS_MAX - count) {
						hc = ADDRESS_MAX - count;
					}
					for (int i = 0; i < hc; i++) {
						SLPlace place = historyList.get(i);
						// History entries lacking lat or lng are skipped, not replaced by later
						// ones, so the total can stay below ADDRESS_MAX.
						if (!TextUtils.isEmpty(place.lat)
								&& !TextUtils.isEmpty(place.lng)) {
							SLLog.d(TAG, "添加历史记录:" + place);
							list.add(place);
						}
					}
				}
			}
			mList = list;
			updateView();
		}

		public void loadFailed(Object msg) {
			// On failure mList and the screen keep their previous contents.
			SLNotifyUtil.showToast("连接失败.");
		}
	};

	public void setAdapter() {

		mAdapter = new CCarFavoriteAddressAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	public void onClick(View v) {
		SLLog.d(TAG, "onClick");
		int id = v.getId();
		if (id == R.id.btn_title_left) {
			getActivity().finish();
		} else if (id == R.id.txt_title_right) {
			CUmentUtil.addUmengEvent(CUmentEvent.C2_Add_Add);
			// With three type "3" entries already present, addressCount returns 3 and the add
			// screen is refused with a toast.
			if (addressCount() < ADDRESS_OTHER_MAX) {
				preAdd(null);
			} else {
				SLNotifyUtil.showToast("不能添加更多常用地址.");
			}
		} else if (id == R.id.lay_favorite_address_home) {
			Bundle bundle = new Bundle();
			// With no saved home, a new place typed "1" is sent so the edit screen creates one;
			// otherwise the existing entry is passed for editing.
			if (mHome == null) {
				SLPlace place = new SLPlace();
				place.address = "家";
				place.addressType = "1";
				bundle.putSerializable("car_location",
						place);
			} else {
				bundle.putSerializable("car_location", mHome);
			}
			preAdd(bundle);
		} else if (id == R.id.lay_favorite_address_company) {
			Bundle bundle = new Bundle();
			// Same as the home case, using type "2" for the company slot.
			if (mCompany == null) {
				SLPlace place = new SLPlace();
				place.address = "公司";
				place.addressType = "2";
				bundle.putSerializable("car_location",
						place);
			} else {
				bundle.putSerializable("car_location",
						mCompany);
			}
			preAdd(bundle);
		}
	}
}
