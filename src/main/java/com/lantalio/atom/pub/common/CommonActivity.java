/*
 * Abstract activity base that owns a CommonActivityHelper bound to itself; the web view overrides
 * only forward to BaseActivity, while qBackToHome goes through the helper.
 */
package com.lantalio.atom.pub.common;

import android.os.Bundle;

import com.lantalio.patch.BaseActivity;

public abstract class CommonActivity extends BaseActivity{
	
	protected CommonActivityHelper mHelp;

	public CommonActivity() {
		// Built in the constructor, before onCreate, so mHelp is ready in every lifecycle
		// callback.
		mHelp = CommonActivityHelper.newCommonHelper(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void qOpenWebView(String url) {
		super.qOpenWebView(url);
	}

	@Override
	public void qOpenWebView(String url, String postQuery, int webViewType,
			boolean isPost) {
		super.qOpenWebView(url, postQuery, webViewType,
				isPost);
	}

	@Override
	public void qOpenWebView(String url, String title) {
		super.qOpenWebView(url, title);
	}

	public void qBackToHome(Object obj) {
		// The argument becomes a one-element varargs array the helper ignores; it relaunches the
		// package's launch activity with CLEAR_TOP and NEW_TASK.
		mHelp.qBackToHome(obj);
	}

}
