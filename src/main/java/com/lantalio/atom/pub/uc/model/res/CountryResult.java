/*
 * Response model for a country list, in which each Countries entry has a code, English and Chinese
 * names, a second code field and a descType value. The class also defines a key string under which
 * the list's update time can be stored.
 */
package com.lantalio.atom.pub.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class CountryResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public CountryData data;

	/**
	 * Evaluates to "CountryResult_UPDATE_TIME", so renaming the class changes the key and orphans
	 * any value stored under the old name.
	 */
	public static final String UPDATE_TIME = CountryResult.class.getSimpleName() + "_UPDATE_TIME";

	public static class CountryData implements Serializable {

		private static final long serialVersionUID = 1L;

		public ArrayList<Countries> countries;

	}

	public static class Countries implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Key strings declared on the entry class; nothing in this class reads them.
		 */
		public static final String COUNTRY_TAG = "country_tag";
		public static final String COUNTRY_ISSUANCE = "country_issuance";

		public String code;
		public String nameEN;
		public String nameZh;
		public String country2code;
		/**
		 * Every new Countries object starts with the value 1, and it stays 1 unless a caller
		 * overwrites it.
		 */
		public int descType = 1;

	}
}
