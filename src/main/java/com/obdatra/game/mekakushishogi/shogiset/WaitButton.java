/*
 * Undoes the last move of its ShogiActivity's game on each click and redraws the views; both
 * constructors register the button as its own click listener and set its image.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.obdatra.game.mekakushishogi.R;

/**
 * 指し手を1手戻す。
 */
public class WaitButton extends ShogiButton implements View.OnClickListener {


	public WaitButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setBackgroundResource(R.drawable.mate);
	}
	public WaitButton(ShogiActivity shogi) {
		super(shogi);
		setOnClickListener(this);		
		setBackgroundResource(R.drawable.mate);
	}
	@Override
	public void onClick(View v) {
		Log.d("MKTAG", getClass().getName() + ".onClick()");
		// Relies on the inherited activity having been set through setShogi, as initViews does.
		activity.game.undo();
		activity.refreshViews();
	}

}
