/*
 * Shows the app help string. Its static textView helper wraps any string resource in a padded
 * TextView inside a ScrollView, and backup_help reuses it.
 */
package com.valnevan.zeitungskiosk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/*
 * Hilfe der App
 */
public class help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(textView(this, R.string.hilfe_text));
	}

	// Zeigt einen Hilfetext scrollbar an
	static ScrollView textView(Activity activity, int text) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		// Padding is in raw pixels, so it looks smaller on denser screens.
		tv.setPadding(20, 20, 20, 20);
		ScrollView sv = new ScrollView(activity);
		sv.addView(tv);
		return sv;
	}
}
