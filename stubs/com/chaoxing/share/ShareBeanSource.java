// Stand-in for the share SDK's source of what to share.
package com.chaoxing.share;

import com.chaoxing.share.bean.ShareBean;

public interface ShareBeanSource {
	ShareBean getShareBean();
}
