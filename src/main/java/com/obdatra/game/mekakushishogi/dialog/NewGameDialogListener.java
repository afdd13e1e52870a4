/*
 * Turns a press on the new-game dialog into one of two outcomes. OK starts a game from the bundled
 * starting position, with the turn order, opponent type and CPU level read from the MainActivity's
 * radio buttons and spinner. Cancel goes back to the home screen, but only when no saved game file
 * exists.
 */
package com.obdatra.game.mekakushishogi.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.obdatra.game.mekakushishogi.HomeActivity;
import com.obdatra.game.mekakushishogi.MainActivity;

public class NewGameDialogListener implements DialogInterface.OnClickListener {
	public MainActivity activity;
	public NewGameDialogListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dlg, int which) {
		
		int order = 2, opponentType = 2, cpuLevel = 0;
		
		int selectedItemPosition;
	
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Log.i("MyApp", "InitializeDialog");

		    if (activity.senteRadio.isChecked()) {
		    	order = 0;
		    } else if (activity.goteRadio.isChecked()) {
		    	order = 1;
		    } else {
		    	order = 2;
		    }
		    
		    if (activity.aiRadio.isChecked()) {
		    	opponentType = 0;
		    } else if (activity.humanRadio.isChecked()) {
		    	opponentType = 1;
		    } else {
		    	opponentType = 2;
		    }
		    
		    selectedItemPosition = activity.cpuLevelSpinner.getSelectedItemPosition();
		    // Spinner positions 0 to 2 map one-to-one onto cpuLevel; any other position, such as
		    // -1 when nothing is selected, leaves cpuLevel at 0.
		    if (selectedItemPosition == 0)
		    	cpuLevel = 0;
		    else if (selectedItemPosition == 1)
		    	cpuLevel = 1;
		    else if (selectedItemPosition == 2)
		    	cpuLevel =2;
		    activity.startGameAndPonder("kifu/hirate.csa", order, opponentType, cpuLevel);
	    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
	    	Log.i("MyApp", "cancel");
	    	// When a game file exists, cancel just closes the dialog so that game stays on screen;
	    	// otherwise temp-file saving is switched off before going home.
	    	if (!activity.kifuFileExists()) {
		    	activity.setSaveTmpFile(false);
		    	Intent i = new Intent(activity, HomeActivity.class);
		    	activity.startActivity(i);
	    	}
	    }

	}

}
