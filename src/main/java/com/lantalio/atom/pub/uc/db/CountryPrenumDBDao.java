/*
 * Reads country dialing-code rows and a stored table version from the app's SQLite database,
 * opened read-write at the path GlobalEnv supplies. The constructor opens the database once.
 * getAllCountryPrenums and getTableVersion each close it in their finally block, so each instance
 * serves one query. cursor2Obj turns the cursor's current row into a CountryPreNum and is called
 * once per row while listing.
 */
package com.lantalio.atom.pub.uc.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.atomenv.GlobalEnv;

import java.util.ArrayList;

/**
 * 国际区号数据访问
 */
public class CountryPrenumDBDao {

	private final SQLiteDatabase db;
	public static final String TABLENAME = "prenum";
	public static final String CNAME = "cname";
	public static final String ENAME = "ename";
	public static final String ISHOT = "ishot";
	public static final String PRENUM = "prenum";
	public static final String PINYIN = "pinyin";
	/**
	 * Key matched against the version table's name column, not a column of the prenum table.
	 */
	public static final String VERSION = "prenumv"; // 版本号

	private static final String VERSION_TABLE_NAME = "version";
	private static final String VERSION_NAME = "name";

	public CountryPrenumDBDao(final Context context) {
		db = SQLiteDatabase.openDatabase(GlobalEnv.getInstance().getDBPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public ArrayList<CountryPreNum> getAllCountryPrenums() {
		final ArrayList<CountryPreNum> legalArr = new ArrayList<CountryPreNum>();
		if (db == null) {
			return legalArr;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + TABLENAME, null);
			while (cursor.moveToNext()) {
				legalArr.add(cursor2Obj(cursor));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return legalArr;
	}
	
	public CountryPreNum cursor2Obj(Cursor cursor) {
		CountryPreNum country = new CountryPreNum();
		// Columns are looked up by name, so the table's column order does not matter here.
		country.cname = cursor.getString(cursor.getColumnIndex(CNAME));
		country.ename = cursor.getString(cursor.getColumnIndex(ENAME));
		// Only a stored 1 maps to true; 0, 2 or any other integer gives false.
		country.ishot = cursor.getInt(cursor.getColumnIndex(ISHOT)) == 1 ? true
				: false;
		country.prenum = cursor.getString(cursor.getColumnIndex(PRENUM));
		country.pinyin = cursor.getString(cursor.getColumnIndex(PINYIN));
		return country;
	}


	public int getTableVersion() {
		int versionCode = -1;
		if (db == null) {
			return versionCode;
		}
		Cursor cursor = null;
		try {
			// The query binds the name as an argument rather than concatenating it into the SQL.
			cursor = db.rawQuery("select * from " + VERSION_TABLE_NAME
					+ " where name=?", new String[] { VERSION });
			if (cursor.moveToFirst()) {
				// Column 1 is the second column of select *, so this depends on the version
				// table's column order; with no matching row the method returns -1.
				versionCode = cursor.getInt(1);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return versionCode;
	}
}
