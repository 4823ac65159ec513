/*
 * Lists the promotions tied to a cooperation code passed in the fragment arguments, along with the
 * business name, address, code and tips that come back with them. onCreateView wires the action
 * bar, a loading helper and a pull-to-refresh list, then calls getData(true). getData pages
 * through requestCreativeLifeGetBusinessPromotionList using currentPageNumber, onePageCount and
 * maxCount, and its callbacks fill the shared list field and the header views. refreshView then
 * hands that list to CooperateListAdapter and releases the pull indicator. Tapping a row opens the
 * promotion detail page, and each row's button opens the cooperation order page.
 */
package com.oblalor.android.car.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CooperateEntity;
import com.oblalor.android.car.controller.model.CreativeLifeGetBusinessPromotionListProtocol;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.model.CSalesPromotion;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 合作代码
 * 
 */
public class CooperateSelectServiceFragment extends BaseFragment {
	
	/**
	 * Argument key for the cooperation code; it holds the same text that onCreate reads, so
	 * callers such as CooperationFragment can put the code under this constant.
	 */
	public static final String COOPERATIONCODE = "cooperateCode";
	/**
	 * Code read from the arguments; it stays null when no arguments were given, and then
	 * onCreateView shows the error state. It is sent with every page request and echoed into the
	 * header.
	 */
	private String mCooperateCode;
    protected CooperateListAdapter mAdapter;
    /**
     * Switches the root between the content, no-data and waiting containers; its reload command
     * restarts from the first page.
     */
    private DefaultLayoutLoadingHelper mDefaultLayoutLoadingHelper;
    protected SLActionBar mSlActionBar;
    private TextView mCompanyNameTextView;
    private TextView mCooperateCodeTextView;
    private TextView mServiceAddress;
    private TextView mCooperateTips;
    private View serveiceAddressLayout;
    /**
     * Hidden when the response carries no tips, shown with the tips text otherwise.
     */
    public View mTipsLayout;
    
    // list:
    private PullToRefreshListView mPullToRefreshList;
    /**
     * Inner list of mPullToRefreshList; row clicks and the adapter attach here.
     */
    private GJCustomListView mListView;
    
