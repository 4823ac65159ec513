/*
 * Serializable value with three strings, an id, a comment type and content, which SLBookingComment
 * groups into lists; toString prints all three.
 */
package com.oblalor.android.jujiabibei.model;

import java.io.Serializable;

public class SLBookingCommentItem implements Serializable {
	public static final long serialVersionUID = -4899452726203839414L;
	public String id;
	public String commentType;
	public String content;

	@Override
	public String toString() {
		return "SLBookingCommentItem{" +
				"id='" + id + '\'' +
				", commentType='" + commentType + '\'' +
				", content='" + content + '\'' +
				'}';
	}
}
