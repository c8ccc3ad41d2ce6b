/*
 * Settings screen for backing up, restoring and resetting the app's database file on external
 * storage. The manual backup entry starts backupService with MODE MANUAL. Reset first runs an AUTO
 * backup synchronously, then deletes the database file and relaunches the app. Restore lists the
 * files in the auto and manual backup folders in a dialog whose radio buttons switch between the
 * two lists, and after a second confirmation copies the chosen file over the database. Restore and
 * reset set RESULT_FIRST_USER so the activity that opened this screen can tell the data changed;
 * if storage is not writable at creation, the backup entries are disabled.
 */
package com.valnevan.zeitungskiosk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class backup extends PreferenceActivity {

	 /**
	  * Database file name, joined to MY_DATABASE_PATH and resolved against
	  * Environment.getDataDirectory(); backupService uses the same two values, so they must stay
	  * in step for backups and restores to hit the same file.
	  */
	 static final String MY_DATABASE_NAME = "zeitungskiosk";
	    static final String MY_DATABASE_PATH = "/data/com.valnevan.zeitungskiosk/databases/";
	    private String TAG = "com.valnevan.zeitungskiosk";
	    /**
	     * Filled fresh on each restoreBackup call from the auto folder and read by radio_listener
	     * when the Auto button is chosen.
	     */
	    private List<backupfile> fileliste_auto;
	    private List<backupfile> fileliste_manual;
	    final Activity MyActivity = this;
	    /**
	     * Holds the open backup selection dialog so the confirmation handler and the cancel button
	     * can close it from their listeners.
	     */
	    static AlertDialog backupdialog;
	    SharedPreferences.OnSharedPreferenceChangeListener listener;
	    /**
	     * Row index tapped in the restore list; stored in onItemClick and read later by the
	     * confirmation dialog's Ja handler, which is created before any row is tapped.
	     */
	    private int position2;
	    private ListView restoretList;
	    private Button b1, b2;
	    private RadioGroup rg;
	    private MyListAdapter adapter;
	    
	    
	    
	    
	    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState); 
           addPreferencesFromResource(R.xml.preferences_backup); 
           
           getPrefs();
           
           // Die Optionen auf Änderung überprüfen
           SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
           // Only logs the key that changed; the values themselves are written by the preference
           // framework from the XML screen.
           listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
               
        	   @Override
               public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        		   Log.d(TAG, "Einstellung ".concat(key).concat(" geändert"));

               }
           };
          prefs.registerOnSharedPreferenceChangeListener(listener);
           
           
           // Hilfe gedrückt
           Preference help = findPreference("help"); 
           help.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {                  
               @Override
               public boolean onPreferenceClick(Preference preference) {
                   Log.d(TAG, "BackupHilfe gestartet");
                   Intent helpActivity = new Intent(getBaseContext(),backup_help.class);
			        startActivity(helpActivity);
                   return true;
               }
           });
          
           // Backupbutton gedrückt
           Preference start = findPreference("start_backup"); 
           start.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {                  
              
        	   @Override
               public boolean onPreferenceClick(Preference preference) {
                   Log.d(TAG, "Backup gestartet");
                   //Außerdem Aufruf des Service
       			Intent intent = new Intent();
    			// MANUAL makes the service write into the manual folder and show result toasts;
    			// AUTO would write silently into the auto folder.
    			intent.putExtra("MODE", "MANUAL");
     			// An explicit component name pins the intent to backupService in this package.
     			ComponentName comp = new ComponentName(MyActivity.getPackageName(), backupService.class.getName());
    			MyActivity.startService(intent.setComponent(comp));
    			
    			
    			
    			
                   return true;
               }
           });
           
           // Restorebutton gedrückt
           Preference restore = findPreference("restore"); 
           restore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {    
        	   
        	   		@Override
               public boolean onPreferenceClick(Preference preference) {
        	   			Log.d(TAG, "Restore gestartet");
        	   			backup.this.restoreBackup();
        	   			return true;
        	   		}
           }); // restore, set preference click
           
           
           // Resetbutton gedrückt
           Preference reset = findPreference("reset"); 
           reset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {           
              
        	   // One listener serves both dialog buttons; the which argument tells the Ja and Nein
        	   // buttons apart.
        	   final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        		    @Override
        		    public void onClick(DialogInterface dialog, int which) {
        		        switch (which){
        		        
        		        //Datenbank löschen und neue anlegen Ja gedrückt	        	
        		        case DialogInterface.BUTTON_POSITIVE:
                        	
                 		   	//Backup erstellen - direkt, damit es vor dem Löschen fertig ist
                 		   	Intent intent = new Intent();
                      		 // AUTO mode puts this safety copy in the auto folder without toasts,
                      		 // and the service first prunes that folder so it does not grow
                      		 // without bound.
                      		 intent.putExtra("MODE", "AUTO");
                      		// Calling onStartCommand directly runs the copy on this thread, so it
                      		// has finished before reset() deletes the file; startService would run
                      		// it later.
                      		new backupService().onStartCommand(intent, 0, 0);

                 		   	// Datenbank löschen
                 		   	backup.this.reset();
                        	
                        	// App neu starten und Datenbank anlegen
                 		   Intent i = getBaseContext().getPackageManager()
                 			         .getLaunchIntentForPackage( getBaseContext().getPackageName() );
                 			 // CLEAR_TOP removes this screen and any activities above the launch
                 			 // activity, so the app restarts from its entry point with no database
                 			 // file present.
                 			 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 			 startActivity(i);
                 		   
                           break;

        		        case DialogInterface.BUTTON_NEGATIVE:
                            //Keine weitere Aktion nötig
                            break;

        		        default:
        		            break;
        		        }
        		    }
        		};

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Log.d(TAG, "Reset gestartet");
           
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity);
  		          builder.setMessage("Sollen die Appinhalte wirklich zurückgesetzt werden? ACHTUNG alle Daten sind verloren. Vorher Backup erstellen! Die App wird anschließend neu gestartet").setPositiveButton("Ja", dialogClickListener)				        
  		       		        		.setNegativeButton("Nein", dialogClickListener).setIcon(R.drawable.logo)
  		       		        		.setTitle("Inhalte zurücksetzen").show();
                    return true;
                }
            });  
  
           
           
           // Spezielle Elemente, falls SD nicht beschreibbar
           File sd = Environment.getExternalStorageDirectory();
           // Checked once when the screen is built; the entries stay enabled or disabled until the
           // activity is created again.
           if (sd.canWrite()==false){
          	 
          	 restore.setEnabled(false);     
          	 restore.setSummary("Nicht verfügbar, da Speicher nicht beschreibbar");
          	 
          	 start.setEnabled(false);              
          	Preference auto = findPreference("auto_backup");
      		auto.setEnabled(false);
      		auto.setSummary("Nicht verfügbar, da Speicher nicht beschreibbar");
      		
          	start.setSummary("Nicht verfügbar, da Speicher nicht beschreibbar");}
    }

    //Bild 2 erzeugen und anzeigen
    private void restoreBackup(){  //Bild 2 bauen und anzeigen
    	 // New lists on every call, so reopening the dialog does not append the same files a
    	 // second time.
    	 fileliste_auto = new ArrayList<backupfile>();
         fileliste_manual = new ArrayList<backupfile>();
        // Verzeichnis für Backups vorhanden ?
       		File sd = Environment.getExternalStorageDirectory();  // Pfad zur SD finden
       		if (sd.canWrite()){   //Prüfen ob SD beschreibbar ist
       			File folder3 = new File(sd+"/zeitungskiosk_backup");
       			if (folder3.exists() == false) {
       				boolean success = folder3.mkdir();
       				if (success) {
                     Log.d(TAG,"Pfad 3 erfolgreich angelegt");
       				}
       				else {
       					Log.e(TAG,"Pfad 3 konnte nicht angelegt werden" +folder3);}
       			}
       			
       			
       			//Backuplisten erstellen und Dateien eintragen
       				
       					File folder_auto = new File(sd+"/zeitungskiosk_backup/auto");
       					// Creates the auto folder when it is missing so listFiles below has a
       					// directory to read; the File is rebuilt with the same path.
       					if (folder_auto.exists() == false) { //Hatte sich als Notwendig erwiesen
       						Log.e(TAG, "Ordner wird angelegt");
       						folder_auto.mkdir();
       						folder_auto = new File(sd+"/zeitungskiosk_backup/auto");
   						}
       				
       	    		
       					File folder_manual = new File(sd+"/zeitungskiosk_backup/manual");
       					if (folder_manual.exists() == false) {
      	    			folder_manual.mkdir();
      	    			
      	    			folder_manual = new File(sd+"/zeitungskiosk_backup/manual");
      	    			}
       	        //Dateiliste erstellen
       	    	    File[] tmp1 = folder_auto.listFiles();
       	    	    
       	    		// Rows follow listFiles order; restore() lists the folder again and uses the
       	    		// row index on that array, so the folder must not change between listing and
       	    		// confirming.
       	    		for (int a = 0; a < tmp1.length; a++) {
       	    			backupfile file= new backupfile();
       	    			file.name=tmp1[a].getName();
       	    			// The modification time is shown as text such as D.M.YYYY - HH:mm rather
       	    			// than parsed from the file name.
       	    			file.timestamp = longToString(tmp1[a].lastModified());
       	    			fileliste_auto.add(file);
       	    		
       	    		}
       	    		
       	    		
       	    		   File[] tmp2 = folder_manual.listFiles();
       	    	    
              	for (int b = 0; b < tmp2.length; b++) {
      	    			backupfile file= new backupfile();
      	    			file.name=tmp2[b].getName();
      	    			file.timestamp = longToString(tmp2[b].lastModified());
      	    			fileliste_manual.add(file);
      	    		
      	    		}

        	    		
       	    		  
       	    		 
       	    		 

    // Dialog mit Liste erstellen
   			
   			   			
   			
   			AlertDialog.Builder alertbox;	
   			
   			
   			// Dialog erzeugen
   			LayoutInflater inflater = LayoutInflater.from(this);
   			// The layout supplies the list and the Auto/Manual radio buttons found below; a null
   			// parent is passed because the view goes into the dialog.
   			final View selektionsview = inflater.inflate(R.layout.restore_dialog,null); 
   			
   			String title = "Backup auswählen";
   		
   			
   			alertbox = new AlertDialog.Builder(this);
   			alertbox.setTitle(title);
   			alertbox.setView(selektionsview);
   			alertbox.setIcon(R.drawable.logo);
   			 restoretList = (ListView) selektionsview.findViewById(R.id.restoreliste);
   			 
   			 // Starts with the auto list; the performClick on b1 below checks the Auto button and
   			 // runs radio_listener, so Auto is the default view.
   			 adapter = new MyListAdapter(MyActivity,fileliste_auto);
   			 restoretList.setAdapter(adapter);
   			 
   			 b1 = (Button)selektionsview.findViewById(R.id.radioButton1);
   		    b2 = (Button)selektionsview.findViewById(R.id.radioButton2);
   		    rg = (RadioGroup)selektionsview.findViewById(R.id.radiogroup);
   		    // Both radio buttons share radio_listener, which picks the list by the clicked
   		    // button's label.
   		    b1.setOnClickListener(radio_listener);
   		    b2.setOnClickListener(radio_listener);  
   		    b1.performClick();
   			 
   			 
   			 
   				// Listener für Klick auf das Dialog setzen
   			
   			restoretList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

   			// Built once per opened selection dialog; it reads position2 only when Ja is pressed,
   			// so it always uses the most recently tapped row.
   			final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
   		    @Override
   		    public void onClick(DialogInterface dialog, int which) {
   		        switch (which){
   		        case DialogInterface.BUTTON_POSITIVE:
   		           
   		        	//Aktion im Ja Fall
   		     		backup.this.restore(position2);     //Zeile holen und Restore
                   backupdialog.dismiss();            // Dialog schliessen
                   break;

   		        case DialogInterface.BUTTON_NEGATIVE:
   		            //No button clicked
                   break;
   		        }
   		    }
   		};

   		@Override
   		public void onItemClick(AdapterView parent, View v, int position, long id) {
   			// Menüpunkt gedrückt
    		   			
    		   			position2 = position;
    		   			// A second dialog over the selection dialog; Nein leaves the selection
    		   			// open so another row can be chosen.
    		   			AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity);
    			          builder.setMessage("Soll das Backup wiederhergestellt werden? ACHTUNG alte Daten werden überschrieben!").setPositiveButton("Ja", dialogClickListener)				        
    			       		        		.setNegativeButton("Nein", dialogClickListener).setIcon(R.drawable.logo)
    			       		        		.setTitle("Backup wiederherstellen").show();
    		           	  	
                   
   			
   		

   			}

   			});
   			
   			 // Abbrechen Button erzeugen
   			alertbox.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    		backupdialog.dismiss();
	    		}});
   	
    			 

   			// show() returns the created dialog, kept in the static field so the listeners above
   			// can dismiss it.
   			backupdialog= alertbox.show();	//Dialog ausführen
   			return;
   			
   					
   			
   } 
       		else {
   				//Kann auf SD nicht schreiben
   				   Toast toast3 = Toast.makeText(getApplicationContext(),
           				   "FEHLER - Speicher kann nicht gelesen werden",
           				   Toast.LENGTH_LONG);
   				toast3.show();
   				return;
   			} //Standortprüfungen
    }
    
    // Menübutton in Dialog2 gedrückt
    private View.OnClickListener radio_listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      // Perform action on clicks
      RadioButton rb = (RadioButton) v;
   
      // The list is chosen by comparing the button text with "Auto"; any other label counts as the
      // manual list, so the layout's label must match exactly.
      if (rb.getText().equals("Auto")){
    	  // A new adapter is set on each click, so the list shows the other backup type at once.
    	  adapter = new MyListAdapter(MyActivity,fileliste_auto);
    	  restoretList.setAdapter(adapter);
          restoretList.invalidateViews();
          adapter.notifyDataSetChanged();
  		adapter.notifyDataSetInvalidated();
    	  
    	  //Auto Button
    	  }
      else {
    	  adapter = new MyListAdapter(MyActivity,fileliste_manual);
    	  restoretList.setAdapter(adapter);
          restoretList.invalidateViews();
          adapter.notifyDataSetChanged();
  		adapter.notifyDataSetInvalidated();
      }
      
      //Manual Button
      }

      };
   
    //Restore eines Backups durchführen   
   private void restore (int pos){
	    // Works only on external storage that is writable; any exception, such as a missing file
	    // or an index beyond the re-listed folder, is caught and its text shown in a toast.
	    File sd = Environment.getExternalStorageDirectory();
		
		File data  = Environment.getDataDirectory();

		try {
		    if (sd.canWrite()) {
		        File folder = new File(sd+"/zeitungskiosk_backup");

		        // Ordner je nach gewählter Backupart
		        if (((RadioButton) b1).isChecked()){
		        folder = new File(sd+"/zeitungskiosk_backup/auto");
		        }
		        else {folder = new File(sd+"/zeitungskiosk_backup/manual");}
		        // Listed again here rather than taken from the adapter, so pos maps to a file only
		        // if the order matches the one used to build the list.
		        File[] tmp = folder.listFiles();
		        
		        
		        // Resolved against the data directory, giving data dir +
		        // /data/com.valnevan.zeitungskiosk/databases/zeitungskiosk.
		        String currentDBPath = MY_DATABASE_PATH + MY_DATABASE_NAME;
		        // The initial value is replaced in both branches below by the path inside auto or
		        // manual.
		        String backupDBPath = "/zeitungskiosk_backup/"+tmp[pos].getName();
		        if (((RadioButton) b1).isChecked()){
			    backupDBPath = "/zeitungskiosk_backup/auto/"+tmp[pos].getName();
		        }
		        else {backupDBPath = "/zeitungskiosk_backup/manual/"+tmp[pos].getName();}
		        Log.d(TAG, "CurrentDBPath" + data+ currentDBPath);
		        Log.d(TAG, "BackupDBPath" + sd + backupDBPath);
		        File currentDB = new File(data, currentDBPath);
		        File backupDB = new File(sd, backupDBPath);

		        FileChannel src = new FileInputStream(backupDB).getChannel(); //Backup zuerst öffnen, sonst wäre die Datenbank schon geleert
		        FileChannel dst = null;
		        try {
		        dst = new FileOutputStream(currentDB).getChannel();
		        // One transferFrom call starting at position 0 copies src.size() bytes into the
		        // database file that the output stream just opened for writing.
		        dst.transferFrom(src, 0, src.size());
		        } finally {
		        // Both channels are closed even when the copy throws; dst may still be null if
		        // opening the database file for writing failed.
		        if (dst != null) dst.close();
		        src.close();
		        }
		       
		     // Signals the caller that the database was replaced; it only matters if this screen
		     // was started for a result.
		     MyActivity.setResult(Activity.RESULT_FIRST_USER);
		        Log.d(TAG, "Restore erfolgreich");
		        Toast.makeText(getBaseContext(), "Backup erfolgreich wiederhergestellt", Toast.LENGTH_LONG).show();
		        
		        }
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
		       Log.d(TAG,"Fehler beim restore: " + e.toString());
		}		
	   
	   	   
	   
   }
   
/**
 * Deletes the database file directly; the boolean result of delete() is not checked, and the app
 * restart that follows recreates the database.
 */
private void reset () {
	 File data  = Environment.getDataDirectory();
	 String currentDBPath = MY_DATABASE_PATH + MY_DATABASE_NAME;
     File currentDB = new File(data, currentDBPath);

      MyActivity.setResult(Activity.RESULT_FIRST_USER);
      currentDB.delete();
 }

     
    private void getPrefs() {
    	 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	 
    }
	    
	 // Methode für timestamp initiieren
	   private String longToString (long input) {
		   // Uses the device's default time zone; day and month have no leading zero, MONTH is
		   // zero-based and gets +1, and hours and minutes are padded to two digits.
		   Calendar cal = Calendar.getInstance();
		   cal.setTimeInMillis(input);
		   return ""  +cal.get(Calendar.DAY_OF_MONTH)+"."+(cal.get(Calendar.MONTH)+1)+"."+cal.get(Calendar.YEAR)+" - "+String.format("%02d",cal.get(Calendar.HOUR_OF_DAY))+":"+ String.format("%02d",cal.get(Calendar.MINUTE));
	   }
	   
    
    
    
    }
