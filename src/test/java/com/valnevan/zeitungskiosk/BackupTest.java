/*
 * Robolectric tests for the backup screen and its service. They seed the newspaper database and
 * copy it into per-mode backup folders on external storage, in manual or automatic mode. They also
 * restore a chosen copy, reset the database and check the preferences that depend on storage. Each
 * test builds the activity or service itself. The setup links the device data path to
 * Robolectric's app data directory, so the app and the tests reach the same database file. Calling
 * newspapers() first opens the database through DatenbankHandler, which creates the file a backup
 * needs.
 */
package com.valnevan.zeitungskiosk;

import static com.valnevan.zeitungskiosk.MainActivityTest.click;
import static com.valnevan.zeitungskiosk.MainActivityTest.dialogMessage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	private Application app;
	private backup activity;
	private File database;

	// Geräte-Pfad <ANDROID_DATA>/data/com.valnevan.zeitungskiosk zeigt auf das Datenverzeichnis der App
	@Before
	public void linkDataDirectory() throws Exception {
		app = RuntimeEnvironment.getApplication();
		File link = new File(Environment.getDataDirectory(), "data/com.valnevan.zeitungskiosk");
		link.getParentFile().mkdirs();
		// Removes a link left by an earlier run, because createSymbolicLink throws
		// FileAlreadyExistsException when the path already exists.
		Files.deleteIfExists(link.toPath());
		Files.createSymbolicLink(link.toPath(), new File(app.getApplicationInfo().dataDir).toPath());
		// This is the path the service is expected to copy from, so tests can compare its bytes
		// with a backup file.
		database = new File(Environment.getDataDirectory(), backup.MY_DATABASE_PATH + backup.MY_DATABASE_NAME);
	}

	private File folder(String kind) {
		// Backups live in a per-mode subfolder, "manual" or "auto", below zeitungskiosk_backup on
		// external storage.
		return new File(Environment.getExternalStorageDirectory(), "zeitungskiosk_backup/" + kind);
	}

	private void runService(String mode) {
		Intent intent = new Intent(app, backupService.class).putExtra("MODE", mode);
		// Drives create and onStartCommand directly, with flags 0 and start id 1, instead of
		// relying on the activity to start the service.
		Robolectric.buildService(backupService.class, intent).create().startCommand(0, 1);
	}

	private backup start() {
		activity = Robolectric.buildActivity(backup.class).setup().get();
		return activity;
	}

	private void clickPref(String key) {
		activity.findPreference(key).performClick(activity.getPreferenceScreen());
	}

	private int newspapers() {
		return new DatenbankHandler(app).getAllNewspapers().size();
	}

	@Test
	public void manualBackupCopiesDatabaseAndKeepsTheNewest() throws Exception {
		newspapers();
		File manual = folder("manual");
		manual.mkdirs();
		for (int i = 0; i < 5; i++) {
			File old = new File(manual, "zeitungskiosk" + i);
			old.createNewFile();
			// Timestamps of 1,000,000 to 5,000,000 ms make file 0 the oldest of five existing
			// backups.
			old.setLastModified(1000000L * (i + 1));
		}
		start();
		clickPref("start_backup");
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals("MANUAL", service.getStringExtra("MODE"));
		// The recorded intent is replayed by hand, because the shadow only records services that
		// were started.
		Robolectric.buildService(backupService.class, service).create().startCommand(0, 1);

		assertEquals("Backup erstellt", ShadowToast.getTextOfLatestToast());
		String[] names = manual.list();
		// Five old files plus one new one would make six, so expecting five with file 0 gone means
		// the oldest backup is pruned.
		assertEquals(5, names.length);
		assertFalse(Arrays.asList(names).contains("zeitungskiosk0"));
		// The new backup is the only name longer than the 14 characters of the prepared ones.
		File newest = manual.listFiles((dir, name) -> name.length() > "zeitungskiosk0".length())[0];
		assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(newest.toPath()));
	}

	@Test
	public void autoBackupGoesToAutoFolderWithoutToast() {
		newspapers();
		runService("AUTO");
		assertEquals(1, folder("auto").list().length);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void backupWithoutDatabaseFails() {
		// This test never opens the database, so there is nothing to copy and the failure toast is
		// expected.
		runService("MANUAL");
		assertEquals("FEHLER - Backuperstellung fehlgeschlagen", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoreChosenBackupOverTheDatabase() {
		newspapers();
		runService("MANUAL");
		new DatenbankHandler(app).delete_news(0);
		// The eight seeded entries minus one give 7, so a successful restore must bring the count
		// back to 8.
		assertEquals(7, newspapers());

		start();
		clickPref("restore");
		assertEquals("Backup auswählen", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.restoreliste);
		// Only a manual backup exists, and the list shown first holds just a placeholder item. The
		// second radio button switches to the list that holds the backup.
		assertEquals("Keine Backups vorhanden", ((backupfile) list.getAdapter().getItem(0)).timestamp);
		((RadioButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radioButton2)).performClick();
		backupfile file = (backupfile) list.getAdapter().getItem(0);
		assertTrue(file.name.startsWith("zeitungskiosk"));
		// The expected timestamp format is day.month.four-digit year, a dash, then hours:minutes.
		assertTrue(file.timestamp.matches("\\d+\\.\\d+\\.\\d{4} - \\d\\d:\\d\\d"));

		shadowOf(list).performItemClick(0);
		assertTrue(dialogMessage().toString().startsWith("Soll das Backup wiederhergestellt werden?"));
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Backup erfolgreich wiederhergestellt", ShadowToast.getTextOfLatestToast());
		// EinstellungenTest expects the settings screen to pass this RESULT_FIRST_USER on as
		// result 1.
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
		assertEquals(8, newspapers());

		// Ein Eintrag, der sich nicht öffnen lässt, lässt die Datenbank unverändert
		new DatenbankHandler(app).delete_news(0);
		// A directory named like a backup shows up as item 0 of the first list, but it cannot be
		// opened as a file.
		new File(folder("auto"), "zeitungskiosk1").mkdirs();
		clickPref("restore");
		shadowOf((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.restoreliste)).performItemClick(0);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
		// The failed restore leaves the database at 7 entries.
		assertEquals(7, newspapers());
	}

	@Test
	public void resetAsksThenDeletesDatabaseAndRestarts() throws Exception {
		new DatenbankHandler(app).delete_news(0);
		byte[] before = Files.readAllBytes(database.toPath());
		start();
		clickPref("reset");
		// Cancelling must neither delete the database nor start a service.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(database.exists());
		assertEquals(null, shadowOf(activity).getNextStartedService());

		clickPref("reset");
		click(DialogInterface.BUTTON_POSITIVE);
		// Reset first saves the current database into the auto folder, byte for byte, before
		// deleting it.
		assertArrayEquals(before, Files.readAllBytes(folder("auto").listFiles()[0].toPath()));
		assertFalse(database.exists());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(mainActivity.class.getName(), restart.getComponent().getClassName());
		// Starting the main screen again recreates the database and reseeds its 8 entries.
		Robolectric.buildActivity(mainActivity.class, restart).setup();
		assertEquals(8, newspapers());
	}

	@Test
	public void helpShowsBackupHelp() {
		start();
		clickPref("help");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(backup_help.class.getName(), intent.getComponent().getClassName());
		backup_help h = Robolectric.buildActivity(backup_help.class, intent).setup().get();
		// The help text is expected as the first child of the content view.
		TextView text = (TextView) ((ViewGroup) shadowOf(h).getContentView()).getChildAt(0);
		assertTrue(text.getText().toString().startsWith("Backup sichert die Liste"));
	}

	@Test
	public void unwritableStorageDisablesBackupAndRestore() {
		// Points external storage at a directory that was never created, so nothing can be written
		// there.
		ShadowEnvironment.setExternalStorageDirectory(new File(app.getCacheDir(), "keine-karte").toPath());
		start();
		for (String key : new String[] {"restore", "start_backup", "auto_backup"}) {
			Preference p = activity.findPreference(key);
			assertFalse(p.isEnabled());
			assertEquals("Nicht verfügbar, da Speicher nicht beschreibbar", p.getSummary());
		}
	}
}
