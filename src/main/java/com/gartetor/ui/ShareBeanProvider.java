/*
 * Builds the share payload on demand from the fragment's current shareParams, so each share uses
 * whatever showShareDialog parsed last; the type code 5 is passed through as given.
 */
package com.gartetor.ui;

import com.chaoxing.share.ShareBeanSource;
import com.chaoxing.share.bean.ShareBean;

class ShareBeanProvider implements ShareBeanSource {
	
	final WebAppViewerFragment fragment;
	
	ShareBeanProvider(WebAppViewerFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public ShareBean getShareBean() {
		ShareBean shareBean = new ShareBean();
		shareBean.setType(5);
		shareBean.setUrl(fragment.shareParams.getUrl());
		shareBean.setTitle(fragment.shareParams.getTitle());
		shareBean.setContent(fragment.shareParams.getDescription());
		shareBean.setImageUrl(fragment.shareParams.getImageUrl());
		return shareBean;
	}

}
