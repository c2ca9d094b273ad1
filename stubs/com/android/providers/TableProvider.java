package com.android.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stand-in base for the device's own content providers: holds the rows inserted into it in an
 * in-memory SQLite database and answers query() by running its projection, selection, arguments
 * and sort order on them. A Uri that ends in a number names the row with that _id. Results are
 * copied into a MatrixCursor, which, like the device's cross-process cursors, finds a column
 * whatever its case.
 */
public abstract class TableProvider extends ContentProvider {
	private SQLiteDatabase db;

	/** CREATE TABLE statements for the tables this provider holds. */
	protected abstract String[] schema();

	/** The table that a Uri of this provider names. */
	protected abstract String table(Uri uri);

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String sql : schema()) {
			db.execSQL(sql);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String id = uri.getLastPathSegment();
		if (TextUtils.isDigitsOnly(id)) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id });
		}
		Cursor c = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		MatrixCursor result = new MatrixCursor(c.getColumnNames());
		while (c.moveToNext()) {
			Object[] row = new Object[c.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				int type = c.getType(i);
				row[i] = type == Cursor.FIELD_TYPE_BLOB ? c.getBlob(i)
						: type == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i);
			}
			result.addRow(row);
		}
		c.close();
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing and reports 0, where the device's providers update matching rows.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Null here; the device's providers give a MIME type.
		return null;
	}
}
