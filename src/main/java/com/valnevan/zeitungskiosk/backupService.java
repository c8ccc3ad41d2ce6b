/*
 * Background service that copies the app's database file to a new timestamped file on external
 * storage. onStartCommand reads the MODE extra into the mode flag, then runs copyData and stops
 * itself, all on the calling thread. copyData creates the backup folder tree, lets delete_files
 * trim the target folder (auto or manual, by mode) to four files, then writes the new copy. Manual
 * runs report their outcome in toasts; auto runs only log. A LocalBinder also hands the service
 * instance to bound clients.
 */
package com.valnevan.zeitungskiosk;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

public class backupService extends Service {

  private String TAG = "com.valnevan.zeitungskiosk";
  static final String MY_DATABASE_NAME = "zeitungskiosk";
  static final String MY_DATABASE_PATH = "/data/com.valnevan.zeitungskiosk/databases/";
  /**
   * true means auto, false manual; set in onStartCommand and read by copyData and delete_files to
   * choose the folder and whether to show toasts.
   */
  private boolean mode = false; 
  @Override
  public void onCreate() {
    super.onCreate();
    getPrefs();

    // Die nötigen Optionen laden
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    
    Log.d(TAG, " Backupservice onCreate Methode");
  }

@Override
  public int onStartCommand(Intent intent, int flags, int startId) {
      Log.i(TAG, "Backupservice - Received start id " + startId + ": " + intent);

      //MODE auswerten
      Bundle extras = intent.getExtras();
      // A MODE value other than MANUAL or AUTO leaves mode unchanged from an earlier start, or
      // false on a fresh instance.
      if (extras.getString("MODE").equals("MANUAL")) {
    	  	Log.d(TAG, "Manuelles Backup gestartet");
    	  mode = false;
    	  
      }
      else if (extras.getString("MODE").equals("AUTO")) {
	  		Log.d(TAG, "Autobackup gestartet");
	  		mode = true;
      }
    	// The copy runs synchronously on the thread that called onStartCommand; stopSelf then ends
    	// the service once the work is done.
    	copyData();
    	stopSelf();  
      
  
      // START_NOT_STICKY: the system does not restart the service if it is killed, since every
      // start carries its own MODE.
      return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
      super.onDestroy();
      Log.d(TAG, "Backupservice beendet - onDestroy");
  }
  
  /**
   * Lets a client bound in the same process get this service object directly.
   */
  public class LocalBinder extends Binder {
      backupService getService() {
          return backupService.this;
      }
  }

  @Override
  public IBinder onBind(Intent intent) {
      return mBinder;
  }
  private final IBinder mBinder = new LocalBinder();

  
  //Backup starten
  private void copyData(){
     	 //datenbank kopieren
   try {
       File sd = Environment.getExternalStorageDirectory();  //Parent directory
       File data = Environment.getDataDirectory(); 
       Log.d(TAG, "Pfad zur SD-Karte" + sd.toString());
       Log.d(TAG, "Daten-Pfad"+ data.toString());
        
       if (sd.canWrite()) {
    	   Log.d(TAG, "SD beschreibbar");
       File folder = new File(sd+"/zeitungskiosk_backup/auto");//New Folder
       File folder2 = new File(sd+"/zeitungskiosk_backup/manual");
       File folder3 = new File(sd+"/zeitungskiosk_backup");
      
       // The parent folder is created first because mkdir makes only one level, so the auto and
       // manual subfolders need it to exist.
       if (folder3.exists() == false) {
    	   boolean success = folder3.mkdir();
    	   if (success) {
               Log.d(TAG,"Pfad 3 erfolgreich angelegt");
    	   }
    	   else {
    		   Log.e(TAG,"Pfad 3 konnte nicht angelegt werden" +folder3);}
      
    	   }
       if (folder.exists() == false) {
    	   boolean success = folder.mkdir();
    	   if (success) {
               Log.d(TAG,"Pfad 1 erfolgreich angelegt");
    	   }
    	   else {
    		   Log.e(TAG,"Pfad 1 konnte nicht angelegt werden" +folder);}}
       if (folder2.exists() == false) {
    	   boolean success = folder2.mkdir();
    	   if (success) {
               Log.d(TAG,"Pfad 2 erfolgreich angelegt");
    	   }
    	   else {
    		   Log.e(TAG,"Pfad 2 konnte nicht angelegt werden" +folder2);}}
    	   

       String currentDBPath = MY_DATABASE_PATH + MY_DATABASE_NAME;
       // File name is the database name plus the current milliseconds; the path is rebuilt below
       // once mode decides the folder.
       String backupDBPath = "/zeitungskiosk_backup/auto/"+MY_DATABASE_NAME+System.currentTimeMillis(); // automatisch
       
       
       
      // Pruning runs before the new file is written, so the target folder ends up holding at most
      // five backups: four old ones plus this one.
      delete_files(); //Alte Backups löschen
       
       

       //Bei manuellem Backup anderer Ordner
       if (mode){
       backupDBPath = "/zeitungskiosk_backup/auto/"+MY_DATABASE_NAME+System.currentTimeMillis();
       }
       else {backupDBPath = "/zeitungskiosk_backup/manual/"+MY_DATABASE_NAME+System.currentTimeMillis();}
       
       
       
       
       
       
       File currentDB = new File(data, currentDBPath);
       File backupDB = new File(sd, backupDBPath);

       FileChannel src = new FileInputStream(currentDB).getChannel();
       FileChannel dst = null;
       try {
       dst = new FileOutputStream(backupDB).getChannel();
       // transferFrom returns the number of bytes actually copied, logged to check the backup
       // size.
       long tmp = dst.transferFrom(src, 0, src.size());
       Log.d(TAG, tmp + "Bytes transferiert");
       } finally {
       if (dst != null) dst.close();
       src.close();
       }
       
       
       
       
       
       
       // Only manual backups show a toast; auto backups, including the one made before a reset,
       // stay silent.
       if (!mode) {
		   Toast toast = Toast.makeText(getApplicationContext(),"Backup erstellt",
				   Toast.LENGTH_LONG);
		   toast.show();
    	   }
		   
       }

       else
       {
			   Log.d(TAG, "Fehler SD nicht beschreibbar");
			   if (!mode) {
		   Toast toast = Toast.makeText(getApplicationContext(),"FEHLER - Speicher nicht beschreibbar",
				   Toast.LENGTH_LONG);
		   toast.show();
    	   }
       }
   } catch (Exception e) {
       // Any failure in folder setup, pruning or copying ends up here and is logged; the toast
       // again appears only in manual mode.
       Log.d(TAG,"Fehler: " + e.toString());
       if (!mode) { 
       Toast toast2 = Toast.makeText(getApplicationContext(),"FEHLER - Backuperstellung fehlgeschlagen",
			   Toast.LENGTH_LONG);
	   toast2.show();
       }
   }
  
   	   
   	   
   }

  
 

