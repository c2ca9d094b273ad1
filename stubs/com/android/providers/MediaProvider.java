package com.android.providers;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Stand-in for the phone's MediaStore (authority media): its images (Images.Media's
 * EXTERNAL_CONTENT_URI and the Uri of one image), each with the path of its file in _data.
 */
public class MediaProvider extends TableProvider {

	@Override
	protected String[] schema() {
		return new String[] { "CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)" };
	}

	@Override
	protected String table(Uri uri) {
		return "images";
	}

	/**
	 * MediaStore.scanFile, which Android calls for the file:// output of a camera intent from an
	 * app that targets API 29 or lower: records the file as an image and hands back its Uri.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Every method is taken as scanFile here, unlike MediaStore.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, arg);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
		return out;
	}
}
