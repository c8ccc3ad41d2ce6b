/*
 * Keeps a list of newspapers (name, link, long link, active flag and sort position) in an SQLite
 * table and provides the create, read, update, delete and reordering operations on it. Most public
 * methods take a list position rather than a row id. They turn it into a row by opening readData,
 * which returns every row ordered by sortorder ascending, and moving to that position, so
 * positions always refer to that full sorted order. Every method shares the myDB field, which each
 * call reassigns from getWritableDatabase and which close() shuts. onCreate fills a fresh table
 * from string arrays, and onUpgrade chains the per-version migration steps.
 */
package com.valnevan.zeitungskiosk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class DatenbankHandler extends SQLiteOpenHelper {

	private final Context myContext;
	/**
	 * Log tag used for every log line in this class.
	 */
	private String TAG = "com.valnevan.zeitungskiosk";
	// Datenbankdetails
	static final String MY_DATABASE_NAME = "zeitungskiosk";
	// Versionsnummer der DB ist wichtig, wenn die struktur verändert wird
	private static final int DB_VERSION = 6;
	/**
	 * Single table holding all newspaper rows; onCreate gives its columns, and the upgrade steps
	 * add link_long and ident_key to older tables.
	 */
	static final String MY_DATABASE_TABLE = "zeitungen";
	/**
	 * Appended to the platform data directory and then the database name by checkDataBase to build
	 * the file path it opens.
	 */
	static final String MY_DATABASE_PATH = "/com.valnevan.zeitungskiosk/databases/"; // /data/com.valnevan.zeitungskiosk/databases/<dbname>
	/**
	 * Platform data directory from Environment.getDataDirectory, read once in the constructor.
	 */
	File data;
	/**
	 * Shared database handle, reassigned by nearly every method; changeItem relies on readData
	 * having set it, and close() closes it before the helper.
	 */
	SQLiteDatabase myDB = null;

	public DatenbankHandler(Context context) {
		super(context, MY_DATABASE_NAME, null, DB_VERSION);
		myContext = context;
		data = Environment.getDataDirectory();
		Log.d(TAG, "Datendirectory: " + data);
	}

	/**
	 * Appends a new active row ("J") with kategorie "Y", zoom 0 and a sortorder one past the
	 * current last, so it shows at the end of the sorted list.
	 */
	public void addNewspaper(String name, String link, String link_big) {
		Log.d(TAG, "Funktion addNewspaper");
		ContentValues values;
		myDB = this.getWritableDatabase();
		if (myDB == null) {
			Log.e(TAG, "FEHLER beim öffnen der Datenbank");
		} else {
			// Sortorder bestimmen, neuer Eintrag wird auf der
			// letzten Position einsortiert
			int sortorder = getLastSortorder();
			// getLastSortorder returns -1 only when the database or cursor could not be obtained;
			// then nothing is inserted. Example: last sortorder 7 gives the new row 8, and an
			// empty table gives 1.
			if (sortorder != -1) {
				values = new ContentValues();
				values.put("name", name);
				values.put("link", link);
				values.put("link_long", link_big);
				values.put("kategorie", "Y"); // Kateogrie hier nur auf Y
				values.put("aktiv", "J");
				values.put("sortorder", sortorder + 1);
				values.put("zoom", 0);
				myDB = this.getWritableDatabase();
				myDB.insert(MY_DATABASE_TABLE, null, values);
				Log.d(TAG, "Datenbankeintrag generiert: " + name);
			} else {
				Log.d(TAG,
						"Fehler Sortorder konnte nicht ermittelt werden");
			}
		}
	}

	/**
	 * Same append as addNewspaper, but it also stores the given ident_key.
	 */
	public void addImported(String name, String link, String ident, String link_big) {
		Log.d(TAG, "Funktion addNewspaper");
		ContentValues values;
		myDB = this.getWritableDatabase();
		if (myDB == null) {
			Log.e(TAG, "FEHLER beim öffnen der Datenbank");
		} else {
			// Sortorder bestimmen, neuer Eintrag wird auf der
			// letzten Position einsortiert
			int sortorder = getLastSortorder();
			if (sortorder != -1) {
				values = new ContentValues();
				// A null long link is left out of the insert, so the column stays NULL instead of
				// being set explicitly.
				if (link_big != null) {
				values.put("link_long", link_big);
				}
				values.put("name", name);
				values.put("link", link);
				values.put("ident_key", ident);
				values.put("kategorie", "Y"); // Kateogrie hier nur auf Y
				values.put("aktiv", "J");
				values.put("sortorder", sortorder + 1);
				values.put("zoom", 0);
				myDB = this.getWritableDatabase();
				myDB.insert(MY_DATABASE_TABLE, null, values);
				Log.d(TAG, "Datenbankeintrag generiert: " + name);
			} else {
				Log.d(TAG,
						"Fehler Sortorder konnte nicht ermittelt werden");
			}
		}
	}

	/**
	 * item_id is a position in readData's sortorder order, not the row id; it returns false if
	 * anything throws, for example when the position has no row.
	 */
	public boolean delete_news(int item_id) {//Wahre position wird übergeben!

		Cursor c = null;
		try {
			int db_id,id;
			c = readData();
			// Maps the list position to the real _id, because the delete must target the primary
			// key.
			c.moveToPosition(item_id);
			//Echte DB ID ermitteln
			id = c.getColumnIndex("_id");
		    db_id = c.getInt(id);
		    c.close();
			myDB = this.getWritableDatabase();
			myDB.delete(MY_DATABASE_TABLE, "_id=" + db_id, null);
			// Closes the shared handle and the helper after the delete.
			this.close();
		} catch (Exception e) {
			Log.e(e.getMessage(), "");
			if (c != null) c.close();
			return false;
		}

		return true;
	}

	// Gibt nur aktive Zeitungen zurück
	public ArrayList<Newsitem> getActiveNewspapers() {
		// Liste mit allen Zeitungseinträgen erstellen
		Cursor c = null; // Ergebniss der SQL Query
		ArrayList<Newsitem> output = null;
		// The trailing quote is part of the value: "aktiv=" + "'" + "J'" yields the selection
		// aktiv='J'.
		String result_sort = "J'";
		// Datenbank verbindung
		myDB = this.getWritableDatabase();
		if (myDB == null) {
			Log.e(TAG, "FEHLER beim öffnen der Datenbank");
		} else {
			c = myDB.query(MY_DATABASE_TABLE, null, "aktiv=" + "'"+result_sort, null, null,
					null, "sortorder ASC");
			if (c == null) {
				Log.e(TAG, "FEHLER beim lesen der Datenbank");
			} else {
				// The list is empty when no rows match; null is returned only when the database or
				// cursor is missing.
				output = new ArrayList<Newsitem>();
				//Wenn keine Ergebnisse... leere Liste zurückgeben.
				if (c.getCount() == 0)
				{
					c.close();
					myDB.close();
					return output;
				}
				Newsitem tmp_news;
				// Ersten Eintrag anspringen
				c.moveToFirst();
				do {
					tmp_news = new Newsitem();
					tmp_news.url = c.getString(c.getColumnIndex("link"));
					tmp_news.url_long = c.getString(c
							.getColumnIndex("link_long"));
					tmp_news.name = c.getString(c.getColumnIndex("name"));
					output.add(tmp_news);

				} while (c.moveToNext());

				c.close();
				myDB.close();
				return output;
			}
		}
		return null;
	}

	// Gibt alle Zeitungen zurück
	public ArrayList<Newsitem> getAllNewspapers() {
		// Liste mit allen Zeitungseinträgen erstellen
		Cursor c = null; // Ergebniss der SQL Query
		ArrayList<Newsitem> output = null;
		// Datenbank verbindung
		myDB = this.getWritableDatabase();
		if (myDB == null) {
			Log.e(TAG, "FEHLER beim öffnen der Datenbank");
		} else {
			c = myDB.query(MY_DATABASE_TABLE, null, null,
					null, null, null, "sortorder ASC");
			if (c == null) {
				Log.e(TAG, "FEHLER beim lesen der Datenbank");
			} else {
				output = new ArrayList<Newsitem>();
				//Wenn keine Ergebnisse... leere Liste zurückgeben.
				if (c.getCount() == 0)
				{
					c.close();
					myDB.close();
					return output;
				}
				Newsitem tmp_news;
				// Ersten Eintrag anspringen
				c.moveToFirst();
				do {
					tmp_news = new Newsitem();
					tmp_news.url = c.getString(c.getColumnIndex("link"));
					tmp_news.url_long = c.getString(c.getColumnIndex("link_long"));
					tmp_news.name = c.getString(c.getColumnIndex("name"));
					// Only the exact value "J" counts as active; any other stored value, such as
					// "N", maps to false.
					if (c.getString(c.getColumnIndex("aktiv")).equals("J"))
					{
						tmp_news.aktiv=true;
					} else 
					{
						tmp_news.aktiv=false;
					}
					output.add(tmp_news);

				} while (c.moveToNext());

				c.close();
				myDB.close();
				Log.d(TAG,"DBHandler Results " + output.size());
				return output;
			}
		}
		return null;
	}

	/**
	 * Cursor over all rows, sorted by sortorder ascending; this order defines the positions every
	 * position-based method uses. The caller must close it.
	 */
	public Cursor readData() {
		
		Cursor c = null; // Ergebniss der SQL Query
		// Datenbank verbindung
		myDB = this.getWritableDatabase();
		c = myDB.query(MY_DATABASE_TABLE, null, null,
				null, null, null, "sortorder ASC");
		if (c == null) {
			Log.e(TAG, "FEHLER beim lesen der Datenbank");
		} else {
			return c;
		}
		return null;
	}
	
	/**
	 * id is a list position in readData order. The method flips that row between "J" and "N" by
	 * its _id.
	 */
	public void toggleAktiv(int id)
	{
		String aktiv;
		 myDB = this.getWritableDatabase();
		 //Cursor auf richtige Position schieben
		Cursor c = readData();	
		c.moveToPosition(id);
		//Wahre ID ermitteln
		int aktiv_position = c.getColumnIndex("aktiv");
	    aktiv = c.getString(aktiv_position);
	    int db_id_position = c.getColumnIndex("_id");
	    String db_id = c.getString(db_id_position);
	    c.close();
	    // Any value other than "J", not just "N", is switched to "J".
	    if (aktiv.equals("J"))
	{
		Log.d(TAG,"War aktiv wird deaktiviert");
		ContentValues args = new ContentValues();
		args.put("aktiv", "N");
		myDB.update(MY_DATABASE_TABLE, args, "_id="+db_id, null);
	} else
	{
		Log.d(TAG,"War inaktiv wird aktiviert");
		ContentValues args = new ContentValues();
		args.put("aktiv", "J");
		myDB.update(MY_DATABASE_TABLE, args, "_id="+db_id, null);
	}
	    this.close();
	}

	
	
	//Welcher Eintrag wird mit dem drüber(true) bzw. drunter tauschen (false)
	public void moveItem(int position,boolean direction)
	{
		 // Swaps the sortorder values of the row at position and its neighbour above (direction
		 // true) or below (false). The first row cannot move up and the last cannot move down;
		 // both cases return without writing.
		 myDB = this.getWritableDatabase();
		 //Cursor auf richtige Position schieben
		String id_clicked;
		String id_drueber;
		String id_drunter;
		int sortorder_clicked;
		int sortorder_drueber;
		int sortorder_drunter;
		Cursor c = readData();
		if (direction)
	 {
			Log.d(TAG,"Eintrag nach oben schieben wird ausgeführt");
			//Wenn Eintrag ganz oben ist, nichts machen
			if (position == 0)
			{
				Log.d(TAG,"Sind schon ganz oben -nichts machen");
				c.close();
				return; 
			}
			
					// The column indexes are read once and reused after the cursor moves to the
					// neighbouring row.
					c.moveToPosition(position);
					int id_position = c.getColumnIndex("_id");
					int sortorder_position = c.getColumnIndex("sortorder");
					id_clicked = c.getString(id_position);
					sortorder_clicked = c.getInt(sortorder_position);
					//Eintrag darüber ermitteln
					c.moveToPosition(position-1);
					id_drueber = c.getString(id_position);
					sortorder_drueber = c.getInt(sortorder_position);
					//SQL Update machen
					ContentValues args = new ContentValues();
					// Example: the clicked row has sortorder 4 and the row above has 3. The
					// clicked row gets 3 and the row above gets 4, so they trade places.
					args.put("sortorder", sortorder_drueber);
					myDB.update(MY_DATABASE_TABLE, args, "_id="+id_clicked, null);	
					
					//Den Eintrag darüber updaten (Der jetzt nach unten verschoben wurde)
					ContentValues args2 = new ContentValues();
					args2.put("sortorder", sortorder_clicked);
					myDB.update(MY_DATABASE_TABLE, args2, "_id="+id_drueber, null);	
		 
	 }
		else //Nach unten verschieben
				{
					Log.d(TAG,"Eintrag nach unten schieben wird ausgeführt");
					//Wenn Eintrag ganz unten ist, nichts machen
					if (position == (c.getCount()-1))
					{
						Log.d(TAG,"Sind schon ganz unten -nichts machen");
						c.close();
						return; 
					}
							// The early return above guarantees that position+1 exists, so the
							// neighbour read here is valid.
							c.moveToPosition(position);
							int id_position = c.getColumnIndex("_id");
							int sortorder_position = c.getColumnIndex("sortorder");
							id_clicked = c.getString(id_position);
							sortorder_clicked = c.getInt(sortorder_position);
							//Eintrag darunter ermitteln
							c.moveToPosition(position+1);
							id_drunter = c.getString(id_position);
							sortorder_drunter = c.getInt(sortorder_position);
							//SQL Update machen
							ContentValues args = new ContentValues();
							args.put("sortorder", sortorder_drunter);
							myDB.update(MY_DATABASE_TABLE, args, "_id="+id_clicked, null);	
							
							//Den Eintrag darunter updaten (Der jetzt nach oben verschoben wurde)
							ContentValues args2 = new ContentValues();
							args2.put("sortorder", sortorder_clicked);
							myDB.update(MY_DATABASE_TABLE, args2, "_id="+id_drunter, null);
		 
			 }
		c.close();
		this.close();
	}
	
	/**
	 * Moves the row at position to the very top (direction true) or very bottom (false) and
	 * renumbers the rows it passes. The renumbering assumes the sortorder values are consecutive.
	 */
	public void moveItemToEnd(int position,boolean direction)
	{
		 myDB = this.getWritableDatabase();
		 //Cursor auf richtige Position schieben

		String id_clicked;
		int sortorder_clicked;
		Cursor c = readData();
		if (direction)
	 {
			Log.d(TAG,"Eintrag nach ganz oben schieben wird ausgeführt");
			//Wenn Eintrag ganz oben ist, nichts machen
			if (position == 0)
			{
				Log.d(TAG,"Sind schon ganz oben -nichts machen");
				c.close();
				return; 
			}
			
					c.moveToPosition(position);
					int id_position = c.getColumnIndex("_id");
					int sortorder_position = c.getColumnIndex("sortorder");
					id_clicked = c.getString(id_position);
					sortorder_clicked = c.getInt(sortorder_position);
					
					//SQL Update machen
					ContentValues args = new ContentValues();
					// Sortorder 0 puts the row first once the cursor is re-read, provided every
					// other row has a sortorder of 1 or more.
					args.put("sortorder", 0);// Auf Oberste position setzen
					myDB.update(MY_DATABASE_TABLE, args, "_id="+id_clicked, null);	
		
					//Neu auslesen
					c.close();
					// A re-read is needed because the row order has changed. Example: at position
					// 2 with sortorders 1,2,3 the moved row now has 0, and the new order is
					// X(0),A(1),B(2). The loop runs position+1 = 3 times and gives X 1, A 2, B 3,
					// which matches the unchanged next row at 4.
					c = readData();
					c.moveToFirst();
					//Alle Einträge bis zur alten Position sortorder + 1, da der Eintrag jetzt den Sortorder 0 hat.
					for (int i = -1; i< position; i++)
					{
					ContentValues args2 = new ContentValues();
					id_clicked = c.getString(id_position);
					Log.d(TAG,"Update "+id_clicked);
					sortorder_clicked = c.getInt(sortorder_position);
					args2.put("sortorder", sortorder_clicked+1);
					myDB.update(MY_DATABASE_TABLE, args2, "_id="+id_clicked, null);	
					c.moveToNext();
					}
					
					c.close();					
		 
	 }
		else //Nach ganz unten verschieben
				{
					Log.d(TAG,"Eintrag nach ganz unten schieben wird ausgeführt");
					//Wenn Eintrag ganz unten ist, nichts machen
					if (position == (c.getCount()-1))
					{
						Log.d(TAG,"Sind schon ganz unten -nichts machen");
						c.close();
						return; 
					}
							c.moveToPosition(position);
							int id_position = c.getColumnIndex("_id");
							int sortorder_position = c.getColumnIndex("sortorder");
							id_clicked = c.getString(id_position);
							sortorder_clicked = c.getInt(sortorder_position);
							
							//SQL Update machen
							ContentValues args = new ContentValues();
							//Sortorder ermitteln
							int sort_ende = getLastSortorder();
							//Esntier steht jetzt auf dem jetzt letzten Sortorderplatz
							args.put("sortorder", sort_ende+1);// Auf unterste position setzen
							// Example: rows A1,B2,C3 and position 0. A gets 3+1 = 4, so after the
							// re-read the order is B2,C3,A4.
							myDB.update(MY_DATABASE_TABLE, args, "_id="+id_clicked, null);
							
							c.close();
							// After the re-read, position holds the row that was below the moved
							// one. Every row from there to the end, including the moved row, is
							// decremented; the example above becomes B1,C2,A3.
							c = readData();
							c.moveToPosition(position);
							//Alle folgenden sortorder - 1, da der Eintrag jetzt ganz unten steht.
							do {
							ContentValues args2 = new ContentValues();
							id_clicked = c.getString(id_position);
							Log.d(TAG,"Update "+id_clicked);
							sortorder_clicked = c.getInt(sortorder_position);
							args2.put("sortorder", sortorder_clicked-1);
							myDB.update(MY_DATABASE_TABLE, args2, "_id="+id_clicked, null);	
							} while (c.moveToNext());
		 
			 }
		c.close();
		this.close();
	}

	
	
	/**
	 * Returns name and both links of the row at the given readData position, or null if readData
	 * returned no cursor; the active flag is not filled in.
	 */
	public Newsitem getItem(int position)
	{
		
		
Cursor c = readData();
Newsitem tmp = new Newsitem();

		if (c != null)
		{
			c.moveToPosition(position);
			int name_position;
			int url1_position;
			int url2_position;
			name_position = c.getColumnIndex("name");
			url1_position = c.getColumnIndex("link");
			url2_position = c.getColumnIndex("link_long");
			tmp.name = c.getString(name_position);
			tmp.url = c.getString(url1_position);
			tmp.url_long = c.getString(url2_position);
			c.close();
		} else
		{
			tmp=null;
		}
		return tmp;
	}
	/**
	 * Overwrites name, link and long link of the row at position; it returns true only if the
	 * update changed at least one row.
	 */
	public boolean changeItem(int position, Newsitem values)
	{
		boolean result = false;
		Cursor c = readData();
		if (c != null)
		{
			c.moveToPosition(position);
			int id_position;
			id_position = c.getColumnIndex("_id");
			String id_clicked = c.getString(id_position);
			
			//SQL Update machen
			ContentValues args = new ContentValues();
			args.put("name", values.name);
			args.put("link", values.url);
			args.put("link_long", values.url_long);
			// Uses myDB as assigned inside readData.
			int i = myDB.update(MY_DATABASE_TABLE, args, "_id="+id_clicked, null);	
			if (i>0) result = true;
			c.close();
		}
		return result;
	}
	
	/**
	 * Returns the sortorder of the last row in ascending sortorder order, which is the largest
	 * value. It returns 0 for an empty table and -1 if the database or cursor is missing.
	 */
	private int getLastSortorder() {
		Cursor c = null; // Ergebniss der SQL Query
		//Initialwert (-1 = nicht ermittelt)
		int sortorder = -1;
		// Datenbank verbindung
		myDB = this.getWritableDatabase();
		if (myDB == null) {
			Log.e(TAG, "FEHLER beim öffnen der Datenbank");
		} else {
			c = myDB.query(MY_DATABASE_TABLE, null, null, null, null, null,
					"sortorder ASC");
			if (c == null) {
				Log.e(TAG, "FEHLER beim lesen der Datenbank");
			} else {
				//Zum Letzten Eintrag, eine leere Tabelle hat Sortorder 0
				int sort_position = c.getColumnIndex("sortorder");
				// moveToLast returns false on an empty cursor, which selects 0.
				sortorder = c.moveToLast() ? c.getInt(sort_position) : 0;
				c.close();
				Log.d(TAG,"Sortorderende ermittelt "+sortorder);
				return sortorder;
			}
		}
		return sortorder;
	}

	/**
	 * Returns whether a database file exists at the built path by opening it read-only and closing
	 * it right away; an SQLiteException counts as not existing.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = data + MY_DATABASE_PATH + MY_DATABASE_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {
			// Datenbank gab's NOCH nicht!
		}
		if (checkDB != null) {
			// Nach dem Check die Datenbank wied schließen
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}

	// Beim Überschreiben Immer closen!!!
	@Override
	public synchronized void close() {
		// Datenbank schließen
		if (myDB != null) {
			// myDB is closed before the helper's own close.
			myDB.close();
		}
		super.close();
	}

	/**
	 * Runs only for a new database. It creates the table with every column, including those the
	 * upgrade steps add, and seeds the rows, so a fresh install needs no migration.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "DatabaseHelper oncreate");
        //Datenbank erzeugen
        String sql = "CREATE TABLE IF NOT EXISTS "
            + MY_DATABASE_TABLE + " (_id integer primary key autoincrement, name varchar(100), link varchar(100),kategorie varchar(1),aktiv varchar(1),sortorder integer, ident integer, zoom integer,link_long varchar(200),ident_key varchar(100));";
    	db.execSQL(sql);  
    	
    	//Datenbank initialisieren 
        // Strings aus der Resource holen
            String namen[];
            String links[];
            String kategorien[];
            String aktiv[];
            String sortorder[];
            String ident[];
            String zoom[];
            String links_big[];

            // The eight arrays are parallel, one entry per newspaper at the same index.
            namen = myContext.getResources().getStringArray(R.array.namen_v1);
            links = myContext.getResources().getStringArray(R.array.links_v1);
            kategorien = myContext.getResources().getStringArray(R.array.kategorie_v1);
            aktiv = myContext.getResources().getStringArray(R.array.aktiv_v1);
            sortorder = myContext.getResources().getStringArray(R.array.sortorder_v1);
            ident = myContext.getResources().getStringArray(R.array.ident_v1);
            zoom = myContext.getResources().getStringArray(R.array.zoom_v1);
            links_big = myContext.getResources().getStringArray(R.array.links_big_v1);
            // Loops over the names array, so every other array must have at least as many entries
            // or indexing throws.
            for (int i = 0; i < namen.length; i++) {
            // Neuen Zeitungseintrag generieren
            ContentValues values = new ContentValues();
            values.put("name", namen[i]);
            values.put("link", links[i]);
            values.put("kategorie",
            		kategorien[i]);
            values.put("aktiv", aktiv[i]);
            values.put("sortorder", sortorder[i]);
            values.put("ident", ident[i]);
            values.put("zoom", zoom[i]);
            values.put("link_long", links_big[i]);
            db.insert(MY_DATABASE_TABLE, null, values);
            Log.d(TAG, "Datenbankeintrag generiert: " + namen[i]);
            }  

	}

	/**
	 * Called when DB_VERSION is greater than the stored version. The switch has no fall-through,
	 * so each case lists all later steps itself; a new version needs its step added to every case.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 Log.d(TAG,"DatabaseHelper onugrade - old version: "+oldVersion+" new Version: " + newVersion);
		 	//Entsprechend der Versionsnummer muss die Datenbank angepasst werden.
		 	// Ausgehend von der alten Version werden alle folgenden Updates abgearbeitet
		 	switch (oldVersion) {
		 	// Example: stored version 3 runs update3to4, update4to5 and update5to6 in that order.
		 	// The order matters because each step assumes the schema left by the one before.
		 	case 1: {
		 		Log.d(TAG,"Datenbankupdate von 1 auf 2");
		 		update1to2(db);
		 		update2to3(db);
		 		update3to4(db);
		 		update4to5(db);
		 		update5to6(db);
		 		break;
				} 
		 	case 2: {
		 		Log.d(TAG,"Datenbankupdate von 2 auf 3");
		 		update2to3(db);
		 		update3to4(db);
		 		update4to5(db);
		 		update5to6(db);
		 		break;
				} 
		 	case 3: {
		 		Log.d(TAG,"Datenbankupdate von 3 auf 4");
		 		update3to4(db);
		 		update4to5(db);
		 		update5to6(db);
		 		break;
				} 
		 	case 4: {
		 		Log.d(TAG,"Datenbankupdate von 4 auf 5");
		 		update4to5(db);
		 		update5to6(db);
		 		break;
				} 
		 	case 5: {
		 		Log.d(TAG,"Datenbankupdate von 5 auf 6");
		 		update5to6(db);
		 		break;
				} 
		 	// Reached for any stored version not listed, such as 6 or higher, and changes nothing.
		 	default: {
		 		Log.d(TAG,"Datenbankupdate default");
		 		break;
				} 
		 	}

	
}

	/*
	 * Update für die Datenbank 1 auf 2
	 * Feld Links Long implementiert
	 */
	private void update1to2 (SQLiteDatabase db)
	{
		// Adds the link_long column, then fills it from the long-links array.
		ContentValues args = new ContentValues();
		db.execSQL("ALTER TABLE " + MY_DATABASE_TABLE + " ADD COLUMN link_long varchar(200)");
		String[] links_big = myContext.getResources().getStringArray(R.array.links_big_v1);
        for (int i = 0; i < links_big.length; i++) {
		 args = new ContentValues();
		 args.put("link_long", links_big[i]);
		 int ident = i+1;
		 // Array index i is matched to the row with ident i+1, so the first entry goes to ident 1.
		 db.update(MY_DATABASE_TABLE, args, "ident=" + ident, null);
        }
		

	}
	/*
	 * Update für die Datenbank 2 auf 3
	 * Link der TZ Updaten
	 */
	private void update2to3 (SQLiteDatabase db)
	{
		// Finds rows whose name contains the searched substring and sets the new link on every row
		// that shares that row's ident.
		ContentValues args = new ContentValues();
		args.put("link", "http://www.tz-online.de/");
	    Cursor c = db.query(MY_DATABASE_TABLE, null, null, null, null, null, "sortorder ASC");
	    int result = -1;
	    if (c != null)
		{
		c.moveToPosition(0);
		
	    for (int i = 0; i < c.getCount(); i++) {
 	         int id_position = c.getColumnIndex("name");

           if (c.getString(id_position).contains("TZ online")) {
              result = i;
     }
        
         c.moveToNext();
     }
	    // result keeps the last matching position in sortorder order; with no match it stays -1
	    // and nothing is updated.
	    if (result > -1)
		{
			int dest = c.getColumnIndex("ident");
			c.moveToPosition(result);
			int id_dest_db = c.getInt(dest);
			db.update(MY_DATABASE_TABLE, args, "ident=" + id_dest_db, null);

	    }
	    c.close();
		
		
		}
	}
	
	/*
	 * Update für die Datenbank 3 auf 4
	 * Link des Hadensblattes updaten
	 */
	private void update3to4 (SQLiteDatabase db)
	{
		// Same scan-and-update pattern as update2to3, using a different name substring and link.
		ContentValues args = new ContentValues();
		args.put("link", "http://app.handelsblatt.com");
	    Cursor c = db.query(MY_DATABASE_TABLE, null, null, null, null, null, "sortorder ASC");
	    int result = -1;
	    if (c != null)
		{
		c.moveToPosition(0);
		
	    for (int i = 0; i < c.getCount(); i++) {
 	         int id_position = c.getColumnIndex("name");

           if (c.getString(id_position).contains("Handelsblatt")) {
              result = i;
     }
        
         c.moveToNext();
     }
	    if (result > -1)
		{
			int dest = c.getColumnIndex("ident");
			c.moveToPosition(result);
			int id_dest_db = c.getInt(dest);
			db.update(MY_DATABASE_TABLE, args, "ident=" + id_dest_db, null);

	    }
	    c.close();
		
		
		}
	}
	
	/*
	 * Update für die Datenbank 4 auf 5
	 * ident_key implementiert
	 */
	private void update4to5 (SQLiteDatabase db)
	{
		// Adds the ident_key column that addImported writes.
		db.execSQL("ALTER TABLE " + MY_DATABASE_TABLE + " ADD COLUMN ident_key varchar(100)");
	}
	
	/*
	 * Update für die Datenbank 5 auf 6
	 * Sueddeutsche link ändern
	 */
	private void update5to6 (SQLiteDatabase db)
	{
		// Unlike the two earlier link updates, this step updates by ident for every row whose name
		// contains the substring, not just the last match.
		ContentValues args = new ContentValues();		
		//<string>Süddeutsche Zeitung</string>
		args.put("link", "http://www.sueddeutsche.de");
		
		//SQL Query wird ausgeführt um die richtigen einträge anzusteuern
	    Cursor c = db.query(MY_DATABASE_TABLE, null, null, null, null, null, "sortorder ASC");
	    //Index des ident Feldes ermitteln
	    int dest = c.getColumnIndex("ident");
	    int result;
	    if (c != null)
		{
		//Ersten eintrag anwählen
		c.moveToPosition(0);
	    //Alle Einträge im Cursor durchsuchen
	    for (int i = 0; i < c.getCount(); i++) {
 	         //Namensspalte ermitteln
           int id_position = c.getColumnIndex("name");
		   //Aus mehreren Zeitungen die richtige wählen
           if (c.getString(id_position).contains("ddeutsche Zeitung")) {
           //Zeitung gefunden dann des ident ermittelt
		    result = c.getInt(dest);
		   //Updatebefehl bereiten
		   db.update(MY_DATABASE_TABLE, args, "ident=" + result, null);
     }
        //Nächster Eintrag im Cursor
         c.moveToNext();
     }
	    //Alles erledigt Cursor schließen
	    c.close();				
		}
	}

}
