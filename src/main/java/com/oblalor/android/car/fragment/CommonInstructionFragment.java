/*
 * Shows an instruction list fetched through CarWashController with help type 1. onCreateView
 * builds the views and a loading helper whose load command is fetchData, and onActivityCreated
 * starts the first fetch. Each fetch shows the waiting view, then shows either the list on success
 * or the error view plus the server's message on failure.
 */
package com.oblalor.android.car.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oblalor.android.car.adapter.CCommonInstructionAdapter;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeOperationHelpProtocol;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.ccar.R;

public class CommonInstructionFragment extends BaseFragment {
    private SLActionBar mSlActionBar;
    private DefaultLayoutLoadingHelper defaultLayoutLoadingHelper;
    private ListView mListView;
    private CCommonInstructionAdapter mAdatper;
    /**
     * The help type that getCommonInstruction receives for this list.
     */
    private static final int TYPE_COMMON_INSTRUCTION = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the root element's layout params are not resolved
        // against container.
        View view = inflater.inflate(R.layout.c_common_instruction, null);
        mSlActionBar = (SLActionBar) view.findViewById(R.id.sl_actionbar);
        mSlActionBar.setTitle("次卡充值消费说明");
        mSlActionBar.setBackImage(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mListView = (ListView) view.findViewById(R.id.common_instruction_lv);

        defaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(view, R.id.lay_data_container, R.id.nodata_container, R.id.lay_waiting_container);
        defaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                fetchData();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchData();
    }

    public void fetchData() {
        // The waiting view comes first, so both the initial fetch and reloads from the helper's
        // load command show progress.
        defaultLayoutLoadingHelper.loading();
        CarWashController.getInstance().getCommonInstruction(TYPE_COMMON_INSTRUCTION, new BaseController.BaseCallBack<CreativeLifeOperationHelpProtocol>() {
            @Override
            public void onSuccess(CreativeLifeOperationHelpProtocol protocol) {
                if (isInvalidFragment()) {
                    return;
                }
                defaultLayoutLoadingHelper.showContent();
                // Each success builds a new adapter over protocol.list and replaces the old one,
                // so a reload shows only the latest data.
                mAdatper = new CCommonInstructionAdapter(getActivity(), protocol.list);
                mListView.setAdapter(mAdatper);
            }

            @Override
            public void onFail(CreativeLifeOperationHelpProtocol protocol, int errNo) {
                if (isInvalidFragment()) {
                    return;
                }
                defaultLayoutLoadingHelper.showError();
                SLNotifyUtil.showToast(protocol.getErrorDetail());
            }
        });
    }
}
