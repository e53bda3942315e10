package com.lantalio.atom.pub.uc.model.bean;

import com.lantalio.tools.log.QLog;

/**
 * 收藏项
 */
public class FavoriteItem implements Comparable<FavoriteItem> {
	public String title;
	public String url;
	public String postData;
	public Long time;
	
	private static final String LOG_TAG = "browser/FavoriteItem";

	/**
	 * Orders by time. A null time on this item always returns -1. A null time on the other item
	 * makes Long.compareTo throw.
	 */
	@Override
	public int compareTo(FavoriteItem another) {
		int flag = -1;
		if (time != null) {
			flag = time.compareTo(another.time);
		} else {
			QLog.e(LOG_TAG, "time is null!");
		}
		return flag;
	}

	/**
	 * Hash uses the untrimmed url, while equals trims it. Urls that differ only in surrounding
	 * spaces are equal but can hash differently.
	 */
	@Override
	public int hashCode() {
		return url == null ? super.hashCode() : url.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Two distinct items with null urls are never equal.
		boolean ret = false;
		if (this == obj) {
			ret = true;
		} else if (obj != null && getClass() == obj.getClass()) {
			FavoriteItem objFav = (FavoriteItem) obj;
			if (url != null && objFav.url != null) {
				ret = url.trim().equals(objFav.url.trim());
			}
		}
		return ret;
	}

}
