package com.cymelia.activities.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymelia.activities.PrinterSettingsDisplayActivity;
import com.cymelia.printservice.R;

import java.util.List;

/**
 * This adapter is used to display the selected print options, each with its
 * icon.
 * 
 */
public class PrintTimeBaseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied. Changes to the caller's list show after notifyDataSetChanged.
	 */
	private List<PrinterSettingsDisplayActivity.SettingsDisplayMenu> mValue;

	private static class ViewHolder {
		// Text view to hold setting
		TextView values;
		// Image to show icon of particular setting
		ImageView icon;
	}

	/**
	 * Initializes a PrintTimeBaseAdapter by copying essential data to member
	 * variables
	 * 
	 * @param context
	 * 
	 * @param mOptions
	 *            the list of values to be displayed in the main list
	 */
	public PrintTimeBaseAdapter(Context context,
			List<PrinterSettingsDisplayActivity.SettingsDisplayMenu> mOptions) {
		mContext = context;
		mValue = mOptions;

	}

	public int getCount() {
		return mValue.size();
	}

	/**
	 * Returns no item and a fixed id. Rows are bound straight from the list in getView.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0l;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// For speed, keep a "viewholder" object instead of continual
		// findViewById() calls
		ViewHolder viewHolder = null;

		// We need to create a new view to insert into the list
		if (convertView == null) {
			viewHolder = new ViewHolder();

			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = layoutInflater.inflate(R.layout.print_time_list_item,
					null);

			viewHolder.values = (TextView) convertView
					.findViewById(R.id.print_time_text);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.print_time_img);
			// The tag carries the holder, so recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Guards a position past the end of the list. Such a row keeps whatever text and icon its
		// recycled view last showed.
		if (mValue.size() > position) {
			PrinterSettingsDisplayActivity.SettingsDisplayMenu value = mValue.get(position);
			viewHolder.icon.setImageResource(value.mIconId);
			viewHolder.values.setText(value.mValue);
		}
		return convertView;

	}

}
