/*
 * Robolectric tests of the splash screen: its header font, its banner view, the start button and
 * the two store links. Each test starts a fresh activity in setUp and reads the activities it
 * launched through that activity's shadow.
 */
package com.taldalix.fullviewincomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
	private SplashScreenActivity activity;
	private ShadowActivity shadow;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(SplashScreenActivity.class);
		shadow = shadowOf(activity);
	}

	@Test
	public void opensWithHeaderFontAndBanner() {
		TextView header = (TextView) activity.findViewById(R.id.tvHeaderTitle);
		// Robolectric records a typeface loaded from assets with its asset path as the family
		// name.
		ShadowTypeface font = Shadow.extract(header.getTypeface());
		assertEquals("fonts/ROBOTO-MEDIUM.TTF", font.getFontDescription().getFamilyName());
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void startOpensContactsAfterTheAdThenDirectly() {
		// InterstitialAd's show() marks the ad unloaded and calls onAdClosed at once. Both clicks
		// must still open MainActivity: the first after the ad, the second directly.
		for (int i = 0; i < 2; i++) {
			activity.findViewById(R.id.btnStart).performClick();
			assertEquals(MainActivity.class.getName(),
					shadow.getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void getMoreOpensMarketSearch() {
		activity.findViewById(R.id.imgGetMore).performClick();
		assertMarket("market://search?q=pub:Example Publisher");
	}

	@Test
	public void promotedAppOpensItsMarketPage() {
		activity.findViewById(R.id.imgPromotedApp).performClick();
		assertMarket("market://details?id=com.example.promotedapp");
	}

	/**
	 * Consumes the next started activity, so each call checks a single launch.
	 */
	private void assertMarket(String uri) {
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}
}
