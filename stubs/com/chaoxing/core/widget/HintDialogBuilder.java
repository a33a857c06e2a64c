// Stand-in for the outside library's hint dialog: a message with two buttons, setters chain.
package com.chaoxing.core.widget;

import android.app.AlertDialog;
import android.content.Context;

public class HintDialogBuilder extends AlertDialog {

	public HintDialogBuilder(Context context) {
		super(context);
	}

	public HintDialogBuilder setMessage(int resId) {
		setMessage(getContext().getString(resId));
		return this;
	}

	public HintDialogBuilder setPositiveButton(int resId, OnClickListener l) {
		setButton(BUTTON_POSITIVE, getContext().getString(resId), l);
		return this;
	}

	public HintDialogBuilder setNegativeButton(int resId, OnClickListener l) {
		setButton(BUTTON_NEGATIVE, getContext().getString(resId), l);
		return this;
	}
}
