/*
 * Home-tab list fragment base adding empty onSelected and onAction hooks, and clearing hasAttach
 * on detach.
 */
package com.oblalor.android.jujiabibei.fragment;

import com.oblalor.android.jujiabibei.model.SLNoticeMessage;

public class SLHomeBaseFragment<T> extends SLAbsBaseListFragment<T> {
	
	protected boolean hasAttach = false;

	/**
	 * 选中时
	 */
	public void onSelected() {

	}

	@Override
	public void updateView() {

	}

	public void onAction(SLNoticeMessage mNoticeMessage) {

	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		hasAttach = false;
	}
}
