// Stand-in for the outside library's custom dialog: a view or message with two buttons, setters chain.
package com.chaoxing.core.widget;

import android.app.AlertDialog;
import android.content.Context;

public class CustomDialog extends AlertDialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog setMessage(String message) {
		super.setMessage(message);
		return this;
	}

	/** Each button closes the dialog after calling its listener (if any). */
	public CustomDialog setPositiveButton(int resId, OnClickListener l) {
		setButton(BUTTON_POSITIVE, getContext().getString(resId), l);
		return this;
	}

	public CustomDialog setNegativeButton(int resId, OnClickListener l) {
		setButton(BUTTON_NEGATIVE, getContext().getString(resId), l);
		return this;
	}
}
