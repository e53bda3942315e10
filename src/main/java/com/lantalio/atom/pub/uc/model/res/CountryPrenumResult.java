/*
 * Response model for country dialing-prefix data: a list of CountryPreNum entries, a type taken
 * from the request package, and an integer ver sent with that list.
 */
package com.lantalio.atom.pub.uc.model.res;

import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;

public class CountryPrenumResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public CountryPrenumData data;

	public static class CountryPrenumData implements BaseResult.BaseData {

		private static final long serialVersionUID = 1L;

		public ArrayList<CountryPreNum> countryPrenumInfos;

		public int ver;

	}
}
