/*
 * Serializable holder for a subcategory id and three lists of SLBookingCommentItem in fields named
 * good, secondary and bad; all start as null, are set by callers, and toString prints them.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;
import java.util.ArrayList;

public class SLBookingComment implements Serializable, IParseFormJSON {
	public static final long serialVersionUID = -4899452726203839415L;
	public String subCategoryId;
	public ArrayList<SLBookingCommentItem> mGood;
	public ArrayList<SLBookingCommentItem> mSecondary;
	public ArrayList<SLBookingCommentItem> mBad;

	@Override
	public String toString() {
		return "SLBookingComment{" +
				"subCategoryId='" + subCategoryId + '\'' +
				", mGood=" + mGood +
				", mSecondary=" + mSecondary +
				", mBad=" + mBad +
				'}';
	}

	@Override
	public boolean parseFromJSON(String result) {
		return false;
	}
}
