/*
 * A plain view with only a context constructor, adding no drawing or behavior of its own.
 */
package com.valnevan.zeitungskiosk;

import android.content.Context;
import android.view.View;

// Schwebender Aktionsknopf der Hauptansicht (mainActivity.fabButton)
public class FloatingActionView extends View {

	public FloatingActionView(Context context) {
		super(context);
	}
}
