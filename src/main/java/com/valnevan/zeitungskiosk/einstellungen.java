/*
 * Settings screen built from a preference XML resource, where most entries open radio-button
 * dialogs instead of the stock editors. Each dialog writes an int or boolean into the default
 * SharedPreferences and then calls getPrefs, so the cached fields mode, useragent and load match
 * the stored values before the next dialog preselects its buttons. A change listener on the same
 * preferences marks restart-relevant keys with result 1, and after a mode change it may open a
 * second dialog offering a user agent that fits the new mode. Category and backup screens are
 * started for results, and onActivityResult passes their outcome on as this activity's result,
 * starting an automatic backup after a category change.
 */
package com.valnevan.zeitungskiosk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/*
 * Einstellungen der App -  Standardmäßig Preferenceactivity
 * 
 * Kommunziert über Sharedpreferences()
 * Rückgabe des Result 1 bei einer Änderung, die einen Neustart erfordert
 * Folgewerte sind: Shaking, Empfindlichkeit, Titelleiste, Modus, Cache
 * Backup wird über Service abgewickelt
 */

/*
 * Funktion		onCreate
 * Aufgabe		Aufbau erzeugt Alertboxen und liest Daten der App ein
 */
/*
 * Funktion		Backup()
 * Aufgabe		Startet den Backupservice im Modus AUTO
 */
/*
 * Funktion		getPrefs()
 * Aufgabe		Liest Prefdaten der Applikation ein (Modus, Useragent, Ladeverhalten)
 */
public class einstellungen extends PreferenceActivity {

	
	/**
	 * Target of the pending user-agent question: true means the Ja button writes agent 2, false
	 * means it writes agent 0. It is set while that dialog is built and read only when Ja is
	 * pressed.
	 */
	boolean mode_status;
	private String TAG = "com.valnevan.zeitungskiosk";
	SharedPreferences.OnSharedPreferenceChangeListener listener;
	/**
	 * Outer activity reference for the anonymous listeners below, where this would name the
	 * listener object itself.
	 */
	final Activity MyActivity = this;	
	/**
	 * Cached copies of the mode, useragent and load preferences. getPrefs refreshes them after
	 * every dialog write, so the next dialog opens with the stored choice checked.
	 */
	private boolean mode;
	private int useragent;
	private int load;
	
