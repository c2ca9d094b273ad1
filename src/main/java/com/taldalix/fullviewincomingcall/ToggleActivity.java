/*
 * Drives the settings screen. The toggle saves the full-screen preference through `CallAnnPrefs`
 * and starts or stops `PhoneCallService` to match it. The rate, share and get-more rows follow the
 * same pattern as the start screen: record the action in `id`, show the interstitial if it has
 * loaded, and run the action from `onAdClosed`, or run it directly otherwise. Each ripple row gets
 * its ripple origin centred on its first child once layout has finished.
 */
package com.taldalix.fullviewincomingcall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gc.materialdesign.views.LayoutRipple;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nineoldandroids.view.ViewHelper;

public class ToggleActivity extends Activity implements View.OnClickListener {
	private ToggleButton tbAct;
	private boolean detectEnabled;
	private InterstitialAd interstitial;
	private ImageView ivgetMoreForSetting;
	/**
	 * Holds the action to run when the interstitial closes, as the id of the view that asked for
	 * it.
	 */
	private int id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		loadAd();
		bindView();
		init();
		addListener();
	}

	private void bindView() {
		tbAct = findViewById(R.id.tb_act);
		ivgetMoreForSetting = findViewById(R.id.ivGetMoreForSetting);
	}

	private void init() {
		// Starting the toggle from the stored preference keeps it in line with what
		// `setDetectEnabled` last saved.
		tbAct.setChecked(CallAnnPrefs.isFullScreen(this));
		Utility.setHeaderFont(this, R.id.tvHeaderForSetting);
		Utility.setFont(this, R.id.tvGetMoreForSetting);
		Utility.setFont(this, R.id.tvRateUsForSetting);
		Utility.setFont(this, R.id.tvServiceForSetting);
		Utility.setFont(this, R.id.tvShareForSetting);
	}

	private void setOriginRiple(final LayoutRipple layoutRipple) {
		// The work is posted to run after layout, because `getWidth()` and `getHeight()` return 0
		// before the view is measured.
		layoutRipple.post(new Runnable() {
			@Override
			public void run() {
				View v = layoutRipple.getChildAt(0);
				// Integer halving centres the origin on the child: a child at x=10 with width 41
				// gives 10 + 20 = 30.
				layoutRipple.setxRippleOrigin(ViewHelper.getX(v) + v.getWidth() / 2);
				layoutRipple.setyRippleOrigin(ViewHelper.getY(v) + v.getHeight() / 2);
				layoutRipple.setRippleColor(Color.parseColor("#5A009688"));
				layoutRipple.setRippleSpeed(30);
			}
		});
	}

	private void loadAd() {
		// Any failure here, such as a missing ad view, is only logged. `interstitial` may then
		// stay null, and the null checks in `onClick` run each action directly.
		try {
			AdView ad = findViewById(R.id.adView);
			AdRequest request = new AdRequest.Builder().build();
			ad.loadAd(request);
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.admob_inter));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// There is no case for the toggle, because switching it never goes through the
					// ad.
					switch (id) {
						case R.id.rippleRateUsForSetting:
							loadRateUs();
							break;
						case R.id.ivGetMoreForSetting:
							loadGetMore();
							break;
						case R.id.rippleShareForSetting:
							loadShare();
							break;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addListener() {
		tbAct.setOnClickListener(this);
		ivgetMoreForSetting.setOnClickListener(this);
		// Each ripple row posts its origin setup and sends its clicks to the shared `onClick`.
		setOriginRiple(findViewById(R.id.rippleRateUsForSetting));
		findViewById(R.id.rippleRateUsForSetting).setOnClickListener(this);
		setOriginRiple(findViewById(R.id.rippleShareForSetting));
		findViewById(R.id.rippleShareForSetting).setOnClickListener(this);
		setOriginRiple(findViewById(R.id.rippleGetMore));
		findViewById(R.id.rippleGetMore).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.ivGetMoreForSetting:
				id = R.id.ivGetMoreForSetting;
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {
					loadGetMore();
				}
				break;

			case R.id.tb_act:
				// The toggle has already switched its state when the click arrives
				setDetectEnabled(tbAct.isChecked());
				break;

			case R.id.rippleGetMore:
				// This row records the same id as the get-more image but opens the store directly,
				// without showing the interstitial.
				id = R.id.ivGetMoreForSetting;
				loadGetMore();
				break;

			case R.id.rippleRateUsForSetting:
				id = R.id.rippleRateUsForSetting;
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {
					loadRateUs();
				}
				break;
			case R.id.rippleShareForSetting:
				id = R.id.rippleShareForSetting;
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {
					loadShare();
				}
				break;
		}
	}

	private void loadShare() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Shares plain text containing the app name and a Play Store link built from this app's
		// package name.
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Get free  " + getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + getPackageName());
		shareIntent.setType("text/plain");
		startActivity(shareIntent);
	}

	private void loadRateUs() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		try {
			startActivity(intent);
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

	/**
	 * The preference is written first, then the same explicit intent either starts or stops the
	 * service, depending on `enable`.
	 */
	private void setDetectEnabled(boolean enable) {
		detectEnabled = enable;
		CallAnnPrefs.setFullScreen(this, enable);
		Intent intent = new Intent(this, PhoneCallService.class);
		if (enable) {

			startService(intent);
		} else {

			stopService(intent);
		}
	}
}
