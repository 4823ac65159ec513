/*
 * Stores the user's car plates as serialized lists in the app files directory: favourites in
 * file_c_car_fav_plate, recent plates capped at MAX_COUNT in file_c_car_plate2, and the last used
 * plate alone in file_c_last_car_plate2. Loads run on the caller's thread. Saves run in background
 * AsyncTasks through SLApolloUtils. Both lock on the TAG string, so file reads and writes do not
 * interleave, even across instances. fetchData pulls the logged-in user's cars from the server,
 * converts them to plates, saves them as favourites and hands them to the listener.
 */
package com.oblalor.android.car.common;

import android.app.Activity;
import android.os.AsyncTask;

import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CarInfoEntity;
import com.oblalor.android.car.controller.model.CreativeLifeGetCarsListProtocol;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.utils.SLApolloUtils;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.model.CommonlyUsedCarPlate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 爱车车牌帮助类
 */
public class CCarHelper {
	public static final String TAG = "CCarHelper";

	/**
	 * Cap on the recent list: a save keeps the new plate plus at most MAX_COUNT - 1 old ones.
	 */
	public static final int MAX_COUNT = 5;

	/**
	 * Must be a BaseActivity when fetchData runs, since it is cast there to show and dismiss the
	 * progress dialog.
	 */
	Activity mActivity;
	OnCarPlateListener mCarPlateListener;

	public CCarHelper(Activity activity) {
		mActivity = activity;
	}

	public void setCarPlateListener(OnCarPlateListener carPlateListener) {
		mCarPlateListener = carPlateListener;
	}

