/*
 * Answers the promotion confirmation dialog: the positive button marks the activity's current koma
 * as promoting, then any button refreshes the views and completes the move to the last touched
 * masu.
 */
package com.obdatra.game.mekakushishogi.shogiset.dialog;

import android.content.DialogInterface;
import android.util.Log;

import com.obdatra.game.mekakushishogi.shogiset.ShogiActivity;
import com.obdatra.game.mekakushishogi.shogiset.KomaView;

/**
 * 駒を成らせるかの確認をするリスナー
 * 
 * @see {@link ShogiActivity#moveToLastTouchedMasu}
 */
public class HoldConfirmListener implements DialogInterface.OnClickListener {
	
	/**
	 * Must be assigned before the dialog can be clicked, since onClick uses it without a null
	 * check.
	 */
	public ShogiActivity activity;
			
	@Override
	public void onClick(DialogInterface dialog, int which) {

		KomaView komaView = activity.getCurrentView();

		/* OKが押されればこの駒を成らせる */
		if (which == DialogInterface.BUTTON_POSITIVE){
			if (komaView != null){
				komaView.promoting = true;
			} else {
				Log.e("MKTAG", "komaOnHold is null!!");
			}
		}
		
		activity.refreshViews();
		// Runs for either button, so declining promotion still finishes the move.
		activity.moveToLastTouchedMasu();
	}
 }
