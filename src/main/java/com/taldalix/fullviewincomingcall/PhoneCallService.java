/*
 * Listens for call-state changes from the moment the service is created until it is destroyed, and
 * keeps at most one full-screen photo window at a time in ivCallerPhoto. A ringing state looks up
 * the caller's number in DatabaseHandler and adds a window only when a stored photo decodes. Idle
 * and off-hook both remove that window. onDestroy stops listening before removing the window, so
 * no later ringing event can add a window after the service has gone.
 */
package com.taldalix.fullviewincomingcall;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * While it runs, a ringing call from a number with a stored photo shows that photo full screen
 * over other apps; answering or ending the call takes it away.
 */
public class PhoneCallService extends Service {
	/**
	 * Kept so that onDestroy can unregister the same listener that onCreate registered.
	 */
	private TelephonyManager telephonyManager;
	private WindowManager windowManager;
	/**
	 * Null whenever no photo window is on screen; removePhoto uses it to know whether there is
	 * anything to remove.
	 */
	private ImageView ivCallerPhoto;

	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				showPhoto(incomingNumber);
				break;
			case TelephonyManager.CALL_STATE_IDLE:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				removePhoto();
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// Numbers are stored with "+91" in front, as MainActivity stores them.
	private void showPhoto(String mobile) {
		// Only a number without the prefix is trimmed and prefixed: "9876543210" becomes
		// "+919876543210", while "+919876543210" is looked up as it is.
		if (!mobile.contains("+91"))
			mobile = "+91" + mobile.trim();
		DatabaseHandler db = new DatabaseHandler(this);
		// When getMobilenumber returns an empty string, the file is never decoded; a stored path
		// that does not decode also leaves bm null, and nothing is shown in either case.
		Bitmap bm = db.getMobilenumber(mobile).equals("") ? null : BitmapFactory.decodeFile(db.getPath(mobile));
		db.close();
		if (bm == null)
			return;
		// Drops any window from an earlier ringing event, so a repeated RINGING replaces the photo
		// instead of stacking a second window.
		removePhoto();
		ivCallerPhoto = new ImageView(this);
		ivCallerPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivCallerPhoto.setImageBitmap(bm);
		// The flags keep the window from taking focus or touches, so input still reaches the call
		// screen beneath the photo.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(ivCallerPhoto, params);
	}

	private void removePhoto() {
		if (ivCallerPhoto != null) {
			windowManager.removeView(ivCallerPhoto);
			ivCallerPhoto = null;
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters first, so no call-state callback can add a window after removePhoto has
		// cleared it.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		removePhoto();
		super.onDestroy();
	}
}