	/**
	 * 获取爱车列表
	 * 
	 * @return
	 */
	public ArrayList<CommonlyUsedCarPlate> loadMyCar() {
		// Returns null, not an empty list, when the file is absent or cannot be read.
		synchronized (TAG) {

			ArrayList<CommonlyUsedCarPlate> result = null;
			try {
				String path = GJApplication.getContext().getFilesDir()
						.getPath()
						+ File.separator
						+ "file_c_car_fav_plate";
				File f = new File(path);
				if (f.exists()) {
					result = (ArrayList<CommonlyUsedCarPlate>) SLStreamUtil
							.deserializeObject(f.getAbsolutePath());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return result;
		}
	}

	/**
	 * 保存我的爱车列表
	 * 
	 * @return
	 */
	public boolean saveMyCarPlates(final List<CommonlyUsedCarPlate> result) {
		// The write is only queued, and true is returned at once, so the result does not mean the
		// file was written.
		SLApolloUtils.execute(false, new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				synchronized (TAG) {
					try {
						for (CommonlyUsedCarPlate plate : result) {
							// carType 0 marks a favourite; the caller's plate objects are changed
							// in place before serializing.
							plate.carType = 0;
						}

						String path = GJApplication.getContext()
								.getFilesDir().getPath()
								+ File.separator
								+ "file_c_car_fav_plate";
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
	 * 保存最近使用的车牌
	 * 
	 * @return
	 */
	public boolean saveHistoryCarPlate(final CommonlyUsedCarPlate result) {
		SLApolloUtils.execute(false, new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				synchronized (TAG) {
					try {
						if (result != null) {
							String path1 = null;
							path1 = GJApplication.getContext().getFilesDir()
									.getPath()
									+ File.separator
									+ "file_c_last_car_plate2";
							// The last used plate is written on every call, whatever its carType.
							SLStreamUtil.serializeObject(result, path1);

							// Only plates with a non-zero carType join the recent list, so a
							// favourite is stored as last used but not added to history.
							if (result.carType != 0) {
								ArrayList<CommonlyUsedCarPlate> list = new ArrayList<CommonlyUsedCarPlate>();
								// Set after the last-used file was already written, and it changes
								// the caller's object.
								result.carType = 1;
								list.add(result);

								// Taking the TAG lock again inside it works because Java monitors
								// are reentrant.
								ArrayList<CommonlyUsedCarPlate> old = loadHistoryCarPlate();
								if (old != null && old.size() > 0) {
									// Example: with 6 old plates min is 4, so the list holds the
									// new plate plus up to 4 old ones, 5 at most; an old plate
									// equal to the new one is skipped.
									int min = Math.min(
											MAX_COUNT - 1,
											old.size());
									for (int i = 0; i < min; ++i) {
										CommonlyUsedCarPlate place = old.get(i);
										// A null entry stops the copy and drops every older entry
										// after it.
										if (place == null) {
											break;
										}
										if (!place.equals(result)) {
											list.add(place);
										}
									}
								}

								String path = GJApplication.getContext()
										.getFilesDir().getPath()
										+ File.separator
										+ "file_c_car_plate2";
								File f = new File(path);
								SLStreamUtil.serializeObject(list,
										f.getAbsolutePath());
							}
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
	 * 获取最近使用的车牌
	 * 
	 * @return
	 */
	public ArrayList<CommonlyUsedCarPlate> loadHistoryCarPlate() {
		synchronized (TAG) {

			ArrayList<CommonlyUsedCarPlate> result = null;
			try {
				String path = GJApplication.getContext().getFilesDir()
						.getPath()
						+ File.separator
						+ "file_c_car_plate2";
				File f = new File(path);
				if (f.exists()) {
					result = (ArrayList<CommonlyUsedCarPlate>) SLStreamUtil
							.deserializeObject(f.getAbsolutePath());

					if (result != null) {
						// Extra entries are trimmed from the end, e.g. 7 stored plates become the
						// first 5.
						if (result.size() > MAX_COUNT) {
							for (int i = result.size() - 1; i >= MAX_COUNT; --i) {
								result.remove(i);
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
	 * 获取本地保存的所有车牌（爱车和最近使用）
	 * 
	 * @return
	 */
	public ArrayList<CommonlyUsedCarPlate> loadAllLocalCars() {
		// Favourites come first, then recent plates; a plate in both lists appears twice.
		ArrayList<CommonlyUsedCarPlate> list = new ArrayList<CommonlyUsedCarPlate>();
		ArrayList<CommonlyUsedCarPlate> tmp = loadMyCar();
		if (tmp != null && tmp.size() > 0) {
			list.addAll(tmp);
		}

		tmp = loadHistoryCarPlate();
		if (tmp != null && tmp.size() > 0) {
			list.addAll(tmp);
		}

		return list;
	}

	/**
	 * 删除本地存储的所有爱车
	 */
	public static void deleteLocalMyCars() {
		// Deletes only the favourites file, without the TAG lock; the recent and last-used files
		// stay.
		String path = GJApplication.getContext().getFilesDir().getPath()
				+ File.separator + "file_c_car_fav_plate";
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * Set only by a successful fetchData; it stays 0 until then.
	 */
	private int myCarCount=0;

	public int getMyCarCount() {
	    return myCarCount;
    }

	public void fetchData(boolean showProgress) {
		// Without a login it returns at once, and neither the listener nor the dialog is touched.
		if (!LoginHelper.getInstance().isLogin()) {
			return;
		}

		if (showProgress) {
			((BaseActivity) mActivity).showProgressDialog(true);
		}

		CarWashController.getInstance().getCarsList(
				LoginHelper.getInstance().getLoginId(),
				new BaseController.BaseCallBack<CreativeLifeGetCarsListProtocol>() {

					@Override
					public void onSuccess(CreativeLifeGetCarsListProtocol model) {
						// Status 0 is treated as success; any other status goes to loadFailed with
						// null.
						if (model.status == 0) {
							List<CommonlyUsedCarPlate> mAllCommonlyUsedCarPlates = new ArrayList<CommonlyUsedCarPlate>();
							ArrayList<CommonlyUsedCarPlate> list = new ArrayList<CommonlyUsedCarPlate>();
							// Each server entry is copied field by field into a new plate.
							for (CarInfoEntity carInfoEntity : model.list) {
								CommonlyUsedCarPlate commonlyUsedCarPlate = new CommonlyUsedCarPlate();
								commonlyUsedCarPlate.id = carInfoEntity.id;
								commonlyUsedCarPlate.user_id = carInfoEntity.userId;
								commonlyUsedCarPlate.car_brand_name = carInfoEntity.carBrandName;
								commonlyUsedCarPlate.car_model_name = carInfoEntity.carModelName;
								commonlyUsedCarPlate.car_color_name = carInfoEntity.carColorName;
								commonlyUsedCarPlate.car_number = carInfoEntity.carNumber;
								commonlyUsedCarPlate.car_img_url = carInfoEntity.carImgUrl;
								commonlyUsedCarPlate.car_img_whole_url = carInfoEntity.carImgWholeUrl;
								commonlyUsedCarPlate.car_model_id = carInfoEntity.carModelId;
								commonlyUsedCarPlate.car_color_id = carInfoEntity.carColorId;
								commonlyUsedCarPlate.car_category = carInfoEntity.carCategory;
								commonlyUsedCarPlate.created_time = carInfoEntity.createdTime;
								mAllCommonlyUsedCarPlates
										.add(commonlyUsedCarPlate);
							}

							myCarCount = mAllCommonlyUsedCarPlates.size();
							
							// The listener gets a separate list object that holds the same plate
							// objects being saved.
							list.addAll(mAllCommonlyUsedCarPlates);
							// 保存
							saveMyCarPlates(mAllCommonlyUsedCarPlates);

							if (mCarPlateListener != null) {
								mCarPlateListener.loaded(list);
							}

						} else {
							if (mCarPlateListener != null) {
								mCarPlateListener.loadFailed(null);
							}
						}

						// The dialog is dismissed on every path, even when showProgress was false.
						BaseActivity activity = (BaseActivity) mActivity;
						activity.dismissProgressDialog();
					}

					@Override
					public void onFail(CreativeLifeGetCarsListProtocol protocol,
							int errNo) {
						if (mCarPlateListener != null) {
							mCarPlateListener.loadFailed(null);
						}

						BaseActivity activity = (BaseActivity) mActivity;
						activity.dismissProgressDialog();
					}

				});

	}

	/**
	 * Receives fetchData results; this class always passes null to loadFailed.
	 */
	public interface OnCarPlateListener {

		public void loaded(ArrayList<CommonlyUsedCarPlate> result);

		public void loadFailed(Object result);
	}

}
