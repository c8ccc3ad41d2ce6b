/*
 * Robolectric tests for the main screen, which shows the active newspapers in a drawer, a tab
 * strip and a pager of WebView tabs. The file also holds the shared dialog and preference helpers
 * that the other test classes import. Tests set preferences before start() to choose the load
 * mode, user agent or layout. They then drive menus, keys, sensors and WebView callbacks, and
 * check loaded URLs, views and stored preferences. The static fragment field of mainActivity gives
 * access to the tab strip and the pager's child fragments. Private fields are reached by
 * reflection to age timestamps or to watch WebView calls.
 */
package com.valnevan.zeitungskiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<mainActivity> controller;
	private mainActivity activity;

	static SharedPreferences prefs() {
		// These are the default shared preferences of the test application, the same store the
		// screens read.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void idle() {
		// Runs the tasks queued on the main looper, so posted work finishes before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Klickt einen Knopf des zuletzt gezeigten Dialogs
	static void click(int which) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Screens use both the support and the framework AlertDialog, and getButton is declared
		// separately on each class.
		if (d instanceof android.support.v7.app.AlertDialog) {
			((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
		} else {
			((android.app.AlertDialog) d).getButton(which).performClick();
		}
		// Button handlers may post work, so the looper is drained after the click.
		idle();
	}

	static CharSequence dialogMessage() {
		// The framework message view id is looked up for both dialog kinds.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText();
	}

	private mainActivity start() {
		controller = Robolectric.buildActivity(mainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	private ViewPager pager() {
		return (ViewPager) activity.findViewById(R.id.viewpager);
	}

	private ViewGroup strip() {
		// The first child of the tab strip holds one view per tab title.
		return (ViewGroup) mainActivity.fragment.getTab().getChildAt(0);
	}

	private WebviewFragment tab(int pos) {
		return (WebviewFragment) mainActivity.fragment.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pos);
	}

	private WebView webView(int pos) {
		return (WebView) tab(pos).getView().findViewById(R.id.webView1);
	}

	private String loaded(int pos) {
		return shadowOf(webView(pos)).getLastLoadedUrl();
	}

	// Zeichnet die Aufrufe an die WebView-Implementierung auf
	private static List<String> record(WebView wv) throws Exception {
		// WebView passes its calls on to the private mProvider, which is replaced here by a
		// dynamic proxy implementing the provider's interfaces.
		Field f = WebView.class.getDeclaredField("mProvider");
		f.setAccessible(true);
		final Object provider = f.get(wv);
		final List<String> calls = new ArrayList<String>();
		f.set(wv, Proxy.newProxyInstance(WebView.class.getClassLoader(), provider.getClass().getInterfaces(),
				(p, m, a) -> {
					// Each call's method name is logged and the call is then forwarded to the real
					// provider, so the WebView keeps working.
					calls.add(m.getName());
					return m.invoke(provider, a);
				}));
		return calls;
	}

	private boolean key(int action, int code) {
		// Uses dispatchKeyEvent so that the activity's full key handling applies, including long
		// presses.
		return activity.dispatchKeyEvent(new KeyEvent(action, code));
	}

	@Test
	public void startShowsSeededActiveNewspapersInDrawerAndTabs() {
		start();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		String[] active = {"Süddeutsche Zeitung", "FAZ", "Die Welt", "Spiegel Online", "Zeit Online", "Handelsblatt"};
		// Six of the eight seeded entries are active. The drawer and the strip list them in the
		// same order.
		assertEquals(active.length, drawer.getAdapter().getCount());
		assertEquals(active.length, strip().getChildCount());
		for (int i = 0; i < active.length; i++) {
			assertEquals(active[i], drawer.getAdapter().getItem(i).toString());
			assertEquals(active[i], ((TextView) strip().getChildAt(i)).getText().toString());
		}
		// With default settings, the first two tabs are loaded at start.
		assertEquals("http://www.sueddeutsche.de", loaded(0));
		assertEquals("http://m.faz.net", loaded(1));
	}

	@Test
	public void tabletModeLoadsClassicLinkOrMobileLinkWhenClassicIsEmpty() {
		Newsitem sz = new Newsitem();
		sz.name = "Süddeutsche Zeitung";
		sz.url = "http://m.sueddeutsche.de";
		sz.url_long = "";
		// changeItem at position 0 gives the first entry an empty classic link.
		new DatenbankHandler(RuntimeEnvironment.getApplication()).changeItem(0, sz);
		prefs().edit().putBoolean("mode", true).commit();
		start();
		// Tablet mode falls back to the mobile link when the classic one is empty, while tab 1
		// uses its classic link.
		assertEquals("http://m.sueddeutsche.de", loaded(0));
		assertEquals("http://www.faz.net", loaded(1));
	}

	@Test
	public void releaseNotesShowOnFirstStartOnly() {
		start();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		click(DialogInterface.BUTTON_POSITIVE);
		// Accepting the release notes stores 30 as the last shown release version.
		assertEquals(30, prefs().getInt("releaseversion", 0));
		int shown = ShadowDialog.getShownDialogs().size();
		start();
		// A second start with that version stored shows no new dialog.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void drawerTabStripAndShakeSwitchNewspaper() throws Exception {
		prefs().edit().putBoolean("shaking", true).commit();
		controller = Robolectric.buildActivity(mainActivity.class);
		SensorManager sm = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor must exist before setup, so the activity finds an accelerometer when it
		// starts.
		shadowOf(sm).addSensor(accelerometer);
		activity = controller.setup().get();

		webView(0).loadUrl("http://www.sueddeutsche.de/artikel");
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// Tapping the drawer entry of the current tab loads its home link again, replacing the
		// visited article.
		shadowOf(drawer).performItemClick(0);
		idle();
		assertEquals("http://www.sueddeutsche.de", loaded(0));
		shadowOf(drawer).performItemClick(3);
		idle();
		// Drawer item 3 switches the pager to that tab and loads it.
		assertEquals(3, pager().getCurrentItem());
		assertEquals("http://m.spiegel.de", loaded(3));

		strip().getChildAt(5).performClick();
		idle();
		assertEquals(5, pager().getCurrentItem());
		// The strip marks the tapped tab as selected.
		assertTrue(strip().getChildAt(5).isSelected());

		ShadowSensorManager shadowSm = shadowOf(sm);
		shadowSm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build());
		// Keeps the two readings at least 150 ms apart. A jump from 0 to (20, 20, 0) then counts
		// as a shake, and the pager returns to tab 0.
		Thread.sleep(150);
		shadowSm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {20, 20, 0}).build());
		idle();
		assertEquals(0, pager().getCurrentItem());
	}

	@Test
	public void volumeKeysPageTheWebViewOnlyWithVolumescroll() throws Exception {
		start();
		List<String> calls = record(webView(0));
		assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// Both the down and the up event of a volume key are consumed; the recorded calls show
		// pageDown and pageUp.
		assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(calls.contains("pageDown") && calls.contains("pageUp"));

		calls.clear();
		prefs().edit().putBoolean("volumescroll", false).commit();
		// With volumescroll off, onKeyDown returns false and the WebView receives no call.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertTrue(calls.isEmpty());
	}

	@Test
	public void backGoesBackInHistoryOrAsksToQuit() {
		start();
		shadowOf(webView(0)).setCanGoBack(true);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// Back with history available goes back once and keeps the activity open.
		assertEquals(1, shadowOf(webView(0)).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		shadowOf(webView(0)).setCanGoBack(false);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// Without history, back asks before quitting.
		assertEquals("Möchten Sie die App beenden?", dialogMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void optionsMenuItems() throws Exception {
		start();
		// Send shares the current URL, so a history entry is pushed first.
		shadowOf(webView(0)).pushEntryToHistory("http://www.sueddeutsche.de");
		assertTrue(shadowOf(activity).clickMenuItem(R.id.send));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The started intent is a chooser, with the ACTION_SEND intent inside EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("http://www.sueddeutsche.de", send.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(activity).clickMenuItem(R.id.pro);
		assertEquals("market://details?id=com.valnevan.zeitungskiosk_pro",
				shadowOf(activity).getNextStartedActivity().getDataString());

		shadowOf(activity).clickMenuItem(R.id.settings);
		assertEquals(einstellungen.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		// Refresh reloads the current tab once.
		assertEquals(1, shadowOf(webView(0)).getReloadInvocations());

		webView(0).loadUrl("http://www.sueddeutsche.de/artikel");
		shadowOf(activity).clickMenuItem(R.id.action_home);
		// Home returns the tab to its stored link after it navigated away.
		assertEquals("http://www.sueddeutsche.de", loaded(0));

		shadowOf(activity).clickMenuItem(R.id.quit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fullscreenHidesToolbarAndLongPressBackShowsIt() {
		start();
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
		shadowOf(activity).clickMenuItem(R.id.fullscreen);
		assertEquals(View.GONE, toolbar.getVisibility());
		assertEquals("Vollbildmodus - Beenden durch langes drücken auf zurück", ShadowToast.getTextOfLatestToast());

		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// A plain back press is followed by a repeat with count 1, flagged FLAG_LONG_PRESS. Only
		// the long press brings the toolbar back.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, 0, 0, 0,
				KeyEvent.FLAG_LONG_PRESS));
		assertEquals(View.VISIBLE, toolbar.getVisibility());
	}

	@Test
	public void progressShowsSubtitleAndRotationAndTapStopsLoading() throws Exception {
		start();
		idle();
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
		List<String> calls = record(webView(0));
		shadowOf(webView(0)).getWebChromeClient().onProgressChanged(webView(0), 40);
		// Progress 40 appears as the subtitle and starts the rotation of the refresh icon.
		assertEquals("40%", toolbar.getSubtitle().toString());
		View refresh = toolbar.getMenu().findItem(R.id.action_refresh).getActionView();
		assertNotNull(refresh.getAnimation());

		// Tapping the spinning icon stops loading and clears the rotation.
		refresh.performClick();
		assertTrue(calls.contains("stopLoading"));
		assertNull(refresh.getAnimation());

		shadowOf(webView(0)).getWebChromeClient().onProgressChanged(webView(0), 60);
		shadowOf(webView(0)).getWebChromeClient().onProgressChanged(webView(0), 100);
		// At 100 the subtitle is cleared and no rotation remains.
		assertNull(toolbar.getSubtitle());
		assertNull(refresh.getAnimation());
	}

	@Test
	public void oldPageShowsLoadTimeWhenComingBack() throws Exception {
		start();
		shadowOf(webView(0)).getWebViewClient().onPageFinished(webView(0), "http://www.sueddeutsche.de");
		Field time = WebviewFragment.class.getDeclaredField("timestamp");
		time.setAccessible(true);
		// Backdates the tab's load time by 2001 seconds, so on resume the tab shows when the page
		// was loaded.
		time.setLong(tab(0), System.currentTimeMillis() - 2001 * 1000L);
		controller.pause().resume();
		TextView update = (TextView) activity.findViewById(R.id.lastupdate);
		assertEquals(View.VISIBLE, update.getVisibility());
		assertTrue(update.getText().toString().startsWith("Seite geladen am: "));

		shadowOf(webView(0)).getWebViewClient().onLoadResource(webView(0), "http://www.sueddeutsche.de/bild.png");
		// A further resource load hides the load-time note again.
		assertEquals(View.GONE, update.getVisibility());
	}

	@Test
	public void loadOnClick() {
		prefs().edit().putInt("load", 1).commit();
		start();
		// Load mode 1 loads nothing at start and shows a placeholder that asks the user to tap and
		// names the paper.
		assertNull(loaded(0));
		TextView text = (TextView) tab(0).getView().findViewById(R.id.text);
		assertEquals("Zum Laden der Zeitung \"Süddeutsche Zeitung\" bitte klicken", text.getText().toString());
		tab(0).getView().findViewById(R.id.start).performClick();
		assertEquals("http://www.sueddeutsche.de", loaded(0));
	}

	@Test
	public void loadWhenTabBecomesVisible() {
		prefs().edit().putInt("load", 2).commit();
		start();
		assertEquals("http://www.sueddeutsche.de", loaded(0));
		// Load mode 2 loads only the visible tab. Each tab loads when it becomes visible, so
		// jumping from tab 1 to tab 5 skips tab 4.
		assertNull(loaded(1));
		pager().setCurrentItem(1);
		idle();
		assertEquals("http://m.faz.net", loaded(1));
		strip().getChildAt(5).performClick();
		idle();
		assertEquals("http://app.handelsblatt.com", loaded(5));
		assertNull(loaded(4));
	}

	@Test
	public void automaticLoadModeLoadsAtOnceOnWifiOnly() {
		prefs().edit().putInt("load", 3).commit();
		start();
		assertEquals("http://www.sueddeutsche.de", loaded(0));
		// Without Wi-Fi, load mode 3 loads only the first tab. After a connected Wi-Fi network is
		// set, a new start also loads tab 1.
		assertNull(loaded(1));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		start();
		assertEquals("http://m.faz.net", loaded(1));
	}

	@Test
	public void userAgentFromSettings() {
		prefs().edit().putInt("useragent", 3).commit();
		start();
		// useragent 3 selects a fixed agent string, which is set on the tab's WebView settings.
		assertEquals("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:8.0) Gecko/20100101 Firefox/8.0",
				webView(0).getSettings().getUserAgentString());
	}

	@Test
	public void linkContextMenuOpensSendsAndCopiesTheLink() {
		start();
		pager().setCurrentItem(3);
		idle();
		WebView wv = webView(3);
		// An anchor hit-test result makes the long-press menu offer link actions.
		shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://www.sueddeutsche.de/a"));
		assertTrue(wv.showContextMenu());
		// Item 0 opens the link in the current tab.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("http://www.sueddeutsche.de/a", loaded(3));

		wv.showContextMenu();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Item 1 sends the link through a chooser.
		assertEquals("Link senden", menu.getAdapter().getItem(1).toString());
		menu.clickOnItem(1);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://www.sueddeutsche.de/a", send.getStringExtra(Intent.EXTRA_TEXT));

		wv.showContextMenu();
		// Item 2 copies the link to the clipboard.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.sueddeutsche.de/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		wv.showContextMenu();
		// The link is read when an item is chosen, not when the menu opens, so an unknown hit type
		// at that moment shows the error toast.
		shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Fehler beim ermitteln des Links", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoresLastShownTabIncludingTheLast() {
		prefs().edit().putBoolean("restore", true).commit();
		start();
		pager().setCurrentItem(5);
		controller.pause().stop().destroy();
		// With restore on, the index of the shown tab is saved as restore_id when the activity is
		// destroyed; 5 is the last of the six tabs.
		assertEquals(5, prefs().getInt("restore_id", 0));
		start();
		assertEquals(5, pager().getCurrentItem());
	}

	@Test
	public void wideScreenMovesTabStripIntoToolbarAndBack() {
		// At 900dp wide, the strip is placed in the toolbar's container.
		RuntimeEnvironment.setQualifiers("w900dp-h400dp");
		start();
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.tabstrip_container);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(container, mainActivity.fragment.getTab().getParent());

		RuntimeEnvironment.setQualifiers("w400dp-h900dp");
		controller.configurationChange();
		assertEquals(View.GONE, container.getVisibility());
		// On a narrow screen the container is hidden, the strip sits beside the pager and the
		// toolbar shows the app title.
		assertEquals(pager().getParent(), mainActivity.fragment.getTab().getParent());
		assertEquals("Zeitungskiosk", ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle().toString());

		RuntimeEnvironment.setQualifiers("w900dp-h400dp");
		controller.configurationChange();
		assertEquals(container, mainActivity.fragment.getTab().getParent());
	}

	@Test
	public void titleDisabledHidesTabStrip() {
		prefs().edit().putBoolean("titleDisabled", true).commit();
		start();
		assertEquals(View.GONE, mainActivity.fragment.getTab().getVisibility());
	}

	@Test
	public void settingsResultRestartsOrRebuilds() {
		start();
		shadowOf(activity).clickMenuItem(R.id.settings);
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		prefs().edit().putInt("restore_id", 3).commit();
		// Result 1 from settings asks to restart. Confirming restarts the main screen with
		// CLEAR_TOP and resets restore_id to 0.
		shadowOf(activity).receiveResult(settings, 1, null);
		assertTrue(dialogMessage().toString().endsWith("Die App wird jetzt neu gestartet"));
		click(DialogInterface.BUTTON_POSITIVE);
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(mainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(0, prefs().getInt("restore_id", -1));

		new DatenbankHandler(activity).toggleAktiv(1); // FAZ aus
		// Result 2 rebuilds the drawer and the strip from the database, so five entries remain and
		// the next active entry moves up to position 1.
		shadowOf(activity).receiveResult(settings, 2, null);
		idle();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		assertEquals(5, drawer.getAdapter().getCount());
		assertEquals("Die Welt", drawer.getAdapter().getItem(1).toString());
		assertEquals(5, strip().getChildCount());
		assertEquals("Die Welt", ((TextView) strip().getChildAt(1)).getText().toString());

		prefs().edit().putBoolean("volumescroll", false).commit();
		shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		// Even a cancelled settings result rereads volumescroll, so volume keys are no longer
		// consumed.
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void adsFallBackAndInterstitialAfterTenPages() throws Exception {
		start();
		idle();
		// Both ad views start out hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.mobFoxView).getVisibility());

		Field loading = mainActivity.class.getDeclaredField("AdLoadingTime");
		loading.setAccessible(true);
		long first = loading.getLong(activity);
		activity.refreshAd();
		// refreshAd within a minute of the last load does nothing. Backdating the time by 60001 ms
		// lets it reload, and the second ad view becomes visible.
		assertEquals(first, loading.getLong(activity));
		loading.setLong(activity, first - 60001);
		activity.refreshAd();
		idle();
		assertTrue(loading.getLong(activity) >= first);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mobFoxView).getVisibility());

		Field interstitial = mainActivity.class.getDeclaredField("mInterstitialView");
		interstitial.setAccessible(true);
		for (int i = 0; i < 10; i++) {
			shadowOf(webView(0)).getWebViewClient().onPageFinished(webView(0), "http://www.sueddeutsche.de");
		}
		// Ten finished pages are not enough for an interstitial. The loop allows up to 1000 more
		// and expects one to exist by then.
		assertNull(interstitial.get(activity));
		for (int i = 0; i < 1000 && interstitial.get(activity) == null; i++) {
			shadowOf(webView(0)).getWebViewClient().onPageFinished(webView(0), "http://www.sueddeutsche.de");
		}
		assertNotNull(interstitial.get(activity));
	}
}
