/*
 * Robolectric tests for the newspaper list editor, its catalog import and the database handler
 * behind them. Each test starts ContentSelection and acts on list rows, menu items or dialogs. It
 * then reads the order and fields back through DatenbankHandler, which starts out with eight
 * seeded newspapers. Rows are rebuilt from the adapter on every call, so they show the current
 * data. The last tests cover upgrades from old schema versions and reordering with moveItemToEnd.
 */
package com.valnevan.zeitungskiosk;

import static com.valnevan.zeitungskiosk.MainActivityTest.click;
import static com.valnevan.zeitungskiosk.MainActivityTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ContentSelection activity;

	private ContentSelection start(Intent intent) {
		activity = Robolectric.buildActivity(ContentSelection.class, intent).setup().get();
		return activity;
	}

	private ListView list() {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private View row(int pos) {
		// A null convertView makes the adapter inflate a fresh row bound to the current data and
		// listeners, so clicks on it reach the database.
		return list().getAdapter().getView(pos, null, list());
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		// The order returned by getAllNewspapers is the display order, so comparing this list also
		// checks the sorting.
		for (Newsitem n : new DatenbankHandler(app).getAllNewspapers()) {
			names.add(n.name);
		}
		return names;
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String title() {
		return shadowOf(dialog()).getTitle().toString();
	}

	private EditText field(int id) {
		return (EditText) dialog().findViewById(id);
	}

	private void fill(String name, String mobile, String classic) {
		field(R.id.name).setText(name);
		field(R.id.link_mobile).setText(mobile);
		field(R.id.link_classic).setText(classic);
	}

	private int result() {
		// Reads the code passed to setResult; an activity that never set one reports
		// RESULT_CANCELED.
		return shadowOf(activity).getResultCode();
	}

	@Test
	public void listShowsAllNewspapersWithActiveState() {
		start(null);
		assertEquals(8, list().getAdapter().getCount());
		assertEquals("Süddeutsche Zeitung", ((TextView) row(0).findViewById(R.id.text)).getText().toString());
		// In the seed, row 0 is active and row 5 is not.
		assertTrue(((CheckBox) row(0).findViewById(R.id.checkBox1)).isChecked());
		assertEquals("TZ online", ((TextView) row(5).findViewById(R.id.text)).getText().toString());
		assertFalse(((CheckBox) row(5).findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void checkBoxTogglesActive() {
		start(null);
		row(5).findViewById(R.id.checkBox1).performClick();
		assertTrue(new DatenbankHandler(app).getAllNewspapers().get(5).aktiv);
		assertTrue(((CheckBox) row(5).findViewById(R.id.checkBox1)).isChecked());
		// A change to the list is reported to the caller as result code 2.
		assertEquals(2, result());
	}

	@Test
	public void upAndDownIconsSwapWithNeighbour() {
		start(null);
		// Up on row 1 swaps it with row 0. Down on the new row 1 then swaps it with row 2, so the
		// entry that started first ends up third.
		row(1).findViewById(R.id.icon_up).performClick();
		assertEquals("FAZ", names().get(0));
		assertEquals("Süddeutsche Zeitung", names().get(1));
		row(1).findViewById(R.id.icon_down).performClick();
		assertEquals("Die Welt", names().get(1));
		assertEquals("Süddeutsche Zeitung", names().get(2));
		// The rebuilt row 2 shows the moved entry, so the adapter follows the database.
		assertEquals("Süddeutsche Zeitung", ((TextView) row(2).findViewById(R.id.text)).getText().toString());

		List<String> before = names();
		row(0).findViewById(R.id.icon_up).performClick();
		row(7).findViewById(R.id.icon_down).performClick();
		// Up on the first row and down on the last one, row 7 of 8, leave the order unchanged.
		assertEquals(before, names());
	}

	@Test
	public void deleteAsksFirst() {
		start(null);
		row(2).findViewById(R.id.icon_delete).performClick();
		assertEquals("Möchten Sie den Eintrag löschen?", dialogMessage().toString());
		// Cancelling leaves all 8 entries.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(8, names().size());

		row(2).findViewById(R.id.icon_delete).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(7, names().size());
		// The entry at position 2 is gone, and the adapter count falls to 7 along with the table.
		assertFalse(names().contains("Die Welt"));
		assertEquals(7, list().getAdapter().getCount());
	}

	@Test
	public void editChangesNameAndLinks() {
		start(null);
		row(1).findViewById(R.id.icon_edit).performClick();
		assertEquals("Zeitung ändern", title());
		assertEquals("FAZ", field(R.id.name).getText().toString());
		assertEquals("http://m.faz.net", field(R.id.link_mobile).getText().toString());
		assertEquals("http://www.faz.net", field(R.id.link_classic).getText().toString());
		fill("F.A.Z.", "http://m.faz.net/aktuell", "http://www.faz.net/aktuell");
		click(DialogInterface.BUTTON_POSITIVE);
		// getItem takes a list position, here 1.
		Newsitem faz = new DatenbankHandler(app).getItem(1);
		assertEquals("F.A.Z.", faz.name);
		assertEquals("http://m.faz.net/aktuell", faz.url);
		assertEquals("http://www.faz.net/aktuell", faz.url_long);
		assertEquals("F.A.Z.", ((TextView) row(1).findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void addChecksNameAndLinkThenStoresLastAndActive() {
		start(null);
		shadowOf(activity).clickMenuItem(R.id.action_add);
		assertEquals("Zeitung hinzufügen", title());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(8, names().size());

		shadowOf(activity).clickMenuItem(R.id.action_add);
		fill("", "http://www.taz.de", "");
		click(DialogInterface.BUTTON_POSITIVE);
		// An empty name is refused with a hint inside the dialog, and nothing is stored.
		assertEquals("Bitte einen Namen eingeben", ((TextView) dialog().findViewById(R.id.hinweis)).getText().toString());
		// A mobile link that is only the scheme counts as no link.
		fill("taz", "http://", "");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Bitte einen Link eingeben", ((TextView) dialog().findViewById(R.id.hinweis)).getText().toString());
		assertEquals(8, names().size());

		fill("taz", "http://m.taz.de", "http://www.taz.de");
		click(DialogInterface.BUTTON_POSITIVE);
		// A new entry goes to position 8, after the eight seeded ones.
		assertEquals("taz", names().get(8));
		Cursor c = new DatenbankHandler(app).readData();
		c.moveToLast();
		assertEquals("J", c.getString(c.getColumnIndex("aktiv")));
		// Added entries are stored active ("J") with category "Y".
		assertEquals("Y", c.getString(c.getColumnIndex("kategorie")));
		c.close();
		assertEquals(9, list().getAdapter().getCount());
		assertEquals(2, result());

		// Deleting position 0 nine times empties the table. Adding must still work on the empty
		// table, here with an empty classic link.
		for (int i = 0; i < 9; i++) new DatenbankHandler(app).delete_news(0);
		shadowOf(activity).clickMenuItem(R.id.action_add);
		fill("taz", "http://m.taz.de", "");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[taz]", names().toString());
	}

	@Test
	public void sharedLinkOpensFilledAddDialog() {
		// A shared plain-text intent opens the add dialog, taking the subject as the name and the
		// text as the mobile link.
		start(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "http://www.fr.de").putExtra(Intent.EXTRA_SUBJECT, "Frankfurter Rundschau"));
		assertEquals("Zeitung hinzufügen", title());
		assertEquals("Frankfurter Rundschau", field(R.id.name).getText().toString());
		assertEquals("http://www.fr.de", field(R.id.link_mobile).getText().toString());
	}

	@Test
	public void importFromCatalog() {
		start(null);
		ShadowActivity shadow = shadowOf(activity);
		shadow.clickMenuItem(R.id.action_load);
		ShadowActivity.IntentForResult first = shadow.getNextStartedActivityForResult();
		assertEquals(ContentImport.class.getName(), first.intent.getComponent().getClassName());
		// The list screen opens the catalog with request code 1.
		assertEquals(1, first.requestCode);

		ContentImport contentImport = Robolectric.buildActivity(ContentImport.class, first.intent).setup().get();
		ListView catalog = contentImport.getListView();
		assertEquals("taz", catalog.getAdapter().getItem(1));
		// Picking catalog item 1 inserts it at once and finishes the catalog with result 2, before
		// the list screen receives anything.
		shadowOf(catalog).performItemClick(1);
		assertEquals(2, shadowOf(contentImport).getResultCode());
		assertTrue(contentImport.isFinishing());
		Cursor c = new DatenbankHandler(app).readData();
		c.moveToLast();
		assertEquals("taz", c.getString(c.getColumnIndex("name")));
		assertEquals("http://m.taz.de", c.getString(c.getColumnIndex("link")));
		assertEquals("http://www.taz.de", c.getString(c.getColumnIndex("link_long")));
		// Imported entries get their name as ident_key.
		assertEquals("taz", c.getString(c.getColumnIndex("ident_key")));
		c.close();

		// Handing result 2 back reloads the list to 9 rows and passes 2 on to the caller.
		shadow.receiveResult(first.intent, 2, null);
		assertEquals(9, list().getAdapter().getCount());
		assertEquals(2, result());

		shadow.clickMenuItem(R.id.action_add);
		// The neutral button of the add dialog opens the same catalog with the same request code.
		click(DialogInterface.BUTTON_NEUTRAL);
		ShadowActivity.IntentForResult fromDialog = shadow.getNextStartedActivityForResult();
		assertEquals(ContentImport.class.getName(), fromDialog.intent.getComponent().getClassName());
		assertEquals(1, fromDialog.requestCode);
		shadow.receiveResult(fromDialog.intent, Activity.RESULT_CANCELED, null);
		// A cancelled import keeps the result 2 that was set earlier.
		assertEquals(2, result());

		activity.findViewById(R.id.button1).performClick();
		ShadowActivity.IntentForResult wizard = shadow.getNextStartedActivityForResult();
		assertTrue(wizard.intent.getBooleanExtra("wizard", false));
		// button1 starts the catalog in wizard mode with request code 2.
		assertEquals(2, wizard.requestCode);
	}

	@Test
	public void oldDatabaseVersionsAreUpgraded() {
		// Each round rebuilds the table as it looked at versions 1 to 5: link_long exists from
		// version 2 and ident_key from version 5.
		for (int version = 1; version <= 5; version++) {
			app.deleteDatabase(DatenbankHandler.MY_DATABASE_NAME);
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DatenbankHandler.MY_DATABASE_NAME), null);
			db.execSQL("CREATE TABLE zeitungen (_id integer primary key autoincrement, name varchar(100), link varchar(100),"
					+ "kategorie varchar(1),aktiv varchar(1),sortorder integer, ident integer, zoom integer"
					+ (version >= 2 ? ",link_long varchar(200)" : "") + (version >= 5 ? ",ident_key varchar(100)" : "") + ")");
			String[] names = {"Süddeutsche Zeitung", "FAZ", "TZ online", "Handelsblatt"};
			for (int i = 0; i < names.length; i++) {
				ContentValues v = new ContentValues();
				v.put("name", names[i]);
				v.put("link", "http://alt" + i);
				v.put("aktiv", "J");
				v.put("sortorder", i + 1);
				// The ident values of the four rows are 1, 2, 6 and 7.
				v.put("ident", i == 2 ? 6 : i == 3 ? 7 : i + 1);
				db.insert("zeitungen", null, v);
			}
			db.setVersion(version);
			db.close();

			ArrayList<Newsitem> items = new DatenbankHandler(app).getAllNewspapers();
			// Expected after the upgrade: the first link is replaced at every version. The second
			// entry gets a classic link only from version 1. The third link is replaced below
			// version 3 and the fourth below version 4. At version 3, for example, the third entry
			// keeps its old link and the fourth gets a new one.
			assertEquals("http://www.sueddeutsche.de", items.get(0).url);
			assertEquals(version < 2 ? "http://www.faz.net" : null, items.get(1).url_long);
			assertEquals(version < 3 ? "http://www.tz-online.de/" : "http://alt2", items.get(2).url);
			assertEquals(version < 4 ? "http://app.handelsblatt.com" : "http://alt3", items.get(3).url);
			// addImported must work on every upgraded schema, storing ident_key and leaving
			// link_long null when it is given null.
			new DatenbankHandler(app).addImported("taz", "http://m.taz.de", "taz", null);
			Cursor c = new DatenbankHandler(app).readData();
			c.moveToLast();
			assertEquals("taz", c.getString(c.getColumnIndex("ident_key")));
			assertNull(c.getString(c.getColumnIndex("link_long")));
			c.close();
		}
	}

	@Test
	public void moveItemToEndKeepsTheOthersInOrder() {
		DatenbankHandler db = new DatenbankHandler(app);
		List<String> expected = names();
		// With true the item moves to the front: position 3 becomes 0, and positions 0 to 2 shift
		// down by one.
		db.moveItemToEnd(3, true);
		expected.add(0, expected.remove(3));
		assertEquals(expected, names());
		// With false the item moves to the end: position 2 goes to 7, and positions 3 to 7 shift
		// up by one.
		db.moveItemToEnd(2, false);
		expected.add(expected.remove(2));
		assertEquals(expected, names());
		db.moveItemToEnd(0, true);
		// Moving the first item to the front or the last item to the end changes nothing.
		db.moveItemToEnd(7, false);
		assertEquals(expected, names());
	}
}
