package com.android.providers;

import android.net.Uri;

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
}
