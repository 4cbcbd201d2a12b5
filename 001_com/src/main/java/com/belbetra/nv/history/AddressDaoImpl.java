/*
 * Runs raw SQL against an "address" table of name and detail columns, using the database handle
 * passed to the constructor for every call.
 */
package com.belbetra.nv.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AddressDaoImpl implements AddressDao {

	private SQLiteDatabase mDatabase;

	public AddressDaoImpl(SQLiteDatabase db) {

		mDatabase = db;
	}

	@Override
	public void insertAddress(AddressInfo info) {

		ContentValues values = new ContentValues();
		values.put("name", info.getPoiName());
		values.put("detail", info.getAddress());

		// insertOrThrow raises an SQLException on failure rather than returning -1.
		mDatabase.insertOrThrow("address", null, values);
	}

	@Override
	public String getAddressDetailByName(String name) {	
		
		Cursor cursor = mDatabase.rawQuery("select name,detail from address where name = ?", new String[] {
				name });
		String detail = null;
		if (cursor != null) {
			// Only the first matching row is read; with no match the method returns null.
			if (cursor.moveToFirst()) {
				detail = cursor.getString(cursor.getColumnIndex("detail"));
			}
			cursor.close();
		}
		return detail;
	}

	@Override
	public void updateAddress(AddressInfo info) {

		// Bind order matters: the detail fills the first placeholder and the name the second.
		mDatabase.execSQL("update address set detail = ? where name=? ", new Object[] {info.getAddress(),info.getPoiName()});
	}

	@Override
	public void deleteAllAddress() {

		mDatabase.execSQL("delete from address");
	}

}
