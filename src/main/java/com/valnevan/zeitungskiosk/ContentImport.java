/*
 * Lists newspaper names from a resource array. A tap stores the chosen entry through
 * DatenbankHandler and closes the screen with result code 2.
 */
package com.valnevan.zeitungskiosk;

import android.app.ListActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/*
 * Import von Zeitungen aus dem mitgelieferten Katalog (Name, mobiler Link, klassischer Link, Schlüssel)
 * Rückgabe des Result 2, wenn eine Zeitung importiert wurde
 */
public class ContentImport extends ListActivity {

	private String TAG = "com.valnevan.zeitungskiosk";
	private String[] namen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Zeitungen importieren");
		namen = getResources().getStringArray(R.array.import_namen);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, namen));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Resources res = getResources();
		Log.d(TAG, "Import ausgewählt: " + namen[position]);
		DatenbankHandler dbHandler = new DatenbankHandler(this);
		// The link, key and large-link arrays are read at the tapped index, so each must line up
		// with import_namen entry for entry.
		dbHandler.addImported(namen[position], res.getStringArray(R.array.import_links)[position],
				res.getStringArray(R.array.import_keys)[position],
				res.getStringArray(R.array.import_links_big)[position]);
		// The handler is opened for this one insert and closed right after it.
		dbHandler.close();
		// Result 2 is set only here, so backing out leaves the default result.
		setResult(2);
		finish();
	}
}
