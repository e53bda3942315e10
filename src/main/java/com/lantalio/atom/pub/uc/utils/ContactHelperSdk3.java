/*
 * Reads a mobile number and a display name for one row of the legacy People contacts table, and
 * builds the pick intent over that table. The caller's cursor must already sit on the chosen
 * person. The method queries that person's phones and returns {phone, name}, with an empty string
 * for anything it did not find.
 */
package com.lantalio.atom.pub.uc.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Contacts;
import android.provider.Contacts.People;

@TargetApi(3)
final class ContactHelperSdk3 implements ContactHelper.IHelper {

	@Override
	public String[] getContactInfo(Context context, Cursor cursor) {
		// The NUMBER column is read as an int, and the phone lookup runs only when that value is
		// positive; otherwise {"", ""} is returned.
		int hasPhoneIndex = cursor.getColumnIndex(People.NUMBER);
		int hasPhone = cursor.getInt(hasPhoneIndex);
		String name = "";
		String phoneNum = "";
		if ( hasPhone > 0 ){
			int contactIdIndex = cursor.getColumnIndex(People._ID);
			name = cursor.getString(cursor.getColumnIndex(People.DISPLAY_NAME));
			String contactId = cursor.getString(contactIdIndex);
			Cursor etPerson = context.getContentResolver().query(
					Contacts.Phones.CONTENT_URI,
					null,
					Contacts.Phones.PERSON_ID
					+ " = " + contactId,
					null, null);

			// Only the first phone row is examined, so phoneNum stays empty when that row is not a
			// mobile, even if a later row is.
			if(etPerson.moveToFirst())
			{
				int CLUMN_NUMBER = etPerson.getColumnIndex(People.NUMBER);
				int CLUMN_TYPE = etPerson.getColumnIndex(People.TYPE);

				int phone_type  = etPerson.getInt(CLUMN_TYPE);
				String number = etPerson.getString(CLUMN_NUMBER);
				switch (phone_type) 
				{
					case People.TYPE_MOBILE:
						phoneNum = number;
						break;
				}
			}
			etPerson.close();
		}
		return new String[]{phoneNum, name};
	}

	@Override
	public Intent getIntent() {
		return new Intent(Intent.ACTION_PICK,
				People.CONTENT_URI);
	}

}
