/*
 * Shows the preference screen defined in R.xml.preference and offers static readers for three
 * boolean feature settings kept in the default shared preferences.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.obdatra.game.mekakushishogi.R;

public class ShogiPreferences extends PreferenceActivity {
	/**
	 * Each reader takes its key from string resources, so it must match the key the preference
	 * screen saves under. Every setting reads as true when it has never been saved.
	 */
	static public boolean isSentegoteControlEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.is_sentegote_control_feature_key), true);		
	}

	static public boolean isKomaControlEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.is_koma_control_feature_key), true);
	}
	
	static public boolean isKomaSoundEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.is_koma_sound_feature_key), true);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate so the activity is set up before the preference entries
		// are added.
		addPreferencesFromResource(R.xml.preference);
	}
}
