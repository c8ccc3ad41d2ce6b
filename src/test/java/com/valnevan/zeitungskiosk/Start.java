/*
 * Builds the launcher activity under Robolectric, then prints the toolbar title, each drawer
 * entry, each tab label with a marker on the selected one, and the fragment's loaded URL; nothing
 * is asserted, so the test passes unless an exception is thrown.
 */
package com.valnevan.zeitungskiosk;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Startet die App unter Robolectric wie Android (Launcher-Intent) und gibt den Hauptbildschirm aus.
// Aufruf: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.valnevan.zeitungskiosk");
		// setup() drives the activity through create, start, resume and visible, so views and the
		// fragment exist before the reads below.
		mainActivity activity = Robolectric.buildActivity(mainActivity.class, launch).setup().get();
		System.out.println("Titel: " + ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle());
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		System.out.println("Seitenleiste:");
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			System.out.println("  " + drawer.getAdapter().getItem(i));
		}
		// The tab strip is taken as the first child of the tab view, reached through a static
		// field rather than this activity instance.
		ViewGroup strip = (ViewGroup) mainActivity.fragment.getTab().getChildAt(0);
		System.out.println("Reiter:");
		for (int i = 0; i < strip.getChildCount(); i++) {
			// Every child of the strip must be a TextView, or the cast throws ClassCastException.
			System.out.println("  " + ((TextView) strip.getChildAt(i)).getText()
					+ (strip.getChildAt(i).isSelected() ? "  (sichtbar)" : ""));
		}
		System.out.println("Geladen: " + mainActivity.fragment.getCurrentURL().url);
	}
}
