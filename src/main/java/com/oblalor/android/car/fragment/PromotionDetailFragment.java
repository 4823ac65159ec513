/*
 * Shows the details of one sales promotion, identified by the product code and partner code passed
 * in the arguments. onCreateView reads the arguments, sets up the action bar and requests the
 * details. On success the callback loads the title image, configures two PromotionBuy bars from
 * the same data, adds one row per detail image and fills in the warm tips. A scroll listener then
 * swaps from the in-page bar to a fixed bar once the in-page bar scrolls up to the top of the
 * scroll view. DefaultLayoutLoadingHelper shows the waiting, content or error views, and its
 * command repeats the request.
 */
package com.oblalor.android.car.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeGetSalesPromotionDetailProtocol;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.view.CustomScrollView;
import com.oblalor.android.car.view.PromotionBuy;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PromotionDetailFragment extends BaseFragment {

    private ImageView mPromotionImage;
    /**
     * Shared by the title image and every detail image. It enables memory and disk caching, shows
     * a default drawable when loading fails, and decodes as RGB_565, which uses two bytes per
     * pixel instead of four.
     */
    private DisplayImageOptions options;
    private View root;
    private LayoutInflater mInflater;
    private DefaultLayoutLoadingHelper mDefaultLayoutLoadingHelper;
    private String prodCode;
    private String mBusinessCode;
    /**
     * Read from KEY_FROM, with 0 as the default, and passed on to both PromotionBuy views;
     * FROM_CSELECTSERVICEFRAGMENT is 1.
     */
    private int fromPage;

    public static final String KEY_PROD_CODE = "prod_code";
    public static final String KEY_PROD_TITLE = "prod_title";
    public static final String KEY_PROD_COOPERATE = "prod_cooperate";
    public static final String KEY_PROD_ENTITY = "prod_entity";
    public static final String KEY_FROM = "FROM";

    public static final int FROM_CSELECTSERVICEFRAGMENT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options =
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnFail(R.drawable.c_bg_sale_default).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        root = inflater.inflate(R.layout.fragment_promotion_detail, null);
        mPromotionImage = (ImageView) root.findViewById(R.id.iv_promotion_image);
        // Setting the background drawable can run out of memory. Any Throwable is logged and a
        // garbage collection is requested, which leaves the image view without that background.
        try {
            mPromotionImage.setBackgroundResource(R.drawable.promotion_bg);
        } catch (Throwable e) {
            SLLog.i("PromotionDetailFragment", "PromotionDetailFragment OOM :" + e);
            System.gc();
        }
        // The arguments bundle is required: without it the first getString call throws.
        Bundle b = getArguments();
        prodCode = b.getString(KEY_PROD_CODE);
        String prodTitle = b.getString(KEY_PROD_TITLE);
        mBusinessCode = b.getString(KEY_PROD_COOPERATE);

        fromPage = b.getInt(KEY_FROM, 0);

        SLActionBar actionBar = (SLActionBar) root.findViewById(R.id.actionbar);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.btn_title_left:
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
            }
        };
        actionBar.setBackImage(0, listener);
        actionBar.setTitle(prodTitle);
        getData();
        mDefaultLayoutLoadingHelper =
                new DefaultLayoutLoadingHelper(root, R.id.layout_content, R.id.nodata_container,
                        R.id.lay_waiting_container);

        // Shows the waiting view. The command below shows it again and repeats the request with
        // the same product and partner codes.
        mDefaultLayoutLoadingHelper.loading();
        mDefaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                mDefaultLayoutLoadingHelper.loading();
                getData();
            }
        });
        return root;
    }

    private void getData() {
        CarWashController.getInstance().requestCreativeLifeGetSalesPromotionDetail(prodCode, mBusinessCode,
                new BaseController.BaseCallBack<CreativeLifeGetSalesPromotionDetailProtocol>() {

                    @Override
                    public void onSuccess(CreativeLifeGetSalesPromotionDetailProtocol protocol) {
                        if (isInvalidFragment()) {
                            return;
                        }

                        if (protocol.status == 0) {
                            mDefaultLayoutLoadingHelper.showContent();

                            ImageLoader.getInstance().displayImage(protocol.getTitleImageUrl(), mPromotionImage,
                                    options);
                            // 页面内的按钮
                            final PromotionBuy promotionBuy =
                                    (PromotionBuy) root.findViewById(R.id.layout_promotion_buy_in);
                            // Both bars are configured with the same response, partner code,
                            // activity and fromPage. The in-page bar sits inside the scrolling
                            // content, while the out bar is the one the scroll listener shows in a
                            // fixed position.
                            promotionBuy.configView(mBusinessCode, protocol, getActivity(), fromPage);
                            // 固定的按钮
                            final PromotionBuy promotionBuyOut =
                                    (PromotionBuy) root.findViewById(R.id.layout_promotion_buy_out);
                            promotionBuyOut.configView(mBusinessCode, protocol, getActivity(), fromPage);

                            LinearLayout layout = (LinearLayout) root.findViewById(R.id.layout_details);
                            List<String> urls = protocol.detailImageUrls;
                            // Adds one inflated row per detail image URL to layout_details, in
                            // list order. An OutOfMemoryError while inflating or starting the load
                            // skips only that image, and the loop continues.
                            for (int i = 0; i < urls.size(); i++) {
                                try {
                                    View v = mInflater.inflate(R.layout.list_item_promotion_detail, null);
                                    ImageView iv = (ImageView) v.findViewById(R.id.iv_image);
                                    ImageLoader.getInstance().displayImage(urls.get(i), iv, options);
                                    layout.addView(v);
                                } catch (OutOfMemoryError exception) {

                                }
                            }
                            TextView warmTips = (TextView) root.findViewById(R.id.tv_warm_tips);
                            warmTips.setText(protocol.warmTips);

                            final CustomScrollView scrollView = (CustomScrollView) root.findViewById(R.id.scroll_view);
                            scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
                                @Override
                                public void onScrollChanged(int x, int y, int oldx, int oldy) {
                                    // Compares screen positions. Once the in-page bar's top is at
                                    // or above the scroll view's top, the fixed bar is shown and
                                    // the in-page one becomes INVISIBLE, which keeps its space so
                                    // the content does not jump; otherwise the fixed bar is
                                    // removed with GONE. For example, a scroll view top at y=200
                                    // and an in-page bar at y=180 show the fixed bar.
                                    int[] locIn = new int[2];
                                    promotionBuy.getLocationOnScreen(locIn);
                                    int[] locScroll = new int[2];
                                    scrollView.getLocationOnScreen(locScroll);
                                    if (locIn[1] <= locScroll[1]) {
                                        promotionBuyOut.setVisibility(View.VISIBLE);
                                        promotionBuy.setVisibility(View.INVISIBLE);
                                    } else {
                                        promotionBuyOut.setVisibility(View.GONE);
                                        promotionBuy.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else {
                            // A non-zero status shows the error view, from which the helper's
                            // command can repeat the request.
                            mDefaultLayoutLoadingHelper.showError();
                        }
                    }

                    @Override
                    public void onFail(CreativeLifeGetSalesPromotionDetailProtocol protocol, int errNo) {
                        if (isInvalidFragment()) {
                            return;
                        }
                        mDefaultLayoutLoadingHelper.showError();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Empties the image loader's whole in-memory cache, including entries from other screens,
        // before the view is torn down.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroyView();
    }

}
