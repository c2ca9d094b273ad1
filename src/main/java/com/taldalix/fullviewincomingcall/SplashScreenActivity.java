package com.taldalix.fullviewincomingcall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreenActivity extends Activity implements View.OnClickListener {
	private InterstitialAd interstitial;
	/**
	 * Holds the pending action: a view id for start or get-more, or 101 for a tagged app link. It
	 * is set in `onClick` before `show()` and read later in `onAdClosed`.
	 */
	private int id;
	/**
	 * The package name read from the clicked view's tag, which `loadGet` appends to the market
	 * details URI.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		Utility.setHeaderFont(SplashScreenActivity.this, R.id.tvHeaderTitle);
		// The interstitial is created here before the click listeners are attached, though the
		// null checks in `onClick` also cover it being absent.
		loadAd();
		addListener();
	}

	private void addListener() {
		findViewById(R.id.btnStart).setOnClickListener(this);
		findViewById(R.id.imgGetMore).setOnClickListener(this);
	}

	public void loadAd() {
		AdView ad = findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest adRequest = new AdRequest.Builder().build();
		// Loading is asynchronous, so until `isLoaded()` returns true, `onClick` skips the ad and
		// runs the action directly.
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Runs only after the user dismisses the ad, so `id` must already hold the action
				// recorded by `onClick`.
				switch (id) {
					// 101: open the market page of the app named in the clicked view's tag
					case 101:
						loadGet();
						break;
					case R.id.imgGetMore:
						loadGetMore();
						break;
					case R.id.btnStart:
						loadMainAct();
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnStart:
				id = R.id.btnStart;
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {
					loadMainAct();
				}
				break;
			case R.id.imgGetMore:
				id = R.id.imgGetMore;
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {
					loadGetMore();
				}
				break;
			default:
				tag = (String) v.getTag();
				id = 101;
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {
					loadGet();
				}
				break;
		}
	}

	private void loadGet() {
		Intent intentR = new Intent(Intent.ACTION_VIEW);
		intentR.setData(Uri.parse("market://details?id=" + tag));
		// If no installed app handles the `market` scheme, the user sees a toast instead of the
		// activity crashing.
		try {
			startActivity(intentR);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No app found to open the store", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadGetMore() {
		Intent intentG = new Intent(Intent.ACTION_VIEW);
		intentG.setData(Uri.parse("market://search?q=pub:" + Utility.DEV_ACC_NAME));
		try {
			startActivity(intentG);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No app found to open the store", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadMainAct() {
		startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
	}
}
