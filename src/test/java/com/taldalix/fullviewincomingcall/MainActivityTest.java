/*
 * Robolectric tests of MainActivity's contact list, its photo dialog and its settings and back
 * actions. Contacts go in through the ContentResolver into the providers that setUp registers, and
 * stored photos go through DatabaseHandler. AsyncTask work is held in a paused executor, so each
 * test decides when background loading runs and when its results reach the main thread.
 */
package com.taldalix.fullviewincomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.providers.ContactsProvider;
import com.android.providers.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * A relative path, so it resolves against the working directory the tests run from;
	 * PhoneCallServiceTest uses the same file.
	 */
	static final File PHOTO = new File("src/main/res/drawable/photo.png");
	private final PausedExecutorService executor = new PausedExecutorService();
	private ContentResolver resolver;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// Must come before any activity starts, so that the activity's AsyncTasks queue on this
		// executor instead of running at once.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Needs two inserts: the contacts row supplies the id, and the data row links to it through
	 * CONTACT_ID and carries the phone mimetype, number and type.
	 */
	private void addContact(String name, String number, int type) {
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact));
		ContentValues data = new ContentValues();
		data.put(Data.CONTACT_ID, id);
		data.put(Data.DISPLAY_NAME, name);
		data.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		data.put(Phone.NUMBER, number);
		data.put(Phone.TYPE, type);
		resolver.insert(Data.CONTENT_URI, data);
	}

	/**
	 * The order matters: runAll runs the background work, and only then does idling the main
	 * looper deliver the results that work posted.
	 */
	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MainActivity start() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		runTasks();
		return activity;
	}

	/**
	 * A drawable decoded from a file has no resource id, so a row with a stored photo returns a
	 * value other than R.drawable.photo.
	 */
	private static int photoResource(ListView list, int row) {
		ImageView photo = (ImageView) list.getChildAt(row).findViewById(R.id.img_ConImage);
		return shadowOf(photo.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsMobileContactsFortyAtATimeWithTheirPhotos() {
		// 41 mobile contacts, "Contact 00" to "Contact 40", with numbers 9000000000 to 9000000040.
		// The home-type contact "Zed" must never appear in the list.
		for (int i = 0; i <= 40; i++) {
			addContact(String.format("Contact %02d", i), String.format("9000000%03d", i), Phone.TYPE_MOBILE);
		}
		addContact("Zed", "0222000", Phone.TYPE_HOME);
		// Stored in the prefixed form, so the first row has a photo file and every other row does
		// not.
		new DatabaseHandler(RuntimeEnvironment.getApplication())
				.addContact(new Contact("Contact 00", "+919000000000", PHOTO.getAbsolutePath()));

		MainActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.lst_contacts);
		// The first page holds 40 rows, which leaves "Contact 40" for the second page.
		assertEquals(40, list.getCount());
		assertNotEquals(R.drawable.photo, photoResource(list, 0));
		assertEquals(R.drawable.photo, photoResource(list, 1));

		// Scrolling to the last row and reporting the scroll as idle is what asks for the next
		// page.
		list.setSelection(39);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		executor.runAll();
		// The next page reaches the adapter only on the main thread, with the notify.
		assertEquals(40, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(41, list.getCount());
		// Rows come back in name order across both pages, with "Zed" absent.
		for (int i = 0; i <= 40; i++) {
			assertEquals(String.format("Contact %02d", i), ((Contact) list.getItemAtPosition(i)).getName());
		}
	}

	@Test
	public void takePhotoThenChooseFromLibraryStoreTheContactsPhoto() throws Exception {
		addContact("Asha", "9876543210", Phone.TYPE_MOBILE);
		MainActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.lst_contacts);
		ImageView photo = (ImageView) list.getChildAt(0).findViewById(R.id.img_ConImage);
		DatabaseHandler db = new DatabaseHandler(activity);

		// Opens the "Add Photo!" dialog; item 0 takes a photo and item 1 chooses one from the
		// library.
		photo.performClick();
		assertEquals("Add Photo!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to the file behind the output Uri that MediaStore gave for it.
		Cursor output = resolver.query((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		output.moveToFirst();
		File taken = new File(output.getString(0));
		// Puts a real image where the camera would have written it.
		Files.copy(PHOTO.toPath(), taken.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The camera result carries no data Intent, so the activity has to read the file behind
		// its own output Uri.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		// The path is stored under the prefixed number, "+919876543210", even though the contact
		// was added as "9876543210".
		assertEquals(taken.getPath(), db.getPath("+919876543210"));
		assertNotEquals(R.drawable.photo, photoResource(list, 0));

		// The library pick is a file registered as a media image, and its content Uri comes back
		// as the result's data.
		File picked = new File(activity.getCacheDir(), "picked.png");
		Files.copy(PHOTO.toPath(), picked.toPath());
		ContentValues image = new ContentValues();
		image.put(MediaStore.MediaColumns.DATA, picked.getPath());
		Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		photo.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(imageUri));
		// The second choice replaces the path stored by the camera.
		assertEquals(picked.getPath(), db.getPath("+919876543210"));
	}

	@Test
	public void chooseFromLibraryWithAnUnreadableImageKeepsTheRowsPicture() throws Exception {
		addContact("Asha", "9876543210", Phone.TYPE_MOBILE);
		MainActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.lst_contacts);
		// As on a device, data that is no image decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File broken = new File(activity.getCacheDir(), "broken.png");
		Files.write(broken.toPath(), "no image".getBytes());
		ContentValues image = new ContentValues();
		image.put(MediaStore.MediaColumns.DATA, broken.getPath());
		Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

		list.getChildAt(0).findViewById(R.id.img_ConImage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(imageUri));
		// A path whose file fails to decode must leave the row on its placeholder drawable.
		assertEquals(R.drawable.photo, photoResource(list, 0));
	}

	@Test
	public void settingsGetMoreAndBack() {
		MainActivity activity = start();
		activity.findViewById(R.id.btn_Setting).performClick();
		assertEquals(ToggleActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.ivGetMoreForSetting).performClick();
		assertEquals("market://search?q=pub:Example Publisher",
				shadowOf(activity).getNextStartedActivity().getDataString());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// The back action finishes the activity with result code 0, which is
		// Activity.RESULT_CANCELED.
		assertEquals(0, shadowOf(activity).getResultCode());
	}
}
