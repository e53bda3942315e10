/*
 * Response model for a contact list. ContactData wraps the list of Contact entries and one flag.
 * Each Contact carries a name, a phone number with its prefix, an email and postal addresses, and
 * the addresses reuse the request-side UCAddContactParam.Address type.
 */
package com.lantalio.atom.pub.uc.model.res;

import com.lantalio.atom.pub.uc.model.req.UCAddContactParam;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.DisplayAndValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public static final String TAG = "ContactListResult";
	public ContactData data;

	public static class ContactData implements BaseResult.BaseData {

		private static final long serialVersionUID = 1L;
		public static final String TAG = "ContactData";
		public ArrayList<Contact> contacts;
		public boolean isFilterInterPhone;

	}

	public static class Contact implements Serializable {

		private static final long serialVersionUID = 1L;

		public static final String TAG = "Contact";

		public String id;
		public String name;
		/**
		 * The phone number and its prefix are held as separate strings, and telObj holds a further
		 * DisplayAndValue form of the phone.
		 */
		public String tel;
		public String prenum;
		public String email;
		public List<UCAddContactParam.Address> addresses;
		public DisplayAndValue telObj;
		/**
		 * A plain mutable flag that starts false; nothing in this class sets or reads it.
		 */
		public boolean isChecked;

	}
}
