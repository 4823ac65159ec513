/*
 * Drives an order-publishing screen: it loads a template of modes from the server, builds one view
 * per mode, re-quotes the price as promotions are toggled, then validates and submits the order
 * and hands off to payment or to the result page. onCreate reads the arguments, onCreateView binds
 * the containers, and onActivityCreated loads the saved car plate before the first fetchData. The
 * template callback rebuilds the mode views through updateView, requests a first quote and then
 * calls onTemplateSuccess. State shared across these steps lives in slModeData, mModeViewMap,
 * couponPuid, mPromotionStatus and mPriceBean. Subclasses supply the price and prompt display, the
 * extra submit parameters and the post-template step.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.cache.CDataCore;
import com.oblalor.android.car.common.CFavoriteAddressHelper;
import com.oblalor.android.car.common.CPaymenyHelper;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.common.StarGroupManager;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CouponEntity;
import com.oblalor.android.car.controller.model.CreativeLifeGetOrderPriceInfoProtocol;
import com.oblalor.android.car.events.RefreshOrderListEvent;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.cache.SLDataCore;
import com.oblalor.android.car.libs.carwash.model.QRCodeEmployeeInfo;
import com.oblalor.android.car.libs.carwash.model.SLAccountInfo;
import com.oblalor.android.car.libs.carwash.model.SLMode;
import com.oblalor.android.car.libs.carwash.model.SLModeData;
import com.oblalor.android.car.libs.carwash.model.SLNoticeCacheBean;
import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.libs.carwash.model.SLPriceInfo;
import com.oblalor.android.car.libs.carwash.utils.FontStyleUtil;
import com.oblalor.android.car.libs.carwash.utils.SLDialog;
import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController.BaseCallBack;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.listener.ModeListener;
import com.oblalor.android.car.location.SLTranslateLocationHelper;
import com.oblalor.android.car.model.CNeedsEntity;
import com.oblalor.android.car.model.CNeedsOrderDetail;
import com.oblalor.android.car.model.CNeedsStatus;
import com.oblalor.android.car.model.CommonlyUsedCarPlate;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.CAppUtils;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.view.AddressModeView;
import com.oblalor.android.car.view.CouponModeView;
import com.oblalor.android.car.view.InviteCodeModeView;
import com.oblalor.android.car.view.NeiShiModeView;
import com.oblalor.android.car.view.PhoneModeView;
import com.oblalor.android.car.view.PlateModeView;
import com.oblalor.android.car.view.RedPackageModeView;
import com.oblalor.android.car.view.TimeCardModeView;
import com.oblalor.android.car.view.TimeModeView;
import com.oblalor.android.ccar.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Abstract base for the publish screens. It is also the payment helper's listener, so success,
 * failed, cancel and ignore are called back from CPaymenyHelper after pay().
 */
public abstract class CPublishBaseFragment extends BaseFragment implements CPaymenyHelper.CPaymenyListener {
	/*
	 * 这个是默认程序号
	 * 
	 */
	public static final String PRODUCT_CODE_NORMAL = "-1";
	/*
	 * 发布类型,普通发布
	 */
	public static final int PUBLISH_TYPE_NORMAL = 1;
	/*
	 * 发布类型,指定产品发布
	 */
	public static final int PUBLISH_TYPE_SALE = 2;
	/*
	 * 包含的模块
	 */
	public static final String MODEL_INDEX_PHONE = "1";
	/**
	 * These strings are matched against SLMode.mode in loadMoad and are also the keys of
	 * mModeViewMap, so one constant serves both lookups. Mode "5" has no constant and is matched
	 * literally there.
	 */
	public static final String MODEL_INDEX_CAR_PLATE = "2";
	public static final String MODEL_INDEX_ADDRESS = "3";
	public static final String MODEL_INDEX_WASH_TIME = "4";
	public static final String MODEL_INDEX_INTERIOR = "6";
	public static final String MODEL_INDEX_INVITE_CODE = "7";
	public static final String MODEL_INDEX_COUPON = "8";
	public static final String MODEL_INDEX_RED_PACKAGE = "9";
	public static final String MODEL_INDEX_TIME_CARD = "10";

	/**
	 * Server group ids for modes. Only MODEL_GROUP_NEISHI is read, in updateView, to skip the
	 * spaced separator before that group.
	 */
	private static final int MODEL_GROUP_BASE_INFO = 1;
	private static final int MODEL_GROUP_NEISHI = 2;
	private static final int MODEL_GROUP_PROMOTION = 3;
	private static final int MODEL_GROUP_INVITE_CODE = 4;

	/**
	 * Switches among the data, no-data and waiting containers. Its reload command calls fetchData.
	 */
	protected DefaultLayoutLoadingHelper defaultLayoutLoadingHelper;

	/**
	 * The last template received. It stays null until the first successful callback and is read by
	 * updateView, processPrice, publish and setOrderPrice.
	 */
	SLModeData slModeData;

	protected View mNoDataContainer;
	protected View mWaitingContainer;
	protected TextView mNoDataTxt;
	protected TextView mWaitingTxt;
	protected ImageView mNodataImage;

	/**
	 * Holds every mode view and separator. It is emptied on each updateView and in onDestroyView.
	 */
	LinearLayout lay_mode_container;

	protected SLActionBar mSlActionBar;

	// price
	protected LinearLayout lay_price2;
	View btn_start;

	protected String title;
	public static final String BUNDLE_KEY_TITLE = "title";

	public static final String BUNDLE_KEY_PRODUCT_CODE = "product_code";
	public static final String BUNDLE_KEY_BUSINESS_CODE = "business_code";
	public static final String BUSINESS_CODE_DEFAULT = "0";

	/**
	 * Both codes come from the arguments and are normalised by initPublishState before each
	 * template request.
	 */
	protected String businessCode;
	protected String productCode;
	/**
	 * Becomes PUBLISH_TYPE_SALE whenever productCode is anything other than PRODUCT_CODE_NORMAL.
	 * In that case getIsWashInterior always reports false.
	 */
	protected int mPublishType = PUBLISH_TYPE_NORMAL;

	private SharedPreferences sharedPreferences;

	/**
	 * Cleared when the user picks an address, and passed to upadteLocationType when the last
	 * address is restored.
	 */
	protected boolean isDefaultAddress = false;

	/**
	 * Read as two key/value pairs: [0]=[1] and [2]=[3]. It is used only for scan orders, and only
	 * when it has exactly four entries.
	 */
	private String[] qrcodeParamsArray;

	/**
	 * The address used for history and for restoring after a refetch. If it is still null, it is
	 * taken from the first address view built.
	 */
	protected SLPlace slPlace;
	/**
	 * References to the most recently built address and time views. updateTimeAndAddressView needs
	 * both of them to be non-null.
	 */
	AddressModeView mode3View = null;
	TimeModeView mode4View = null;
	protected SLMode timeMode;

	/**
	 * Maps a mode index to its view. If the template repeats an index, the later view replaces the
	 * earlier one here, while both stay in the layout.
	 */
	Map<String, ModeListener> mModeViewMap = new HashMap<String, ModeListener>(10);

	protected Handler mHandler = new Handler();

	/**
	 * A one-shot flag, set on returns from login, plate, location and time-card pages, so that the
	 * next updateView restores the address and time state.
	 */
	LastModifyHelper lastModifyHelper = new LastModifyHelper();

	protected CommonlyUsedCarPlate commonlyUsedCarPlate = null;

	/**
	 * Set to true when a template arrives and back to false once updateView starts rebuilding from
	 * it.
	 */
	public boolean isReadyToRefresh = false;

	protected boolean isScanOrder = false;

	/**
	 * Non-null once an order has been created. From then on the start button pays that order
	 * instead of publishing again, and the back button opens the order list.
	 */
	CNeedsStatus mNeedsStatus;

	CouponEntity mCouponEntity;
	/**
	 * The coupon id sent with every price quote. It is emptied on each refetch-triggering return
	 * and whenever another promotion disables the coupon.
	 */
	public String couponPuid = "";
	private String mNeedPuid;

	/**
	 * Created lazily by prepareDialog and reused for every later message.
	 */
	public Dialog mMsgDialog;

	/**
	 * States pushed into the coupon and red-package views. ONE_YUAN is chosen by updateStatus for
	 * prompt types "1" and "6".
	 */
	public enum PRICE_STATUS {
		INIT, ONE_YUAN, ENABLE, DISABLE,
	}

