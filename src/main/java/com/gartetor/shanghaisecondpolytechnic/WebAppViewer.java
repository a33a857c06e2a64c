/*
 * Hosts a WebAppViewerFragment in the content frame. Its parameters come from a parcelled
 * webViewerParams extra, or else from plain url and title extras. Activity results and back
 * presses are forwarded to that fragment, which is looked up by container id each time.
 */
package com.gartetor.shanghaisecondpolytechnic;

import android.content.Intent;
import android.os.Bundle;

import com.chaoxing.core.BaseActivity;
import com.gartetor.document.WebViewerParams;
import com.gartetor.scholarship.UserSession;
import com.gartetor.ui.WebAppViewerFragment;

/**
 * 网页应用查看器：显示extra webViewerParams，或extra url、title给出的页面
 */
public class WebAppViewer extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSession.init(this);
		// Adds the fragment only on first creation. After recreation the fragment manager restores
		// it, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			WebViewerParams params = getIntent().getParcelableExtra("webViewerParams");
			if (params == null) {
				params = new WebViewerParams();
				params.setUrl(getIntent().getStringExtra("url"));
				params.setTitle(getIntent().getStringExtra("title"));
			}
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, WebAppViewerFragment.newInstance(params)).commit();
		}
	}

	private WebAppViewerFragment fragment() {
		return (WebAppViewerFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** 片段用getActivity().startActivityForResult打开选择器，结果转给它 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// fragment() is looked up by container id, so this relies on the fragment added in
		// onCreate or restored by the manager.
		fragment().onActivityResult(requestCode, resultCode, data);
	}

	/** 先在页面内后退，不能后退时关闭 */
	@Override
	public void onBackPressed() {
		// With no fragment in the container, fragment() returns null, so this depends on one
		// always being attached.
		if (fragment().canGoBack()) {
			fragment().goBack();
		} else {
			super.onBackPressed();
		}
	}
}
