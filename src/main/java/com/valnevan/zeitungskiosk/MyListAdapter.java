/*
 * Shows backup entries in a list, one inflated row per entry with name and timestamp. An empty
 * input list is replaced by one placeholder entry, so the list never shows blank.
 */
package com.valnevan.zeitungskiosk;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String TAG = "com.valnevan.zeitungskiosk";
	private List<backupfile> myContent;

	/**
	 * results must not be null, because size() is called on it. A non-empty list is kept as given
	 * rather than copied.
	 */
	public MyListAdapter(Context context, List<backupfile> results) {
		if (results.size() > 0) {
			myContent = results;
		} else {
			// The placeholder is flagged isDummy so getView can hide its icon and make the row not
			// clickable.
			backupfile tmp = new backupfile();
			tmp.timestamp = "Keine Backups vorhanden";
			tmp.isDummy = true;
			myContent = new ArrayList<backupfile>();
			myContent.add(tmp);
			Log.e(TAG, "Keine Einträge");
		}
		mInflater = LayoutInflater.from(context);
		Log.d(TAG, "Konstruktor MyListAdapter");
		if (myContent == null) {
			Log.d(TAG, "null");
		}

	}

	public int getCount() {
		return myContent.size();
	}

	public Object getItem(int position) {
		return myContent.get(position);
	}

	/**
	 * Entries have no own id, so the position doubles as the id.
	 */
	public long getItemId(int position) {
		return position;

	}
	
	public void changeData()
	{
		
	}

	/**
	 * convertView is always replaced by a fresh inflation, so recycled rows are never reused. The
	 * ViewHolder is attached only as a tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Es wird immer eine neue Zeile erzeugt
		convertView = mInflater.inflate(R.layout.row_icon_2line, null);

		holder = new ViewHolder();
		holder.title = (TextView) convertView.findViewById(R.id.text);
		holder.date = (TextView) convertView.findViewById(R.id.date);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.logo);
		backupfile temp = myContent.get(position);
		if (temp.isDummy)
		{
			icon.setVisibility(View.GONE);
			convertView.setClickable(false);
		} 
	
		
		holder.title.setText(temp.name);
		holder.date.setText(temp.timestamp);

		convertView.setTag(holder);

		return convertView;

	}

	static class ViewHolder {
		TextView title;
		TextView date;
	}

}
