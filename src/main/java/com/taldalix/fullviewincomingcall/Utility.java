/*
 * Static helpers that find a TextView in the given activity and set a typeface loaded from the
 * app's assets. Also holds the constants for the header font file name and the publisher name used
 * in store search URIs.
 */
package com.taldalix.fullviewincomingcall;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

public class Utility {

	public static final String HEADER_FONT_PATH = "TEMPSITC.TTF";
	public static final String DEV_ACC_NAME = "Example Publisher";

	public static void setFont(Activity mContext, int textViewId) {
		// If the id is not in the activity's layout, `tv` is null and `setTypeface` throws.
		TextView tv = mContext.findViewById(textViewId);
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/ROBOTO-MEDIUM.TTF");
		tv.setTypeface(typeFace);

	}

	public static void setHeaderFont(Activity mContext, int textViewId) {
		TextView tv = mContext.findViewById(textViewId);
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/ROBOTO-MEDIUM.TTF");
		tv.setTypeface(typeFace);

	}
}
