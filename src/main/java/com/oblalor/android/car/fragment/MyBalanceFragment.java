/*
 * Shows the logged-in user's balance and a list of recharge options fetched from
 * CarWashController. A recharge runs either through a third-party payment (the "alipay" or
 * "weixin" path) or by redeeming a gift-card code. getData fills ContentViewHelper with one
 * selectable row per BalanceTypeEntity plus a final gift-card row; the row tapped sets the Way and
 * puId that the submit button reads. A paid recharge goes through payInfo, which gets a payUrl and
 * totalAmount and hands them to aliPay or weixinPay; results come back through payListener or
 * WXPayBroadcastReceiver and end in showSuccessDialog or showErrDialog. Both success dialogs
 * reload the data when dismissed, so the balance shown follows each recharge.
 */
package com.oblalor.android.car.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.common.AlipayHelper;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.common.WXPayHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.BalanceTypeEntity;
import com.oblalor.android.car.controller.model.CreativeLifeGetDepositTypeProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeRechargeBalanceProtocol;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.CAppUtils;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.widget.CustomSelectItemDialog;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class MyBalanceFragment extends BaseFragment {

    /**
     * Clickable explanation link; the amount itself goes in balanceTextView, written as "¥" plus
     * protocol.balance each time getData succeeds.
     */
    private TextView mBalanceTv;
    private TextView balanceTextView;
    private LayoutInflater layoutInflater;
    private GiftCardHelper giftCardHelper;
    private DefaultLayoutLoadingHelper defaultLayoutLoadingHelper;
    private ContentViewHelper contentViewHelper;
    private SLActionBar mSlActionBar;
    /**
     * Built once by initPayDialog in onCreateView; payItemListener and showPayDialog rely on it
     * existing by the time a row can be tapped.
     */
    private CustomSelectItemDialog balancePayDialog;
    private TextView submitTextView;
    /**
     * Set by payInfo from the server response before payment starts and printed by
     * showSuccessDialog, so the success message shows the amount of the latest payInfo request.
     */
    private String totalAmount;

    // 微信支付回调接收器
    private WXPayBroadcastReceiver wxPayReceiver;

    /**
     * The null check keeps to at most one registered receiver while the view lives, even if the
     * user picks "weixin" several times; onDestroyView unregisters it and clears the field so a
     * new view registers afresh.
     */
    public void registerWXPayReceiver() {
        if (wxPayReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.oblalor.android.car.wxpay_response");
            wxPayReceiver = new WXPayBroadcastReceiver();
            getActivity().registerReceiver(wxPayReceiver, intentFilter);
        }
    }

    /**
     * These positions must match the order in which initPayDialog adds its items, Alipay first and
     * WeChat second; reordering that list means changing these constants too.
     */
    private static final int INDEX_ALIPAY = 0;// 支付宝下标
    private static final int INDEX_WEIXIN = 1;// 微信下标

    // 充值微信支付回调接收器
    private class WXPayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.oblalor.android.car.wxpay_response".equals(action)) {
                // A missing extra yields -1, which falls to the default branch and shows the error
                // dialog. So 0 means success, -2 means the user cancelled and nothing is shown,
                // and any other code, for example 1, is treated as a failure.
                int code = intent.getIntExtra("pay_result_code", -1);
                switch (code) {
                case 0:
                    // 支付成功
                    showSuccessDialog();
                    break;
                case -2:
                    // 用户中途取消,不需要任何处理
                    break;
                default:
                    showErrDialog();
                    break;
                }
            }
        }
    }

    /**
     * Passed to AlipayHelper.pay in aliPay; on failure the error dialog's OK button reopens the
     * payment chooser so the user can retry.
     */
    private PayTask.OnPayListener payListener = new PayTask.OnPayListener() {

        @Override
        public void onPaySuccess(Context context, String payStatus, String payResult, String payMessage) {
            // 支付成功
            showSuccessDialog();
        }

        @Override
        public void onPayFailed(Context context, String payStatus, String payResult, String payMessage) {
            // 支付失败重试
            showErrDialog();
        }
    };

    /**
     * Reads the puId stored by the last tapped recharge row. The "weixin" case registers the
     * broadcast receiver before payInfo sends its request, so the receiver is in place by the time
     * a payment result can be broadcast.
     */
    private AdapterView.OnItemClickListener payItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
            case INDEX_ALIPAY:
                payInfo(contentViewHelper.puId, "alipay");
                balancePayDialog.dismiss();
                break;
            case INDEX_WEIXIN:
                registerWXPayReceiver();
                payInfo(contentViewHelper.puId, "weixin");
                balancePayDialog.dismiss();
                break;
            }
        }
    };

    /**
     * Creates the chooser only once; its bottom button gets the pay_later text, and item taps go
     * to payItemListener.
     */
    private void initPayDialog() {
        if (balancePayDialog == null) {
            List<CustomSelectItemDialog.CustomItem> list = new ArrayList<CustomSelectItemDialog.CustomItem>();
            list.add(new CustomSelectItemDialog.CustomItem(R.drawable.c_ic_zhifubao, getActivity().getString(R.string.alipay)));
            list.add(new CustomSelectItemDialog.CustomItem(R.drawable.c_ic_weixin, getActivity().getString(R.string.weixinpay)));
            balancePayDialog = new CustomSelectItemDialog(getActivity(), "选择支付方式", list, payItemListener);
            balancePayDialog.setTottomBtnText(getActivity().getString(R.string.pay_later));
        }
    }

	/**
	 * Shows a blocking progress dialog, asks the server to create a recharge order for the chosen
	 * option, then sends the returned payUrl to the matching payment helper based on the payType
	 * string. On failure it only hides the progress dialog and shows no message.
	 */
	private void payInfo(String puId, final String payType) {
    	final BaseActivity activity = (BaseActivity) getActivity();
    	activity.showProgressDialog(false);
		CarWashController.getInstance().requestCreativeLifeRechargeBalance(puId, payType, new BaseController.BaseCallBack<CreativeLifeRechargeBalanceProtocol>() {
			public void onSuccess(CreativeLifeRechargeBalanceProtocol protocol) {
				// The callback can arrive after the fragment has gone, so work is skipped then,
				// including hiding the progress dialog.
				if(!isInvalidFragment()) {
					activity.dismissProgressDialog();
					totalAmount = protocol.totalAmount;
					if(TextUtils.equals("weixin", payType)) {
						weixinPay(protocol.payUrl);
					} else if(TextUtils.equals("alipay", payType)) {
						aliPay(protocol.payUrl);
					}
				}
			}

			public void onFail(CreativeLifeRechargeBalanceProtocol protocol,
					int errCode) {
				if(!isInvalidFragment()) {
					activity.dismissProgressDialog();
				}
				
			}
		});
	}

	/**
	 * Does nothing if the chooser was never built or is already showing, so repeated taps do not
	 * stack dialogs.
	 */
	public void showPayDialog() {
        if (balancePayDialog != null && !balancePayDialog.isShow()) {
            balancePayDialog.show();
        }
    }
	
	/**
	 * Uses the single-argument overload of the recharge request with the code the user typed.
	 * Success shows the amount from this response, not the totalAmount field. Failure writes an
	 * error into the still-open entry dialog so the user can correct the code and resubmit.
	 */
	private void sendGiftCard(String cardCode) {
    	final BaseActivity activity = (BaseActivity) getActivity();
    	activity.showProgressDialog(false);
		CarWashController.getInstance().requestCreativeLifeRechargeBalance(cardCode, new BaseController.BaseCallBack<CreativeLifeRechargeBalanceProtocol>() {
			public void onSuccess(CreativeLifeRechargeBalanceProtocol protocol) {
				if(!isInvalidFragment()) {
					giftCardHelper.showGiftCardSuccessDialog(protocol.totalAmount);
					activity.dismissProgressDialog();
				}
			}

			public void onFail(CreativeLifeRechargeBalanceProtocol protocol,
					int errCode) {
				if(!isInvalidFragment()) {
					giftCardHelper.setError("输入兑换码有误，请重新输入");
					activity.dismissProgressDialog();
				}
				
			}
		});
	}
	

    /**
     * One listener for the action-bar back and right buttons, the explanation link and the submit
     * button, told apart by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
            case R.id.btn_title_left:
                getActivity().finish();
                break;
            case R.id.txt_title_right:
                SLNavigation.startPage(getActivity(), null, "normal_page_my_balance_detail");
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Money_Detaild);
                break;
            case R.id.balance_explain:
            	CAppUtils.startWebview("http://mwap.example/bj_clife/balance_intro/", "充值说明", getActivity());
            	CUmentUtil.addUmengEvent(CUmentEvent.C2_Money_Instructions);
                break;
            case R.id.txt_submit:
            	CUmentUtil.addUmengEvent(CUmentEvent.C2_Money_Buy);
            	// The Way comes from the last row tapped; until a row is tapped it is nothing,
            	// which only shows a toast asking for a recharge type.
            	switch (contentViewHelper.getWay()) {
				case third:
					showPayDialog();
					break;
				case giftCard:
					giftCardHelper.showGiftCardDialog();
					break;
				default:
					SLNotifyUtil.showToast("请选择充值类型");
					break;
				}
            	break;
            default:
                break;
            }
        }
    };

    /**
     * A logged-out user is sent to the login page and the host activity is finished; getData
     * checks login again before it makes any request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!LoginHelper.getInstance().isLogin()) {
            gotoLoginPage(this);
            getActivity().finish();
        }
    }
    
    /**
     * Loads data here because the views and helpers that getData writes to are created in
     * onCreateView, which has run by this point.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getData();
    }
	
	/**
	 * On success it swaps the loading view for the content, rebuilds the option rows and updates
	 * the balance. On failure it shows the error view, whose reload command calls this method
	 * again; errCode -2 also opens the login page. Without a login it shows a toast and closes the
	 * activity without sending a request.
	 */
	public void getData() {
	    if(LoginHelper.getInstance().isLogin()) {
	        CarWashController.getInstance().requestCreativeLifeGetDepositType(new BaseController.BaseCallBack<CreativeLifeGetDepositTypeProtocol>() {
	            @Override
	            public void onSuccess(CreativeLifeGetDepositTypeProtocol protocol) {
	                if (!isInvalidFragment()) {
	                    defaultLayoutLoadingHelper.showContent();
	                    contentViewHelper.fill(protocol);
	                    balanceTextView.setText("¥" + protocol.balance);
	                }
	            }
	
	            public void onFail(CreativeLifeGetDepositTypeProtocol protocol, int errCode) {
	                if (!isInvalidFragment()) {
	                    defaultLayoutLoadingHelper.showError();
	                    if(errCode == -2) {
	                        gotoLoginPage(MyBalanceFragment.this);
	                    }
	                }
	            };        
	        });
	    } else {
	    	SLNotifyUtil.showToast("请先登录");
	    	getActivity().finish();
	    }
	}

    /**
     * Builds a new dialog on each call. OK reopens the payment chooser and Cancel only closes;
     * both buttons dismiss the dialog afterwards.
     */
    protected void showErrDialog() {
    	if(!isInvalidFragment()) {
	        final Dialog mMsgDialog = SLNavigation.getCustomDialog(getActivity(), R.layout.c_balance_err_dialog);
	         
	        android.view.View.OnClickListener listener = new View.OnClickListener() {
	
	            @Override
	            public void onClick(View v) {
	                int id = v.getId();
	                switch (id) {
	                case R.id.txt_ok:
	                	showPayDialog();
	                    break;
	                }
	                mMsgDialog.dismiss();
	            }
	        };
	
	        TextView successTextView = (TextView) mMsgDialog.findViewById(R.id.txt_ok);
	
	        TextView cancelTextView = (TextView) mMsgDialog.findViewById(R.id.txt_cancel);
	        successTextView.setOnClickListener(listener);
	        cancelTextView.setOnClickListener(listener);
	
	        mMsgDialog.show();
    	}
    }
    
    /**
     * Opens the publish page with its title passed in the bundle; both success dialogs call this
     * from their OK buttons.
     */
    private void gotoPublishFragment() {
    	Bundle bundle = new Bundle();
    	bundle.putString("title", "上门洗车");
		SLNavigation.startPage(getActivity(), bundle, "normal_page_publish");
	}

    /**
     * OK opens the publish page and finishes this activity; Cancel only closes. Any dismissal
     * triggers the listener below, which shows the loading view and reloads, so the new balance
     * appears.
     */
    protected void showSuccessDialog() {
        final Dialog mMsgDialog = SLNavigation.getCustomDialog(getActivity(), R.layout.c_balance_success_dialog);

        android.view.View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                case R.id.txt_ok:
                	gotoPublishFragment();
                    getActivity().finish();
                    break;
                }
                mMsgDialog.dismiss();
            }
        };

        TextView messageTextView = (TextView) mMsgDialog.findViewById(R.id.message);

        TextView successTextView = (TextView) mMsgDialog.findViewById(R.id.txt_ok);

        TextView cancelTextView = (TextView) mMsgDialog.findViewById(R.id.txt_cancel);
        successTextView.setOnClickListener(listener);
        cancelTextView.setOnClickListener(listener);
        
        // For example, a totalAmount of "50" renders as 您已成功充值50元, with the 50 shown in orange and
        // the text around it in the dark colour.
        messageTextView.setText(Html.fromHtml("<font color=#252279>"
				+ "您已成功充值" + "</font>"
				+ "<font color=#ff5912>"
				+ totalAmount + "</font>"
				+ "<font color=#252279>"
				+ "元" + "</font>"
				));
			
        mMsgDialog.show();
        // Attached after show(), but it still fires on the later dismissal from either button.
        mMsgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mMsgDialog.dismiss();
				defaultLayoutLoadingHelper.loading();
				getData();
			}		
		});
    }

    /**
     * Owns the option rows and the selection state: way records which kind of row was tapped, and
     * puId records which paid option was tapped.
     */
    class ContentViewHelper {
        private Way way = Way.nothing;
        public ArrayList<BalanceTypeEntity> typeList = null;
        private LinearLayout contentLayout;

        ContentViewHelper(LinearLayout layout) {
            this.contentLayout = layout;
        }

        private String puId;

        /**
         * Removes all children first, so reloading after a recharge does not duplicate rows. With
         * three entities the layout ends up with four children: three paid options followed by the
         * gift-card row.
         */
        public void fill(CreativeLifeGetDepositTypeProtocol protocol) {
            contentLayout.removeAllViews();
            typeList = protocol.typeList;

            int size = typeList.size();
            for (int i = 0; i < size; i++) {
                final BalanceTypeEntity entity = typeList.get(i);

                final View item = layoutInflater.inflate(R.layout.c_balance_item, null);
                // The entity is stored as the tag so the click handler can read it back from the
                // view.
                item.setTag(entity);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cleanSelected();
                        enableSubmtTextView();
                        // Selecting a paid row sets way to third and stores its puid, which
                        // payItemListener later sends to payInfo.
                        way = Way.third;
                        ((ImageView) item.findViewById(R.id.image_click)).setImageResource(R.drawable.icon_checked);

                        BalanceTypeEntity entity = (BalanceTypeEntity) item.getTag();
                        puId = entity.puid;
                    }
                });

                TextView titleTextView = (TextView) item.findViewById(R.id.txt_title);
                TextView subTitleTextView = (TextView) item.findViewById(R.id.txt_sub_title);
                TextView txtDesc = (TextView) item.findViewById(R.id.txt_desc);
                titleTextView.setText(entity.title);
                subTitleTextView.setText(entity.subTitle);
                // A description that is null or empty hides the description line entirely rather
                // than leaving a blank gap.
                if (entity.description != null && !TextUtils.isEmpty(entity.description)) {
                    txtDesc.setVisibility(View.VISIBLE);
                    txtDesc.setText(entity.description);
                } else {
                    txtDesc.setVisibility(View.GONE);
                }
                contentLayout.addView(item);

            }

            // The gift-card row has no tag and does not touch puId; it only switches way to
            // giftCard.
            final View item = layoutInflater.inflate(R.layout.c_balance_item2, null);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cleanSelected();
                    enableSubmtTextView();
                    way = Way.giftCard;
                    ((ImageView) item.findViewById(R.id.image_click)).setImageResource(R.drawable.icon_checked);
                }
            });

            TextView subTitleTextView = (TextView) item.findViewById(R.id.txt_sub_title);
            subTitleTextView.setText(protocol.prompt);
            contentLayout.addView(item);

        }

        /**
         * Resets the check icon on every child, including the gift-card row, so each row layout
         * must contain an image_click view.
         */
        private void cleanSelected() {
            int size = contentLayout.getChildCount();
            for (int i = 0; i < size; i++) {
                ((ImageView) contentLayout.getChildAt(i).findViewById(R.id.image_click)).setImageResource(R.drawable.icon_unchecked);
            }
        }

        Way getWay() {
            return way;
        }
    }

    /**
     * The result comes back asynchronously through payListener.
     */
    public void aliPay(String payUrl) {
        AlipayHelper.getInstance().pay(getActivity(), payUrl, payListener);
    }

    /**
     * Initialises the helper and checks that the app is installed before doing anything. It opens
     * the normal_page_wx_pay page, then parses payUrl as JSON order parameters and sends the pay
     * request. A parse failure shows a failure toast; the result otherwise comes back through the
     * broadcast receiver.
     */
    public void weixinPay(String payUrl) {
        WXPayHelper wxPayHelper = WXPayHelper.getInstance();
        wxPayHelper.initWX(getActivity());
        if (wxPayHelper.checkWeixinApp()) {
            // 跳转微信支付页面
            SLNavigation.startPage(getActivity(), null, "normal_page_wx_pay");
            // 跳转到微信支付
            try {
                WXPayHelper.WXOrderInfoBean info = wxPayHelper.parserWeiXinRequestParam(payUrl);
                wxPayHelper.sendPayReq(info);
            } catch (JSONException e) {
                e.printStackTrace();
                SLNotifyUtil.showToast("支付失败");
            }
        } else {
            SLNotifyUtil.showToast("没有安装微信或者不支持支付功能");
        }
    }

    /**
     * Called on each row tap; nothing in this class disables the button again.
     */
    public void enableSubmtTextView() {
        submitTextView.setTextColor(Color.parseColor("#FFFFFF"));
        submitTextView.setEnabled(true);
    }

    /**
     * nothing means no row has been tapped yet, third means a paid option and giftCard means code
     * redemption.
     */
    enum Way {
        nothing, third, giftCard
    }

    /**
     * Both dialogs are created when the helper is constructed in onCreateView and are reused on
     * every opening, so typed text and error state carry over unless they are reset.
     */
    class GiftCardHelper {
        private TextView errorTextView;

        /**
         * Field initialisers run before the constructor body, so this dialog already exists when
         * the constructor looks up its message view.
         */
        final Dialog mMsgDialog = SLNavigation.getCustomDialog(getActivity(), R.layout.c_balance_gift_dialog);
        final Dialog mMsgDialogSuccess = SLNavigation.getCustomDialog(getActivity(), R.layout.dialog_balance_exchange_success);

        GiftCardHelper() {
            this.errorTextView = (TextView) mMsgDialog.findViewById(R.id.message);
        }

        private void setError(String text) {
            errorTextView.setText(text);
            errorTextView.setVisibility(View.VISIBLE);
        }

        /**
         * Hides any earlier error, binds the buttons, shows the dialog and then asks for the soft
         * keyboard after 100 ms.
         */
        protected void showGiftCardDialog() {
            final EditText editText = (EditText) mMsgDialog.findViewById(R.id.editText);
            TextView successTextView = (TextView) mMsgDialog.findViewById(R.id.txt_ok);
            TextView cancelTextView = (TextView) mMsgDialog.findViewById(R.id.txt_cancel);
            View close = mMsgDialog.findViewById(R.id.img_close2);
            errorTextView.setVisibility(View.INVISIBLE);
            android.view.View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    switch (id) {
                    case R.id.txt_ok:
                        String giftCard = editText.getText().toString();
                        // Empty input only shows an error; no request is sent.
                        if (TextUtils.isEmpty(giftCard)) {
                            setError("请输入礼品卡兑换码");
                        } else {
                            sendGiftCard(giftCard);
                        }
                        break;
                    // Cancel clears the text and closes the dialog, while the close icon only
                    // clears the text and leaves the dialog open.
                    case R.id.txt_cancel:
                        editText.setText("");

                        mMsgDialog.dismiss();
                        break;
                    case R.id.img_close2:
                        editText.setText("");
                        break;
                    default:
                        break;
                    }
                }
            };
            successTextView.setOnClickListener(listener);
            cancelTextView.setOnClickListener(listener);
            close.setOnClickListener(listener);
            mMsgDialog.show();

            // The timer task runs once after 100 ms and cancels its own Timer, which ends the
            // timer's background thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, 0);
                    timer.cancel();
                }
            }, 100);
        }

        /**
         * Closes the entry dialog first so the two dialogs are never shown together. For example,
         * a totalAmount of "100" renders as 成功兑换100元, with the amount highlighted. OK opens the
         * publish page and finishes the activity; any dismissal reloads the balance.
         */
        private void showGiftCardSuccessDialog(String totalAmount) {
            mMsgDialog.dismiss();

            TextView successTextView = (TextView) mMsgDialogSuccess.findViewById(R.id.txt_ok);

            TextView cancelTextView = (TextView) mMsgDialogSuccess.findViewById(R.id.txt_cancel);

            TextView messageTextView = (TextView) mMsgDialogSuccess.findViewById(R.id.message);
            
            messageTextView.setText(Html.fromHtml("<font color=#252729>"
    				+ "成功兑换" + "</font>"
    				+ "<font color=#ff5912>"
    				+ totalAmount + "</font>"
    				+ "<font color=#252729>"
    				+ "元" + "</font>"
    				));
    		
            android.view.View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    switch (id) {
                    case R.id.txt_ok:
                    	gotoPublishFragment();
                    	mMsgDialogSuccess.dismiss();
                        getActivity().finish();
                        break;
                    }
                    mMsgDialogSuccess.dismiss();
                }
            };

            successTextView.setOnClickListener(listener);
            cancelTextView.setOnClickListener(listener);
            mMsgDialogSuccess.show();
            mMsgDialogSuccess.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mMsgDialogSuccess.dismiss();
					defaultLayoutLoadingHelper.loading();
					getData();
				}		
			});
        }

    }

    /**
     * Adds nothing to the base class; the cleanup happens in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records a CUmentEvent, inflates the layout, sets up the action bar, helpers and loading
     * state, builds the payment chooser and shows a one-time intro dialog. The GiftCardHelper must
     * be created here, after the activity exists, because its field initialisers need
     * getActivity().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	CUmentUtil.addUmengEvent(CUmentEvent.C2_Money);
        layoutInflater = inflater;

        View root = layoutInflater.inflate(R.layout.c_balance, container, false);

        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
        mSlActionBar.setBackImage(0, listener);
        mSlActionBar.setTitle("余额");
        mSlActionBar.setConfirmText("余额明细", listener);

        contentViewHelper = new ContentViewHelper((LinearLayout) root.findViewById(R.id.balance_layout));

        giftCardHelper = new GiftCardHelper();

        submitTextView = (TextView) root.findViewById(R.id.txt_submit);
        submitTextView.setOnClickListener(listener);
        
        mBalanceTv = (TextView) root.findViewById(R.id.balance_explain);
        balanceTextView = (TextView) root.findViewById(R.id.balance_txt);

        mBalanceTv.setOnClickListener(listener);

        // The three container ids are the data view, the no-data or error view and the waiting
        // view that the helper switches between.
        defaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(root, R.id.lay_data_container, R.id.nodata_container,
                R.id.lay_waiting_container);
        defaultLayoutLoadingHelper.loading();
        // The error view's retry runs this command, which shows the loading view and repeats
        // getData.
        defaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                defaultLayoutLoadingHelper.loading();
                getData();
            }
        });
        
        initPayDialog();
        
        // getPreferences is scoped to the host activity. The flag defaults to true, so the intro
        // dialog shows on the first visit; false is then written at once with a synchronous
        // commit, so later visits skip it.
        SharedPreferences share = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean isFirst = share.getBoolean(PREF_BALANCE_IS_FIRST, true);
        if(isFirst) {
        	showFirstDialog();
        	SharedPreferences.Editor editor = share.edit();
        	editor.putBoolean(PREF_BALANCE_IS_FIRST, false);
        	editor.commit();
        }
        return root;
    }

	private static final String PREF_BALANCE_IS_FIRST = "balance_is_first";
	/**
	 * Either of the two tappable views closes the dialog.
	 */
	private void showFirstDialog() {
		final Dialog balanceDialog = SLNavigation.getCustomDialog(getActivity(), R.layout.balance_first_dialog);
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				balanceDialog.dismiss();
			}
		};
		balanceDialog.findViewById(R.id.balance_first_view1).setOnClickListener(listener);
		balanceDialog.findViewById(R.id.balance_first_view2).setOnClickListener(listener);
		balanceDialog.show();
	}

    /**
     * Unregisters the payment receiver registered by registerWXPayReceiver and clears the field,
     * and closes the chooser if it is still open.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (wxPayReceiver != null) {
            // 取消注册
            getActivity().unregisterReceiver(wxPayReceiver);
            wxPayReceiver = null;
        }
        if (balancePayDialog != null) {
            balancePayDialog.dismiss();
        }
    }
}
