/*
 * Serializable data holder with title, url, post data, time and a showTopLine flag.
 */
package com.lantalio.atom.pub.uc.model.bean;

import java.io.Serializable;

public class HistoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String url;
	public String postData;
	public Long time;
	public boolean showTopLine;
}
