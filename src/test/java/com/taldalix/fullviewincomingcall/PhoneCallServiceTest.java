/*
 * Tests PhoneCallService as the settings screen starts it. Before each test, a photo is stored for
 * "+919876543210", the toggle is clicked and the resulting service intent is run through create
 * and startCommand. Each test then sets call states on ShadowTelephonyManager, which reaches the
 * service's listener, and inspects the views that the service added to the WindowManager.
 */
package com.taldalix.fullviewincomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallServiceTest {
	private PhoneCallService service;
	private ShadowTelephonyManager telephony;

	@Before
	public void startFromSettings() {
		// Stored before the service exists, since the service reads the database only when a call
		// rings.
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addContact(new Contact("Asha",
				"+919876543210", MainActivityTest.PHOTO.getAbsolutePath()));
		ToggleActivity settings = Robolectric.setupActivity(ToggleActivity.class);
		settings.findViewById(R.id.tb_act).performClick();
		Intent started = shadowOf(settings).getNextStartedService();
		service = Robolectric.buildService(PhoneCallService.class, started).create().startCommand(0, 1).get();
		// The shadow of the same TelephonyManager the service registered with, so setCallState
		// reaches its listener.
		telephony = shadowOf((TelephonyManager) service.getSystemService(TelephonyManager.class));
	}

	/**
	 * Keeps only the ImageViews among all views added to the window manager, because the service
	 * adds its photo as an ImageView.
	 */
	private List<ImageView> shownPhotos() {
		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(WindowManager.class));
		List<ImageView> photos = new ArrayList<>();
		for (View view : windows.getViews()) {
			if (view instanceof ImageView) {
				photos.add((ImageView) view);
			}
		}
		return photos;
	}

	@Test
	public void ringingFromAStoredNumberShowsItsPhotoUntilTheCallEnds() {
		// The ringing number has no prefix; the service adds "+91", which matches the stored
		// entry.
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "9876543210");
		List<ImageView> photos = shownPhotos();
		assertEquals(1, photos.size());
		// A width of 48 shows that the stored file was decoded, not some default image.
		assertEquals(48, ((BitmapDrawable) photos.get(0).getDrawable()).getBitmap().getWidth());

		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertTrue(shownPhotos().isEmpty());
	}

	@Test
	public void ringingFromANumberWithoutPhotoShowsNothing() {
		// This number has nothing stored, so no window may be added.
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "9123456789");
		assertTrue(shownPhotos().isEmpty());
	}
}
