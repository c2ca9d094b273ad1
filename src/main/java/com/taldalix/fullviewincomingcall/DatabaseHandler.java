/*
 * Keeps a SQLite table of contact names, phone numbers and photo file paths, with the phone number
 * as the lookup key for every read and write. addContact inserts a row, or, when the number is
 * already stored, rewrites the matching rows through updateContact. updatePath and getPath change
 * and read only the photo path. getMobilenumber returns the number only when it is stored. The
 * database file sits under a ContactDetails folder on external storage rather than in the app's
 * private data directory.
 */
package com.taldalix.fullviewincomingcall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "contacts";

	// Contacts table name
	private static final String TABLE_CONTACTS = "contacts";

	// Contacts Table Columns names
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_PH_NO = "phone_number";
	private static final String KEY_PHOTO = "photo_name";

	/**
	 * Passing an absolute path as the name makes SQLiteOpenHelper open the file at that location;
	 * with version 1, onCreate runs only when the file has no schema yet.
	 */
	public DatabaseHandler(Context context) {
		super(context, Environment
				.getExternalStorageDirectory()
				+ File.separator
				+ "ContactDetails"
				+ File.separator + DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert; phone_number has no unique
		// constraint, so avoiding duplicates rests on addContact checking first.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
				+ KEY_PH_NO + " TEXT," + KEY_PHOTO + " TEXT" + ")";
		db.execSQL(CREATE_CONTACTS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);

		// Create tables again
		onCreate(db);
	}

	// Adding new contact, or updating it if the phone number is already stored
	void addContact(Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();

		 Cursor c = db.rawQuery("SELECT * FROM "+TABLE_CONTACTS+ " WHERE "+KEY_PH_NO+" =?",
				 new String[] { String.valueOf(contact.getPhoneNumber()) });
		 // Each matching row triggers one updateContact call, and every call rewrites all rows
		 // with that number; e.g. two stored rows for one number mean two identical updates and no
		 // insert.
		 if (c.getCount() >= 1) {
             do {
                  updateContact(contact);
             }while (c.moveToNext());
         }else {

		// The id column is left out so SQLite picks the next row id.
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, contact.getName()); // Contact Name
		values.put(KEY_PH_NO, contact.getPhoneNumber()); // Contact Phone
		values.put(KEY_PHOTO, contact.get_photo()); // Contact Photo

		// Inserting Row
		
			db.insert(TABLE_CONTACTS, null, values);
		}
		c.close();
		
		// This closes the helper's shared connection, including the one updateContact used, so the
		// next call reopens it.
		db.close(); // Closing database connection
	}

	// Updating single contact
	public int updateContact(Contact contact) {
		// Returns how many rows carry the contact's number; 0 means none was stored, and nothing
		// is inserted in that case.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, contact.getName());
		values.put(KEY_PH_NO, contact.getPhoneNumber());
		values.put(KEY_PHOTO, contact.get_photo());

		// updating row
		return db.update(TABLE_CONTACTS, values, KEY_PH_NO + " = ?",
				new String[] { String.valueOf(contact.getPhoneNumber()) });
	}

	/**
	 * Replaces only the photo path, leaving the name unchanged, and returns the count of rows
	 * changed.
	 */
	public int updatePath(String mobile, String path) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_PHOTO, path);
		// updating row
		return db.update(TABLE_CONTACTS, values, KEY_PH_NO + "=?",
				new String[] { mobile });
	}

	// Getting the stored photo path for a phone number
	public String getPath(String mobile) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Gives "" when no row matches or the query throws; otherwise the first match's photo
		// column, which can be null if none was stored.
		String path = "";
		try {
			String query = "select " + KEY_PH_NO + "," + KEY_PHOTO + " FROM "
					+ TABLE_CONTACTS + " where " + KEY_PH_NO + "=?";
			Log.i("Logging", "Query in Database : " + query);
			Cursor c = db.rawQuery(query, new String[] { String.valueOf(mobile) });
			if (!(c.getCount() == 0)) {
				if (c != null) {
					c.moveToFirst();
					path = c.getString(c.getColumnIndex(KEY_PHOTO));
					Log.i("Logging", "path is in Database : " + path);
				}
			} else {
				path = "";
			}
			c.close();
		} catch (Exception e) {
			Log.v("com.example.contacts.details", e.getMessage());
		}

		return path;
	}

	/**
	 * Works as a presence check: the result equals the argument when the number is stored,
	 * otherwise "".
	 */
	public String getMobilenumber(String mobile) {
		SQLiteDatabase db = this.getWritableDatabase();

		String number = "";
		try {
			Cursor c = db.rawQuery("select " + KEY_PH_NO + "  FROM "
					+ TABLE_CONTACTS + " where " + KEY_PH_NO + "=?",
					new String[] { String.valueOf(mobile) });
			Log.i("Logging", "Cursor size is: " + c.getCount());
			if (!(c.getCount() == 0)) {
				if (c != null) {
					c.moveToFirst();
					number = c.getString(0);
				}
			} else {
				number = "";
			}
			c.close();
		} catch (Exception e) {
			Log.v("com.example.contacts.details", e.getMessage());
		}

		return number;
	}

}
