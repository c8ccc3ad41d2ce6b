/*
 * Robolectric tests for the settings screen, its advanced sub-screen and the result codes they
 * pass back to the main screen. Each test starts the activity, clicks preferences and answers
 * dialogs through MainActivityTest.click. It then reads the shared preferences or the result code.
 * Some tests write preferences directly to check that a running screen reacts to preference
 * changes.
 */
package com.valnevan.zeitungskiosk;

import static com.valnevan.zeitungskiosk.MainActivityTest.click;
import static com.valnevan.zeitungskiosk.MainActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EinstellungenTest {
	/**
	 * Typed as PreferenceActivity so the helpers serve both einstellungen and
	 * einstellungen_erweitert; tests reassign it to reach the sub-screen.
	 */
	private PreferenceActivity activity;

	private einstellungen start() {
		einstellungen e = Robolectric.buildActivity(einstellungen.class).setup().get();
		activity = e;
		return e;
	}

	private void clickPref(String key) {
		activity.findPreference(key).performClick(activity.getPreferenceScreen());
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private RadioButton radio(int id) {
		return (RadioButton) dialog().findViewById(id);
	}

	private int result() {
		return shadowOf(activity).getResultCode();
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void modeSelectionStoresModeAndUpdatesSummary() {
		start();
		// Mode false is shown as the mobile mode, and true as the tablet mode.
		assertEquals("Aktueller Modus: Mobiler Modus", activity.findPreference("mode_selector").getSummary());
		clickPref("mode_selector");
		assertTrue(radio(R.id.radio0).isChecked());
		radio(R.id.radio1).performClick();
		// Cancel discards the radio choice: mode stays false and no result is set.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prefs().getBoolean("mode", false));
		assertEquals(Activity.RESULT_CANCELED, result());

		clickPref("mode_selector");
		radio(R.id.radio1).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("mode", false));
		// A saved mode change sets result 1, and the summary follows the new mode.
		assertEquals(1, result());
		assertEquals("Aktueller Modus: Tablet Modus", activity.findPreference("mode_selector").getSummary());
	}

	@Test
	public void modeChangeOffersFittingUserAgent() {
		start();
		// Writing the preference directly, with no dialog involved, still reaches the screen's
		// change listener, which offers to change the user agent.
		prefs().edit().putBoolean("mode", true).commit();
		assertEquals("Useragent ändern?", shadowOf(dialog()).getTitle());
		assertEquals("Aktueller Useragent ist: Default", ((TextView) dialog().findViewById(R.id.textView3)).getText());
		click(DialogInterface.BUTTON_POSITIVE);
		// Accepting stores user agent 2 for the tablet mode.
		assertEquals(2, prefs().getInt("useragent", 0));

		AlertDialog hint = dialog();
		prefs().edit().putBoolean("mode", false).commit();
		// Switching back to mobile while agent 2 is stored asks again; cancelling keeps 2.
		assertTrue(hint != dialog());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, prefs().getInt("useragent", 0));

		hint = dialog();
		prefs().edit().putBoolean("mode", true).commit();
		prefs().edit().putInt("useragent", 0).commit();
		prefs().edit().putBoolean("mode", false).commit();
		// No new dialog appears when the stored agent already fits the new mode (2 for tablet, 0
		// for mobile), or when only the agent changes.
		assertEquals(hint, dialog());
	}

	@Test
	public void loadModeSelection() {
		prefs().edit().putInt("load", 2).commit();
		start();
		clickPref("loadmode");
		// The stored load value picks the checked radio button: 2 checks radio2.
		assertTrue(radio(R.id.radio2).isChecked());
		radio(R.id.radio3).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, prefs().getInt("load", 0));
	}

	@Test
	public void userAgentSelection() {
		prefs().edit().putInt("useragent", 4).commit();
		start();
		clickPref("agent_selector");
		assertTrue(radio(R.id.radio4).isChecked());
		radio(R.id.radio1).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, prefs().getInt("useragent", 0));
		// Changing the user agent sets result 1, as a mode change does.
		assertEquals(1, result());
	}

	@Test
	public void advancedSettingsOpenWithDefaultsAndRestartNeededChangesSetResult() {
		PreferenceActivity erweitert = Robolectric.buildActivity(einstellungen_erweitert.class).setup().get();
		activity = erweitert;
		assertTrue(((CheckBoxPreference) activity.findPreference("volumescroll")).isChecked());
		assertFalse(((CheckBoxPreference) activity.findPreference("restore")).isChecked());
		assertTrue(((CheckBoxPreference) activity.findPreference("cache")).isChecked());
		// Expected defaults: volume scrolling and cache on, restoring the last tab off, and
		// sensitivity "1".
		assertEquals("1", ((ListPreference) activity.findPreference("empfindlichkeit")).getValue());

		einstellungen settings = start();
		clickPref("erweitert");
		assertEquals(einstellungen_erweitert.class.getName(), started().getComponent().getClassName());
		// Clicking only records the start of the sub-screen, so the test continues with the
		// instance built above.
		activity = erweitert;
		clickPref("volumescroll");
		assertFalse(prefs().getBoolean("volumescroll", true));
		// volumescroll is stored but leaves the main settings result unset, while shaking sets
		// that result to 1.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
		clickPref("shaking");
		assertTrue(prefs().getBoolean("shaking", false));
		assertEquals(1, shadowOf(settings).getResultCode());

		// The sub-screen's own result stays unset until "layer" is changed, and then becomes 1.
		assertEquals(Activity.RESULT_CANCELED, result());
		clickPref("layer");
		assertEquals(1, result());
	}

	@Test
	public void aboutDialogButtons() {
		start();
		clickPref("about");
		click(DialogInterface.BUTTON_POSITIVE);
		// The positive button of the about dialog opens a chooser that wraps a mail intent for
		// feedback.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@zeitungskiosk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Zeitungskiosk Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		clickPref("about");
		click(DialogInterface.BUTTON_NEGATIVE);
		// Negative opens this app's store page, and neutral opens the store page of the pro app.
		assertEquals("market://details?id=com.valnevan.zeitungskiosk", started().getDataString());
		clickPref("about");
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("market://details?id=com.valnevan.zeitungskiosk_pro", started().getDataString());
	}

	@Test
	public void releaseNotesAndHelp() {
		start();
		clickPref("releasenotes");
		assertEquals("Releasenotes", shadowOf(dialog()).getTitle());
		// The release notes dialog must actually be showing, not just built.
		assertTrue(dialog().isShowing());

		clickPref("hilfe");
		Intent intent = started();
		assertEquals(help.class.getName(), intent.getComponent().getClassName());
		help h = Robolectric.buildActivity(help.class, intent).setup().get();
		TextView text = (TextView) ((ViewGroup) shadowOf(h).getContentView()).getChildAt(0);
		assertTrue(text.getText().toString().startsWith("Zeitungskiosk zeigt die Webseiten"));
	}

	@Test
	public void contentSelectionAndRestoreResultsArePassedOn() {
		start();
		clickPref("rubriken");
		Intent content = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ContentSelection.class.getName(), content.getComponent().getClassName());
		shadowOf(activity).receiveResult(content, 2, null);
		// Result 2 from the list editor starts a backup in AUTO mode and is passed on as 2.
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(backupService.class.getName(), service.getComponent().getClassName());
		assertEquals("AUTO", service.getStringExtra("MODE"));
		assertEquals(2, result());

		clickPref("backup");
		Intent backupScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(backup.class.getName(), backupScreen.getComponent().getClassName());
		// A cancelled backup screen leaves result 2 in place.
		shadowOf(activity).receiveResult(backupScreen, Activity.RESULT_CANCELED, null);
		assertEquals(2, result());
		shadowOf(activity).receiveResult(backupScreen, Activity.RESULT_FIRST_USER, null);
		// RESULT_FIRST_USER, value 1, from a restore is passed on as 1 and replaces the earlier 2.
		assertEquals(1, result());
	}
}
