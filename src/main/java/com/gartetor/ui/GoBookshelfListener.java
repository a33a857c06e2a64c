/*
 * Dialog button handler that ignores which dialog and button were clicked and asks the owning
 * fragment to open the bookshelf.
 */
package com.gartetor.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class GoBookshelfListener implements OnClickListener {
	
	final WebAppViewerFragment fragment;
	
	GoBookshelfListener(WebAppViewerFragment fragment){
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		fragment.goToBookshelf();
	}
}