	/*
	 * 当前使用的优惠方式
	 */
	private PromotionStatus mPromotionStatus = PromotionStatus.NONE;

	public void setPromotionStatus(PromotionStatus status) {
		mPromotionStatus = status;
	}

	public PromotionStatus getPromotionStatus() {
		return mPromotionStatus;
	}

	/**
	 * Requests the mode template and delivers it to callback. The car number is empty when no
	 * saved plate exists. Scan orders use the QR variant, and if the QR parameters are not exactly
	 * four, no request is made.
	 */
	public void fetchData() {
		initPublishState();
		defaultLayoutLoadingHelper.loading();
		// 获取保存的车牌
		String carNumber = "";
		if (commonlyUsedCarPlate != null) {
			carNumber = commonlyUsedCarPlate.car_number;
		}

		if (isScanOrder) {
			if (qrcodeParamsArray != null && qrcodeParamsArray.length == 4) {
				CarWashController.getInstance().getNeedsPostTemplateByQRCode(qrcodeParamsArray,
						"" + SLTranslateLocationHelper.getInstance().getLastCityId(),
						LoginHelper.getInstance().getLoginId(), LoginHelper.getInstance().getPhone(), businessCode,
						productCode, carNumber, callback);
			}
		} else {
			CarWashController.getInstance().getNeedsPostTemplate(
					"" + SLTranslateLocationHelper.getInstance().getLastCityId(),
					LoginHelper.getInstance().getLoginId(), LoginHelper.getInstance().getPhone(), businessCode,
					productCode, carNumber, callback);
		}
	}

	/**
	 * Empty codes fall back to the defaults, and the publish type follows productCode. For
	 * example, null gives "-1" and NORMAL, while "12" stays "12" and gives SALE.
	 */
	public void initPublishState() {
		if (TextUtils.isEmpty(productCode)) {
			productCode = PRODUCT_CODE_NORMAL;
		}
		if (TextUtils.isEmpty(businessCode)) {
			businessCode = BUSINESS_CODE_DEFAULT;
		}
		if (PRODUCT_CODE_NORMAL.equals(productCode)) {
			mPublishType = PUBLISH_TYPE_NORMAL;
		} else {
			mPublishType = PUBLISH_TYPE_SALE;
		}
	}

	/**
	 * Runs clickMethod first and then records an analytics event for the buy action.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickMethod(v);
			CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Buy);
		}
	};

	/**
	 * Both start button ids share one path. Once an order exists, pressing again opens payment for
	 * that order rather than creating a second one.
	 */
	public void clickMethod(View v) {
		int id = v.getId();
		if (id == R.id.btn_start || id == R.id.btn_start2) {
			if (mNeedsStatus != null) {
				pay(mNeedsStatus);
			} else {
				publish();
			}
		}

	}

	/**
	 * Holds the price for payment. oriPrice and resultPrice are both set to the quote's payAmount,
	 * and pay() passes resultPrice and balance to the payment helper.
	 */
	public class PriceBean {
		double oriPrice;
		double resultPrice;
		double balance;
	}

	PriceBean mPriceBean;

