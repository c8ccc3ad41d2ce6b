package com.valnevan.zeitungskiosk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/*
 * Einstellungen der App -  Standardmäßig Preferenceactivity - Erweiterte Einstellungen
 */

/*
 * Funktion		onCreate
 * Aufgabe		Lädt die erweiterten Einstellungen; Klick auf "layer" setzt Result 1
 */


public class einstellungen_erweitert extends PreferenceActivity {

	private String TAG = "com.valnevan.zeitungskiosk";
	SharedPreferences.OnSharedPreferenceChangeListener listener;
	final Activity MyActivity = this;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference_erweitert);
        
        //Layer
        final Preference layer = findPreference("layer");
        layer.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference arg0) {
				// Result 1 is set on every click on "layer", whether or not the value changes.
				MyActivity.setResult(1);
				return true;
			}
		});

	}	
}
