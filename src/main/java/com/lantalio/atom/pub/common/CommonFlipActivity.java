package com.lantalio.atom.pub.common;

import android.os.Bundle;

import com.lantalio.patch.BaseFlipActivity;

/**
 * Flip-activity variant of the common base: it owns a CommonActivityHelper bound to itself,
 * forwards the web view overrides to BaseFlipActivity and routes qBackToHome through the helper.
 */
public abstract class CommonFlipActivity extends BaseFlipActivity {

	protected CommonActivityHelper mHelp;

	public CommonFlipActivity() {
		// Created at construction time, so the helper exists before any lifecycle method runs.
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
		// The helper ignores obj and restarts the package's launch activity with CLEAR_TOP and
		// NEW_TASK.
		mHelp.qBackToHome(obj);
	}

}
