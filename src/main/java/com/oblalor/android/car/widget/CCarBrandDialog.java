/*
 * Shows a two-step picker in a pop dialog: first a brand list grouped under first-letter section
 * rows with a pinned header and an index bar, then a series list for the chosen brand.
 * prepareDialog sets up the action bar and calls loadBrands. When the brand adapter is empty,
 * loadBrands requests a version and then the car list, and hands the brands to Poplulate, which
 * builds the section rows off the UI thread. Tapping a brand sets mCarBrand, switches
 * mCurrentLevel to the series level and slides in the series list. Tapping a series, or the right
 * title button, calls selectBrand, which reports both choices and dismisses the dialog unless the
 * series status is "0".
 */
package com.oblalor.android.car.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeCheckVersionProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetCarsProtocol;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.model.CarBrand;
import com.oblalor.android.car.model.CarSeries;
import com.oblalor.android.car.widget.carbrand.IndexBarView;
import com.oblalor.android.car.widget.carbrand.PinnedHeaderAdapter;
import com.oblalor.android.car.widget.carbrand.PinnedHeaderListView;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CCarBrandDialog extends CAbsPopDialog {

    public static final String TAG = "CCarBrandDialog";
    /**
     * Text shown under a series whose status is "0"; SelectionItemView also compares the status
     * view's text with it to keep such rows uncoloured when checked.
     */
    public static final String SHOWMESSAGE = "该车型暂时不能服务";
    PinnedHeaderAdapter mAdaptor;
    private IndexBarView indexBarView;
    /**
     * Flat rows of the brand list, with section letters interleaved with brand names.
     * PinnedHeaderAdapter and IndexBarView are given this same list, so it is cleared and refilled
     * in place rather than replaced.
     */
    ArrayList<String> mListItems;
    /**
     * Indices into mListItems where each section letter row sits.
     */
    ArrayList<Integer> mListSectionPos;
    /**
     * Brands as returned by the server; getcarBrand searches it by name and ListFilter filters it.
     */
    ArrayList<CarBrand> mItems = new ArrayList<>();
    SLActionBar mActionBar;
    CarBrand mCarBrand;
    CarSeries mCarSeries;
    SeriesAdapter mSeriesAdapter;
    PinnedHeaderListView gv_car_plate;
    ListView lv_car_plate;
    ProgressBar mLoadingView;
    TextView mEmptyView;
    View rootView;
    private static final int LEVEL_BRAND = 0;
    private static final int LEVEL_SERIES = 1;
    /**
     * Which list is showing. onBackClick and loadBrands branch on it, and a brand tap switches it
     * to LEVEL_SERIES.
     */
    private int mCurrentLevel = LEVEL_BRAND;

    public CCarBrandDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        super(context, dismissListener);
    }

    public CCarBrandDialog(Context context, int theme, DialogInterface.OnDismissListener dismissListener) {
        super(context, theme, dismissListener);
    }

    public CCarBrandDialog(Context context) {
        super(context);
    }

    @Override
    protected View getContentView() {
        // The lists are created before the adapter is built, so PinnedHeaderAdapter receives the
        // same instances that Poplulate later refills.
        mItems = new ArrayList<>();
        mListSectionPos = new ArrayList<>();
        mListItems = new ArrayList<>();
        View view = View.inflate(mContext, R.layout.c_car_series_dialog, null);
        indexBarView = (IndexBarView) view.findViewById(R.id.indexbar);
        gv_car_plate = (PinnedHeaderListView) view.findViewById(R.id.gv_car_plate);
        mAdaptor = new PinnedHeaderAdapter(getContext(), CCarBrandDialog.this, mListItems, mListSectionPos);
        lv_car_plate = (ListView) view.findViewById(R.id.lv_car_plate);
        mSeriesAdapter = new SeriesAdapter();
        lv_car_plate.setAdapter(mSeriesAdapter);
        lv_car_plate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarSeries carSeries = (CarSeries) mSeriesAdapter.getItem(position);
                SLLog.d(TAG, "carSeries:" + carSeries);
                mCarSeries = carSeries;
                // Marks the row checked so that single choice mode highlights it through
                // SelectionItemView.setChecked before the selection is attempted.
                lv_car_plate.setItemChecked(position, true);
                // A series tap both records and submits. If the series status is "0", selectBrand
                // only shows a toast and the dialog stays open.
                selectBrand();
            }
        });
        lv_car_plate.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        return view;
    }


    /**
     * Linear search on exact brand_name; returns the first match, or null when no brand in mItems
     * has that name.
     */
    public CarBrand getcarBrand(String carBrand) {
        CarBrand carBrand1 = null;
        for (CarBrand carBrand_ : mItems) {
            if (TextUtils.equals(carBrand_.brand_name, carBrand)) {
                carBrand1 = carBrand_;
                break;
            }
        }
        return carBrand1;
    }


    /**
     * Called once Poplulate has produced rows. It attaches the adapter, then wires brand taps, the
     * pinned header, the index bar, the preview view and scroll tracking to the brand list. Each
     * call sets a fresh click listener and inflates new header and preview views.
     */
    private void setListAdaptor() {
        gv_car_plate.setAdapter(mAdaptor);
        indexBarView.setVisibility(View.VISIBLE);
        mAdaptor.notifyDataSetChanged();
        gv_car_plate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String carBrand = (String) mAdaptor.getItem(position);
                SLLog.d(TAG, "carBrand:" + carBrand);
                // The row text is a brand name, which is mapped back to its CarBrand through
                // mItems.
                mCarBrand = getcarBrand(carBrand);
                // The level is switched before loadSeries so that a later back tap knows to return
                // to the brand list.
                mCurrentLevel = LEVEL_SERIES;
                mActionBar.setTitle("选择车系");
                loadSeries();
            }
        });

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View pinnedHeaderView = inflater.inflate(R.layout.c_car_brand_section_row_view,
                gv_car_plate, false);

        // Set pinned header view to list
        gv_car_plate.setPinnedHeaderView(pinnedHeaderView);
        // Set index bar view to list
        indexBarView.setData(gv_car_plate, mListItems, mListSectionPos);
        gv_car_plate.setIndexBarView(indexBarView);

        // Set preview text view to list
        View previewTextView = inflater.inflate(R.layout.c_car_brand_preview_view,
                gv_car_plate, false);
        gv_car_plate.setPreviewView(previewTextView);

        // Set on scroll listener
        gv_car_plate.setOnScrollListener(mAdaptor);
    }

    /**
     * Turns a brand list into section-letter rows plus section positions. An AsyncTask can run
     * only once, so ListFilter and loadBrands each create a new instance.
     */
    private class Poplulate extends AsyncTask<ArrayList<CarBrand>, Void, Void> {

        /**
         * These lists are filled off the UI thread and copied into the shared lists only in
         * onPostExecute.
         */
        private final ArrayList<String> mRows = new ArrayList<>();
        private final ArrayList<Integer> mSections = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(ArrayList<CarBrand>... params) {
            // Builds the rows in local lists. The lists that the adapter holds are refilled and
            // the adapter notified in onPostExecute on the UI thread.
            ArrayList<CarBrand> items = params[0];
            if (mItems.size() > 0) {
                // Sorting on brand_first_char, with case ignored, keeps all brands of one letter
                // together, so each letter yields one section row.
                Collections.sort(items, new SortIgnoreCase());
                String prev_section = "";
                for (CarBrand current_item : items) {
                    // The section key is the upper-cased first character. For example, the input
                    // Audi (a), BMW (B), Benz (b) gives the rows A, Audi, B, BMW, Benz and the
                    // section positions 0 and 2.
                    String current_section = current_item.brand_first_char.substring(0, 1).toUpperCase(Locale.getDefault());
                    if (!prev_section.equals(current_section)) {
                        mRows.add(current_section);
                        mRows.add(current_item.brand_name);
                        mSections.add(mRows.indexOf(current_section));
                        prev_section = current_section;
                    } else {
                        mRows.add(current_item.brand_name);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A cancelled task leaves the displayed rows unchanged.
            if (!isCancelled()) {
                mListItems.clear();
                mListItems.addAll(mRows);
                mListSectionPos.clear();
                mListSectionPos.addAll(mSections);
                mAdaptor.notifyDataSetChanged();
                // The adapter and index bar are attached only when there is at least one row.
                if (mListItems.size() > 0) {
                    setListAdaptor();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Orders brands by brand_first_char alone, with case ignored. Collections.sort is stable, so
     * brands that share a first char keep their input order.
     */
    public class SortIgnoreCase implements Comparator<CarBrand> {
        @Override
        public int compare(CarBrand o1, CarBrand o2) {
            return o1.brand_first_char.compareToIgnoreCase(o2.brand_first_char);
        }
    }

    /**
     * Filters mItems by a brand_first_char prefix, with case ignored, and rebuilds the rows
     * through a new Poplulate; an empty prefix keeps all brands. Filter runs performFiltering on a
     * worker thread and publishResults on the UI thread.
     */
    public class ListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // For example, the prefix "B" becomes "b" and matches brands whose first char is "B"
            // or "b".
            String text_filter = prefix.toString().toLowerCase(Locale.getDefault());

            final FilterResults results = new FilterResults();
            if (prefix.toString().length() > 0) {
                final ArrayList<CarBrand> filtered_lst = new ArrayList<>();
                synchronized (this) {
                    for (CarBrand category : mItems) {
                        String category_name = category.brand_first_char.toLowerCase(Locale.getDefault());
                        if (category_name.startsWith(text_filter)) {
                            filtered_lst.add(category);
                        }
                    }

                    results.count = filtered_lst.size();
                    results.values = filtered_lst;
                }
            } else {
                synchronized (this) {
                    results.count = mItems.size();
                    results.values = mItems;
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            final ArrayList<CarBrand> filtered_lst = (ArrayList<CarBrand>) results.values;
            // A non-empty constraint hides the index bar, and an empty one shows it again.
            setIndexBarViewVisibility(constraint.toString());
            new Poplulate().execute(filtered_lst);
        }
    }

    private void setIndexBarViewVisibility(String text_filter) {
        if (text_filter != null && text_filter.length() > 0) {
            gv_car_plate.setIndexBarVisibility(false);
        } else {
            gv_car_plate.setIndexBarVisibility(true);
        }
    }

    /**
     * Shows the series of mCarBrand. The series list slides in from the right; the index bar is
     * hidden when the animation starts and the brand list when it ends. The left button turns into
     * an image button for going back.
     */
    private void loadSeries() {
        showImageLeftButton();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_enter_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                indexBarView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gv_car_plate.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        lv_car_plate.setAnimation(animation);
        lv_car_plate.setVisibility(View.VISIBLE);
        // The adapter is refilled from the brand that was just tapped, so its rows always belong
        // to mCarBrand.
        mSeriesAdapter.setData(mCarBrand.getSeriesList());
        mSeriesAdapter.notifyDataSetChanged();
    }

    @Override
    public void prepareDialog() {
        super.prepareDialog();
        CustomDialog mAlertDialog = getDialog();

        Window win = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        mActionBar = getSlActionBar();
        mActionBar.setTitle("选择品牌");
        mActionBar.setBackText("取消", mBackListener);
        loadBrands();
    }

    /**
     * At series level the left button goes back to the brand list and clears only the series
     * choice; mCarBrand is replaced on the next brand tap. At brand level it closes the dialog.
     * The right title button tries to submit the current pair.
     */
    @Override
    protected void onBackClick(View v) {
        if (v.getId() == R.id.txt_title_left || v.getId() == R.id.lay_title_left_btn) {
            if (mCurrentLevel == LEVEL_SERIES) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_leave_right);
                lv_car_plate.setAnimation(animation);
                lv_car_plate.setVisibility(View.GONE);
                gv_car_plate.setVisibility(View.VISIBLE);
                mCurrentLevel = LEVEL_BRAND;
                mCarSeries = null;
                indexBarView.setVisibility(View.VISIBLE);
                mActionBar.setTitle("选择品牌");
                showTextLeftButton();
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.txt_title_right) {
            selectBrand();
        }
    }

    /**
     * Needs both a brand and a series. A series with status "0" cannot be served, so the dialog
     * stays open and shows a toast. Otherwise the listener, if set, gets the brand and series, and
     * the dialog closes.
     */
    private void selectBrand() {
        if (mCarBrand != null && mCarSeries != null) {
            SLLog.d("mCarBrand", "mCarBrand:" + mCarBrand + " mCarSeries" + mCarSeries);
            if (TextUtils.equals(mCarSeries.statue, "0")) {
                SLNotifyUtil.showToast("选择的车型不能服务");
            } else {
                if (getCarSelectionListener() != null) {
                    getCarSelectionListener().onSelected(mCarBrand, mCarSeries);
                }
                dismiss();
            }
        } else {
            SLNotifyUtil.showToast("请选择一个.");
        }
    }


    /**
     * item view class
     */
    private class SelectionItemView extends LinearLayout implements Checkable {
        private TextView mTitle;
        private TextView mStatus;

        /**
         * Set by the ListView's single choice mode through setChecked; the background is repainted
         * only when the value changes.
         */
        private boolean checked = false;

        private SelectionItemView(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.c_car_color_item, this);
            mTitle = (TextView) findViewById(R.id.txt_car_plate);
            mStatus = (TextView) findViewById(R.id.status);
        }

        /**
         * The status line is shown only for status "0", and setIndicatorVisible reads that text
         * back.
         */
        public void update(CarSeries entry) {
            if (TextUtils.equals(entry.statue, "0")) {
                mStatus.setVisibility(View.VISIBLE);
                mStatus.setText(SHOWMESSAGE);
            } else {
                mStatus.setVisibility(View.GONE);
            }
            mTitle.setText(entry.series_name);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void setChecked(boolean aChecked) {
            if (checked != aChecked) {
                checked = aChecked;
                setIndicatorVisible(checked);
            }
        }

        /**
         * Rows that show SHOWMESSAGE stay transparent even when checked, so an unservable series
         * never looks selected.
         */
        public void setIndicatorVisible(boolean checked) {
            if (TextUtils.equals(mStatus.getText(), SHOWMESSAGE)) {
                setBackgroundResource(android.R.color.transparent);
            } else {
                setBackgroundResource(checked ? R.color.c_car_color_bg : android.R.color.transparent);
            }
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }

    /**
     * adapter of select list
     */
    class SeriesAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount is zero until a brand is opened; setData swaps in the brand's
         * series list.
         */
        List<CarSeries> mData = new ArrayList<>();

        public SeriesAdapter() {
        }

        public void setData(List<CarSeries> carSeries) {
            mData = carSeries;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CarSeries bean = mData.get(i);
            SelectionItemView itemView;
            // Recycled rows are reused and refreshed by update, and the ListView restores their
            // checked state.
            if (view == null) {
                itemView = new SelectionItemView(mContext);
            } else {
                itemView = (SelectionItemView) view;
            }

            itemView.update(bean);
            return itemView;
        }
    }

    /**
     * Resets to brand level. When mAdaptor already reports rows, the list is only refreshed and no
     * request is made. Otherwise a version request goes first and its version is passed to the car
     * list request. On success the brands go to Poplulate; on either failure only the loading
     * indicator is hidden.
     */
    void loadBrands() {
        mActionBar.showRightLoading();
        showTextLeftButton();
        if (mCurrentLevel == LEVEL_SERIES) {
            gv_car_plate.setVisibility(View.VISIBLE);
            lv_car_plate.setVisibility(View.GONE);
            indexBarView.setVisibility(View.VISIBLE);
        }
        mCurrentLevel = LEVEL_BRAND;
        if (mAdaptor.getCount() > 0) {
            mActionBar.hideRightLoading();
            mAdaptor.notifyDataSetChanged();
        } else {
            CarWashController.getInstance().getCreativeLifeCheckVersion(new BaseController.BaseCallBack<CreativeLifeCheckVersionProtocol>() {
                @Override
                public void onSuccess(CreativeLifeCheckVersionProtocol protocol) {
                    CarWashController.getInstance().getCreativeLifeGetCars(protocol.getVersion(), new BaseController.BaseCallBack<CreativeLifeGetCarsProtocol>() {
                        @Override
                        public void onSuccess(CreativeLifeGetCarsProtocol protocol) {
                            mActionBar.hideRightLoading();
                            // mItems is replaced here, so from now on getcarBrand and ListFilter
                            // work on this list.
                            mItems = protocol.getCarBrandArrayList();
                            Poplulate poplulate = new Poplulate();
                            poplulate.execute(mItems);
                        }

                        @Override
                        public void onFail(CreativeLifeGetCarsProtocol protocol, int errNo) {
                            mActionBar.hideRightLoading();
                        }
                    });
                }

                @Override
                public void onFail(CreativeLifeCheckVersionProtocol protocol, int errNo) {
                    mActionBar.hideRightLoading();
                }
            });
        }
    }
}
