/*
 * Shows the detail timeline of one car-wash order passed in the intent, and lets the user cancel
 * it, rate the washer, share it, call the washer or customer service, or open online support.
 * onCreate binds the views and calls getData, which fetches the order into orderData. On success,
 * showOrderList rebuilds mOrderContainer with one inflated row per entry, filled by the method
 * that matches whichever sub-object that entry carries. A successful comment or cancel submission
 * calls getData again, so the screen is redrawn from fresh server data. The action bar's right
 * button is shared, and isCancelOrder decides whether it cancels or shares.
 */
package com.oblalor.android.car.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.car.adapter.CCancelReasonAdapter;
import com.oblalor.android.car.adapter.ShareListAdapter;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.common.StarGroupManager;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CancelReasonEntity;
import com.oblalor.android.car.controller.model.CommentLevelEntity;
import com.oblalor.android.car.controller.model.CreativeLifeCancelOrderProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetShareInfoProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeNeedsHistoryRecordsProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeSaveCommentProtocol;
import com.oblalor.android.car.controller.model.ShareEntity;
import com.oblalor.android.car.events.RefreshOrderListEvent;
import com.oblalor.android.car.libs.carwash.model.SLImageBean;
import com.oblalor.android.car.libs.carwash.utils.FontStyleUtil;
import com.oblalor.android.car.libs.carwash.utils.PhoneUtils;
import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.location.SLTranslateLocationHelper;
import com.oblalor.android.car.model.CNeedsEntity;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.DisplayUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.utils.ShareUtils;
import com.oblalor.android.car.view.FlowLayout;
import com.oblalor.android.car.view.ListViewForScrollView;
import com.oblalor.android.car.widget.ObservableScrollView;
import com.oblalor.android.car.widget.ScrollViewListener;
import com.oblalor.android.car.widget.SharePopupWindow;
import com.oblalor.android.ccar.R;
import com.oblalor.android.rongyun.RongYunHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is also the item-click listener for the photo grids built in
 * initWashCarStartOrDoneView, so onItemClick assumes the clicked adapter is a photoGridAdapter.
 */
