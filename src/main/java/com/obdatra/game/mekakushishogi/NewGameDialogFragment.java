/*
 * Builds the new-game dialog for the MainActivity that hosts it. opponentType picks the layout and
 * the temporary kifu file name: 0 gives the AI layout and AI_TMP_FILENAME, 1 the human layout and
 * HUMAN_TMP_FILENAME, and any other value the AI layout. The inflated view and its order,
 * opponent-type and CPU-level widgets are stored in fields of the activity, so code holding the
 * activity can read the choices after the dialog closes. Both buttons get a NewGameDialogListener
 * bound to the same activity.
 */
package com.obdatra.game.mekakushishogi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.obdatra.game.mekakushishogi.dialog.NewGameDialogListener;

public class NewGameDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity)getActivity();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if(activity.opponentType == 0) {
        	activity.kifuFileName = MainActivity.AI_TMP_FILENAME;
        	// With a null root and attachToRoot false, inflate returns the layout's own root view,
        	// which setView later installs as the dialog body.
        	activity.dialogView = inflater.inflate(R.layout.dialog_initialize_ai, null, false); // false = not attached to root
        }
        else if(activity.opponentType == 1) {
        	activity.kifuFileName = MainActivity.HUMAN_TMP_FILENAME;
        	activity.dialogView = inflater.inflate(R.layout.dialog_initialize_human, null, false);
        }        
        else {
			Log.d("MyApp", "OPPONENT_TYPE is unknow. AI is used as default. given was "+ activity.opponentType +"...");
        	activity.dialogView = inflater.inflate(R.layout.dialog_initialize_ai, null, false); // 不正対応。AIとして進める        	
        }
        
     	// Both layouts are searched for the same ids; an id missing from the inflated layout
     	// leaves null in the matching field.
     	activity.orderRadioGroup = (RadioGroup) activity.dialogView.findViewById(R.id.radioBtnGroupOrder);
    	activity.senteRadio      = (RadioButton) activity.dialogView.findViewById(R.id.radioBtnSente);
    	activity.goteRadio       = (RadioButton) activity.dialogView.findViewById(R.id.radioBtnGote);	        
    	
    	activity.opponentTypeRadioGroup = (RadioGroup) activity.dialogView.findViewById(R.id.radioBtnGroupOpponentType);
		activity.aiRadio = (RadioButton) activity.dialogView.findViewById(R.id.radioBtnAI);
		activity.humanRadio = (RadioButton) activity.dialogView.findViewById(R.id.radioBtnHuman);
    	activity.cpuLevelSpinner = (Spinner) activity.dialogView.findViewById(R.id.spinnerCpuLeve);
    	
     	// AlertDialog経由でDialogインスタンスを生成する。
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("新しい将棋をする");
        // All three branches call setView with the same view, so the branch only decides whether a
        // warning is logged.
        if(activity.opponentType == 0)        	
            builder.setView(activity.dialogView); 
        else if(activity.opponentType == 1)
        	builder.setView(activity.dialogView);
        else {
        	Log.w("MyApp", "Unsupported OPPONENT_TYPE is give. but kindly handdled with default OPPOENNT_TYPE_AI. (given was "+ activity.opponentType +")");
        	builder.setView(activity.dialogView);        	
        }
        // Each button gets its own listener instance.
        builder.setNegativeButton(R.string.no, new NewGameDialogListener((MainActivity)getActivity()));
        builder.setPositiveButton(R.string.yes, new NewGameDialogListener((MainActivity)getActivity()));
        return builder.create();
    }

}
