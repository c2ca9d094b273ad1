package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener; InterstitialAd calls onAdClosed when its ad closes.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}
}