public class COrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    /**
     * Title color for the first row of the timeline; the other rows and the tag texts in
     * initQuestionView use COMMON_TITLE_COLOR.
     */
    private final static String SPECIAL_TITLE_COLOR = "#252927";
    private final static String COMMON_TITLE_COLOR = "#666666";

    /**
     * The customer-service menu group and its phone and online entries, opened and closed by the
     * customService button with a fade.
     */
    private View customServiceGroup;
    private View customServiceTel;
    private View customServiceOnLine;
    private ImageButton customService;

    private ImageButton mEmployeePhone;
    private RelativeLayout mEmployeeInfoLayout;
    private TextView mEmployeeName;
    private LinearLayout mEmployeeEvaluate;
    private TextView mEmployeeServiceCount;
    /**
     * Star manager shared by the washer card and the comment-success row; each use calls
     * initStarGroup on its own container before drawing.
     */
    private StarGroupManager starManager;

    private SLActionBar mSLActionBar;
    private LayoutInflater mInflater;
    private RelativeLayout nodataContainer;
    private LinearLayout mOrderContainer;

    /**
     * Raw map of tag ids switched on in initQuestionView's clickable tags, with each id as both
     * key and value; commitComment clears it when no star level was chosen.
     */
    private HashMap washerCommentMap = new HashMap();

    private DisplayImageOptions options;
    private static final int START_LEVEL_MAX = 5; //满分为5颗星
    /**
     * Last successful order-detail response; it is null until getData's first success, and most
     * click branches check it before reading it.
     */
    private CreativeLifeNeedsHistoryRecordsProtocol orderData;
    private TextView cancelOrderOrShareBtn;
    /**
     * Chooses what the right action bar button does. It starts true (cancel) and
     * initCommentSuccessView sets it false when the order has a comment entry, after which the
     * button shares; nothing in the class sets it back to true.
     */
    private boolean isCancelOrder = true;

    private boolean isShowPopWindow = false;
    /**
     * Share popup built on the first popup-style share response and reused afterwards;
     * onBackPressed closes it before leaving the screen.
     */
    private SharePopupWindow sharePopWindow;
    /**
     * Popup width and vertical overlap in dp, converted to pixels in getShareData to place the
     * popup under the right button.
     */
    private static final int POP_WINDOW_WIDTH = 150;
    private static final int POP_WINDOW_MARGIN = 14;
    private View mLeftVerticalLine;
    /**
     * The order passed in as the "needs_entity" extra; its mNeedsPuid identifies the order in
     * every controller request. When the extra is missing it stays null and getData shows the
     * no-data view.
     */
    private CNeedsEntity needEntityBean;

    private ObservableScrollView observableScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Order_Detail);

        // Extras may be absent, in which case needEntityBean stays null and getData falls back to
        // the no-data view instead of sending a request.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            needEntityBean = (CNeedsEntity) b.getSerializable("needs_entity");
        }

        overridePendingTransition(R.anim.anim_enter_right, R.anim.anim_leave_left);

        LayoutInflater vi = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View root = vi.inflate(R.layout.c_order, null);

        mSLActionBar = (SLActionBar) root.findViewById(R.id.actionbar);
        mSLActionBar.setBackImage(0, clickListener);
        mSLActionBar.setTitle("订单详情");
        // The right button starts as the cancel button, but getData hides it at once and shows it
        // again only when the response allows cancelling.
        cancelOrderOrShareBtn = mSLActionBar.getTxtRightBtn();
        cancelOrderOrShareBtn.setVisibility(View.VISIBLE);
        cancelOrderOrShareBtn.setText("取消订单");
        cancelOrderOrShareBtn.setOnClickListener(clickListener);

        mOrderContainer = (LinearLayout) root.findViewById(R.id.ll_order_container);
        nodataContainer = (RelativeLayout) root.findViewById(R.id.nodata_container);
        // Tapping the no-data view retries the load through clickListener.
        nodataContainer.setOnClickListener(clickListener);

        mEmployeeInfoLayout = (RelativeLayout) root.findViewById(R.id.rl_employee_info);
        mEmployeeName = (TextView) root.findViewById(R.id.employee_name);
        mEmployeeEvaluate = (LinearLayout) root.findViewById(R.id.small_star_container);
        mEmployeeServiceCount = (TextView) root.findViewById(R.id.employee_service_count);
        mEmployeePhone = (ImageButton) root.findViewById(R.id.employee_phone);
        mEmployeePhone.setOnClickListener(clickListener);

        customService = (ImageButton) root.findViewById(R.id.zi_xun_ke_fu);
        customServiceGroup = root.findViewById(R.id.zi_xun_ke_fu_group);
        customServiceTel = root.findViewById(R.id.tel);
        customServiceOnLine = root.findViewById(R.id.online);
        customService.setOnClickListener(clickListener);
        customServiceTel.setOnClickListener(clickListener);
        customServiceOnLine.setOnClickListener(clickListener);
        observableScrollView = (ObservableScrollView) root.findViewById(R.id.employee_scroll);
        // Any scroll fades out the open customer-service menu; the GONE check stops repeated
        // scroll events from restarting the fade once the menu is hidden.
        observableScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldLeft, int oldTop) {
                if (customServiceGroup.getVisibility() != View.GONE) {
                    hideCustomServiceGroup();
                }
            }
        });
        mLeftVerticalLine = root.findViewById(R.id.left_vertical_line);
        setContentView(root);

        // Manager for the washer card's stars, later also pointed at the comment-success row.
        starManager = new StarGroupManager();
        // Image options for timeline icons and photos: memory and disk caching, RGB_565 decoding
        // at two bytes per pixel instead of four, and a default icon when the URL is empty or
        // loading fails.
        options = new DisplayImageOptions.Builder().
                cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.order_detail_default_icon).
                showImageForEmptyUri(R.drawable.order_detail_default_icon).build();

        // Inflater used for the timeline rows in showOrderList and the rating rows in
        // CommitStartAdapter.
        mInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // First load; it must run after the views above are bound, because getData and its
        // callbacks touch them.
        getData();
    }

    /**
     * Toggles the customer-service menu opened by the zi_xun_ke_fu button, choosing fade-out or
     * fade-in from its current visibility.
     */
    private void autoDisplayCustomServiceGroup() {
        if (customServiceGroup.getVisibility() == View.VISIBLE) {
            hideCustomServiceGroup();
        } else {
            showCustomServiceGroup();
        }
    }

    private void hideCustomServiceGroup() {
        // Fades to transparent over 300 ms; setFillAfter keeps the final zero alpha applied once
        // the animation ends, and the view is then marked GONE.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        customServiceGroup.startAnimation(alphaAnimation);
        customServiceGroup.setVisibility(View.GONE);
    }

    private void showCustomServiceGroup() {
        // Fades in from 0.1 alpha over 300 ms; no fill-after is needed because the end value
        // equals the view's normal full opacity.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
        alphaAnimation.setDuration(300);
        customServiceGroup.startAnimation(alphaAnimation);
        customServiceGroup.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the existing instance receives a new intent, it reloads the order already held in
        // needEntityBean; the new intent's extras are not read.
        super.onNewIntent(intent);
        getData();
    }

    /**
     * 显示评论对话框
     */
    private void showCommentDialog() {
        // Builds the rating dialog: an overall star row, an optional per-aspect star list from
        // orderData.commentLevelList, and a text box. Submit passes all three to commitComment,
        // and both buttons dismiss the dialog.
        final Dialog mCommentDialog = SLNavigation.getCustomDialog(this, R.layout.c_order_comment_dialog);

        View mainLayout = mCommentDialog.findViewById(R.id.comment_layout);
        // Tapping the dialog background hides the soft keyboard opened by the message field.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        Button submit = (Button) mCommentDialog.findViewById(R.id.dialog_submit);
        Button cancel = (Button) mCommentDialog.findViewById(R.id.dialog_cancel);
        final EditText messageEt = (EditText) mCommentDialog.findViewById(R.id.dialog_content_et);

        final StarGroupManager mainStarManager = new StarGroupManager();
        LinearLayout mainLinearLayout = (LinearLayout) mCommentDialog.findViewById(R.id.big_star_container);
        mainStarManager.initStarGroup(false, mainLinearLayout);
        // Preselects five stars, so submitting without touching the stars sends the top level.
        mainStarManager.performStar(5);

        final ListViewForScrollView mListViewForScrollView = (ListViewForScrollView) mCommentDialog.findViewById(R.id.commit_start_lv);
        mListViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        final CommitStartAdapter adapter = new CommitStartAdapter();
        // The aspect list shows only when the response carries levels; otherwise it stays hidden
        // and adapter.getStartMap() comes back empty.
        if (orderData.commentLevelList != null && orderData.commentLevelList.size() > 0) {
            adapter.setCommentLevelList(orderData.commentLevelList);
            mListViewForScrollView.setAdapter(adapter);
            mListViewForScrollView.setVisibility(View.VISIBLE);
        } else {
            mListViewForScrollView.setVisibility(View.GONE);
        }

        OnClickListener listen = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submit and cancel share this listener. Only submit sends, and both dismiss;
                // startMap holds only the aspects the user actually tapped, keyed by each level's
                // field.
                int id = v.getId();
                if (id == R.id.dialog_submit) {
                    String text = messageEt.getText().toString();
                    int mainStart = mainStarManager.getStartLevel();
                    commitComment(text, mainStart, adapter.getStartMap());

                }
                mCommentDialog.dismiss();
            }
        };

        submit.setOnClickListener(listen);
        cancel.setOnClickListener(listen);

        mCommentDialog.show();
    }

    /**
     * 订单评论方法
     */
    private void commitComment(String text, int mainStart, Map<String, Integer> startMap) {
        // A zero overall level means no star is selected, so no request is sent and a toast asks
        // for a rating.
        if (mainStart == 0) {
            washerCommentMap.clear();
            SLNotifyUtil.showToast("请您选择星级.");
        } else {
            showProgressDialog("");
            // Null or empty text becomes "", and any other text has leading and trailing spaces
            // trimmed before sending.
            String s = TextUtils.isEmpty(text) ? "" : text.trim();
            // The request needs the order puid plus the washer's puid and id; if any holder is
            // missing, the progress dialog is closed and a failure toast is shown.
            if (orderData != null && orderData.employeeInfo != null && needEntityBean != null) {
                CarWashController.getInstance().postCommentToServer(LoginHelper.getInstance().getLoginId(),
                        needEntityBean.mNeedsPuid, orderData.employeeInfo.employeePuid,
                        orderData.employeeInfo.employeeId, SLTranslateLocationHelper.getInstance().getLastCityId(),
                        mainStart, s, startMap,
                        new BaseController.BaseCallBack<CreativeLifeSaveCommentProtocol>() {
                            @Override
                            public void onSuccess(CreativeLifeSaveCommentProtocol creativeLifeSaveCommentProtocol) {
                                // The isFinishing guard skips UI work when the response arrives
                                // after the activity began finishing. On success it reloads the
                                // order, which shows the comment entry and switches the right
                                // button to share. It then offers the share list dialog and
                                // notifies order lists to refresh.
                                if (!isFinishing()) {
                                    dismissProgressDialog();
                                    getData();
                                    if (null != needEntityBean && !TextUtils.isEmpty(needEntityBean.mNeedsPuid)) {
                                        getShareData(needEntityBean.mNeedsPuid, COrderActivity.TYPE_SHARE_STYLE_DIALOG);
                                    }
                                    EventBus.getDefault().post(new RefreshOrderListEvent());
                                }
                            }

                            @Override
                            public void onFail(CreativeLifeSaveCommentProtocol creativeLifeSaveCommentProtocol, int errNo) {
                                if (!isFinishing()) {
                                    dismissProgressDialog();
                                    // The server's error detail is shown only when it contains the
                                    // sensitive-words marker; other failures get a generic
                                    // message.
                                    if (creativeLifeSaveCommentProtocol.getErrorDetail().contains("敏感词汇")) {
                                        SLNotifyUtil.showToast("提交失败! " + creativeLifeSaveCommentProtocol.getErrorDetail());
                                    } else {
                                        SLNotifyUtil.showToast("提交失败");
                                    }

                                }
                            }
                        });
            } else {
                dismissProgressDialog();
                SLNotifyUtil.showToast("提交失败");
            }

        }
    }

    /**
     * Share presentation styles for getShareData. DIALOG shows a selectable list and is used after
     * commenting; POP shows the popup under the right button and is used by the share button.
     */
    private final static int TYPE_SHARE_STYLE_DIALOG = 0;
    private final static int TYPE_SHARE_STYLE_POP = 1;

    /**
     * 取消订单对话框
     */
    private void showCancelOrderDialog(List<CancelReasonEntity> list) {
        // Dialog listing cancel reasons, where the adapter tracks the selected row. Dismissal by
        // any path re-enables the right action bar button.
        final Dialog mMsgDialog = SLNavigation.getCustomDialog(this, R.layout.dialog_list_select);
        mMsgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mSLActionBar.getTxtRightBtn().setEnabled(true);
            }
        });

        final CCancelReasonAdapter mAdapter = new CCancelReasonAdapter(this, list);
        OnClickListener listen = new OnClickListener() {

            @Override
            public void onClick(View v) {

                int id = v.getId();
                // With no reason selected, OK returns early and leaves the dialog open so the user
                // can pick one; cancel always falls through to dismiss.
                if (id == R.id.txt_ok) {
                    String id1 = mAdapter.getSelectId();
                    if (TextUtils.isEmpty(id1)) {
                        SLNotifyUtil.showToast("请选择一个取消原因");
                        return;
                    }
                    commitCancelOrder(id1);

                }
                mMsgDialog.dismiss();
            }
        };

        ListView listView = (ListView) mMsgDialog.findViewById(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps only record the selection and redraw the list; nothing is sent until
                // OK.
                mAdapter.setSelectItem(position);
                mAdapter.notifyDataSetChanged();
            }
        });

        // 1 点击确定
        TextView successTextView = (TextView) mMsgDialog.findViewById(R.id.txt_ok);
        TextView cancelTextView = (TextView) mMsgDialog.findViewById(R.id.txt_cancel);

        successTextView.setOnClickListener(listen);

        cancelTextView.setOnClickListener(listen);

        mMsgDialog.show();
    }

    /**
     * 分享
     */
    private void showShareListDialog(List<ShareEntity> list) {
        // Uses the same list-dialog layout as the cancel dialog, filled with share entries and
        // retitled; OK hands the chosen entry to ShareUtils.
        final Dialog mMsgDialog = SLNavigation.getCustomDialog(this, R.layout.dialog_list_select);
        mMsgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mSLActionBar.getTxtRightBtn().setEnabled(true);
            }
        });

        final ShareListAdapter mAdapter = new ShareListAdapter(this, list);
        OnClickListener listen = new OnClickListener() {

            @Override
            public void onClick(View v) {

                int id = v.getId();
                // As with cancelling, pressing OK without a selection keeps the dialog open.
                if (id == R.id.txt_ok) {
                    ShareEntity entity = mAdapter.getSelectEntity();
                    if (null == entity) {
                        SLNotifyUtil.showToast("请选择一个分享内容");
                        return;
                    }
                    ShareUtils.showSharDialog(COrderActivity.this, entity);
                }
                mMsgDialog.dismiss();
            }
        };

        ListView listView = (ListView) mMsgDialog.findViewById(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setSelectItem(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        TextView title = (TextView) mMsgDialog.findViewById(R.id.title);
        title.setText("分享给小伙伴");

        // 1 点击确定
        TextView successTextView = (TextView) mMsgDialog.findViewById(R.id.txt_ok);
        TextView cancelTextView = (TextView) mMsgDialog.findViewById(R.id.txt_cancel);

        successTextView.setOnClickListener(listen);

        cancelTextView.setOnClickListener(listen);

        mMsgDialog.show();
    }

    /**
     * 取消订单方法
     */
    private void commitCancelOrder(String id) {
        // Sends the selected reason id with the order puid. On success the order is reloaded so
        // the timeline and right button reflect the new state; on failure the server's error
        // detail is shown in a toast.
        showProgressDialog("");
        if (needEntityBean != null) {
            CarWashController.getInstance()
                    .requestCreativeLifeCancelOrder(
                            LoginHelper.getInstance().getLoginId(),
                            needEntityBean.mNeedsPuid,
                            1, id, new BaseController.BaseCallBack<CreativeLifeCancelOrderProtocol>() {
                        @Override
                        public void onSuccess(CreativeLifeCancelOrderProtocol creativeLifeCancelOrderProtocol) {
                            if (!isFinishing()) {
                                getData();
                                dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onFail(CreativeLifeCancelOrderProtocol creativeLifeCancelOrderProtocol, int errorNo) {
                            if (!isFinishing()) {
                                SLNotifyUtil.showToast(creativeLifeCancelOrderProtocol.getErrorDetail());
                                dismissProgressDialog();
                            }
                        }
                    });
        }
    }

    /**
     * 打电话对话框
     */
    private void showCallDialog(final String phoneNum) {
        // Confirmation dialog showing the number; only the call button dials, and both buttons
        // close the dialog.
        final Dialog mCallDialog = SLNavigation.getCustomDialog(this, R.layout.c_order_call_dialog);

        OnClickListener listen = new OnClickListener() {

            @Override
            public void onClick(View v) {

                int id = v.getId();
                if (id == R.id.call) {
                    PhoneUtils.call(phoneNum);
                }
                mCallDialog.dismiss();
            }
        };

        TextView contentTextView = (TextView) mCallDialog.findViewById(R.id.phone);
        contentTextView.setText(phoneNum);

        // 1 点击确定
        TextView successTextView = (TextView) mCallDialog.findViewById(R.id.call);
        TextView cancelTextView = (TextView) mCallDialog.findViewById(R.id.cancel);

        successTextView.setOnClickListener(listen);

        cancelTextView.setOnClickListener(listen);

        mCallDialog.show();

    }

    private void getData() {
        // Before each request the timeline, service button, side line and right button are hidden,
        // so an in-flight or failed load never shows stale content.
        hideOrShowOtherViews(View.GONE);
        cancelOrderOrShareBtn.setVisibility(View.GONE);
        showProgressDialog("");
        // A request is sent only with both an order and a logged-in user; otherwise the no-data
        // view is shown at once.
        if (needEntityBean != null && LoginHelper.getInstance().isLogin()) {
            CarWashController.getInstance().getOrderDetails(LoginHelper.getInstance().getLoginId(), needEntityBean.mNeedsPuid,
                    new BaseController.BaseCallBack<CreativeLifeNeedsHistoryRecordsProtocol>() {
                        @Override
                        public void onSuccess(CreativeLifeNeedsHistoryRecordsProtocol creativeLifeNeedsHistoryRecordsProtocol) {
                            if (!isFinishing()) {
                                orderData = creativeLifeNeedsHistoryRecordsProtocol;
                                nodataContainer.setVisibility(View.GONE);
                                hideOrShowOtherViews(View.VISIBLE);
                                // The right button reappears only when the server sets
                                // ifCancelOrder to "1". This runs before showOrderList, so a
                                // comment entry there can still show the button in share mode.
                                if (orderData != null && "1".equals(orderData.ifCancelOrder)) {
                                    cancelOrderOrShareBtn.setVisibility(View.VISIBLE);
                                } else {
                                    cancelOrderOrShareBtn.setVisibility(View.GONE);
                                }
                                showOrderList();
                                dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onFail(CreativeLifeNeedsHistoryRecordsProtocol creativeLifeNeedsHistoryRecordsProtocol, int errorNo) {
                            if (!isFinishing()) {
                                // A failed load leaves the content hidden and shows the no-data
                                // view, whose tap retries getData.
                                SLNotifyUtil.showToast(creativeLifeNeedsHistoryRecordsProtocol.getErrorDetail());
                                dismissProgressDialog();
                                nodataContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            dismissProgressDialog();
            nodataContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View visibility constant and applies it to the three main content views together.
     */
    private void hideOrShowOtherViews(int isShow) {
        mLeftVerticalLine.setVisibility(isShow);
        customService.setVisibility(isShow);
        mOrderContainer.setVisibility(isShow);
    }


    private void initQuestionView(FlowLayout questionView, List<CancelReasonEntity> list, boolean ifClick) {
        // Rebuilds the tags from scratch, one 28dp-tall TextView per reason, with the title padded
        // by spaces. With ifClick false the tags get the pressed background and no listener, which
        // is how initCommentSuccessView uses them.
        questionView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            TextView item = new TextView(this);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, SLDisplayUtil.dip2px(this, 28));
            lp.horizontalSpacing = SLDisplayUtil.dip2px(this, 11);
            lp.verticalSpacing = SLDisplayUtil.dip2px(this, 14);
            item.setLayoutParams(lp);
            item.setPadding(0, SLDisplayUtil.dip2px(this, 7), 0, SLDisplayUtil.dip2px(this, 7));
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            item.setBackgroundResource(R.drawable.washer_comment_btn_press);
            item.setTextColor(Color.parseColor(COMMON_TITLE_COLOR));
            item.setText(" " + list.get(i).title + " ");
            if (ifClick) {
                item.setBackgroundResource(R.drawable.washer_comment_btn);
                // The tag list holds [reason id, state], where "0" means unselected and "1"
                // selected. A click toggles the state, the background and the id's membership in
                // washerCommentMap together, so the three stay in step.
                ArrayList tag = new ArrayList<String>();
                tag.add(list.get(i).id);
                tag.add("0");
                item.setTag(tag);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList tvTag = (ArrayList) view.getTag();
                        if ("0".equals(tvTag.get(1))) {
                            washerCommentMap.put(tvTag.get(0), tvTag.get(0));
                            view.setBackgroundResource(R.drawable.washer_comment_btn_press);
                            tvTag.set(1, "1");
                        } else {
                            washerCommentMap.remove(tvTag.get(0));
                            view.setBackgroundResource(R.drawable.washer_comment_btn);
                            tvTag.set(1, "0");
                        }
                        view.setTag(tvTag);
                    }
                });
            }
            questionView.addView(item);
        }
    }

    private void initEmployeeInfoView() {
        // Fills the washer card. serviceCount and serviceStar go through Integer.parseInt, so they
        // are expected as integer strings; the count is also drawn in green inside the formatted
        // service text.
        if (orderData != null && orderData.employeeInfo != null) {
            mEmployeeName.setText(orderData.employeeInfo.employeeName);
            String str = getString(R.string.service_count, Integer.parseInt(orderData.employeeInfo.serviceCount));
            mEmployeeServiceCount.setText(
                    FontStyleUtil.changeTextState(this, str, orderData.employeeInfo.serviceCount,
                            R.color.c_order_item_green, -1));
            starManager.initStarGroup(true, mEmployeeEvaluate);
            starManager.performStar(Integer.parseInt(orderData.employeeInfo.serviceStar));
            mEmployeeInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the comment-success row: optional text, stars from starCount, and display-only tags.
     * It also makes the right button visible in share mode regardless of ifCancelOrder.
     */
    private void initCommentSuccessView(LinearLayout root, CreativeLifeNeedsHistoryRecordsProtocol.CommentSuccess commentSuccessData) {
        if (commentSuccessData != null) {
            LinearLayout mCommentSuccessContainer = (LinearLayout) root.findViewById(R.id.ll_comment_success_container);
            TextView mCommentSuccessContent = (TextView) root.findViewById(R.id.comment_success_content);
            LinearLayout mCommentSuccessStars = (LinearLayout) root.findViewById(R.id.comment_success_star);
            // The star row is the big_star_container nested inside comment_success_star.
            mCommentSuccessStars = (LinearLayout) mCommentSuccessStars.findViewById(R.id.big_star_container);
            LinearLayout mCommentSuccessQuestionContainer = (LinearLayout) root.findViewById(R.id.ll_comment_success_question);
            FlowLayout mCommentSuccessQuestion = (FlowLayout) root.findViewById(R.id.comment_success_question);

            if (!TextUtils.isEmpty(commentSuccessData.content)) {
                mCommentSuccessContent.setText(commentSuccessData.content);
                mCommentSuccessContent.setVisibility(View.VISIBLE);
            }

            starManager.initStarGroup(true, mCommentSuccessStars);
            // starCount is a decimal string truncated toward zero, so "4.5" draws 4 stars;
            // initStarGroup first points the shared starManager at this row's container.
            starManager.performStar((int) Float.parseFloat(commentSuccessData.starCount));

            if (commentSuccessData.list != null && commentSuccessData.list.size() > 0) {
                initQuestionView(mCommentSuccessQuestion, commentSuccessData.list, false);
                mCommentSuccessQuestionContainer.setVisibility(View.VISIBLE);
            } else {
                mCommentSuccessQuestionContainer.setVisibility(View.GONE);
            }
            mCommentSuccessContainer.setVisibility(View.VISIBLE);
            cancelOrderOrShareBtn.setVisibility(View.VISIBLE);
            cancelOrderOrShareBtn.setText("分享");
            isCancelOrder = false;
        }
    }

    /**
     * Fills a wash start or done row: content text, an optional photo grid, and the rating stars
     * when the server asks for a rating.
     */
    private void initWashCarStartOrDoneView(LinearLayout root, CreativeLifeNeedsHistoryRecordsProtocol.WashCarStartOrDone washCarStartOrDone) {
        if (washCarStartOrDone != null) {
            LinearLayout washCarStartOrDoneContainer = (LinearLayout) root.findViewById(R.id.ll_wash_car_done_container);
            TextView washCarStartOrDoneContent = (TextView) root.findViewById(R.id.wash_car_start_or_done_content);
            TextView washCarStartOrDonePhotoTitle = (TextView) root.findViewById(R.id.wash_car_done_photo_title);
            View washCarStartOrDoneLine = root.findViewById(R.id.wash_car_done_line);
            LinearLayout washCarStartOrDonePhotoContainer = (LinearLayout) root.findViewById(R.id.ll_wash_car_start_or_done_photo_container);
            FrameLayout washCarStartOrDoneStarContainer = (FrameLayout) root.findViewById(R.id.wash_car_start_or_done_star);
            View mWashCarDoneStar = washCarStartOrDoneStarContainer.findViewById(R.id.wash_car_start_or_done_star_click);
            // Both the star container and its inner click view open the rating dialog through
            // clickListener.
            washCarStartOrDoneStarContainer.setOnClickListener(clickListener);
            mWashCarDoneStar.setOnClickListener(clickListener);

            GridView washCarStartOrDonePhotos = (GridView) root.findViewById(R.id.wash_car_done_photo);
            washCarStartOrDonePhotos.setOnItemClickListener(this);

            washCarStartOrDoneContent.setText(washCarStartOrDone.mCommonItem.content);
            // The photo grid and divider show only when there are photos; tapping a photo goes to
            // onItemClick.
            if (washCarStartOrDone.photoList != null && washCarStartOrDone.photoList.size() > 0) {
                washCarStartOrDonePhotos.setAdapter(new photoGridAdapter(washCarStartOrDone.photoList));
                washCarStartOrDonePhotoContainer.setVisibility(View.VISIBLE);
                washCarStartOrDoneLine.setVisibility(View.VISIBLE);
            } else {
                washCarStartOrDonePhotoContainer.setVisibility(View.GONE);
            }
            // An empty ifComment marks the before-wash entry, with the before-wash photo title and
            // no stars. Any non-empty value marks the after-wash entry, and the rating stars
            // appear only for "1"; for example, "0" gives the after-wash title without stars.
            if (!TextUtils.isEmpty(washCarStartOrDone.ifComment)) {
                washCarStartOrDonePhotoTitle.setText("洗车后照片");
                if ("1".equals(washCarStartOrDone.ifComment)) {
                    washCarStartOrDoneStarContainer.setVisibility(View.VISIBLE);
                } else {
                    washCarStartOrDoneStarContainer.setVisibility(View.GONE);
                }
                washCarStartOrDoneLine.setVisibility(View.VISIBLE);
            } else {
                washCarStartOrDonePhotoTitle.setText("洗车前照片");
                washCarStartOrDoneStarContainer.setVisibility(View.GONE);
            }
            washCarStartOrDoneContainer.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Fills a washer-on-the-way row. showOrderList passes true for ifShowLocationBtn only on the
     * top row, so the location button, which opens the employee location page, appears there
     * alone.
     */
    private void initEmployeeGoView(LinearLayout root, CreativeLifeNeedsHistoryRecordsProtocol.CommonItem employeeGo,
                                    boolean ifShowLocationBtn) {
        if (employeeGo != null) {
            LinearLayout mEmployeeGoContainer = (LinearLayout) root.findViewById(R.id.ll_employee_go_container);
            TextView mEmployeeGoContent = (TextView) root.findViewById(R.id.employee_go_content);
            mEmployeeGoContent.setText(employeeGo.content);
            Button mEmployeeGoLocation = (Button) root.findViewById(R.id.employee_go_location);
            mEmployeeGoLocation.setOnClickListener(clickListener);
            if (ifShowLocationBtn) {
                mEmployeeGoLocation.setVisibility(View.VISIBLE);
            } else {
                mEmployeeGoLocation.setVisibility(View.GONE);
            }

            mEmployeeGoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the reservation summary row with service, time, place and car details, then the
     * payment lines: count card or price, optional interior, and discount.
     */
    private void showReservationSuccessView(LinearLayout root, CreativeLifeNeedsHistoryRecordsProtocol.ReserveSuccess reserveSuccessData) {
        if (reserveSuccessData != null) {
            LinearLayout mReservationSuccessContainer = (LinearLayout) root.findViewById(R.id.ll_reservation_successful_content);
            TextView mReservationSuccessContent = (TextView) root.findViewById(R.id.reservation_successful_content);

            TextView mWashCarCategory = (TextView) root.findViewById(R.id.wash_car_category);
            TextView mWashCarContent = (TextView) root.findViewById(R.id.wash_car_content);
            TextView mWashCarTime = (TextView) root.findViewById(R.id.wash_car_consume_time);
            TextView mWashCarAddress = (TextView) root.findViewById(R.id.wash_car_address);
            TextView mWashCarNumber = (TextView) root.findViewById(R.id.wash_car_number);

            TextView mWashCarSeries = (TextView) root.findViewById(R.id.wash_car_type);
            TextView mWashCarInterior = (TextView) root.findViewById(R.id.wash_car_interior);

            TextView mWashCarPrice = (TextView) root.findViewById(R.id.wash_car_price);
            View mWashCarPriceContainer = root.findViewById(R.id.ll_wash_car_price);

            TextView mWashCountCard = (TextView) root.findViewById(R.id.wash_count_card);
            View mWashCountCardContainer = root.findViewById(R.id.ll_wash_count_card);

            TextView mWashCarByRedPackageOrCouponsContent = (TextView) root.findViewById(R.id.redpacket_or_coupons_content);
            TextView mWashCarByRedPackageOrCouponsTitle = (TextView) root.findViewById(R.id.redpacket_or_coupons_title);

            LinearLayout mWashCarByRedPackageOrCouponsContainer = (LinearLayout) root.findViewById(R.id.ll_redpacket_or_coupons_container);

            LinearLayout mWashCarInteriorContainer = (LinearLayout) root.findViewById(R.id.ll_wash_car_interior_container);

            mReservationSuccessContent.setText(reserveSuccessData.mCommonItem.content);

            mWashCarCategory.setText(reserveSuccessData.serviceCategory);
            mWashCarContent.setText(reserveSuccessData.serviceContent);
            mWashCarTime.setText(reserveSuccessData.serviceTime);
            mWashCarAddress.setText(reserveSuccessData.carLocation);
            mWashCarNumber.setText(reserveSuccessData.carNumber);
            mWashCarSeries.setText(reserveSuccessData.carSeries);

            // Count-card text takes precedence over the price: when both the remaining count and
            // its template are present, the price row is hidden.
            if (!TextUtils.isEmpty(reserveSuccessData.countCardLeftNum) && !TextUtils.isEmpty(reserveSuccessData.countCardLeftNumText)) {
                mWashCountCardContainer.setVisibility(View.VISIBLE);
                mWashCarPriceContainer.setVisibility(View.GONE);
                // Splits the template around one {{word}} placeholder and inserts the count in
                // orange between the grey parts. For example, "Left {{n}} times" splits into "Left
                // " and " times". If the placeholder is at the very end, split drops the trailing
                // empty piece, the length is 1 and the text stays unset.
                String countCardTextArray[] = reserveSuccessData.countCardLeftNumText.split("\\{\\{\\w+\\}\\}");
                if (countCardTextArray != null && countCardTextArray.length == 2) {
                    mWashCountCard.setText(Html.fromHtml("<font color=#9e9e9e>" + countCardTextArray[0] + "</font>" + "<font color=#ff5912>" + reserveSuccessData.countCardLeftNum + "</font>" + "<font color=#9e9e9e>" + countCardTextArray[1] + "</font>"));
                }
            } else if (!TextUtils.isEmpty(reserveSuccessData.washCarPrice)) {
                // Shows the price row with a yuan sign when there is no count card; with neither
                // value, both rows keep their layout visibility.
                mWashCarPrice.setText("￥ " + reserveSuccessData.washCarPrice);
                mWashCarPriceContainer.setVisibility(View.VISIBLE);
                mWashCountCardContainer.setVisibility(View.GONE);
            }

            // The interior row appears only for template type "1".
            if (TextUtils.equals(reserveSuccessData.tplType, "1")) {
                mWashCarInterior.setText(reserveSuccessData.washInterior);
                mWashCarInteriorContainer.setVisibility(View.VISIBLE);
            } else {
                mWashCarInteriorContainer.setVisibility(View.GONE);
            }

            // A missing or non-numeric discount string leaves the value at 0, which counts as no
            // discount.
            float useRedPackage = 0;
            try {
                useRedPackage = Float.parseFloat(reserveSuccessData.useRedPackage);
            } catch (Exception ex) {

            }
            float useCoupons = 0;
            try {
                useCoupons = Float.parseFloat(reserveSuccessData.useCoupons);
            } catch (Exception ex) {

            }

            // A red packet takes precedence over coupons; with neither above zero the discount row
            // is hidden. The raw server strings are shown, not the parsed floats.
            if (useRedPackage > 0) {
                mWashCarByRedPackageOrCouponsTitle.setText("红包抵扣:");
                mWashCarByRedPackageOrCouponsContent.setText("￥ " + reserveSuccessData.useRedPackage);
            } else if (useCoupons > 0) {
                mWashCarByRedPackageOrCouponsTitle.setText("优惠劵抵扣:");
                mWashCarByRedPackageOrCouponsContent.setText("￥ " + reserveSuccessData.useCoupons);
            } else {
                mWashCarByRedPackageOrCouponsContainer.setVisibility(View.GONE);
            }
            mReservationSuccessContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the header shared by every row: title, time and icon. isSpecialTitle marks the first
     * row, which is drawn in the darker title color.
     */
    private void initCommonItemView(LinearLayout container, boolean isSpecialTitle, CreativeLifeNeedsHistoryRecordsProtocol.CommonItem commonData) {
        if (commonData != null) {
            TextView title = (TextView) container.findViewById(R.id.title);
            title.setText(commonData.title);
            TextView time = (TextView) container.findViewById(R.id.time);
            time.setText(commonData.timeText);
            ImageView image = (ImageView) container.findViewById(R.id.icon);
            ImageLoader.getInstance().displayImage(commonData.iconUrl, image, options);
            if (isSpecialTitle) {
                title.setTextColor(Color.parseColor(SPECIAL_TITLE_COLOR));
            } else {
                title.setTextColor(Color.parseColor(COMMON_TITLE_COLOR));
            }
        }
    }

    /**
     * 展示订单条目
     */
    private void showOrderList() {

        if (orderData != null) {
            // Clears earlier rows so a reload does not stack a second copy.
            mOrderContainer.removeAllViews();
            if (orderData.employeeInfo != null) {
                initEmployeeInfoView();
            } else {
                mEmployeeInfoLayout.setVisibility(View.GONE);
            }

            if (orderData.orderList.size() > 0) {
                // Reverses orderList in place, so rows appear in the opposite order to the
                // response and the last received entry becomes the highlighted first row. Each
                // getData success stores a fresh response, so each list is reversed once.
                Collections.reverse(orderData.orderList);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Adds a 17dp top margin between rows.
                param.setMargins(0, SLDisplayUtil.dip2px(COrderActivity.this, 17), 0, 0);
                LinearLayout item;
                ArrayList<CreativeLifeNeedsHistoryRecordsProtocol> orderList = orderData.orderList;
                for (int i = 0; i < orderList.size(); i++) {
                    boolean isFirstItem = (i == 0) ? true : false;
                    item = (LinearLayout) mInflater.inflate(
                            R.layout.c_order_item, null);

                    // Each entry is shown by its first non-null sub-object in this order:
                    // reservation, common, washer on the way, wash start/done, comment success. An
                    // entry with none of them still adds an empty row.
                    if (orderList.get(i).reserveSuccess != null) {
                        initCommonItemView(item, isFirstItem, orderList.get(i).reserveSuccess.mCommonItem);
                        showReservationSuccessView(item, orderList.get(i).reserveSuccess);
                    } else if (orderList.get(i).commonItem != null) {
                        initCommonItemView(item, isFirstItem, orderList.get(i).commonItem);
                        // Plain common entries show their content text under the header.
                        TextView content = (TextView) item.findViewById(R.id.common_content);
                        content.setText(orderList.get(i).commonItem.content);
                        content.setVisibility(View.VISIBLE);

                    } else if (orderList.get(i).employeeGo != null) {
                        initCommonItemView(item, isFirstItem, orderList.get(i).employeeGo);
                        initEmployeeGoView(item, orderList.get(i).employeeGo, isFirstItem);

                    } else if (orderList.get(i).washCarStartOrDone != null) {
                        initCommonItemView(item, isFirstItem, orderList.get(i).washCarStartOrDone.mCommonItem);
                        initWashCarStartOrDoneView(item, orderList.get(i).washCarStartOrDone);

                    } else if (orderList.get(i).commentSuccess != null) {
                        initCommonItemView(item, isFirstItem, orderList.get(i).commentSuccess.mCommonItem);
                        initCommentSuccessView(item, orderList.get(i).commentSuccess);
                    }
                    mOrderContainer.addView(item, param);
                }
            }
            // Scrolls back to the top after rebuilding.
            observableScrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the image viewer at the tapped photo with the whole list, flagged as coming from
        // the order detail screen.
        photoGridAdapter adapter = (photoGridAdapter) adapterView.getAdapter();
        ArrayList<SLImageBean> imageBeans = adapter.getImageBeans();
        if (imageBeans != null && imageBeans.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.c_appname));
            bundle.putBoolean("from_order_detail_activity", true);
            bundle.putParcelableArrayList("thumbs", ((photoGridAdapter) adapterView.getAdapter()).getImageBeans());
            bundle.putInt("pos", position);
            SLNavigation.startPage(this, bundle, "normal_page_image_view");
        }
    }

    /**
     * Photo grid adapter over SLImageBean items. getView reuses an ImageView convert view or
     * creates a 58dp square, center-cropped image, and each bind loads the bean's url with the
     * shared options.
     */
    class photoGridAdapter extends BaseAdapter {
        private ArrayList<SLImageBean> imageBeans;

        /**
         * Takes a raw ArrayList whose elements are read as SLImageBean in getView and onItemClick.
         */
        public photoGridAdapter(ArrayList imageBeans) {
            this.imageBeans = imageBeans;
        }

        public ArrayList<SLImageBean> getImageBeans() {
            return imageBeans;
        }

        @Override
        public int getCount() {
            return imageBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return imageBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = null;
            if (convertView == null) {
                iv = new ImageView(COrderActivity.this);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        SLDisplayUtil.convertDpToPx(58), SLDisplayUtil.convertDpToPx(58));
                iv.setLayoutParams(params);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                if (convertView instanceof ImageView) {
                    iv = (ImageView) convertView;
                }
            }
            ImageLoader.getInstance().displayImage(imageBeans.get(position).url, iv, options);
            return iv;
        }
    }

    /**
     * Adapter for the per-aspect star rows in the rating dialog; it collects each row's chosen
     * stars into startMap, keyed by the level's field.
     */
    class CommitStartAdapter extends BaseAdapter {
        private List<CommentLevelEntity> commentLevelList = new ArrayList();

        private Map<String, Integer> startMap = new HashMap<String, Integer>();

        public Map<String, Integer> getStartMap() {
            return startMap;
        }

        public void setCommentLevelList(List<CommentLevelEntity> commentLevelList) {
            this.commentLevelList = commentLevelList;
        }

        @Override
        public int getCount() {
            return commentLevelList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position rather than the entity.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_comment_start, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.item_comment_start_title);
                holder.startLayout = (LinearLayout) convertView.findViewById(R.id.item_comment_start_layout);
                holder.mainStarManager = new StarGroupManager();
                // The star group is bound once per new row view and kept in the holder for
                // recycling.
                holder.mainStarManager.initStarGroup(false, holder.startLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CommentLevelEntity entity = commentLevelList.get(position);
            holder.title.setText(entity.text);
            final View view = convertView;
            // The listener is replaced on every bind, so a recycled row records stars under the
            // entity it currently shows. A new selection overwrites any earlier value for that
            // field and hides the keyboard.
            holder.mainStarManager.setItemListener(new StarGroupManager.OnItemListener() {
                @Override
                public void onSelectItem(int startNum) {
                    startMap.put(entity.field, startNum);
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            });
            return convertView;
        }

        public final class ViewHolder {
            public TextView title;
            public LinearLayout startLayout;
            public StarGroupManager mainStarManager;
        }
    }


    /**
     * Routes clicks by view id for every tappable view in the activity, including rows built later
     * in showOrderList.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.nodata_container) {//没有数据
                getData();
            } else if (v.getId() == R.id.employee_phone) {//员工电话
                if (orderData != null && orderData.employeeInfo != null && !TextUtils.isEmpty(orderData.employeeInfo.employeePhone)) {
                    showCallDialog(orderData.employeeInfo.employeePhone);
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Order_Detail_Phone);
                }
            } else if (v.getId() == R.id.zi_xun_ke_fu) {
                autoDisplayCustomServiceGroup();
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Order_Detail_Customer);
            } else if (v.getId() == R.id.tel) {
                if (orderData != null && !TextUtils.isEmpty(orderData.servicePhone)) {
                    // Hyphens are removed from the service number before it is shown and dialed;
                    // for example, "123-456" becomes "123456".
                    showCallDialog(orderData.servicePhone.replace("-", ""));
                    hideCustomServiceGroup();
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Order_Detail_Customer_Phone);
                }
            } else if (v.getId() == R.id.online) {
                if (needEntityBean == null) {
                    SLNotifyUtil.showToast("订单信息获取失败");
                    return;
                }
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Order_Detail_Customer_Online);
                hideCustomServiceGroup();
                String nid = needEntityBean.mNeedsPuid;
                showProgressDialog(false);
                // Connects the chat service with the order puid for both id arguments and opens
                // the customer-service page on success; the progress dialog closes either way.
                RongYunHelper.getInstance().connection(nid, nid, "", new RongYunHelper.RongConnectCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        RongYunHelper.getInstance().openKeFuPage(COrderActivity.this);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFail(RongYunHelper.RongYunException e) {
                        SLNotifyUtil.showToast("连接失败请重试");
                        dismissProgressDialog();
                    }
                });
            } else if (v.getId() == R.id.wash_car_start_or_done_star || v.getId() == R.id.wash_car_start_or_done_star_click) {//个人评论
                showCommentDialog();
            } else if (v.getId() == R.id.employee_go_location) {//员工定位
                Bundle bundle = new Bundle();
                bundle.putSerializable("needs_entity", needEntityBean);
                SLNavigation.startPage(COrderActivity.this, bundle, "normal_page_employee_location");
            } else if (v.getId() == R.id.btn_title_left) {
                // The back arrow returns RESULT_OK to the caller before finishing.
                setResult(RESULT_OK);
                finish();
            } else if (v.getId() == R.id.txt_title_right) {
                // In cancel mode the right button needs a non-empty reason list from the order; in
                // share mode it needs the order puid and requests share data in popup style.
                if (isCancelOrder) {//取消订单
                    if (orderData != null && orderData.cancelOrderReasonList != null && orderData.cancelOrderReasonList.size() > 0) {
                        CUmentUtil.addUmengEvent(CUmentEvent.C2_Order_Detail_Cancel);
                        showCancelOrderDialog(orderData.cancelOrderReasonList);
                    }
                } else {//分享
                    if (needEntityBean != null && !TextUtils.isEmpty(needEntityBean.mNeedsPuid)) {
                        getShareData(needEntityBean.mNeedsPuid, TYPE_SHARE_STYLE_POP);
                        CUmentUtil.addUmengEvent(CUmentEvent.C2_Order_Detail_Share);
                    }
                }
            }
        }
    };

    /**
     * 获取分享数据
     */
    private void getShareData(String needsPuid, final int type) {
        // Fetches share info for the order and presents it according to the returned shareType and
        // the requested style.
        showProgressDialog("");
        CarWashController controller = CarWashController.getInstance();
        controller.requestCreativeLifeGetShareInfo(
                1,
                "", needsPuid, LoginHelper.getInstance().getLoginId(),
                new BaseController.BaseCallBack<CreativeLifeGetShareInfoProtocol>() {
                    @Override
                    public void onSuccess(CreativeLifeGetShareInfoProtocol protocol) {
                        if (!isFinishing()) {
                            dismissProgressDialog();
                            // shareType 2 lets the user pick from several entries, shown in the
                            // requested style; any other type shares the first entry directly, if
                            // there is one.
                            if (protocol.shareType == 2) {//分享类型
                                switch (type) {
                                    case TYPE_SHARE_STYLE_DIALOG://弹出展示列表分享对话框
                                        showShareListDialog(protocol.shareData);
                                        break;
                                    case TYPE_SHARE_STYLE_POP://弹出pop window展示分享
                                        if (sharePopWindow == null) {
                                            sharePopWindow = new SharePopupWindow(COrderActivity.this);
                                            // Data is set only when the popup is first created, so
                                            // later taps reuse it with the first response's
                                            // entries.
                                            sharePopWindow.setData(protocol.shareData);
                                        }
                                        // At density 2, 150dp is 300px; with a 120px button,
                                        // offsetX is -(300 - 120) = -180, which lines up the right
                                        // edges of the popup and button if the popup is 150dp
                                        // wide. offsetY is -28px, which lifts the popup 14dp.
                                        int offsetX = -(DisplayUtil.dipToPx(COrderActivity.this, POP_WINDOW_WIDTH) - cancelOrderOrShareBtn.getWidth());
                                        int offsetY = -DisplayUtil.dipToPx(COrderActivity.this, POP_WINDOW_MARGIN);
                                        sharePopWindow.showAsDropDown(cancelOrderOrShareBtn, offsetX, offsetY);
                                        break;
                                    default:
                                        break;
                                }


                            } else {
                                if (protocol.shareData != null && protocol.shareData.size() > 0) {
                                    ShareEntity entity = protocol.shareData.get(0);
                                    ShareUtils.showSharDialog(COrderActivity.this, entity);
                                }
                            }

                        }

                    }

                    @Override
                    public void onFail(CreativeLifeGetShareInfoProtocol protocol, int errNo) {
                        dismissProgressDialog();
                        SLNotifyUtil.showToast(protocol.getErrorDetail());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lists that subscribe to RefreshOrderListEvent reload whenever this screen is destroyed,
        // as well as after a successful comment.
        EventBus.getDefault().post(new RefreshOrderListEvent());
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share popup; only a second back leaves the screen.
        if (sharePopWindow != null && sharePopWindow.isShowing()) {
            sharePopWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
