/*
 * Shows the backup help string as scrolling text, built by the shared help.textView helper.
 */
package com.valnevan.zeitungskiosk;

import android.app.Activity;
import android.os.Bundle;

/*
 * Hilfe zum Backup
 */
public class backup_help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(help.textView(this, R.string.backup_hilfe_text));
	}
}
