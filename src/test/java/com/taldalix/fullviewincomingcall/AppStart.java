/*
 * Starts the app under Robolectric the way the launcher would: it registers the Contacts and
 * MediaStore providers, resolves the launch intent to its activity class, and runs it through
 * setup. It then prints the text of every TextView on that activity's screen.
 */
package com.taldalix.fullviewincomingcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.ContactsProvider;
import com.android.providers.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (mvn test -Dtest=AppStart): under Robolectric, with the stand-in Contacts and
 * MediaStore providers registered, it starts the manifest's launcher activity and prints the text
 * on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The providers must be registered before the activity starts, or its queries of contacts
		// and media would find no provider.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent names its component only by class name, so it is loaded reflectively
		// and checked to be an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth first in child order and prints only TextViews, which include
	 * Buttons. Other leaf views print nothing.
	 */
	private static void print(View view) {
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
