/*
 * Adapts the activity's contact list to list_item rows, filling each with a name, a number and
 * either a stored photo or a default image. Rows reuse their views through a ViewHolder tag. Each
 * image is tagged with its list position, and taps go to the listener supplied by the activity,
 * which reads that tag. Photo paths come from DatabaseHandler, looked up by the number with a
 * "+91" prefix so they match how the activity stores them.
 */
package com.taldalix.fullviewincomingcall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<Contact> rowListItems;
	private DatabaseHandler db;
	private View.OnClickListener imageClick;

	/**
	 * Keeps the caller's list object itself, so rows the activity adds later appear after
	 * notifyDataSetChanged; opens its own DatabaseHandler for photo lookups.
	 */
	public LazyAdapter(Activity context, ArrayList<Contact> items,View.OnClickListener imageClick) {
		this.context = context;
		this.rowListItems = items;
		this.imageClick = imageClick;
		db = new DatabaseHandler(context);
	}

	@Override
	public int getCount() {
		return rowListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return rowListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf finds the first equal item; Contact does not override equals, so this is the
		// position unless the same object appears earlier.
		return rowListItems.indexOf(getItem(position));
	}

	/**
	 * Caches a row's three child views on its tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		TextView txtConName;
		TextView txtConNumber;
		ImageView imgConPhoto;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater mInflater =  (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// reuse views
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item, null);

			holder = new ViewHolder();

			holder.txtConName = convertView
					.findViewById(R.id.txt_ConName);
			holder.txtConNumber = convertView
					.findViewById(R.id.txt_ConNumber);
			holder.imgConPhoto = convertView
					.findViewById(R.id.img_ConImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Contact rowItem = (Contact) getItem(position);

		holder.txtConName.setText(rowItem.getName());
		holder.txtConNumber.setText(rowItem.getPhoneNumber());
		// MainActivity's image listener casts this tag to Integer to find the tapped contact.
		holder.imgConPhoto.setTag(position);
		
		String path = "";
		
		// A number without "+91" is trimmed and prefixed; e.g. " 98765 43210" is looked up as
		// "+9198765 43210", with its inner space kept.
		if(!rowItem.getPhoneNumber().contains("+91"))
			path = db.getPath("+91"+rowItem.getPhoneNumber().trim());
		else
			path = db.getPath(rowItem.getPhoneNumber().trim());
				
		// Both an empty result (no row) and a null one (no stored photo) fall back to the default
		// drawable.
		if (path==null || (path.trim().length() <=0 ) || path.equals("")){
			holder.imgConPhoto.setImageResource(R.drawable.photo);
		} else {
			
            // Decodes the full file on every bind, then scales it to 100x100; a missing or
            // unreadable file gives null and the default image.
            Bitmap bm = BitmapFactory.decodeFile(path);
            if (bm != null)
                holder.imgConPhoto.setImageBitmap(Bitmap.createScaledBitmap(bm, 100,100, false));
            else
                holder.imgConPhoto.setImageResource(R.drawable.photo);
		}

		holder.imgConPhoto.setOnClickListener(imageClick);
		return convertView;
	}

}
