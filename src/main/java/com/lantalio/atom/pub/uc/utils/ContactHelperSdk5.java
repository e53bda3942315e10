/*
 * Turns a picked ContactsContract contact into its first mobile number and its display name, and
 * builds the pick intent over the contacts table. The caller's cursor must sit on the chosen
 * contact. Its _ID drives a query of that contact's phone data rows. Every return is a two-element
 * {phone, name} array, with empty strings for missing values.
 */
package com.lantalio.atom.pub.uc.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

@TargetApi(5)
final class ContactHelperSdk5 implements ContactHelper.IHelper {

	@Override
	public String[] getContactInfo(Context context, Cursor cursor) {
		int hasPhoneIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int hasPhone = cursor.getInt(hasPhoneIndex);
		String name = "";
		String phoneNum = "";
		// A contact with no phone number skips the phone query and returns {"", ""}, because the
		// name is read only inside this branch.
		if ( hasPhone > 0 ){
			int contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(contactIdIndex);
			Cursor etPerson = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID
					+ " = " + contactId,
					null, null);

			if(etPerson.moveToFirst())
			{
				// Phone rows are scanned in cursor order and the method returns on the first
				// mobile one. For example, rows (home, mobile, work) yield the second row's
				// number. DATA1 holds the number and DATA2 the type code.
				while(!etPerson.isAfterLast())
				{
					int CLUMN_NUMBER = etPerson.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
					int CLUMN_TYPE = etPerson.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA2);
					int phone_type  = etPerson.getInt(CLUMN_TYPE);
					String number = etPerson.getString(CLUMN_NUMBER);
					switch (phone_type) 
					{
						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
							phoneNum = number;
							etPerson.close();
							return new String[]{phoneNum, name};
						default:
							break;
					}
					etPerson.moveToNext();
				}
				// The mobile branch closes the cursor and returns early, so this close is reached
				// only when the scan found no mobile row.
				if( !etPerson.isClosed() ) 
				{
					etPerson.close();
				}
			} else {
				etPerson.close();
			}
		}
		return new String[]{phoneNum, name};
	}

	@Override
	public Intent getIntent() {
		return new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
	}

}
