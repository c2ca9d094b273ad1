/*
 * Lists the device's contacts that have a mobile number, reading them in pages of up to 40, and
 * lets the user attach a photo to each by camera or gallery. ListViewContactsLoader reads contacts
 * off the main thread into alListData, which LazyAdapter renders. Scrolling to the last row starts
 * LoadMoreDataTask, which reuses the loader's background step through the shared index and start
 * counters. Tapping a row image records its position and view, and onActivityResult stores the
 * chosen file path in DatabaseHandler under a "+91"-prefixed number. The settings and store
 * buttons may first show an interstitial ad, with id recording where to go once it closes.
 */
package com.taldalix.fullviewincomingcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for the gallery pick; the camera uses 224, and onActivityResult tells the two
	 * apart by these values.
	 */
	protected static final int SELECT_FILE = 1;
	private ListView lv;
	private ImageView ivgetMore, ivSelected;
	private ArrayList<Contact> alListData;
	private LinearLayout llDisplayData;
	private Button btnSetting;

	private LazyAdapter mAdapter;

	private DatabaseHandler db;

	/**
	 * Position of the tapped row in alListData, taken from the image's tag and used when the photo
	 * result returns.
	 */
	private int pos;
	/**
	 * index is the next contacts-cursor position to read, start counts contacts taken into the
	 * current page, and limit caps a page; every loader run shares them.
	 */
	private int index = 0;
	private int limit = 40;
	private int start = 0;
	private LinearLayout llFooterView;

	private InterstitialAd interstitial;
	private int id;
	/**
	 * Path of the file handed to the camera, kept so the result handler can read the photo written
	 * there.
	 */
	private String selectedMediaBitmapPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		loadAd();
		bindView();
		init();
		addListener();

		
	}
	
    private void bindView(){
		lv = findViewById(R.id.lst_contacts);
		llFooterView = findViewById(R.id.llfooterView);
		btnSetting = findViewById(R.id.btn_Setting);
		ivgetMore = findViewById(R.id.ivGetMoreForSetting);
    }
    
	@SuppressLint("NewApi")
	private void init() {
		Utility.setHeaderFont(this, R.id.tvHeaderForSetting);
		db = new DatabaseHandler(this);
		alListData = new ArrayList<Contact>();
		
		// Loads the first page off the main thread; the adapter is created when that load
		// finishes.
		new ListViewContactsLoader().execute();
	}

	private void addListener() {
		btnSetting.setOnClickListener(this);
		ivgetMore.setOnClickListener(this);
	}

	/**
	 * Shared by every row image; the dialog's choice starts the camera or the gallery, and the
	 * result arrives in onActivityResult.
	 */
	View.OnClickListener imageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ivSelected = (ImageView) v;
			// The tag is the row position set in LazyAdapter.getView.
			pos = (Integer) v.getTag();

			final CharSequence[] items = { "Take Photo",
					"Choose from Library", "Cancel" };

			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("Add Photo!");
			builder.setCancelable(false);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					if (items[item].equals("Take Photo")) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes its picture to this file, so its path is saved before
						// launching.
						File f = getOutputMediaFile(MainActivity.this,"image");

						selectedMediaBitmapPath = f.getPath();

						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
						startActivityForResult(intent, 224);
					} else if (items[item].equals("Choose from Library")) {
						
						Intent intent = new Intent(
								Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						startActivityForResult(
								Intent.createChooser(intent, "Select File"),
								SELECT_FILE);
						
					} else if (items[item].equals("Cancel")) {
						dialog.dismiss();
					}
				}
			});
			builder.show();
		}
	};

	/**
	 * Uses a ManSuit folder on external storage when it is mounted, otherwise the app cache, and
	 * names the file yyyyMMdd_HHmmss plus .png for type "image" or .mp4 otherwise; two calls
	 * within one second get the same name.
	 */
	@SuppressLint("SimpleDateFormat")
	public static File getOutputMediaFile(Context mContext, String type) {
		File imageFileFolder;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			imageFileFolder = new File(
					Environment.getExternalStorageDirectory(), "ManSuit");
		} else {
			imageFileFolder = mContext.getCacheDir();
		}

		if (!imageFileFolder.exists()) {
			imageFileFolder.mkdirs();
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());

		File imageFileName;

		if (type.equalsIgnoreCase("image")) {
			imageFileName = new File(imageFileFolder, timeStamp + ".png");
		} else {
			imageFileName = new File(imageFileFolder, timeStamp + ".mp4");
		}
		Log.d("path to store", imageFileName.getPath());
		return imageFileName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 224) {
			if (resultCode == RESULT_OK) {
				try {
					File f = new File(selectedMediaBitmapPath);

					// The contact in alListData is changed in place, so the row's displayed number
					// also gains the prefix on its next bind.
					Contact con = alListData.get(pos);
					con._photo = selectedMediaBitmapPath;
					// The "+91" prefix makes the stored key match the one LazyAdapter looks up.
					if (!con._phone_number.contains("+91"))
						con._phone_number = "+91"+con._phone_number.trim();
					db.addContact(con);
					db.close();

					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inJustDecodeBounds = true;

					String file = f.getPath();
					// Keeps the text after the first colon; a plain file path has no colon, so
					// indexOf gives -1 and the whole path stays.
					file = file.substring(file.indexOf(":") + 1, file.length());
					BitmapFactory.decodeFile(file, o);

					int REQUIRED_SIZE = 345;
					int scale = 1;

					// Halves the bounds until either half would fall under 345 pixels; e.g.
					// 2000x1500 becomes 1000x750 (scale 2), then 500x375 (scale 4), then stops
					// because 250 is under 345, so the photo decodes at a quarter of its size.
					while (true) {

						if (o.outWidth / 2 < REQUIRED_SIZE
								|| o.outHeight / 2 < REQUIRED_SIZE) {
							break;
						}
						o.outWidth = o.outWidth / 2;
						o.outHeight = o.outHeight / 2;
						scale *= 2;
					}

					BitmapFactory.Options o2 = new BitmapFactory.Options();
					o2.inSampleSize = scale;
					o2.inPurgeable = true;
					Bitmap bmp = BitmapFactory.decodeFile(file, o2);
					
					if (bmp != null) {
						ivSelected.setImageBitmap(Bitmap.createScaledBitmap(bmp, 100, 100,false));
					}
	
				} catch (Exception e) {}
						
			}
		} else if (requestCode == SELECT_FILE) {
			// The gallery returns a content Uri, which getPath turns into a file path; that path
			// is stored as in the camera case but decoded at full size.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri selectedImageUri = data.getData();
					String tempPath = getPath(selectedImageUri, MainActivity.this);
					Contact c = alListData.get(pos);
					
					if (!c._phone_number.contains("+91"))
						c._phone_number = "+91"+c._phone_number.trim();
					
					c._photo = tempPath;
					
					db.addContact(c);
					db.close();
				
					BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
					Bitmap bm = BitmapFactory.decodeFile(tempPath, btmapOptions);
					if (bm != null) {
						ivSelected.setImageBitmap(Bitmap.createScaledBitmap(bm, 100, 100,false));
					}
					
				}
			}
		}
	}

	/**
	 * Reads the MediaStore DATA column, the file path, from the Uri's first row; managedQuery ties
	 * the cursor to the activity's lifecycle.
	 */
	public String getPath(Uri uri, Activity activity) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = activity.managedQuery(uri, projection,
				null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Loads one page and also listens for scrolling, so after the first page is shown it starts
	 * the later loads.
	 */
	private class ListViewContactsLoader extends
			AsyncTask<Void, Void, Cursor> implements AbsListView.OnScrollListener {
		ProgressDialog pd;
		// The page read in the background; onPostExecute adds it to alListData on the main thread.
		ArrayList<Contact> alPageData = new ArrayList<Contact>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(MainActivity.this, "", "Loading Contacts...");
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;

			// Querying the table
			// ContactsContract.Contacts to retrieve all the contacts
			Cursor dataCursor = null;
			// Sorting by display name keeps cursor positions consistent between page loads while
			// the contacts are unchanged.
			Cursor contactsCursor = getContentResolver().query(contactsUri,
					null, null, null, "display_name ASC ");
			// Resumes at index, which is advanced once per contact taken into a page, so each call
			// continues with the contact that ended the last page.
			if (contactsCursor.moveToPosition(index)) {
				do {
					long contactId = contactsCursor
							.getLong(contactsCursor.getColumnIndex("_ID"));
					Log.d("Logging", "contact id is: " + contactId);

					Uri dataUri = ContactsContract.Data.CONTENT_URI;

					dataCursor = getContentResolver()
							.query(dataUri,
									null,
									ContactsContract.CommonDataKinds.Event.CONTACT_ID
											+ "=" + contactId, null, null);
					String mobilePhone = "";
					String photoPath = "";

					// stop after one page of contacts; the next call continues from index
					if (start == limit) {
						// When a page is full, the contact just read is not counted and index is
						// not advanced, so the next call starts with it; e.g. with limit 40,
						// positions 0 to 39 fill the first page and position 40 opens the second.
						// start is reset only here.
						start = 0;
						dataCursor.close();
						contactsCursor.close();
						return dataCursor;
					} else {
						start++;
					}
					index++;

					// A contact with no data rows adds nothing to the list but still counts toward
					// the page.
					if (dataCursor.moveToFirst()) {
						String displayName = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						Log.d("Logging", "Display Name: " + displayName);

						do {
							String mimetype = dataCursor.getString(dataCursor
									.getColumnIndex(ContactsContract.Data.MIMETYPE));
							
							if (mimetype
									.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
								switch (dataCursor
										.getInt(dataCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) {

								// Only mobile-type numbers are kept; if a contact has several, the
								// last one read is used.
								case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
									mobilePhone = dataCursor
											.getString(dataCursor
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									break;
								}

							}
							if (mimetype
									.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {

								byte[] photoByte = dataCursor
										.getBlob(dataCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
								// The path is built from the contact id inside the cache
								// directory, and only when the contact has photo bytes.
								if (photoByte != null) {
									File cacheDirectory = getBaseContext()
											.getCacheDir();
									File tmpFile = new File(
											cacheDirectory.getPath()
													+ "/wpta_" + contactId
													+ ".png");
									photoPath = tmpFile.getPath();
								}
							}

						} while (dataCursor.moveToNext());
						Contact contact = new Contact(displayName,
								mobilePhone.trim(), photoPath);

						// Contacts without a mobile number stay out of the list, so a page can
						// hold fewer than 40 rows.
						if (mobilePhone != null && !mobilePhone.equals("")) {
							alPageData.add(contact);
						}
					}
					dataCursor.close();
				} while (contactsCursor.moveToNext());
			}
			contactsCursor.close();
			// The cursor returned here is closed or null; callers read alPageData instead.
			return dataCursor;
		}

		@SuppressLint("NewApi")
		protected void onPostExecute(Cursor result) {
			// Runs only for the first load, because LoadMoreDataTask calls doInBackground directly
			// and handles its own result.
			alListData.addAll(alPageData);
			mAdapter = new LazyAdapter(MainActivity.this, alListData, imageClick);
			lv.setAdapter(mAdapter);
			lv.setTextFilterEnabled(true);
			if (pd.isShowing()) {
				pd.dismiss();
			}

			// The scroll listener is attached only once the first page and its adapter are in
			// place.
			lv.setOnScrollListener(this);
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// With threshold 1, a load starts each time the list comes to rest with its last row
			// visible; e.g. 40 rows need position 39 on screen.
			int threshold = 1;
			int count = lv.getCount();

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (lv.getLastVisiblePosition() >= count - threshold) {
					llFooterView.setVisibility(View.VISIBLE);
					new LoadMoreDataTask().execute();
				}
			}
		}

		/**
		 * Inflates one list_item view per contact straight into llDisplayData, looking photos up
		 * by the number as held, without the "+91" prefix the adapter adds.
		 */
		public void displayData() {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			ImageView ivPhoto;
			TextView tvName, tvNumber;
			View cust_view;

			for (int i = 0; i < alListData.size(); i++) {
				cust_view = inflater.inflate(R.layout.list_item, null);

				tvName = cust_view.findViewById(R.id.txt_ConName);
				tvNumber = cust_view.findViewById(R.id.txt_ConNumber);
				ivPhoto = cust_view.findViewById(R.id.img_ConImage);

				ivPhoto.setTag(i);

				tvName.setText(alListData.get(i).getName());
				tvNumber.setText(alListData.get(i).getPhoneNumber());
				String path = db.getPath(alListData.get(i).getPhoneNumber());
				if (path.equals("")) {
					ivPhoto.setImageResource(R.drawable.icon);
				} else {

					ivPhoto.setImageBitmap(BitmapFactory.decodeFile(path));
				}

				ivPhoto.setOnClickListener(imageClick);

				llDisplayData.addView(cust_view);
			}
		}

		private class LoadMoreDataTask extends
				AsyncTask<Void, Void, Cursor> {
			/**
			 * This loader's onPreExecute never runs, so later pages show no progress dialog.
			 */
			ListViewContactsLoader pageLoader;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Cursor doInBackground(Void... params) {

				// Runs the loader's background step on this task's thread; it shares index and
				// start with the activity, so pages continue in order. Its page joins the list in
				// onPostExecute.
				pageLoader = new ListViewContactsLoader();
				return pageLoader.doInBackground();
			}

			protected void onPostExecute(Cursor result) {
				// The last visible position is read before the new rows are added, and the list
				// returns to it afterward so the view does not jump.
				int position = lv.getLastVisiblePosition();
				alListData.addAll(pageLoader.alPageData);
				mAdapter.notifyDataSetChanged();

				lv.setSelectionFromTop(position, 0);
				llFooterView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads a banner and an interstitial; an exception here is printed, and the activity continues
	 * without ads.
	 */
	private void loadAd() {
		try {
			AdView ad = findViewById(R.id.adView);
			AdRequest request = new AdRequest.Builder().build();
			ad.loadAd(request);

			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.admob_inter));

			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);

			interstitial.setAdListener(new AdListener() {
				public void onAdClosed() {
					// id holds the button tapped before the ad was shown, so closing the ad
					// continues to that button's destination.
					switch (id) {

					case R.id.ivGetMoreForSetting:
						loadGetMore();
						break;
					case R.id.btn_Setting:
						loadToggleAct();
						break;

					default:
						break;
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Each button records itself in id, then shows the interstitial if it has loaded, or goes
		// straight to its destination.
		switch (v.getId()) {

		case R.id.ivGetMoreForSetting:
			id = R.id.ivGetMoreForSetting;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadGetMore();
			}
			break;

		case R.id.btn_Setting:
			id = R.id.btn_Setting;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadToggleAct();
			}
			break;

		}
	}

	private void loadGetMore() {
		Intent intentG = new Intent(Intent.ACTION_VIEW);
        // Opens a store search for the publisher in Utility.DEV_ACC_NAME; if no app handles market
        // links, a toast is shown.
        intentG.setData(Uri.parse("market://search?q=pub:" + Utility.DEV_ACC_NAME));
        try {
            startActivity(intentG);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app found to open the store", Toast.LENGTH_SHORT).show();
        }
	}

	private void loadToggleAct() {
		Intent i = new Intent(MainActivity.this, ToggleActivity.class);
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_CANCELED to any caller and closes the activity.
		setResult(RESULT_CANCELED);
		finish();
	}

}
