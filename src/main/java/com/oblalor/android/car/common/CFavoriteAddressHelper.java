/*
 * Stores wash addresses as serialized SLPlace lists in the app files directory: favourites in
 * file_c_car_fav_location and recent addresses capped at MAX_COUNT in file_c_car_location. Loads
 * run on the caller's thread, saves run in background AsyncTasks, and both lock on the TAG string.
 * fetchData asks the server for the logged-in user's addresses. The shared callback field then
 * saves a non-empty result as favourites and passes it to the listener.
 */
package com.oblalor.android.car.common;

import android.app.Activity;
import android.os.AsyncTask;

import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.libs.carwash.utils.SLApolloUtils;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.car.libs.controller.BaseController;

import java.io.File;
import java.util.ArrayList;

/**
 * 常用车洗车地址帮助类
 */
public class CFavoriteAddressHelper {
	/**
	 * Also serves as the lock shared by every load and save.
	 */
	public static final String TAG = "CFavoriteAddressHelper";

	public static final int MAX_COUNT = 5;

	Activity mActivity;
	OnAddressListener mAddressListener;

	public CFavoriteAddressHelper(Activity activity) {
		mActivity = activity;
	}

	public void setAddressListener(OnAddressListener mAddressListener) {
		this.mAddressListener = mAddressListener;
	}

	/**
	 * 获取保存的常去地址
	 * 
	 * @return
	 */
	public ArrayList<SLPlace> loadFavoriteAddress() {
		// Returns null when the file is absent or cannot be read.
		synchronized (TAG) {

			ArrayList<SLPlace> result = null;
			try {
				String path = GJApplication.getContext().getFilesDir()
						.getPath()
						+ File.separator
						+ "file_c_car_fav_location";
				File f = new File(path);
				if (f.exists()) {
					result = (ArrayList<SLPlace>) SLStreamUtil
							.deserializeObject(f.getAbsolutePath());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return result;
		}
	}

	/**
	 * 保存常去地址
	 * 
	 * @param result
	 * @return
	 */
	public boolean saveFavoriteAddress(final ArrayList<SLPlace> result) {
		// True is returned before the background write has run.
		SLApolloUtils.execute(false, new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				synchronized (TAG) {
					try {
						String path = GJApplication.getContext()
								.getFilesDir().getPath()
								+ File.separator
								+ "file_c_car_fav_location";
						File f = new File(path);
						SLStreamUtil.serializeObject(result,
								f.getAbsolutePath());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}
		}, (Void[]) null);

		return true;
	}

	/**
	 * 保存历史地址
	 * 
	 * @param result
	 * @return
	 */
	public boolean saveHistoryAddress(final SLPlace result) {
		SLApolloUtils.execute(false, new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				synchronized (TAG) {
					try {
						if (result != null) {
							ArrayList<SLPlace> list = new ArrayList<SLPlace>();
							// Clears addressType to an empty string on the caller's object before
							// saving.
							result.addressType="";
							list.add(result);

							ArrayList<SLPlace> old = loadHistoryAddress();
							if (old != null && old.size() > 0) {
								// Example: with 5 old entries min is 4, so at most 4 follow the
								// new place, keeping the list at 5.
								int min = Math.min(MAX_COUNT - 1, old.size());
								for (int i = 0; i < min; ++i) {
									SLPlace place = old.get(i);
									if (place == null) {
										break;
									}
									
									// An old entry with the same addressName is skipped, so the
									// address moves to the front instead of appearing twice; a
									// null addressName on the new place throws, which the catch
									// below swallows, so nothing is saved.
									if(result.addressName.equals(place.addressName)){
										continue;
									}
									
									list.add(place);
								}
							}

							SLLog.d(TAG, "保存历史地址:"+list);

							String path = GJApplication.getContext()
									.getFilesDir().getPath()
									+ File.separator
									+ "file_c_car_location";
							File f = new File(path);
							SLStreamUtil.serializeObject(list,
									f.getAbsolutePath());
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					return null;
				}
			}

			@Override
			protected void onPostExecute(Void result) {
			}
		}, (Void[]) null);

		return true;
	}

	/**
	 * 获取历史地址
	 * 
	 * @return
	 */
	public ArrayList<SLPlace> loadHistoryAddress() {
		synchronized (TAG) {

			ArrayList<SLPlace> result = null;
			try {
				String path = GJApplication.getContext().getFilesDir()
						.getPath()
						+ File.separator
						+ "file_c_car_location";
				File f = new File(path);
				if (f.exists()) {
					result = (ArrayList<SLPlace>) SLStreamUtil
							.deserializeObject(f.getAbsolutePath());

					if (result != null) {
						// The first MAX_COUNT entries get addressType null and later ones are
						// removed; e.g. with 7 entries, indexes 5 and 6 go, leaving 5.
						for (int i = 0; i < result.size(); ++i) {
							if (i < MAX_COUNT) {

								result.get(i).addressType = null;
							} else {
								// 删除后下标回退，避免跳过元素
								result.remove(i--);
							}
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return result;
		}
	}

	/**
	 * 删除本地存储的所有常去地址
	 */
	public static void deleteLocalMyAddresses() {
		// Only the favourites file is deleted, without taking the TAG lock.
		String path = GJApplication.getContext().getFilesDir().getPath()
				+ File.separator + "file_c_car_fav_location";
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * Shared by every fetchData call on this instance; both paths dismiss the dialog first.
	 */
	private BaseController.BaseCallBack<SLPlace> callback = new BaseController.BaseCallBack<SLPlace>() {

		@Override
		public void onSuccess(SLPlace model) {
			BaseActivity activity = (BaseActivity) mActivity;
			activity.dismissProgressDialog();

			SLData<SLPlace> data = model.cSLPlaceSLData;
			// An empty list is not saved, so the old favourites file stays, yet the empty list
			// still reaches the listener.
			if (data != null && data.mDataList.size() > 0) {
				// 保存
				saveFavoriteAddress(data.mDataList);
			}

			if (data != null && mAddressListener != null) {
				mAddressListener.loaded(data.mDataList);
			}
		}

		@Override
		public void onFail(SLPlace model, int errNo) {
			BaseActivity activity = (BaseActivity) mActivity;
			activity.dismissProgressDialog();

			// 加载失败
			if (mAddressListener != null) {
				// The listener gets the model passed to onFail.
				mAddressListener.loadFailed(model);
			}
		}
	};

	public void fetchData(boolean showProgress) {
		if (!LoginHelper.getInstance().isLogin()) {
			return;
		}
		if (showProgress) {
			((BaseActivity) mActivity).showProgressDialog(true);
		}

		// Only the login id and the "get" action are passed; every other argument is null.
		CarWashController.getInstance().getOrSetUserAddress(null,
				LoginHelper.getInstance().getLoginId(), null, null, null, null,
				null, "get", callback);

	}

	public interface OnAddressListener {

		public void loaded(ArrayList<SLPlace> result);

		public void loadFailed(Object result);
	}

}