	/**
	 * Saves the submitted address to the favourites history. When slPlace is null it is rebuilt
	 * from the params, with "latlng" split on the comma: "39.9,116.3" gives lat "39.9" and lng
	 * "116.3", and mapType is parsed as an int. A parse failure is caught, leaving the place
	 * partly filled.
	 */
	public void addHistory(Map<String, String> params) {
		if (slPlace == null) {
			slPlace = new SLPlace();
			try {
				if (params.containsKey("address") && params.containsKey("latlng")) {
					slPlace.addressRemark = params.get("content");
					slPlace.addressName = params.get("address");
					String latlng = params.get("latlng");
					String mapType = params.get("mapType");
					String lat = latlng.split(",")[0];
					String lng = latlng.split(",")[1];
					slPlace.setLocation(lat, lng, Integer.parseInt(mapType));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		CFavoriteAddressHelper addressHelper = new CFavoriteAddressHelper(getActivity());
		slPlace.address = "";
		addressHelper.saveHistoryAddress(slPlace);
	}

	private String TAG = "CPublishBaseFragment";

	/**
	 * Request codes for pages opened for a result. onActivityResult branches on them.
	 */
	public static final int REQUEST_LOGIN_CODE = 1;

	public static final int REQUEST_CAR_PLATE_CODE = 2;

	public static final int REQUEST_CAR_LOCATION_CODE = 3;

	public static final int REQUEST_CAR_LV_CODE = 4;

	public static final int REQUEST_COUPON = 5;

	public static final int REQUEST_SELECT_SERVICE = 6;

	public static final int REQUEST_BUY_TIME_CARD = 7;

	public void setPublishType(int publishType) {
		mPublishType = publishType;
	}

	/**
	 * Reads every launch option from the arguments. sharedPreferences is only set when arguments
	 * exist; scan orders always have arguments, because isScanOrder itself comes from them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// A preselected coupon. loadMoad applies it once to the coupon view and then drops it.
			mCouponEntity = (CouponEntity) getArguments().getSerializable("coupon");
			title = getArguments().getString(BUNDLE_KEY_TITLE);
			productCode = getArguments().getString(BUNDLE_KEY_PRODUCT_CODE);
			businessCode = getArguments().getString(BUNDLE_KEY_BUSINESS_CODE);
			isScanOrder = getArguments().getBoolean("is_scan_order", false);
			qrcodeParamsArray = getArguments().getStringArray("qrcode_params");
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		}
	}

	/**
	 * Reads the interior checkbox, if that view exists. A sale publish always forces false,
	 * whatever the checkbox shows.
	 */
	protected boolean getIsWashInterior() {
		boolean isWashInterior = false;
		NeiShiModeView mode6View = (NeiShiModeView) getModeListener(MODEL_INDEX_INTERIOR);
		if (mode6View != null) {
			isWashInterior = mode6View.isChecked();
		}
		if (mPublishType == PUBLISH_TYPE_SALE)
			isWashInterior = false;

		return isWashInterior;
	}

	/**
	 * Returns false when the template has no red-package mode.
	 */
	protected boolean getIsRedPackage() {
		boolean red = false;
		RedPackageModeView mode9View = (RedPackageModeView) getModeListener(MODEL_INDEX_RED_PACKAGE);
		if (mode9View != null) {
			red = mode9View.isChecked();
		}
		return red;
	}

	/**
	 * Returns false when the template has no time-card mode.
	 */
	protected boolean isTimeCardChecked() {
		boolean result = false;
		TimeCardModeView timeCardModeView = (TimeCardModeView) getModeListener(MODEL_INDEX_TIME_CARD);
		if (timeCardModeView != null) {
			result = timeCardModeView.isChecked();
		}
		return result;
	}

	/**
	 * Inflates the screen and binds the containers, the action bar and the mode container. Mode
	 * views themselves are added later by updateView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.c_publish, container, false);

		lay_price2 = (LinearLayout) root.findViewById(R.id.lay_price2);

		lay_price2.setVisibility(View.VISIBLE);

		defaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(root, R.id.lay_data_container,
				R.id.nodata_container, R.id.lay_waiting_container);
		// The loading helper's retry command refetches the template.
		defaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {

			@Override
			public void exe() {
				fetchData();
			}
		});

		mNoDataContainer = root.findViewById(R.id.nodata_container);
		mWaitingContainer = root.findViewById(R.id.lay_waiting_container);
		mNoDataTxt = (TextView) root.findViewById(R.id.nodata_txt);
		mWaitingTxt = (TextView) root.findViewById(R.id.txt_loading);
		mNodataImage = (ImageView) root.findViewById(R.id.nodata_image);
		// Tapping the no-data area also retries the template request.
		if (mNoDataContainer != null) {
			mNoDataContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					fetchData();
				}
			});
		}

		mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);

		mSlActionBar.setBackImage(0, onClickListener);
		// Falls back to a fixed title when no title was passed. updateTitle applies the same rule.
		if (TextUtils.isEmpty(title)) {
			mSlActionBar.setTitle("标准洗车");
		} else {
			mSlActionBar.setTitle(title);
		}

		lay_mode_container = (LinearLayout) root.findViewById(R.id.lay_mode_container);

		return root;
	}

	/**
	 * Handles back. After an order has been created it goes to the order list (which also
	 * finishes); otherwise it finishes and records an analytics event.
	 */
	View.OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SLLog.d(TAG, "onBackClick");
			if (v.getId() == R.id.btn_title_left) {
				if (mNeedsStatus != null) {
					showOrderList();
				} else {
					finishActivity();
					CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Return);
				}
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The plate must be loaded before fetchData, because the template request sends its car
		// number.
		commonlyUsedCarPlate = getHistoryCarPlate();
		fetchData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the views and the map so that a recreated view never looks up stale mode views.
		mModeViewMap.clear();
		lay_mode_container.removeAllViews();
	}

	/**
	 * 初始化数据或者页面
	 */
	public abstract void onTemplateSuccess();

	/**
	 * Shows the prompt text from the template or from a quote.
	 */
	public abstract void setPrmpt(String txt);

	/**
	 * Shows the prices. An empty oldPrice means there is no discount to strike through, as
	 * setOrderPrice and setPriceWithMode pass it.
	 */
	public abstract void setPrice(String oldPrice, String newPrice);

	/**
	 * Releases the payment helper, if one was created, and clears the saved address and time state
	 * in the mode views.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPaymenyHelper != null) {
			mPaymenyHelper.onDestroy();
		}
		lastModifyHelper.destory();
	}

	/**
	 * Lets a subclass add or change submit parameters. The returned map replaces the one publish
	 * built.
	 */
	public abstract Map<String, String> setParams(Map<String, String> map);

	/**
	 * Returns null when the template had no such mode. Callers cast the result to the concrete
	 * view type.
	 */
	public ModeListener getModeListener(String pos) {
		return mModeViewMap.containsKey(pos) ? mModeViewMap.get(pos) : null;
	}

	/**
	 * Only RESULT_OK is handled. Login, plate, location and time-card returns clear couponPuid,
	 * arm lastModifyHelper and refetch the template; invite-code and coupon returns update the
	 * existing views in place.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SLLog.d(TAG, "onActivityResult:" + requestCode + " resultCode:" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_LOGIN_CODE) {
				// / 登陆返回..需要刷新Tab
				lastModifyHelper.setLastUsed();
				couponPuid = "";
				fetchData();
			} else if (requestCode == REQUEST_CAR_PLATE_CODE) {
				// The plate result is applied only when a plate mode exists; otherwise no refetch
				// happens.
				PlateModeView plateModeView = (PlateModeView) getModeListener(CPublishBaseFragment.MODEL_INDEX_CAR_PLATE);

				if (plateModeView != null) {
					if (data.getExtras() != null) {
						commonlyUsedCarPlate = (CommonlyUsedCarPlate) data.getExtras().get("car_plate");
					}
					couponPuid = "";
					lastModifyHelper.setLastUsed();
					fetchData();
				}

			} else if (requestCode == REQUEST_CAR_LOCATION_CODE) {
				if (data != null) {
					isDefaultAddress = false;
					SLPlace place = (SLPlace) data.getExtras().getSerializable("car_location");
					updateAddress(place);
					couponPuid = "";
					lastModifyHelper.setLastUsed();
					fetchData();
				}
			} else if (requestCode == REQUEST_CAR_LV_CODE) {
				InviteCodeModeView inviteCodeModeView = (InviteCodeModeView) getModeListener(MODEL_INDEX_INVITE_CODE);
				if (inviteCodeModeView != null) {
					inviteCodeModeView.update(data.getExtras());
				}
			} else if (requestCode == REQUEST_COUPON) {
				// A coupon result with no coupon entity clears both the coupon id and the
				// promotion status, so it acts as deselecting the coupon.
				Bundle bundle = data.getExtras();
				CouponEntity couponEntity = null;
				if (bundle != null) {
					couponEntity = (CouponEntity) bundle.getSerializable("coupon");
				}
				if (couponEntity != null) {
					couponPuid = couponEntity.puid;
					setPromotionStatus(CPublishBaseFragment.PromotionStatus.COUPON);
				} else {
					couponPuid = "";
					setPromotionStatus(CPublishBaseFragment.PromotionStatus.NONE);
				}
				updateCoupon(bundle, couponEntity);
			} else if (requestCode == REQUEST_BUY_TIME_CARD) {
				couponPuid = "";
				lastModifyHelper.setLastUsed();
				fetchData();
			}
		}

	}

	/**
	 * Re-quotes the price with the new couponPuid. On success it updates the price, the
	 * red-package account and the coupon view, which is first updated with the returned extras
	 * plus the product code and then with the coupon and its puid. The red package is disabled
	 * while a coupon is chosen and enabled otherwise, and it ends unchecked either way.
	 */
	private void updateCoupon(final Bundle bundle, final CouponEntity couponEntity) {
		doGetOrderPrice(businessCode, productCode, getIsWashInterior(), getIsRedPackage(), couponPuid,
				isTimeCardChecked(), commonlyUsedCarPlate,
				new BaseCallBack<CreativeLifeGetOrderPriceInfoProtocol>() {

					@Override
					public void onSuccess(final CreativeLifeGetOrderPriceInfoProtocol protocol) {
						dismissDialogLoading();
						if (protocol != null) {
							if (protocol.slPriceInfo != null) {
								setOrderPrice(protocol.slPriceInfo);
								updateRedPacket(protocol.slPriceInfo.accountInfo);
							}

							CouponModeView mode8View = (CouponModeView) getModeListener(MODEL_INDEX_COUPON);
							if (mode8View != null) {
								Bundle mybundle = bundle;
								if (mybundle == null) {
									mybundle = new Bundle();
								}
								String pc = getProductCode();
								if (!TextUtils.isEmpty(pc)) {
									mybundle.putString("product_code", pc);
								}
								mode8View.update(mybundle);
							}
							if (mode8View != null) {
								Bundle mybundle = new Bundle();
								mybundle.putSerializable("coupon", couponEntity);
								if (couponEntity != null) {
									mybundle.putString("puid", couponEntity.puid);
								}
								mode8View.update(mybundle);
							}

							RedPackageModeView mode9View = (RedPackageModeView) getModeListener(MODEL_INDEX_RED_PACKAGE);
							if (mode9View != null) {
								if (couponEntity != null) {
									mode9View.setRedPackageUnavalibleText("红包与优惠券不可同时使用");
									mode9View.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.DISABLE);
									mode9View.setChecked(false);
								} else {
									mode9View.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ENABLE);
									mode9View.setChecked(false);
								}
							}
							onSuccess(null);
						}
					}

					@Override
					public void onFail(CreativeLifeGetOrderPriceInfoProtocol protocol, int errNo) {
						dismissDialogLoading();
						SLNotifyUtil.showToast(protocol.getErrorDetail());
					}
				});
	}

	/**
	 * Applies a user-picked address with location type 0. updatePlace and upadteLocationType use 1
	 * for default or missing places.
	 */
	public void updateAddress(SLPlace data) {
		AddressModeView addressModeView = (AddressModeView) getModeListener(CPublishBaseFragment.MODEL_INDEX_ADDRESS);
		if (addressModeView != null) {
			addressModeView.update(data);
			addressModeView.setLocationType(0);
		}
	}

