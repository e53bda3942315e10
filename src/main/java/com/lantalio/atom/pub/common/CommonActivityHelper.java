package com.lantalio.atom.pub.common;

import android.app.Activity;

/**
 * Holds one activity per helper; the web view and back-home methods have empty bodies, so calls to
 * them do nothing.
 */
public class CommonActivityHelper {

	private Activity mAct;

	private CommonActivityHelper(Activity act) {
		mAct = act;
	}

	/**
	 * Each call returns a new helper; none is shared.
	 */
	public static CommonActivityHelper newCommonHelper(Activity act){
		return new CommonActivityHelper(act);
	}
	
	public void qOpenWebView(String url) {
	}

	public void qOpenWebView(String url, String postQuery, int webViewType,
			boolean isPost) {
	}

	public void qOpenWebViewByPost(String url, String postQuery) {
	}	

	public void qOpenWebView(String url, String title) {
	}

	public void qBackToHome(Object... objs) {
	}

}