	//Dialogboxen für About
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    // Shared by the three about-dialog buttons. Positive opens a mail chooser with recipient
	    // and subject filled in, negative opens the market page of this package, and neutral opens
	    // the market page of the second package id.
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	        	Log.d(TAG, "E-Mail");
	        	//calling mail intend
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent .setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] 
							{ "feedback@zeitungskiosk.example" });
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Zeitungskiosk Feedback");
					// createChooser makes the user pick a mail app each time instead of using a
					// remembered default.
					MyActivity.startActivity(Intent.createChooser(emailIntent, "Mail senden..."));
	            	break;

	        case DialogInterface.BUTTON_NEGATIVE:
	            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
			    .setData(Uri.parse("market://details?id=com.valnevan.zeitungskiosk"));
			startActivity(goToMarket);	                   		
	        	Log.d(TAG, "Bewerten");
	        	 break;
	        	 
	        case DialogInterface.BUTTON_NEUTRAL:
	        	Intent goToMarket2 = new Intent(Intent.ACTION_VIEW)
			    	.setData(Uri.parse("market://details?id=com.valnevan.zeitungskiosk_pro"));
				startActivity(goToMarket2);
				Log.d(TAG, "Pro");
	            break;
	        }
	    }
	};	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Builds the preference hierarchy; every findPreference call below looks up a key defined
        // in this resource.
        addPreferencesFromResource(R.xml.preferences);
        
        //Preferenzen einlesen
        getPrefs();
        
        //Defaultwerte einlesen
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);	              
        
        //Layout Anpassungen - Oberfläche
        
        //Modus
        final Preference mode_pref = findPreference("mode_selector");
		// Summary follows the cached mode that getPrefs just read: true is tablet mode, false is
		// mobile mode.
		if(mode==true)
		{
			mode_pref.setSummary("Aktueller Modus: Tablet Modus"); 
		}
		else
		{
			mode_pref.setSummary("Aktueller Modus: Mobiler Modus"); 
		}
        
        // Kept in a field because SharedPreferences holds registered listeners only weakly; an
        // anonymous local would be garbage collected and stop firing.
        listener = new SharedPreferences.OnSharedPreferenceChangeListener()
        {
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) 
            {
            	Log.d(TAG, "Einstellung ".concat(key).concat(" geändert"));
            	//Funktionen, die Neustart erfordern


            	if((key.equals("shaking"))||(key.equals("empfindlichkeit"))||(key.equals("titleDisabled"))||(key.equals("mode"))||(key.equals("cache")))
        		{
            		// A change to any of these five keys sets result 1 so the caller knows a
            		// restart is needed. Other keys, such as useragent and load, leave the result
            		// as it was in this listener.
            		Log.d(TAG, "Neustart erforderlich");
        			MyActivity.setResult(1);
        		}
            	
            	// A mode change offers to align the user agent: tablet mode pairs with agent 2,
            	// mobile mode with agent 0.
            	if(key.equals("mode"))
            	{
            		Log.d(TAG, "mode");
            		// temp stays true unless the agent already matches the new mode. For example,
            		// mode true with agent 0 keeps temp true and shows the dialog offering 2, mode
            		// true with agent 2 clears it, and mode false with agent 3 shows the dialog
            		// offering 0.
            		boolean temp=true;
        			if(prefs.getBoolean("mode", true)==true)
        			{
        				if(prefs.getInt("useragent", 0)==2)
        				{
        					Log.d(TAG, "false");
        					temp=false;
        				}
        			}
        			else
        			{
        				if(prefs.getInt("useragent", 0)==0)
        				{
        					Log.d(TAG, "false");
        					temp=false;
        				}
        			}
        			
        			if(temp==true)
        			{
                		Log.d(TAG, "Mode geändert - Useragent Dialog aufrufen");
            			// Question dialog from the useragent layout: t1 explains the
            			// recommendation, t2 shows the current agent and t3 asks whether to
            			// switch.
            			LayoutInflater li = LayoutInflater.from(MyActivity);
            			final View uaview = li.inflate(R.layout.useragent, null);
            			final String title = "Useragent ändern?";
            			final AlertDialog.Builder ini = new AlertDialog.Builder(MyActivity);		
            			final TextView t1 = (TextView)uaview.findViewById(R.id.textView1); 
            			final TextView t2 = (TextView)uaview.findViewById(R.id.textView3);
            			final TextView t3 = (TextView)uaview.findViewById(R.id.textView4);            			
            			if(prefs.getBoolean("mode", true)==true)
                    	{
            				t1.setText("Für den Tablettmodus ist es sinnvoll den Useragent auf `IPad' zu ändern um von allen Seiten die große Variante zu erhalten. (Alternative Desktop)"); 
            				// Stored in the field because the Ja handler runs later, after this
            				// listener call has returned.
            				mode_status=true;
            				t3.setText("Soll der Useragent auf 'IPad' geändert werden?");
                    	}
            			else
            			{
            				t1.setText("Für den Mobilemodus ist es sinnvoll den Useragent auf `Default' zu ändern um von allen Seiten die mobile Variante zu erhalten."); 
            				mode_status=false;
            				t3.setText("Soll der Useragent auf 'Default' geändert werden?");
            			}
            			// Maps the stored agent index to its label. An index outside 0 to 4 leaves
            			// t2 with the text from the layout.
            			switch (prefs.getInt("useragent", 0)) {
            			case 0:
            				t2.setText("Aktueller Useragent ist: Default");
            				break;
            			case 1:		
            				t2.setText("Aktueller Useragent ist: IPhone");
            				break;
            			case 2:		
            				t2.setText("Aktueller Useragent ist: IPad");		
            				break;
            			case 3:		
            				t2.setText("Aktueller Useragent ist: Desktop");		
            				break;
            			case 4:		
            				t2.setText("Aktueller Useragent ist: Unbekannt");		
            				break;
             			}
            		    ini.setTitle(title);
            	        ini.setView(uaview);
            	        ini.setIcon(R.drawable.logo);
            		    // Ja writes the agent that matches the mode and reloads the cached fields.
            		    // This write fires the listener again with key useragent, which is not in
            		    // the restart list and is not mode, so no further dialog opens.
            		    ini.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
            		    public void onClick(DialogInterface dialog, int whichButton) 
            		    {
            		    	SharedPreferences prefs = PreferenceManager
        			                .getDefaultSharedPreferences(MyActivity);
            		    	if(mode_status==true) prefs.edit().putInt("useragent", 2).commit();
            		    	else prefs.edit().putInt("useragent", 0).commit();
            		    	getPrefs();
            		       
            		    }
            		});
            		       
            		    // Nein only closes the dialog; the new mode is already saved and the agent
            		    // stays unchanged.
            		    ini.setNegativeButton("Nein",new DialogInterface.OnClickListener() {
            		    	public void onClick(DialogInterface dialog, int whichButton) {
            		        dialog.cancel();
            		    }
            		});	
            		    ini.show(); //Anzeigen
            		} 	
        		else Log.d(TAG, "Kein Useragentwechsel notwendig");
            	}
            }

        };
        // Registered on the default preferences file that both the dialogs and the preference
        // widgets write to, so their commits reach this listener on the main thread.
        prefs.registerOnSharedPreferenceChangeListener(listener);

		//Listener für andere Einstellungen
		
		
		//Rubriken
		Preference rubriken = findPreference("rubriken"); //auf Rubriken-Dialog leiten
		// Request code 2 lets onActivityResult recognise the return from the category selection.
		rubriken.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
	            Log.d(TAG, "Rubrikenauswahl gestartet"); 
				Intent auswahlActivity = new Intent(getBaseContext(), ContentSelection.class);
				startActivityForResult(auswahlActivity, 2);
				return true;
			}
		});
		//Backup
		Preference backup = findPreference("backup"); //auf Backup-Dialog leiten
		backup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
	            Log.d(TAG, "Backupscreen gestartet"); 
				Intent auswahlActivity = new Intent(getBaseContext(), backup.class);
				// Request code 3 marks the return from the backup screen; a restore is reported
				// back as RESULT_FIRST_USER.
				startActivityForResult(auswahlActivity, 3);
				return true;
			}
		});
		
		//Releasenotes 
		Preference releasenotes = findPreference("releasenotes");
		// Shows the release-notes layout in a dialog; OK only dismisses it and changes no setting.
		releasenotes.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
	            Log.d(TAG, "Releasenotes"); 
    			LayoutInflater li = LayoutInflater.from(MyActivity);
    			View releaseview = li.inflate(R.layout.layout_releasenotes, null);
    			String title = "Releasenotes";
	            AlertDialog.Builder alertbox = new AlertDialog.Builder(MyActivity);
            	alertbox.setTitle(title);
		        alertbox.setView(releaseview);
		        alertbox.setIcon(R.drawable.logo);
		        alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int whichButton) {
		            dialog.cancel();
		        }
		    });
		    alertbox.show();
				return true;
			}
		});

		
		//Hilfe
		Preference hilfe = findPreference("hilfe"); //auf Hilfe leiten
		hilfe.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
	            Log.d(TAG, "Hilfe gestartet"); 
				Intent helpActivity = new Intent(getBaseContext(), help.class);
				// Started without a result, so returning from help changes nothing on this screen.
				startActivity(helpActivity);
				return true;
			}
		});
	
		//Auswahl der Modus
		mode_pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
	            Log.d(TAG, "Modusauswahl gestartet"); 
    			LayoutInflater li = LayoutInflater.from(MyActivity);
    			final View selektionsview = li.inflate(R.layout.mode, null);
    			final String title = "Modusauswahl";
	            final AlertDialog.Builder alertbox = new AlertDialog.Builder(MyActivity);

	            RadioButton b1 = (RadioButton) selektionsview.findViewById(R.id.radio0);
	            RadioButton b2 = (RadioButton) selektionsview.findViewById(R.id.radio1);         
	            // Preselects radio1 for tablet mode and radio0 for mobile mode, the same mapping
	            // the OK handler uses when it writes back.
	            if(mode==true)
	            {
	                    b2.setChecked(true);
	                    Log.d(TAG, "Button2 setzen"); 
	            }
	            else
	            {
	            	b1.setChecked(true);                   
	            	Log.d(TAG, "Button1 setzen"); 
	            } 
            	alertbox.setTitle(title);
		        alertbox.setView(selektionsview);
		        alertbox.setIcon(R.drawable.logo);
		           
		        alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {
		                SharedPreferences prefs = PreferenceManager
				                .getDefaultSharedPreferences(MyActivity);
		                // Writes false for radio0 and true for radio1; if neither is checked,
		                // nothing is written. A changed value fires the change listener, which may
		                // then open the user-agent dialog on top.
		                RadioGroup rg= (RadioGroup) selektionsview.findViewById(R.id.radioGroup1);
		                if(rg.getCheckedRadioButtonId()==R.id.radio0)
		                {
		                    prefs.edit().putBoolean("mode", false).commit();   
		                    Log.d(TAG, "Moduswechsel - mobiler Modus"); 
		                }
		                else if(rg.getCheckedRadioButtonId()==R.id.radio1)
		                {
		                    prefs.edit().putBoolean("mode", true).commit();   
		                    Log.d(TAG, "Moduswechsel - Tablet Modus"); 
		                }
		                // Result 1 is set even when the chosen mode equals the stored one, because
		                // this handler does not compare old and new values.
		                MyActivity.setResult(1);
		                // Reload before updating the summary so it shows the value just committed.
		                // The local mode_pref hides the outer final variable but finds the same
		                // preference by key.
		                getPrefs();
						Preference mode_pref = findPreference("mode_selector");
						if(mode==true)
						{
							mode_pref.setSummary("Aktueller Modus: Tablet Modus"); 
						}
						else
						{
							mode_pref.setSummary("Aktueller Modus: Mobiler Modus"); 
						}
		            }
		        });
		           
		        alertbox.setNegativeButton("Abbrechen",new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int whichButton) {
		            dialog.cancel();
		        }
		    });         
		    alertbox.show();
			return true;
			}
		});	
		
		//Auswahl des Ladeverhaltens
		Preference load_pref = findPreference("loadmode");
		load_pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@SuppressLint("NewApi")
			
			public boolean onPreferenceClick(Preference arg0) {
	            Log.d(TAG, "Ladeverhalten gestartet"); 
    			LayoutInflater li = LayoutInflater.from(MyActivity);
    			final View selektionsview = li.inflate(R.layout.load, null);
    			final String title = "Ladeverhalten";
	            final AlertDialog.Builder alertbox = new AlertDialog.Builder(MyActivity);
		           

	            RadioButton b1 = (RadioButton) selektionsview.findViewById(R.id.radio0);
	            RadioButton b2 = (RadioButton) selektionsview.findViewById(R.id.radio1);                   
	            RadioButton b3 = (RadioButton) selektionsview.findViewById(R.id.radio2);
	            RadioButton b4 = (RadioButton) selektionsview.findViewById(R.id.radio3); 
	        	// Preselects the button for the stored load index 0 to 3; any other value leaves
	        	// every button unchecked.
	        	switch (load) {
	        	case 0:
	        		b1.setChecked(true);
	        		break;
	        	case 1:		
             		b2.setChecked(true);
	        		break;
	        	case 2:		
             		b3.setChecked(true);		
		        	break;
	        	case 3:		
                    b4.setChecked(true);		
		        	break;
	         	}
            	alertbox.setTitle(title);
		        alertbox.setView(selektionsview);
		        alertbox.setIcon(R.drawable.logo);
		           
		        alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {
		                SharedPreferences prefs = PreferenceManager
				                .getDefaultSharedPreferences(MyActivity);
		                RadioGroup rg= (RadioGroup) selektionsview.findViewById(R.id.radioGroup1);
		                // radio0 to radio3 map to load 0 to 3. This handler sets no result and
		                // load is not in the restart list, so the change is saved without a
		                // restart signal.
		                if(rg.getCheckedRadioButtonId()==R.id.radio0)
		                {
		                    prefs.edit().putInt("load", 0).commit();   
		                }
		                else if(rg.getCheckedRadioButtonId()==R.id.radio1)
		                {
		                    prefs.edit().putInt("load", 1).commit();   
		                }
		                else if(rg.getCheckedRadioButtonId()==R.id.radio2)
		                {
		                    prefs.edit().putInt("load", 2).commit();   
		                }
		                else if(rg.getCheckedRadioButtonId()==R.id.radio3)
		                {
		                    prefs.edit().putInt("load", 3).commit();   
		                }
		                getPrefs();
		            }
		        });
		           
		        alertbox.setNegativeButton("Abbrechen",new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int whichButton) {
		            dialog.cancel();
		        }
		    });         
		    alertbox.show();
		    return true;
			}
		});	
		
		//About Screen
        Preference about = findPreference("about");
        about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(final Preference arg0) {
	            Log.d(TAG, "About"); 
	            final AlertDialog.Builder builder2 = new AlertDialog.Builder(MyActivity);
	            builder2.setTitle("Zeitungskiosk About");
	            builder2.setIcon(R.drawable.logo);
	            // Message dialog whose three buttons all route to dialogClickListener, which tells
	            // them apart by the button constant.
	            builder2.setMessage("Verbesserungsvorschläge oder Fehler " +
	            		"bitte per Mail an mich senden, bitte nicht gleich schlecht bewerten.\n\n" +
	            		"Eine Pro Version ohne Werbung ist ebenfalls im Market erhältlich.\n\n" +
	            		"Alle Rechte für die Inhalte liegen bei den Redaktionen. Die App stellt diese lediglich als Browser dar.").setPositiveButton("Mail senden", dialogClickListener)
	            .setNegativeButton("App bewerten", dialogClickListener)
	            .setNeutralButton("Pro-Version", dialogClickListener)
	            .show();
	            builder2.create();
				return true;
			}	
		});  
	    //Auswahl der Agents
	    final Preference agent_pref = findPreference("agent_selector");
		agent_pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
	            Log.d(TAG, "Agentauswahl gestartet"); 
    			LayoutInflater li = LayoutInflater.from(MyActivity);
    			final View selektionsview = li.inflate(R.layout.agent, null);
    			final String title = "Useragent-Auswahl";
	            final AlertDialog.Builder alertbox = new AlertDialog.Builder(MyActivity);
	    			
	            RadioButton b1 = (RadioButton) selektionsview.findViewById(R.id.radio0);
	            RadioButton b2 = (RadioButton) selektionsview.findViewById(R.id.radio1);
	            RadioButton b3 = (RadioButton) selektionsview.findViewById(R.id.radio2);
	            RadioButton b4 = (RadioButton) selektionsview.findViewById(R.id.radio3);    
	            RadioButton b5 = (RadioButton) selektionsview.findViewById(R.id.radio4);
	        	// Preselects from the cached agent index: 0 to 4 match radio0 to radio4, and any
	        	// other value checks nothing.
	        	switch (useragent) {
	        	case 0:
	        		b1.setChecked(true);
	        		break;
	        	case 1:		
             		b2.setChecked(true);
	        		break;
	        	case 2:		
             		b3.setChecked(true);
             		
		        	break;
	        	case 3:		
                    b4.setChecked(true);
                    
		        	break;
	        	case 4:		
                    b5.setChecked(true);
                    
		        	break;
	         	}
            	alertbox.setTitle(title);
		        alertbox.setView(selektionsview);
		        alertbox.setIcon(R.drawable.logo);
		           
		        alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {
		                SharedPreferences prefs = PreferenceManager
				                .getDefaultSharedPreferences(MyActivity);
		                RadioGroup rg= (RadioGroup) selektionsview.findViewById(R.id.radioGroup1);
		                // Writes the index of the checked button, 0 to 4. Result 1 is set
		                // afterwards whether or not a button was checked or the value changed.
		                if(rg.getCheckedRadioButtonId()==R.id.radio0)
		                {
		                    prefs.edit().putInt("useragent", 0).commit();   
		                    Log.d(TAG, "Useragent - Default"); 
		                }
		                else if(rg.getCheckedRadioButtonId()==R.id.radio1)
		                {
		                    prefs.edit().putInt("useragent", 1).commit();   
		                    Log.d(TAG, "Useragent - Iphone"); 
		                }
		                else if(rg.getCheckedRadioButtonId()==R.id.radio2)
		                {
		                    prefs.edit().putInt("useragent", 2).commit();   
		                    Log.d(TAG, "Useragent - IPAD"); 
		                }
		                else if(rg.getCheckedRadioButtonId()==R.id.radio3)
		                {
		                    prefs.edit().putInt("useragent", 3).commit();   
		                    Log.d(TAG, "Useragent - Desktop"); 
		                }
		                else if(rg.getCheckedRadioButtonId()==R.id.radio4)
		                {
		                    prefs.edit().putInt("useragent", 4).commit();   
		                    Log.d(TAG, "Useragent - unbekannt"); 
		                }
		                MyActivity.setResult(1);
		                getPrefs();
		            }
		        });
		           
		        alertbox.setNegativeButton("Abbrechen",new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int whichButton) {
		            dialog.cancel();
		        }
		    });         
		    alertbox.show();
		    return true;
			}
		});		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Only request codes 2 and 3 are handled. Any other code, or a result not matched
			// below, leaves the result this activity had already set.
			switch (requestCode) 
			{
				// After a category change reported as result 2, an automatic backup is started and
				// result 2 is passed on to the caller.
				case 2:		//Rubrikenauswahl nach Änderung beendet - Backup starten
					if (resultCode == 2) {
						backup();
						setResult(resultCode);
					}
					break;
				case 3:		//Backup beendet - nach Wiederherstellung Neustart
					// RESULT_FIRST_USER equals 1, the same code the rest of this screen uses to
					// request a restart.
					if (resultCode == RESULT_FIRST_USER) setResult(resultCode);
					break;
			}
	}  
	
	/**
	 * Reads the same default preferences file through getBaseContext. Missing keys give mode
	 * false, useragent 0 and load 0.
	 */
	private void getPrefs() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        mode = prefs.getBoolean("mode", false);
        useragent = prefs.getInt("useragent", 0); 
        load = prefs.getInt("load", 0); 
    }
	
	private void backup()
	{
		//Starte Backupservice
		Intent intent = new Intent();
		// The explicit ComponentName targets backupService in this package, and the MODE extra is
		// set to AUTO for it.
		intent.putExtra("MODE", "AUTO");
		ComponentName comp = new ComponentName(MyActivity.getPackageName(),
				backupService.class.getName());
		MyActivity.startService(intent.setComponent(comp));
	}
}
