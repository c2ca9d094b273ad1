/*
 * Robolectric tests of the settings screen. They check that the toggle persists CallAnnPrefs'
 * setting and starts or stops PhoneCallService, that rate, share and get-more launch their
 * intents, and that store links degrade to a toast when nothing can open them.
 */
package com.taldalix.fullviewincomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToggleActivityTest {

	@Test
	public void toggleSavesTheSettingAndStartsOrStopsTheService() {
		ToggleActivity activity = Robolectric.setupActivity(ToggleActivity.class);
		ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.tb_act);
		// A fresh run has no saved setting, so the toggle starts off.
		assertFalse(toggle.isChecked());

		toggle.performClick();
		assertTrue(CallAnnPrefs.isFullScreen(activity));
		assertEquals(PhoneCallService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// A newly created activity must show the saved state, which proves the toggle reads its
		// setting from preferences and not only from its own view.
		assertTrue(((ToggleButton) Robolectric.setupActivity(ToggleActivity.class)
				.findViewById(R.id.tb_act)).isChecked());

		// The second click clears the setting and stops the same service class that the first
		// click started.
		toggle.performClick();
		assertFalse(CallAnnPrefs.isFullScreen(activity));
		assertEquals(PhoneCallService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void rateShareAndGetMoreOpenTheirTargets() {
		ToggleActivity activity = Robolectric.setupActivity(ToggleActivity.class);
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.rippleRateUsForSetting).performClick();
		Intent rate = shadow.getNextStartedActivity();
		assertEquals("market://details?id=com.taldalix.fullviewincomingcall", rate.getDataString());

		activity.findViewById(R.id.rippleShareForSetting).performClick();
		Intent share = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Get free  Full View Incoming Call at here : "
				+ "https://play.google.com/store/apps/details?id=com.taldalix.fullviewincomingcall",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// Both get-more controls open the same search, and the loop reads their two launches in
		// click order.
		activity.findViewById(R.id.ivGetMoreForSetting).performClick();
		activity.findViewById(R.id.rippleGetMore).performClick();
		for (int i = 0; i < 2; i++) {
			assertEquals("market://search?q=pub:Example Publisher",
					shadow.getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void storeLinksWithNoStoreAppSayItInsteadOfCrashing() {
		// With activity checking on, starting an intent that no installed activity resolves throws
		// ActivityNotFoundException instead of being recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ToggleActivity activity = Robolectric.setupActivity(ToggleActivity.class);

		activity.findViewById(R.id.rippleRateUsForSetting).performClick();
		assertEquals("No app found to open the store", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.rippleGetMore).performClick();
		// Two toasts: the rate link and the get-more link each failed to find an app, and each
		// showed a toast instead of crashing.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
