/*
 * Reads and writes the game's settings in the app's default shared preferences, and shows a
 * settings screen built from the preference XML; the CPU level is stored as a string and parsed
 * back to an int when read.
 */
package com.obdatra.game.mekakushishogi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity {
	/**
	 * Stores the level as its decimal string (3 becomes "3") under the key that getCpuLevel reads;
	 * apply() updates the in-memory preferences at once and writes to disk in the background.
	 */
	public static void setCpuLevel(Context context, int level) {
		String levelString = String.valueOf(level);
	    SharedPreferences myPrefs =
	            PreferenceManager.getDefaultSharedPreferences(context);
	    SharedPreferences.Editor editor = myPrefs.edit();
	    editor.putString(context.getString(R.string.select_ai_level_key), levelString);
	    editor.apply();		
	}
	
	/**
	 * Returns 0 when no level has been saved; a stored non-numeric string would make parseInt
	 * throw NumberFormatException.
	 */
	public static int getCpuLevel(final Context context) {
		String levelString =
				PreferenceManager.getDefaultSharedPreferences(context)
					.getString(context.getString(R.string.select_ai_level_key), "0");
		return Integer.parseInt(levelString);		
	}
	
	/**
	 * Defaults to true until the user turns it off.
	 */
	public static boolean isAiScoreEnabled(final Context context) {
		return
				PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean(context.getString(R.string.is_ai_score_key), true);
	}

	/**
	 * Also defaults to true.
	 */
	public static boolean isKomaSoundEnabled(Context context) {
		return
				PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean(context.getString(R.string.is_koma_sound_feature_key), true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preference);
	}
}
