/*
 * Response model for delivery-address regions. AddressData holds a hasNext flag and two lists of
 * code/name pairs, root and second, and both lists start as null.
 */
package com.lantalio.atom.pub.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

public class DeliveryAddressResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public AddressData data;

	public static class AddressData implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Defaults to true, so an object built without setting this flag reports that more data
		 * follows.
		 */
		public boolean hasNext = true;

		public List<AddressContent> root = null;

		public List<AddressContent> second = null;

	}
	

	/**
	 * Both fields start as empty strings, so a new AddressContent never has a null code or name
	 * until one is assigned.
	 */
	public static class AddressContent {

		public String code = "";

		public String name = "";
	}


}
