/*
 * Shows a text field above a list and loads that list from a cached file in the background,
 * passing confirmed input to selectResult. onCreateView inflates the layout, wires the text
 * watcher, the editor action and the close button, then opens the keyboard. onResume redraws data
 * that is already loaded, or else calls fetchData, which deserializes the file at getFilePath into
 * mSLData and then calls updateView. saveDataList writes at most the last 10 items of a list back
 * to that same path on a background task.
 */
package com.oblalor.android.car.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.ccar.R;
import com.oblalor.android.jujiabibei.model.SLData;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.carwash.utils.SLApolloUtils;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CCarFilterListFragment<T> extends COrderBaseListFragment<T> {
	public static final String TAG = "CCarFilterListFragment";

	protected EditText mEditText;
	protected View mCloseBtn;
	protected InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, which runs before onCreateView, so showSoftInput below can use it.
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * When false, afterTextChanged skips onAfterTextChanged, so the close button's visibility is
	 * left as it was.
	 */
	boolean isCanWatch = true;

	protected TextWatcher mTxtWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			SLLog.d("TAG", "[afterTextChanged]" + s.toString());
			if (isCanWatch) {
				onAfterTextChanged(s);
			}
		}
	};

	public void onAfterTextChanged(Editable s) {
		// Reads the field itself rather than s: empty text hides the close button and any other
		// text shows it.
		String cs = mEditText.getText().toString();
		if (TextUtils.isEmpty(cs)) {
			mCloseBtn.setVisibility(View.GONE);
		} else {
			mCloseBtn.setVisibility(View.VISIBLE);
		}
	}

	protected TextView.OnEditorActionListener mWriteListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			SLLog.d(TAG, "event:" + event + " actionId:" + actionId);
			if (actionId == EditorInfo.IME_ACTION_DONE) {// editor的几种类型：actionGo、actionNext、actionDone等
				// A soft keyboard may send Done with a null event, and a hardware key sends both
				// down and up; accepting only null or ACTION_UP keeps one key press from calling
				// selectResult twice.
				if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
					String txt = mEditText.getText().toString();
					selectResult(txt);
				}
			}
			// Returns true for every action id, so actions other than Done are also reported as
			// handled.
			return true;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Data already in memory, for example when coming back to this screen, is redrawn without
		// reading the file again.
		if (mSLData != null && mSLData.mDataList != null) {
			updateView();
		} else {
			fetchData(true);
		}
	}

	@Override
	public void initContainer(View root) {
		super.initContainer(root);
		mDataContainer =  root.findViewById(R.id.lay_data_container);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return _onCreateView(inflater, container, savedInstanceState);
	}

	public View _onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SLLog.d(TAG, "onCreateView:" + savedInstanceState);
		View root = inflater.inflate(R.layout.c_publish_filter_list, container, false);
		initContainer(root);

		mPullToRefreshList = (PullToRefreshListView) root.findViewById(R.id.pull_list);
		mPullToRefreshList.setShowIndicator(false);
		// Pull-to-refresh is turned off; updateView still calls onRefreshComplete on this list.
		mPullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);

		mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView();
		mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
		mSlActionBar.setBackImage(0, mBackListener);
		mSlActionBar.setConfirmText(R.string.c_actionbar_confirm, mBackListener);
		if (!TextUtils.isEmpty(title)) {
			mSlActionBar.setTitle(title);
		}

		mEditText = (EditText) root.findViewById(R.id.et_content);
		mCloseBtn = root.findViewById(R.id.img_close);
		mEditText.addTextChangedListener(mTxtWatcher);
		mEditText.setOnEditorActionListener(mWriteListener);

		mCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearInput();
			}
		});

		// Focus and the keyboard are requested as soon as the view is built, so typing can start
		// at once.
		mEditText.requestFocus();
		imm.showSoftInput(mEditText, 0);

		return root;
	}

	protected void clearInput() {
		// Clearing the text fires the watcher, which then hides the close button unless isCanWatch
		// is false.
		mEditText.setText(null);
	}

	@Override
	protected void onBackClick(View v) {
		int id = v.getId();
		// The left button closes the activity, while either right-hand id confirms the current
		// text the same way the keyboard's Done action does.
		if (id == R.id.btn_title_left) {
			getActivity().finish();
		} else if (id == R.id.lay_center_text_container) {
			// the center title does nothing
		} else if (id == R.id.txt_title_right || id == R.id.btn_title_right) {
			String txt = mEditText.getText().toString();
			selectResult(txt);
		}
	}

	/**
	 * Receives the confirmed text from both the editor action and the right action-bar button;
	 * here it only logs it.
	 */
	public void selectResult(String txt) {
		SLLog.d(TAG, "selectResult:" + txt);
	}

	public String getFilePath() {
		return "";
	}

	@Override
	public void fetchData(boolean isReload) {
		SLApolloUtils.execute(false, new AsyncTask<Void, Void, ArrayList<T>>() {

			@Override
			protected ArrayList<T> doInBackground(Void... params) {
				@SuppressWarnings("unchecked")
				ArrayList<T> cache = null;
				// Any failure while reading or casting leaves cache null, which falls into the
				// no-cache branch below.
				try {
					File f = new File(getFilePath());
					if (f.exists()) {
						cache = (ArrayList<T>) SLStreamUtil.deserializeObject(f.getAbsolutePath());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return cache;
			}

			@Override
			protected void onPostExecute(ArrayList<T> cache) {
				if (cache != null) {
					if (mSLData == null) {
						mSLData = new SLData<T>();
					}
					mSLData.mDataList = cache;

					isReadyToRefresh = true;
					// If the task finishes while the fragment is not resumed, the view is redrawn
					// later by onResume, because mDataList is now set.
					if (isResumed()) {
						updateView();
					}

				} else {
					SLLog.d(TAG, "no cache categories.");
					// With no cache, mSLData stays as it was, so a later onResume may call
					// fetchData again.
					if (isResumed()) {
						updateView();
					}
				}
			}

		}, (Void[]) null);
	}

	@Override
	public void updateView() {
		if (mPullToRefreshList != null) {
			mPullToRefreshList.onRefreshComplete();
		}
		showDataContainer();
	}

	public void saveDataList(final ArrayList<T> list) {

		SLApolloUtils.execute(false, new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// A null or empty list writes nothing, which leaves any existing file unchanged.
				if (list != null && list.size() > 0) {
					List<T> newList = list;
					SLLog.d(TAG, "save list:" + list + "");

					// keep only the last 10 entries
					if (list.size() > 10) {
						// For 15 items, subList(5, 15) keeps the last 10; it is copied into a new
						// ArrayList so that a standalone list is serialized rather than a view of
						// the caller's list.
						newList = new ArrayList<T>(list.subList(list.size() - 10, list.size()));

						SLLog.longLog(TAG, "new lst:" + newList + "");
					}

					File f = new File(getFilePath());
					SLStreamUtil.serializeObject(newList, f.getAbsolutePath());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void cache) {
			}

		}, (Void[]) null);
	}

}
