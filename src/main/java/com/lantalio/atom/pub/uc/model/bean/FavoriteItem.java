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
	 * Orders by time. An item with a null time comes before one with a time, and two items with
	 * null times compare equal.
	 */
	@Override
	public int compareTo(FavoriteItem another) {
		int flag = another.time == null ? 0 : -1;
		if (time != null) {
			flag = another.time == null ? 1 : time.compareTo(another.time);
		} else {
			QLog.e(LOG_TAG, "time is null!");
		}
		return flag;
	}

	/**
	 * Hash uses the trimmed url, as equals does, so urls that differ only in surrounding spaces
	 * are equal and hash alike.
	 */
	@Override
	public int hashCode() {
		return url == null ? super.hashCode() : url.trim().hashCode();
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