	/**
	 * Receives the template. Results for a fragment that is no longer valid are dropped. When the
	 * fragment is not resumed, the data is only stored, with isReadyToRefresh left true.
	 */
	public BaseCallBack<SLModeData> callback = new BaseCallBack<SLModeData>() {
		@Override
		public void onSuccess(final SLModeData protocol) {
			if (isInvalidFragment()) {
				return;
			}

			isReadyToRefresh = true;
			slModeData = protocol;

			if (isResumed()) {
				// Posting with a zero delay runs the rebuild after the current message instead of
				// inside the callback.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (protocol != null) {
							updateView();
							// The first quote after a rebuild uses the current toggles and
							// mOrderPriceInfoListener, which also sets the promotion view states.
							doGetOrderPrice(businessCode, productCode, getIsWashInterior(), getIsRedPackage(),
									couponPuid, isTimeCardChecked(), commonlyUsedCarPlate, mOrderPriceInfoListener);
							onTemplateSuccess();
						}
					}
				}, 0);
			}

		}

		// A failed scan-order template shows the error and closes the screen. Otherwise the error
		// layout is shown, and tapping it retries.
		@Override
		public void onFail(SLModeData protocol, int errNo) {
			if (isInvalidFragment()) {
				return;
			}

			if (isScanOrder) {
				SLNotifyUtil.showToast(protocol.getErrorDetail());
				finishActivity();
			} else {
				defaultLayoutLoadingHelper.showError();
			}
		}
	};

	/**
	 * Rebuilds all mode views from slModeData. Modes are grouped by group id in first-seen order:
	 * groups [1,1,3,1,2] give order 1,3,2, with three modes in group 1. Each group gets a 13 dp
	 * spaced separator before it (except the interior group) and a flush one after it. Then come
	 * employee info for scan orders, the address/time check, the template price and any pending
	 * restore.
	 */
	public void updateView() {
		defaultLayoutLoadingHelper.loading();
		if (slModeData == null || slModeData.modeList == null) {
			defaultLayoutLoadingHelper.showError();
			return;
		}

		isReadyToRefresh = false;
		mModeViewMap.clear();
		lay_mode_container.removeAllViews();

		ArrayList<SLMode> dataList = slModeData.modeList;
		defaultLayoutLoadingHelper.showContent();
		addHeader();

		// Reset before the views are built. Building the red-package or time-card view may set it
		// again from mode.selected.
		setPromotionStatus(PromotionStatus.NONE);

		Map<Integer, ArrayList<SLMode>> map = new HashMap<Integer, ArrayList<SLMode>>();
		List<Integer> indexList = new ArrayList<Integer>();
		for (SLMode mode : dataList) {
			if (map.containsKey(mode.group)) {
				ArrayList<SLMode> list = map.get(mode.group);
				if (list == null) {
					list = new ArrayList<SLMode>();
				}
				list.add(mode);
			} else {
				ArrayList<SLMode> list = new ArrayList<SLMode>();
				list.add(mode);
				map.put(mode.group, list);
				indexList.add(mode.group);
			}
		}

		for (int group : indexList) {
			ArrayList<SLMode> list = map.get(group);
			if (list != null && list.size() > 0) {
				if (group != MODEL_GROUP_NEISHI) {
					addSeperatorLong(lay_mode_container, 13);
				}
				loadMoad(list);
				addSeperatorLong(lay_mode_container, 0);
			}
		}

		if (isScanOrder) {
			// 扫码订单才需要增加员工信息展示模块
			initEmployeeInfoModeView(lay_mode_container);
		}

		// Without both an address view and a time view the screen shows a toast and closes. The
		// later steps of this method still run.
		updateTimeAndAddressView(mode3View, mode4View);
		processPrice();

		if (lastModifyHelper.isUsed()) {
			lastModifyHelper.useLastModifyInfo();
		}

	}

	/**
	 * Creates the view for each mode in one group and registers it in the map. Within a group no
	 * separator goes before the first mode; phone, plate, address and time modes are preceded by a
	 * short separator, and the other types by a long flush one.
	 */
	private void loadMoad(ArrayList<SLMode> list) {
		if (list == null || list.size() == 0) {
			return;
		}

		for (int i = 0; i < list.size(); i++) {
			SLMode mode = list.get(i);
			SLLog.d(TAG, "updateView:" + mode);

			if (MODEL_INDEX_PHONE.equals(mode.mode)) {
				PhoneModeView phoneModeView = new PhoneModeView(getActivity(), this);
				phoneModeView.setMode(mode);
				mModeViewMap.put(MODEL_INDEX_PHONE, phoneModeView);
				if (i != 0) {
					addSeperatorShort(lay_mode_container);
				}
				lay_mode_container.addView(phoneModeView);
			} else if (MODEL_INDEX_CAR_PLATE.equals(mode.mode)) {
				PlateModeView plateModeView = new PlateModeView(getActivity(), this);
				plateModeView.setMode(mode);
				mModeViewMap.put(MODEL_INDEX_CAR_PLATE, plateModeView);
				if (commonlyUsedCarPlate != null) {
					plateModeView.update(commonlyUsedCarPlate);
				}
				if (i != 0) {
					addSeperatorShort(lay_mode_container);
				}
				lay_mode_container.addView(plateModeView);

			} else if (MODEL_INDEX_ADDRESS.equals(mode.mode)) {
				AddressModeView addressModeView = new AddressModeView(getActivity(), this);

				// 扫码订单使用保存的地址作为默认值
				if (isScanOrder) {
					mode.defaultValue = sharedPreferences.getString("address", "");
					mode.alat = sharedPreferences.getString("latitude", "");
					mode.alng = sharedPreferences.getString("longitude", "");
					mode.mapType = 1;
				}

				addressModeView.setMode(mode);
				mModeViewMap.put(MODEL_INDEX_ADDRESS, addressModeView);
				// Only the first address seen is kept, so a place restored from history or a
				// result is not overwritten by the rebuild.
				if (slPlace == null) {
					slPlace = addressModeView.getSlPlace();
				}
				mode3View = addressModeView;
				if (i != 0) {
					addSeperatorShort(lay_mode_container);
				}
				lay_mode_container.addView(addressModeView);
			} else if (MODEL_INDEX_WASH_TIME.equals(mode.mode)) {
				TimeModeView timeModeView = new TimeModeView(getActivity(), this);
				timeModeView.setMode(mode);
				timeMode = mode;
				mModeViewMap.put(MODEL_INDEX_WASH_TIME, timeModeView);
				mode4View = timeModeView;
				timeModeView.setPublishType(mPublishType);
				if (i != 0) {
					addSeperatorShort(lay_mode_container);
				}
				lay_mode_container.addView(timeModeView);
			} else if (MODEL_INDEX_INVITE_CODE.equals(mode.mode)) {
				InviteCodeModeView inviteCodeModeView = new InviteCodeModeView(getActivity(), this);
				inviteCodeModeView.setMode(mode);
				mModeViewMap.put(MODEL_INDEX_INVITE_CODE, inviteCodeModeView);
				if (i != 0) {
					addSeperatorLong(lay_mode_container, 0);
				}
				lay_mode_container.addView(inviteCodeModeView);
			} else if ("5".equals(mode.mode)) {
				// 5 号模块不展示
			} else if (MODEL_INDEX_INTERIOR.equals(mode.mode)) {
				NeiShiModeView neiShiModeView = initNeiShiModeView(mode);
				mModeViewMap.put(MODEL_INDEX_INTERIOR, neiShiModeView);
				if (i != 0) {
					addSeperatorLong(lay_mode_container, 0);
				}
				lay_mode_container.addView(neiShiModeView);
			} else if (MODEL_INDEX_COUPON.equals(mode.mode)) {
				CouponModeView couponModeView = new CouponModeView(getActivity(), this);
				couponModeView.setMode(mode);
				couponModeView.setProductCode(productCode);
				// The launch coupon is applied once. It is nulled so that later rebuilds do not
				// reapply it, while couponPuid keeps its id until something clears it.
				if (mCouponEntity != null) {
					couponModeView.setCouponEntity(mCouponEntity);
					couponPuid = mCouponEntity.puid;
					mCouponEntity = null;
				}
				mModeViewMap.put(MODEL_INDEX_COUPON, couponModeView);
				if (i != 0) {
					addSeperatorLong(lay_mode_container, 0);
				}
				lay_mode_container.addView(couponModeView);
			} else if (MODEL_INDEX_RED_PACKAGE.equals(mode.mode)) {
				RedPackageModeView redPackageModeView = initRedPackageModeView(mode);
				mModeViewMap.put(MODEL_INDEX_RED_PACKAGE, redPackageModeView);
				if (i != 0) {
					addSeperatorLong(lay_mode_container, 0);
				}
				lay_mode_container.addView(redPackageModeView);
			} else if (MODEL_INDEX_TIME_CARD.equals(mode.mode)) {
				TimeCardModeView timeCardModeView = initTimeCardModeView(mode);
				mModeViewMap.put(MODEL_INDEX_TIME_CARD, timeCardModeView);
				if (i != 0) {
					addSeperatorLong(lay_mode_container, 0);
				}
				lay_mode_container.addView(timeCardModeView);
			}
		}
	}

	/**
	 * Adds the employee block for scan orders when the template carries employee info. serviceNum
	 * and starLevel must be decimal integer strings, because Integer.parseInt throws otherwise.
	 */
	private void initEmployeeInfoModeView(LinearLayout lay_mode_container) {
		QRCodeEmployeeInfo employeeInfo = slModeData.employeeInfo;
		if (employeeInfo != null) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a non-null root attaches the layout to the container and returns the
			// container, so the lookups below search the container.
			View view = inflater.inflate(R.layout.employee_info_mode_view, lay_mode_container);
			TextView mEmployeeName = (TextView) view.findViewById(R.id.tv_name);
			TextView mServiceCount = (TextView) view.findViewById(R.id.tv_service_count);
			LinearLayout mEmployeeEvaluate = (LinearLayout) view.findViewById(R.id.small_star_container);

			mEmployeeName.setText(employeeInfo.name);

			String str = getString(R.string.service_count, Integer.parseInt(employeeInfo.serviceNum));
			mServiceCount.setText(FontStyleUtil.changeTextState(getActivity(), str, employeeInfo.serviceNum,
					R.color.c_order_item_green, -1));

			StarGroupManager manager = new StarGroupManager();
			manager.initStarGroup(true, mEmployeeEvaluate);
			manager.performStar(Integer.parseInt(employeeInfo.starLevel));

		}
	}

	/**
	 * Builds the interior-wash toggle. A user who is not logged in just toggles the box locally
	 * without a quote. A logged-in user triggers a quote with the toggled value, and the box flips
	 * only on success, so a failed quote leaves it unchanged.
	 */
	private NeiShiModeView initNeiShiModeView(SLMode mode) {
		final NeiShiModeView neiShiModeView = new NeiShiModeView(getActivity());
		neiShiModeView.setMode(mode);

		neiShiModeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoginHelper.getInstance().isLogin()) {
					neiShiModeView.setChecked(!getIsWashInterior());
				} else {
					doGetOrderPrice(businessCode, productCode, !getIsWashInterior(), getIsRedPackage(), couponPuid,
							isTimeCardChecked(), commonlyUsedCarPlate,
							new BaseCallBack<CreativeLifeGetOrderPriceInfoProtocol>() {

								@Override
								public void onSuccess(final CreativeLifeGetOrderPriceInfoProtocol protocol) {
									if (protocol != null) {
										if (protocol.slPriceInfo != null) {
											setOrderPrice(protocol.slPriceInfo);
											updateRedPacket(protocol.slPriceInfo.accountInfo);
										}
										dismissDialogLoading();
										neiShiModeView.setChecked(!neiShiModeView.isChecked());
									}
								}

								@Override
								public void onFail(CreativeLifeGetOrderPriceInfoProtocol protocol, int errNo) {
									SLNotifyUtil.showToast(protocol.getErrorDetail());
									dismissDialogLoading();
								}
							});
				}
			}
		});
		return neiShiModeView;
	}

	/**
	 * Builds the time-card view, checked from mode.selected, which also marks TIME_CARD active. A
	 * click requires login. A radio-type card is toggled through a quote; any other type opens the
	 * card purchase page, whose result refetches the template.
	 */
	private TimeCardModeView initTimeCardModeView(SLMode mode) {
		final TimeCardModeView timeCardModeView = new TimeCardModeView(getActivity(), CPublishBaseFragment.this);
		timeCardModeView.setMode(mode);
		timeCardModeView.setChecked(mode.selected);
		if (mode.selected) {
			mPromotionStatus = PromotionStatus.TIME_CARD;
		}
		timeCardModeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Card);
				if (doCheckAndLogin()) {
					if (timeCardModeView.isRadioType()) {
						boolean before = isTimeCardChecked();
						String coupon = "";
						boolean redPackage = false;
						// Turning the card off restores the view's default coupon and red-package
						// choice for the quote. Turning it on sends no coupon and no red package.
						if (before) {
							coupon = timeCardModeView.getDefaultCoupon();
							redPackage = timeCardModeView.getDefaultRedPackage();
						}

						doGetOrderPrice(businessCode, productCode, getIsWashInterior(), redPackage, coupon,
								!before, commonlyUsedCarPlate,
								new BaseCallBack<CreativeLifeGetOrderPriceInfoProtocol>() {

									@Override
									public void onSuccess(
											final CreativeLifeGetOrderPriceInfoProtocol protocol) {
										dismissDialogLoading();
										if (protocol != null) {
											timeCardModeView.processCheck(!timeCardModeView.isChecked(),
													protocol.slPriceInfo);
											if (protocol.slPriceInfo != null) {
												setOrderPrice(protocol.slPriceInfo);
												updateRedPacket(protocol.slPriceInfo.accountInfo);
											}
										}
									}

									@Override
									public void onFail(CreativeLifeGetOrderPriceInfoProtocol protocol,
											int errNo) {
										SLNotifyUtil.showToast(protocol.getErrorDetail());
										dismissDialogLoading();
									}
								});
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("ccountcardfragment_arguments", 1);
						SLNavigation.startPageForResult(CPublishBaseFragment.this, bundle,
								"normal_page_count_card", REQUEST_BUY_TIME_CARD);
					}
				}
			}
		});
		return timeCardModeView;
	}

	/**
	 * Opens the login page and returns false when the user is not logged in, so callers skip their
	 * action.
	 */
	private boolean doCheckAndLogin() {
		boolean b = true;
		if (!LoginHelper.getInstance().isLogin()) {
			gotoLoginPage(CPublishBaseFragment.this);
			b = false;
		}
		return b;
	}

	/**
	 * Builds the red-package view, checked from mode.selected, which also marks RED_PACKAGE
	 * active. A click requires login, and is refused while the coupon view is ENABLE or a
	 * radio-type time card is checked. Otherwise it quotes with the toggled red package and no
	 * time card, and flips the box on success.
	 */
	private RedPackageModeView initRedPackageModeView(SLMode mode) {
		final RedPackageModeView redPackageModeView = new RedPackageModeView(getActivity(), CPublishBaseFragment.this);
		redPackageModeView.setMode(mode);
		redPackageModeView.setChecked(mode.selected);
		if (mode.selected) {
			mPromotionStatus = PromotionStatus.RED_PACKAGE;
		}
		redPackageModeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Red);
				if (doCheckAndLogin()) {
					CouponModeView mode8View = (CouponModeView) getModeListener(MODEL_INDEX_COUPON);
					if (mode8View != null && mode8View.getPriceStatus() == PRICE_STATUS.ENABLE) {
						SLNotifyUtil.showToast("请先取消优惠券.");
						redPackageModeView.setChecked(false);
					} else {
						TimeCardModeView timeCardModeView = (TimeCardModeView) getModeListener(MODEL_INDEX_TIME_CARD);
						if (timeCardModeView != null && timeCardModeView.isRadioType() && timeCardModeView.isChecked()) {
							SLNotifyUtil.showToast("请先取消次卡.");
							redPackageModeView.setChecked(false);
						} else {
							doGetOrderPrice(businessCode, productCode, getIsWashInterior(), !getIsRedPackage(),
									couponPuid, false, commonlyUsedCarPlate,
									new BaseCallBack<CreativeLifeGetOrderPriceInfoProtocol>() {

										@Override
										public void onSuccess(
												final CreativeLifeGetOrderPriceInfoProtocol protocol) {
											dismissDialogLoading();
											if (protocol != null) {
												if (protocol.slPriceInfo != null) {
													setOrderPrice(protocol.slPriceInfo);
													updateRedPacket(protocol.slPriceInfo.accountInfo);
												}
												redPackageModeView.setChecked(!redPackageModeView.isChecked());
												redPackageModeView.processCheck(redPackageModeView.isChecked(), true);
											}
										}

										@Override
										public void onFail(CreativeLifeGetOrderPriceInfoProtocol protocol,
												int errNo) {
											SLNotifyUtil.showToast(protocol.getErrorDetail());
											dismissDialogLoading();
										}
									});
						}
					}
				}
			}
		});
		return redPackageModeView;
	}

	/**
	 * Sets the address view's location type: a null place gives 1, a default place gives 1, and a
	 * user-picked place gives 0.
	 */
	public void upadteLocationType(SLPlace place, AddressModeView addressModeView, boolean isDefaultAddress) {

		if (addressModeView != null) {
			if (place != null) {
				if (isDefaultAddress) {
					addressModeView.setLocationType(1);
				} else {
					addressModeView.setLocationType(0);
				}
			} else {
				addressModeView.setLocationType(1);
			}
		}
	}

	/**
	 * The header is a single flush long separator at the top of the container.
	 */
	public void addHeader() {
		addSeperatorLong(lay_mode_container, 0);
	}

	/**
	 * Restores the address and time views after a refetch triggered by a returning page.
	 * useLastModifyInfo clears the flag first, so each arming is consumed by exactly one
	 * updateView.
	 */
	class LastModifyHelper {
		private boolean used = false;

		public void setLastUsed() {
			used = true;
		}

		private boolean isUsed() {
			return used;
		}

		private void useLastModifyInfo() {
			used = false;
			if (mode3View != null) {
				// When the business code is not the default, the address view restores its own
				// last address. Otherwise slPlace is reapplied, and the time chosen for it is
				// cleared.
				if (!TextUtils.isEmpty(businessCode) && !BUSINESS_CODE_DEFAULT.equals(businessCode)) {
					// 如果是其余模式,恢复上次的地址
					mode3View.restore();
				} else {
					mode3View.update(slPlace);
					if (mode4View != null) {
						mode4View.cleanTime(slPlace);
					}
					upadteLocationType(slPlace, mode3View, isDefaultAddress);
				}
			}
			// The time view is restored in both branches.
			if (mode4View != null) {
				mode4View.restore();
			}

		}

		/**
		 * Called from onDestroy to drop the saved last-used state held by both views.
		 */
		private void destory() {
			if (mode3View != null) {
				mode3View.cleanLastInfo();
			}
			if (mode4View != null) {
				mode4View.cleanLastInfo();
			}
		}
	}

	/**
	 * Reads the last used plate from a serialized file in the app files directory. If the file
	 * yields nothing, or an object of another type, the file is deleted so that an old format is
	 * not read again.
	 */
	private CommonlyUsedCarPlate getHistoryCarPlate() {
		CommonlyUsedCarPlate car = null;
		Object object = SLStreamUtil.deserializeObject(GJApplication.getContext().getFilesDir().getPath()
				+ File.separator + "file_c_last_car_plate2");
		if (object != null && object instanceof CommonlyUsedCarPlate) {
			car = (CommonlyUsedCarPlate) object;
		} else {
			File f = new File(GJApplication.getContext().getFilesDir().getPath() + File.separator
					+ "file_c_last_car_plate2");
			if (f.exists()) {
				SLLog.d(TAG, "对象换了,删除旧数据.");
				f.delete();
			}
		}
		return car;
	}

	/**
	 * Only checks that the template produced both an address view and a time view. The parameters
	 * shadow the fields of the same name.
	 */
	public void updateTimeAndAddressView(AddressModeView mode3View, TimeModeView mode4View) {
		if (mode3View == null || mode4View == null) {
			SLNotifyUtil.showToast("模板出错,无法处理.");
			finishActivity();
			return;
		}
	}

	/**
	 * The promotion in force. updateStatus uses it so that the coupon, the red package and the
	 * time card exclude one another.
	 */
	public enum PromotionStatus {
		NONE, COUPON, RED_PACKAGE, TIME_CARD
	}

	/**
	 * Applies a place as a default address (location type 1). Null arguments do nothing.
	 */
	protected void updatePlace(SLPlace plate, AddressModeView modeView) {
		if (plate != null && modeView != null) {
			modeView.update(plate);
			modeView.setLocationType(1);
		}

	}

	/**
	 * Inflating without a parent leaves the layout params unset, so the fallback of full width and
	 * 1 px height applies.
	 */
	protected void addSeperatorShort(LinearLayout parent) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.c_publish_seperator_short, null);
		LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		}
		parent.addView(view, layoutParams);
	}

	/**
	 * A top margin of 0 stays 0; other values are treated as dp and converted, so 13 becomes 26 px
	 * at a density of 2. The height is forced to 1 px.
	 */
	protected void addSeperatorLong(LinearLayout parent, int topMargin) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.c_publish_seperator_long, null);
		LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		}
		layoutParams.topMargin = topMargin == 0 ? topMargin : SLDisplayUtil.convertDpToPx(topMargin);

		layoutParams.height = 1;

		parent.addView(view, layoutParams);
	}

	/**
	 * Shows the template price. setPriceWithMode then replaces the first display: it blanks the
	 * old price when it equals the pay amount, for example total 30 and pay 30, while total 30 and
	 * pay 25 show both. Without price info, fixed texts are shown and 35 is stored.
	 */
	protected void processPrice() {
		if (slModeData != null && slModeData.priceInfo != null) {
			SLPriceInfo tPriceInfo = slModeData.priceInfo;
			setPrice("￥" + CAppUtils.getDoubleString(tPriceInfo.totalAmount), "￥"
					+ CAppUtils.getDoubleString(tPriceInfo.payAmount));
			if (mPriceBean == null) {
				mPriceBean = new PriceBean();
			}
			mPriceBean.oriPrice = tPriceInfo.payAmount;
			mPriceBean.resultPrice = tPriceInfo.payAmount;

			setPrmpt(slModeData.prompt);
			setPriceWithMode(tPriceInfo);
		} else {
			setPrice("￥35元", "￥25元");
			if (mPriceBean == null) {
				mPriceBean = new PriceBean();
			}
			mPriceBean.oriPrice = 35;
			mPriceBean.resultPrice = 35;
		}
	}

	protected void setPriceWithMode(SLPriceInfo priceInfo) {
		if (priceInfo.payAmount != priceInfo.totalAmount) {
			setPrice("￥" + CAppUtils.getDoubleString(priceInfo.totalAmount), "￥"
					+ CAppUtils.getDoubleString(priceInfo.payAmount));
		} else {
			setPrice("", "￥" + CAppUtils.getDoubleString(priceInfo.payAmount));
		}
		if (mPriceBean == null) {
			mPriceBean = new PriceBean();
		}
		mPriceBean.oriPrice = priceInfo.payAmount;
		mPriceBean.resultPrice = priceInfo.payAmount;
	}

	/**
	 * Returns PRODUCT_CODE_NORMAL unless a subclass overrides it. updateCoupon adds it to the
	 * coupon view's bundle whenever it is non-empty.
	 */
	public String getProductCode() {
		return PRODUCT_CODE_NORMAL;
	}

	/**
	 * Requests a price quote for a candidate set of choices. Callers pass toggled values, not the
	 * current state. It shows the progress dialog, and the callbacks in this class dismiss it.
	 * With no saved plate, the car number and category are sent as null. The parameters shadow the
	 * fields.
	 */
	protected void doGetOrderPrice(String businessCode, String productCode, boolean isWashInterior,
			boolean isRedPackage, String couponId, boolean isTimeCard, CommonlyUsedCarPlate commonlyUsedCarPlate,
			BaseCallBack<CreativeLifeGetOrderPriceInfoProtocol> callback) {

		showDialogLoading();
		String carNumber = null;
		String carCategory = null;
		if (commonlyUsedCarPlate != null) {
			carNumber = commonlyUsedCarPlate.car_number;
			carCategory = commonlyUsedCarPlate.car_category;
		}

		CarWashController.getInstance().getOrderPriceInfo(LoginHelper.getInstance().getPhone(), carNumber,
				carCategory, productCode, LoginHelper.getInstance().getLoginId(), couponId, isRedPackage, businessCode,
				isWashInterior, isTimeCard, SLTranslateLocationHelper.getInstance().getLastCityId(), callback);
	}

	/**
	 * Handles the first quote after a rebuild: it applies the price and then sets the coupon and
	 * red-package states from it.
	 */
	BaseCallBack<CreativeLifeGetOrderPriceInfoProtocol> mOrderPriceInfoListener = new BaseCallBack<CreativeLifeGetOrderPriceInfoProtocol>() {
		@Override
		public void onSuccess(final CreativeLifeGetOrderPriceInfoProtocol protocol) {

			if (protocol != null) {
				postOrderPriceInfo(protocol.slPriceInfo);
				updateStatus(protocol.slPriceInfo);
				dismissDialogLoading();
			}

		}

		@Override
		public void onFail(CreativeLifeGetOrderPriceInfoProtocol protocol, int errNo) {
			dismissDialogLoading();
		}
	};

	/**
	 * Applies a quote. A null quote falls back to the template's price and prompt.
	 */
	public void postOrderPriceInfo(SLPriceInfo priceInfo) {
		if (priceInfo != null) {
			if (priceInfo.accountInfo != null) {
				updateRedPacket(priceInfo.accountInfo);
			}
			setOrderPrice(priceInfo);
		} else {
			if (slModeData != null && slModeData.priceInfo != null) {
				SLPriceInfo tPriceInfo = slModeData.priceInfo;
				setPrmpt(slModeData.prompt);
				setPriceWithMode(tPriceInfo);
			}
		}
	}

	/**
	 * Enables or disables the coupon and red-package views from the quote's prompt type and the
	 * active promotion. When a coupon is disabled by a time card or a red package, couponPuid is
	 * cleared so that the next quote no longer sends it.
	 */
	public void updateStatus(SLPriceInfo priceInfo) {
		CouponModeView mode8View = (CouponModeView) getModeListener(CPublishBaseFragment.MODEL_INDEX_COUPON);
		if (mode8View != null) {
			// Prompt types "1" and "6" put the coupon view in ONE_YUAN whatever promotion is
			// active. A null priceInfo counts as neither type.
			if (priceInfo != null && ("1".equals(priceInfo.promptType) || "6".equals(priceInfo.promptType))) {
				mode8View.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ONE_YUAN);
			} else {
				if (mPromotionStatus == CPublishBaseFragment.PromotionStatus.TIME_CARD) {
					mode8View.setCouponUnavalibleText("优惠券与次卡不可同时使用");
					mode8View.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.DISABLE);
					mode8View.updateText();
					couponPuid = "";
				} else if (mPromotionStatus == CPublishBaseFragment.PromotionStatus.RED_PACKAGE) {
					mode8View.setCouponUnavalibleText("优惠券与红包不可同时使用");
					mode8View.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.DISABLE);
					mode8View.updateText();
					couponPuid = "";
				} else {
					mode8View.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ENABLE);
				}
			}
		}

		RedPackageModeView mode9View = (RedPackageModeView) getModeListener(CPublishBaseFragment.MODEL_INDEX_RED_PACKAGE);
		if (mode9View != null) {
			// For the red package, RED_PACKAGE keeps it checked, COUPON and TIME_CARD disable it,
			// and NONE restores the view's own selected state.
			if (priceInfo != null && ("1".equals(priceInfo.promptType) || "6".equals(priceInfo.promptType))) {
				mode9View.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ONE_YUAN);
			} else {
				if (mPromotionStatus == CPublishBaseFragment.PromotionStatus.TIME_CARD) {
					mode9View.setRedPackageUnavalibleText("红包与次卡不可同时使用");
					mode9View.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.DISABLE);
					mode9View.setChecked(false);
				} else if (mPromotionStatus == CPublishBaseFragment.PromotionStatus.RED_PACKAGE) {
					mode9View.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ENABLE);
					mode9View.setChecked(true);
					mode9View.processCheck(mode9View.isChecked(), false);
				} else if (mPromotionStatus == CPublishBaseFragment.PromotionStatus.COUPON) {
					mode9View.setRedPackageUnavalibleText("红包与优惠券不可同时使用");
					mode9View.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.DISABLE);
					mode9View.setChecked(false);
				} else {
					mode9View.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ENABLE);
					mode9View.setChecked(mode9View.getSelected());
					mode9View.processCheck(mode9View.isChecked(), false);
				}
			}
		}
	}

	/**
	 * Displays a quote. The quote's prompt is preferred; when it is empty the template prompt is
	 * used, which needs slModeData. The old price is blanked when it equals the pay amount. The
	 * stored balance keeps its earlier value when the quote has no accountInfo.
	 */
	public void setOrderPrice(SLPriceInfo priceInfo) {
		if (!TextUtils.isEmpty(priceInfo.prompt)) {
			setPrmpt(priceInfo.prompt);
		} else {
			setPrmpt(slModeData.prompt);
		}
		String ori = "￥" + CAppUtils.getDoubleString(priceInfo.totalAmount);
		String now = "￥" + CAppUtils.getDoubleString(priceInfo.payAmount);

		if (priceInfo.totalAmount == priceInfo.payAmount) {
			ori = "";
		}
		if (mPriceBean == null) {
			mPriceBean = new PriceBean();
		}
		mPriceBean.oriPrice = priceInfo.payAmount;
		mPriceBean.resultPrice = priceInfo.payAmount;
		// The accountInfo balance, when present, is what pay() passes to the payment helper.
		if (priceInfo.accountInfo != null) {
			mPriceBean.balance = priceInfo.accountInfo.balance;
		}
		setPrice(ori, now);
	}

	/**
	 * Passes the account info to the red-package view, if that view exists.
	 */
	public void updateRedPacket(SLAccountInfo accountInfo) {
		RedPackageModeView redPacket = (RedPackageModeView) getModeListener(MODEL_INDEX_RED_PACKAGE);
		if (redPacket != null) {
			redPacket.update(accountInfo);
		}
	}

	/**
	 * Needs the host activity to be a BaseActivity. Nothing happens while the fragment is
	 * detached.
	 */
	protected void showDialogLoading() {
		if (getActivity() != null) {
			BaseActivity loadingActivity = (BaseActivity) getActivity();
			loadingActivity.showProgressDialog(false);
		}
	}

	protected void dismissDialogLoading() {
		if (getActivity() != null) {
			BaseActivity loadingActivity = (BaseActivity) getActivity();
			loadingActivity.dismissProgressDialog();
		}
	}

	/**
	 * Created on the first pay() and reused for later payments.
	 */
	CPaymenyHelper mPaymenyHelper;

	/**
	 * Called by the payment helper when payment succeeds.
	 */
	@Override
	public void success(Object object) {
		SLLog.d(TAG, "success:" + object);
		gotoSuccessActivity();
	}

	/**
	 * Resets the count of the cached home tag, opens the order page for the created order's puid,
	 * and finishes.
	 */
	public void gotoSuccessActivity() {
		SLNoticeCacheBean home_tag = (SLNoticeCacheBean) SLDataCore.get("key_cache_update_home_tag");
		if (home_tag != null) {
			home_tag.setCount(0);
		}
		Bundle bundle = new Bundle();
		CNeedsEntity orderEntity = new CNeedsEntity();
		orderEntity.mNeedsPuid = mNeedPuid;
		bundle.putSerializable("needs_entity", orderEntity);
		SLNavigation.startPage(getActivity(), bundle, "normal_page_order");
		finishActivity();
	}

	/**
	 * A failed payment shows the message when there is one, then opens the order list, which
	 * already finishes the activity.
	 */
	@Override
	public void failed(Object object) {
		SLLog.d(TAG, "failed:" + object);
		if (object != null) {
			SLNotifyUtil.showToast(object.toString());
		}
		showOrderList();
		finishActivity();
	}

	/**
	 * Opens home tab 1 in the waiting-for-payment view, passing the order status when it exists.
	 */
	private void showWaitingPay() {
		Bundle bundle = new Bundle();
		if (mNeedsStatus != null) {
			bundle.putSerializable("needs_status", mNeedsStatus);
		}
		bundle.putInt("c_type", 1);
		SLNavigation.startHomeTab(getActivity(), 1, bundle, CHomeActivity.class);
	}

	/**
	 * 准备双按钮提示框,已创建时只更新内容和按钮
	 * 
	 * @param title
	 * @param content
	 * @param confirmTxt
	 */
	protected void prepareDialog(String title, String content, String confirmTxt, boolean showCancel,
			OnClickListener okLinstener, OnClickListener cancelListener) {
		// The dialog is created once. Later calls only update the title, content and buttons, so
		// showCancel takes effect only at creation. A null cancel listener makes the cancel button
		// just dismiss.
		if (mMsgDialog == null) {
			mMsgDialog = SLDialog.createTwoButtonDialog(getActivity(), title, content, confirmTxt, showCancel,
					okLinstener, null);
		}
		TextView dialogTitle = (TextView) mMsgDialog.findViewById(R.id.txt_dialog_title);
		dialogTitle.setText(title);
		TextView dialogContent = (TextView) mMsgDialog.findViewById(R.id.txt_content);
		dialogContent.setText(content);
		if (cancelListener == null) {
			mMsgDialog.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mMsgDialog.dismiss();
				}
			});
		} else {
			mMsgDialog.findViewById(R.id.btn_datetime_cancel).setOnClickListener(cancelListener);
		}

		Button okBtn = (Button) mMsgDialog.findViewById(R.id.btn_datetime_sure);
		okBtn.setText(confirmTxt);
		okBtn.setOnClickListener(okLinstener);
	}

	/**
	 * Prepares and shows the shared dialog.
	 */
	public void showMessageDialog(String title, String content, String confirmTxt, boolean showCancel,
			OnClickListener okLinstener, OnClickListener cancelListener) {
		prepareDialog(title, content, confirmTxt, showCancel, okLinstener, cancelListener);
		mMsgDialog.show();
	}

	/**
	 * Called when the user leaves payment. It asks whether to continue: confirming opens the
	 * waiting-payment tab and finishes, while the cancel button opens the order list.
	 */
	@Override
	public void cancel() {
		if (getActivity() != null) {
			showMessageDialog("支付", "是否继续支付", "确定", false, new OnClickListener() {
				@Override
				public void onClick(View v) {
					mMsgDialog.dismiss();
					showWaitingPay();
					finishActivity();
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
					mMsgDialog.dismiss();
					showOrderList();
				}
			});
		}
	}

	/**
	 * An ignored payment goes straight to the order list.
	 */
	@Override
	public void ignore() {
		showOrderList();
	}

	/**
	 * Opens payment for a created order. The helper keeps the order it was built with, but each
	 * call replaces the order with this one. mPriceBean is always set by processPrice in
	 * updateView, which runs before any publish.
	 */
	public void pay(CNeedsStatus needs) {
		CNeedsOrderDetail detail = new CNeedsOrderDetail();
		if (mPaymenyHelper == null) {
			detail.order_id = needs.order_id;
			detail.pay_amount = needs.amount;
			mPaymenyHelper = new CPaymenyHelper(getActivity(), detail);
		}
		detail.order_id = needs.order_id;
		detail.pay_amount = needs.amount;

		mPaymenyHelper.setNeedsOrder(detail);

		mPaymenyHelper.setPaymenyListener(this);
		mPaymenyHelper.setPayAccountAndBalance(mPriceBean.resultPrice, mPriceBean.balance);

		// If the balance is too low, cancelling opens the waiting-payment tab, and confirming
		// opens the balance page.
		mPaymenyHelper.setBalanceLackingListener(new CPaymenyHelper.BalanceLackingListener() {
			@Override
			public void onBalanceLackingCancel() {
				showWaitingPay();
			}

			@Override
			public void onBalanceLackingOk() {
				showBalance();
			}
		});
		mPaymenyHelper.initPayDialog();
		mPaymenyHelper.showDialog();
	}

	/**
	 * Opens home tab 2 aimed at the balance page and finishes.
	 */
	public void showBalance() {
		Bundle bundle = new Bundle();
		bundle.putString("target_key", "target_balance");
		SLNavigation.startHomeTab(getActivity(), 2, bundle, CHomeActivity.class);
		finishActivity();
	}

	/**
	 * Opens home tab 1, with the order status when it exists, and finishes.
	 */
	public void showOrderList() {
		Bundle bundle = new Bundle();
		if (mNeedsStatus != null) {
			bundle.putSerializable("needs_status", mNeedsStatus);
		}
		SLNavigation.startHomeTab(getActivity(), 1, bundle, CHomeActivity.class);
		finishActivity();
	}

	/**
	 * Builds and submits the order. It needs a template and at least one mode view. Each view adds
	 * its values to params and may veto; validation stops at the first refusal, in HashMap order
	 * rather than layout order.
	 */
	public void publish() {

		if (slModeData == null || slModeData.modeList == null || mModeViewMap.size() < 1) {
			SLNotifyUtil.showToast("参数错误,无法提交.");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		Iterator<Entry<String, ModeListener>> iterator = mModeViewMap.entrySet().iterator();
		boolean validate = true;
		while (iterator.hasNext()) {
			Entry<String, ModeListener> entry = iterator.next();
			ModeListener val = entry.getValue();
			boolean sub = val.validateMode(params);
			if (!sub) {
				validate = false;
				break;
			}
		}

		SLLog.d(TAG, "params:" + params);

		if (!validate) {
			SLLog.d(TAG, "验证失败,有没有验证通过的.");
			return;
		}
		// The user id is added only for a logged-in user; otherwise a toast is shown.
		if (LoginHelper.getInstance().isLogin()) {
			params.put("userId", LoginHelper.getInstance().getLoginId());
		} else {
			SLNotifyUtil.showToast("用户参数错误,请重新登录!");
		}

		params.put("cityId", "" + SLTranslateLocationHelper.getInstance().getLastCityId());
		params = setParams(params);

		// Scan orders add the two QR key/value pairs after setParams, so they override any
		// subclass values with the same keys.
		if (isScanOrder && qrcodeParamsArray != null && qrcodeParamsArray.length == 4) {
			params.put(qrcodeParamsArray[0], qrcodeParamsArray[1]);
			params.put(qrcodeParamsArray[2], qrcodeParamsArray[3]);
		}
		showDialogLoading();
		CarWashController.getInstance().createNeedsPost(params, publishCallBack);
		// The history entry is saved as soon as the request is sent, without waiting for the
		// result.
		addHistory(params);
	}

	/**
	 * Handles order creation. A result with a needs_id refreshes the home tag cache, records the
	 * order, then pays or goes to the result page, and posts an order-list refresh event. A result
	 * without one shows the error and records nothing.
	 */
	BaseCallBack<CNeedsStatus> publishCallBack = new BaseCallBack<CNeedsStatus>() {

		@Override
		public void onSuccess(CNeedsStatus protocol) {
			if (isInvalidFragment()) {
				return;
			}
			dismissDialogLoading();
			if (protocol != null) {
				if (!TextUtils.isEmpty(protocol.needs_id)) {
					CDataCore.notifyUpdateCache("key_cache_update_home_tag");
					mNeedsStatus = protocol;
					mNeedPuid = protocol.needs_puid;
					if (protocol.needToPay()) {
						pay(protocol);
					} else {
						gotoSuccessActivity();
					}
					EventBus.getDefault().post(new RefreshOrderListEvent());
				} else {
					SLNotifyUtil.showToast("发布出错了:" + protocol.getErrorDetail());
				}
			}

		}

		@Override
		public void onFail(CNeedsStatus protocol, int errNo) {
			if (isInvalidFragment()) {
				return;
			}
			SLNotifyUtil.showToast(protocol.getErrorDetail());
			dismissDialogLoading();
		}
	};

	/**
	 * Chooses the publish page. A default business code with the default product opens the plain
	 * page without a bundle. A default business code with a product passes the title and the
	 * product. Any other business code opens the cooperation page with all three. For example, ""
	 * and "12" become "0" and "12", which opens the plain page with a bundle.
	 */
	public static void navigationCooperatePage(String businessCode, String productCode, String title, Activity activity) {
		if (TextUtils.isEmpty(businessCode)) {
			businessCode = BUSINESS_CODE_DEFAULT;
		}
		if (TextUtils.isEmpty(productCode)) {
			productCode = PRODUCT_CODE_NORMAL;
		}

		if (BUSINESS_CODE_DEFAULT.equals(businessCode)) {

			if (PRODUCT_CODE_NORMAL.equals(productCode)) {
				SLNavigation.startPage(activity, null, "normal_page_publish");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_KEY_TITLE, title);
				bundle.putString(BUNDLE_KEY_PRODUCT_CODE, productCode);
				SLNavigation.startPage(activity, bundle, "normal_page_publish");
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString(BUNDLE_KEY_BUSINESS_CODE, businessCode);
			bundle.putString(BUNDLE_KEY_PRODUCT_CODE, productCode);
			bundle.putString(BUNDLE_KEY_TITLE, title);
			SLNavigation.startPage(activity, bundle, "normal_page_publish_cooperation");
		}
	}

	/**
	 * Uses the same fallback title rule as onCreateView. It needs the view to exist.
	 */
	public void updateTitle(String t) {
		title = t;
		if (TextUtils.isEmpty(title)) {
			mSlActionBar.setTitle("标准洗车");
		} else {
			mSlActionBar.setTitle(title);
		}
	}

	/**
	 * Does nothing while the fragment is detached.
	 */
	public void finishActivity() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
