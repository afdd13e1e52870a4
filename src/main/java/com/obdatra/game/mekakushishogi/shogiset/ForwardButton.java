/*
 * A button that moves the game forward: each click calls redo on the activity's game and then
 * redraws. Both constructors make the button its own click listener and give it the forward image.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.obdatra.game.mekakushishogi.R;

public class ForwardButton extends ShogiButton implements View.OnClickListener {


	public ForwardButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setBackgroundResource(R.drawable.fwd);
	}
	public ForwardButton(ShogiActivity shogi) {
		super(shogi);
		setOnClickListener(this);		
		setBackgroundResource(R.drawable.fwd);
	}
	@Override
	public void onClick(View v) {
		Log.d("MKTAG", getClass().getName() + ".onClick()");
		activity.game.redo();
		// Refreshing after redo makes the views show the changed game state.
		activity.refreshViews();
	}


}