    private TextView mTVRedPackageSum;
    protected String mTips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments may be absent; then mCooperateCode stays null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mCooperateCode = bundle.getString("cooperateCode");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.cooperate_select_service, container, false);

        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
        // The back arrow is routed through mBackListener, which both finishes the activity and
        // logs an event.
        mSlActionBar.setBackImage(0, mBackListener);
        mSlActionBar.setTitle("选择服务");
        mDefaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(root, R.id.container
                , R.id.nodata_container, R.id.lay_waiting_container);
        // The waiting view stays up until the first response reaches getData's callbacks.
        mDefaultLayoutLoadingHelper.loading();
        
        mCompanyNameTextView = (TextView) root.findViewById(R.id.company_name);
        mCooperateCodeTextView = (TextView) root.findViewById(R.id.company_code);
        mServiceAddress = (TextView) root.findViewById(R.id.service_address);
        serveiceAddressLayout = root.findViewById(R.id.service_address_layout);
        mTipsLayout = root.findViewById(R.id.tips_layout);
        mCooperateTips = (TextView) root.findViewById(R.id.tips);
        
        mPullToRefreshList = (PullToRefreshListView) root.findViewById(R.id.pull_list);
        // BOTH lets pull-down reload from page 0 and pull-up load the next page.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshList.setShowIndicator(false);
        mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to the first page and replaces the list on success.
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stops paging once the pages already loaded cover the total. With 10 per page
                // and a total of 25, pull-up requests pages 1 and 2; at page 2, 30 >= 25 ends
                // it.
                if (onePageCount * (currentPageNumber + 1) >= maxCount) {
                    // Before any successful response maxCount is 0, so 10 * (0 + 1) >= 0 holds and
                    // pull-up only shows this toast.
                    SLNotifyUtil.showToast("已经到底了");
                    // No request runs in this branch, so the indicator must be released here or it
                    // would stay spinning.
                    mPullToRefreshList.onRefreshComplete();
                } else {
                    getData(false);
                }
            }
          
        });
        
        // The cast means the refreshable view inside pull_list must be a GJCustomListView.
        mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView();
        mListView.setDivider(null);
        // The adapter starts with its own empty list and only receives the shared list field once
        // refreshView runs.
        mAdapter = new CooperateListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // A missing code shows the error state at once, though getData(true) below still runs.
        if (TextUtils.isEmpty(mCooperateCode)) {
        	mDefaultLayoutLoadingHelper.showError();
        }
      
       mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
				// The click position is shifted down by one before indexing the adapter, so the
				// row at position 1 maps to the first entity.
				CooperateEntity entity = (CooperateEntity) mAdapter.getItem(position - 1);
				// 跳转促销详情页
	            Bundle bundle = new Bundle();
	            // The entity is wrapped in a CSalesPromotion and passed as a serializable extra,
	            // alongside its product code, title and business code, to the detail page.
	            CSalesPromotion promotion = new CSalesPromotion(entity);
	            bundle.putString("prod_code", entity.productCode);
	            bundle.putString("prod_title", entity.title);
	            bundle.putSerializable("prod_entity", promotion);
	            bundle.putString("prod_cooperate", entity.businessCode);
	            SLNavigation.startPage(getActivity(), bundle, "normal_page_promotion_detail");
			}
       });
       getData(true);
       
       // Retry from the error view shows the waiting state again and reloads the first page.
       mDefaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
           @Override
           public void exe() {
               mDefaultLayoutLoadingHelper.loading();
               getData(true);
           }
       });
		return root;
	}

	 protected View.OnClickListener mBackListener = new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            // onBackClick acts only on btn_title_left, but the event is logged for any view
	            // that carries this listener.
	            onBackClick(v);
	            CUmentUtil.addUmengEvent(CUmentEvent.C2_VipBuy_Service_Return);
	        }
	    };

	    /**
	     * Protected so subclasses can handle more ids; an unmatched id does nothing.
	     */
	    protected void onBackClick(View v) {
	        switch (v.getId()) {
	            case R.id.btn_title_left:
	                getActivity().finish();
	                break;
	        }
	    }
	    
	    @Override
	    public void onDestroyView() {
	    	// The loader is a process-wide singleton, so its whole memory cache is cleared, not
	    	// just this screen's images.
	    	ImageLoader.getInstance().clearMemoryCache();
	        super.onDestroyView();
	    }
	    
	    /**
	     * Rows loaded so far across pages; after refreshView it is the same object the adapter
	     * reads, so changes to it show on the next notifyDataSetChanged.
	     */
	    private ArrayList<CooperateEntity> list = new ArrayList<CooperateEntity>();
	    /**
	     * Zero-based index of the last requested page.
	     */
	    private int currentPageNumber = 0;
	/**
	 * With isRefresh true it starts over at page 0 and clears the list on success; with false it
	 * requests the page after the current one and appends. Results arrive through the callback,
	 * which does nothing once the fragment is no longer valid.
	 */
	public void getData(final boolean isRefresh) {
		if (isRefresh) {
            currentPageNumber = 0;
        } else {
            // The page number advances before the request, and onFail steps it back.
            currentPageNumber++;
        }
       CarWashController.getInstance().requestCreativeLifeGetBusinessPromotionList(currentPageNumber, onePageCount,
                mCooperateCode, new BaseController.BaseCallBack<CreativeLifeGetBusinessPromotionListProtocol>() {
                    @Override
                    public void onSuccess(final CreativeLifeGetBusinessPromotionListProtocol protocol) {
                        if (isInvalidFragment()) {
                            return;
                        }
                        // Clearing waits for the response, so the old rows stay visible until the
                        // new first page arrives.
                        if (isRefresh) {
                        	list.clear();
                        }
                        if (!protocol.list.isEmpty()) {
                        	list.addAll(protocol.list);
                        }
                        mCompanyNameTextView.setText(protocol.business_name);
                        // An empty address hides its whole row rather than showing a blank value.
                        if (TextUtils.isEmpty(protocol.address)) {
                        	serveiceAddressLayout.setVisibility(View.GONE);
                        } else {
                        	mServiceAddress.setText(protocol.address);
                        }
                        
                        mCooperateCodeTextView.setText(mCooperateCode);
                        if (TextUtils.isEmpty(protocol.tips)) {
                        	mTipsLayout.setVisibility(View.GONE);
                        }else {
                        	mTipsLayout.setVisibility(View.VISIBLE);
                        	mCooperateTips.setText(protocol.tips);
                        }
                        // Total row count from the server, which onPullUpToRefresh compares
                        // against the pages loaded to decide whether another page exists.
                        maxCount = protocol.total;
                        mDefaultLayoutLoadingHelper.showContent();
                        // refreshView may still switch to the error view if the list ended up
                        // empty.
                        refreshView();
                    }
                    
                    
                    @Override
                    public void onFail(final CreativeLifeGetBusinessPromotionListProtocol protocol, final int errorNo) {
                        if (isInvalidFragment()) {
                            return;
                        }
                       // Releases the indicator and shows whatever rows are already loaded before
                       // the branch below.
                       refreshView();
                        if (isRefresh) {
                            // A failed refresh always ends on the error view, even if older rows
                            // remain in the list.
                            mDefaultLayoutLoadingHelper.showError();
                        } else {
                            // Undoes the increment from getData so the next pull-up asks for the
                            // same page again; a failure on page 2 returns the index to 1.
                            currentPageNumber--;
                        }
                    }
                });

	}
	
	/**
	 * The pull indicator is released whether or not the list has rows.
	 */
	public void refreshView() {
        // An empty list, whether from the server or from a refresh that returned no rows, shows
        // the error container instead of the list.
        if (list.isEmpty()) {
            mDefaultLayoutLoadingHelper.showError();
        } else {
            mDefaultLayoutLoadingHelper.showContent();
            mAdapter.setDatas(list);
            mAdapter.notifyDataSetChanged();
        }
        mPullToRefreshList.onRefreshComplete();
    }
	
	 /**
	  * Total rows reported by the last successful response.
	  */
	 private int maxCount = 0;
	    /**
	     * Page size sent with every request and used in the pull-up limit.
	     */
	    private int onePageCount = 10;
	 /**
	  * Feeds CooperateEntity rows into the list, reusing row views through a ViewHolder stored as
	  * each view's tag.
	  */
	 public class CooperateListAdapter extends BaseAdapter {
	        // context：
	        Context mContext;
	        protected LayoutInflater mInflater;
	        // 数据源：
	        ArrayList<CooperateEntity> mDatas;
	        
	        // 提供数据源给适配器
	        public void setDatas(ArrayList<CooperateEntity> datas) {
	            // Stores the reference without copying, so after refreshView the adapter reads the
	            // fragment's list directly.
	            mDatas = datas;
	        }

	        public CooperateListAdapter(Context context) {
	            mContext = context;
	            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            mDatas = new ArrayList<CooperateEntity>();

	        }

	        @Override
	        public int getCount() {
	            return mDatas.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            return mDatas.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            View itemView = null;

	            ViewHolder viewHolder;
	            // A fresh row is inflated and its child views looked up once; recycled rows reuse
	            // those lookups from their tag.
	            if (convertView == null) {
	                itemView = mInflater.inflate(R.layout.cooperate_item, null);
	                viewHolder = new ViewHolder();
	                viewHolder.title = (TextView) itemView.findViewById(R.id.item_cooperate_select_title);
	                viewHolder.content = (TextView) itemView.findViewById(R.id.item_cooperate_select_content);
	                viewHolder.priceNow = (TextView) itemView.findViewById(R.id.price_now);
	                viewHolder.PriceOri = (TextView) itemView.findViewById(R.id.txt_price_ori);
	                viewHolder.xiang = (ImageView) itemView.findViewById(R.id.xiang);
	                viewHolder.imageAd = (ImageView) itemView.findViewById(R.id.item_cooperate_img_ad);
	                viewHolder.makeOrder = (Button) itemView.findViewById(R.id.btn);
	                itemView.setTag(viewHolder);
	            } else {
	                viewHolder = (ViewHolder) convertView.getTag();
	                itemView = convertView;
	            }
	            final CooperateEntity entity = (CooperateEntity) getItem(position);
	            viewHolder.title.setText(entity.title);
	            viewHolder.content.setText(entity.content);
	            
	            // The current price is set as given; the original price gets a fixed label prefix.
	            viewHolder.priceNow.setText(entity.payAmount);
	             viewHolder.PriceOri.setText("原价￥" + entity.totalAmount);
	            // Rows without an image URL get a local placeholder, so a recycled view does not
	            // keep the previous row's picture.
	            if (!TextUtils.isEmpty(entity.image)) {
	            	ImageLoader.getInstance().displayImage(entity.image, viewHolder.imageAd);
	            } else {
	            	viewHolder.imageAd.setImageResource(R.drawable.ic_publish_cooperate_select);
	            }
	            
	            // A business code of "0" hides the xiang image and any other code shows it; both
	            // branches are needed because views are recycled.
	            if (entity.businessCode.equals("0")) {
	            	viewHolder.xiang.setVisibility(View.GONE);
	            } else {
	            viewHolder.xiang.setVisibility(View.VISIBLE);
	            }
	            // A new listener is attached on every bind, so the button always acts on the
	            // entity at this position.
	            viewHolder.makeOrder.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                	CPublishBaseFragment.navigationCooperatePage(entity.businessCode, entity.productCode, entity.title, getActivity());
	                	CUmentUtil.addUmengEvent(CUmentEvent.C2_VipBuy_Service_Buy);
	                }
	            });
	            
	            return itemView;
	        }

	        class ViewHolder {
	            public TextView title;
	            public TextView content;
	            public TextView priceNow;
	            public TextView PriceOri;
	            public ImageView xiang;
	            public ImageView imageAd;
	            public Button makeOrder;
	        }
	    }
}