	    /**
	     * Trims the folder for the current mode by deleting the oldest files while more than four
	     * remain.
	     */
	    private void delete_files (){
	    	File sd = Environment.getExternalStorageDirectory();
	    	File folder = new File(sd+"/zeitungskiosk_backup/auto");

	    	
	    	if (mode){
	    	folder = new File(sd+"/zeitungskiosk_backup/auto");
	    	}
	    	else {folder = new File(sd+"/zeitungskiosk_backup/manual");}
	 
	    	
	    	File[] tmp = folder.listFiles();
		
	    	// Example: six files; sorting puts the oldest last, it is deleted, the folder is
	    	// listed again as five, one more is deleted, and the loop stops at four.
	    	while (tmp.length > 4){

	    		Log.d(TAG, "Löschroutine");
	
	    		
	    		Log.d(TAG, "Anzahl Dateien: "+tmp.length);
	    		for (int i= 0; i< tmp.length; i++){
	    			Log.d(TAG, "Datei: "+tmp[i].getName()+ " Letzte Änderung:"+longToString(tmp[i].lastModified()));
	    		}
	    		
	    		
	    		Arrays.sort(tmp, new Comparator<Object>() {
	     
	    		
	  
	    			// Sorts newest first by modification time, so the last array element is the
	    			// oldest backup; equal times compare as 0.
	    			public int compare(Object o1, Object o2) {
	        
	    				if (((File)o1).lastModified() > ((File)o2).lastModified()) {
	    					return -1;
	    				} else if (((File)o1).lastModified() < ((File)o2).lastModified()) {
	    					return +1;
	    				} else {
	      			return 0;
	    			}
	    			}
	    			});
	    		
	    		
	    		
	    		
		  
	    	
	    	
	    		//Letzte Datei löschen
	    		File todelete = new File(sd+"/zeitungskiosk_backup/auto/"+tmp[tmp.length-1].getName());
	    		if (mode) {
	    		todelete = new File(sd+"/zeitungskiosk_backup/auto/"+tmp[tmp.length-1].getName());
	    		}
	    		else {
	    			todelete = new File(sd+"/zeitungskiosk_backup/manual/"+tmp[tmp.length-1].getName());
	    		}
	    		// If a delete fails the loop breaks, since the file count would not drop and the
	    		// loop would never end.
	    		boolean deleted = todelete.delete();
	    		if (deleted){Log.d(TAG, "Altes Backup gelöscht");}
	    		else { Log.e(TAG, "Fehler beim löschen des Backup"); break;}
	    		
	    		
	    		//Neu einlesen der liste (sonst indexoutofbounds :-)
	    		if (mode){
	    			folder = new File(sd+"/zeitungskiosk_backup/auto");
	    			}
	    			else {folder = new File(sd+"/zeitungskiosk_backup/manual");}
	    		
	    		// Listing again is needed because the array still contains the deleted file and
	    		// its length would never fall.
	    		tmp = folder.listFiles();   //array neu einlesen
	    		
	    	}
	    		
	    	return;	
	    
	    	
	    }
	    
	 // Methode für timestamp initiieren
	   
	    private String longToString (long input) {
		   // Used here only to print modification times in the pruning log; same D.M.YYYY - HH:mm
		   // format as the restore list.
		   Calendar cal = Calendar.getInstance();
		   cal.setTimeInMillis(input);
		   return ""  +cal.get(Calendar.DAY_OF_MONTH)+"."+(cal.get(Calendar.MONTH)+1)+"."+cal.get(Calendar.YEAR)+" - "+String.format("%02d",cal.get(Calendar.HOUR_OF_DAY))+":"+ String.format("%02d",cal.get(Calendar.MINUTE));
	   }
	   
	   //Prefs laden
	   private void getPrefs() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			
			
		}   
  
  
}
