package com.valnevan.zeitungskiosk;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsSeededActiveNewspapersInDrawerAndTabs() {
		mainActivity activity = Robolectric.buildActivity(mainActivity.class).setup().get();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		ViewGroup strip = (ViewGroup) mainActivity.fragment.getTab().getChildAt(0);
		String[] active = {"Süddeutsche Zeitung", "FAZ", "Die Welt", "Spiegel Online", "Zeit Online", "Handelsblatt"};
		assertEquals(active.length, drawer.getAdapter().getCount());
		assertEquals(active.length, strip.getChildCount());
		for (int i = 0; i < active.length; i++) {
			assertEquals(active[i], drawer.getAdapter().getItem(i).toString());
			assertEquals(active[i], ((TextView) strip.getChildAt(i)).getText().toString());
		}
		assertEquals("http://www.sueddeutsche.de", mainActivity.fragment.getCurrentURL().url);
	}
}
