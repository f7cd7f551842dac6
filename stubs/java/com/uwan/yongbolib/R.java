// Stand-in for the resource class of the maker's general library (com.uwan.yongbolib.R): the ids
// MoreMessagePW uses, the same numbers as the app's own cn.telnelia.R.
package com.uwan.yongbolib;

public final class R {

	public static final class layout {
		public static final int genlib_popup_more_message = cn.telnelia.R.layout.genlib_popup_more_message;
	}

	public static final class id {
		public static final int textview_more_checkup = cn.telnelia.R.id.textview_more_checkup;
		public static final int textview_more_checkup_info = cn.telnelia.R.id.textview_more_checkup_info;
		public static final int button_more_checkup_cancel = cn.telnelia.R.id.button_more_checkup_cancel;
	}
}
