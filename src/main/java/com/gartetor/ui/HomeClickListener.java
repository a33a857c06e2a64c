/*
 * Handles the title bar home button: with neither a home action nor a home broadcast in the viewer
 * params, the web view goes home; otherwise it starts the action, sends the broadcast, or both.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.gartetor.util.StringUtil;

class HomeClickListener implements OnClickListener {
	
	final WebAppViewerFragment fragment;
	
	HomeClickListener(WebAppViewerFragment fragment){
		this.fragment = fragment;
	}

	public void onClick(View v) {
		String cmd = fragment.viewerParams.getHomeAction();
		String sig = fragment.viewerParams.getHomeBroadcast();
		if (StringUtil.isEmpty(cmd) && StringUtil.isEmpty(sig)) {
			fragment.webClient.goHome();
		} else {
			if (!StringUtil.isEmpty(cmd)) {
				Intent i = new Intent(fragment.viewerParams.getHomeAction());  
		        // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the stack
		        // instead of stacking another.
		        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
		        fragment.startActivity(i); 
			}
			if (!StringUtil.isEmpty(sig)) {
				Intent i = new Intent(sig);
				fragment.getActivity().sendBroadcast(i);
			}
		}
	}
}
