package com.android.providers;

import android.net.Uri;

/**
 * Stand-in for the phone's Contacts provider (authority com.android.contacts): its contacts table
 * (Contacts.CONTENT_URI) and data table (Data.CONTENT_URI), with the columns the app reads.
 */
public class ContactsProvider extends TableProvider {

	@Override
	protected String[] schema() {
		return new String[] {
				"CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)",
				"CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT,"
						+ " mimetype TEXT, data1 TEXT, data2 INTEGER, data15 BLOB)" };
	}

	@Override
	protected String table(Uri uri) {
		// The first segment picks the table; the real provider matches many more paths.
		return uri.getPathSegments().get(0);
	}
}
