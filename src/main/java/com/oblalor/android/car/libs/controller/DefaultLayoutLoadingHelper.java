package com.oblalor.android.car.libs.controller;

import android.view.View;

/**
 * The three states of a page that loads its data: the waiting layout, the data layout and the
 * no-data / error layout. Exactly one of the three views is visible at a time. A tap on the
 * no-data layout runs the load command, so the page can retry.
 */
public class DefaultLayoutLoadingHelper {

    /** The action a tap on the no-data / error layout runs, usually a reload. */
    public interface Command {
        void exe();
    }

    private final View mDataView;
    private final View mNoDataView;
    private final View mWaitingView;
    private Command mLoadCommand;

    /**
     * @param root      the view that holds the three layouts
     * @param dataId    id of the layout that shows the data
     * @param noDataId  id of the no-data / error layout
     * @param waitingId id of the waiting layout
     */
    public DefaultLayoutLoadingHelper(View root, int dataId, int noDataId, int waitingId) {
        mDataView = root.findViewById(dataId);
        mNoDataView = root.findViewById(noDataId);
        mWaitingView = root.findViewById(waitingId);
        mNoDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadCommand != null) {
                    mLoadCommand.exe();
                }
            }
        });
    }

    public void setLoadCommand(Command command) {
        mLoadCommand = command;
    }

    /** Shows the waiting layout. */
    public void loading() {
        show(mWaitingView);
    }

    /** Shows the data layout. */
    public void showContent() {
        show(mDataView);
    }

    /** Shows the no-data / error layout; a tap on it runs the load command. */
    public void showError() {
        show(mNoDataView);
    }

    private void show(View shown) {
        mDataView.setVisibility(shown == mDataView ? View.VISIBLE : View.GONE);
        mNoDataView.setVisibility(shown == mNoDataView ? View.VISIBLE : View.GONE);
        mWaitingView.setVisibility(shown == mWaitingView ? View.VISIBLE : View.GONE);
    }
}
