package com.lantalio.atom.pub.common;

import android.app.Activity;
import android.content.Intent;

/**
 * Holds one activity per helper; the web view methods have empty bodies, so calls to them do
 * nothing.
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
		Intent intent = mAct.getPackageManager().getLaunchIntentForPackage(mAct.getPackageName());
		mAct.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
	}

}
