/*
 * A Button whose measured size is one board square, as reported by the activity's board. When that
 * size cannot be read, it falls back to the sizes carried in the measure specs.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

/**
 * button sized to one square (masu) of the board.
 */
public class ShogiButton extends Button {
	protected ShogiActivity activity;
	
	public ShogiButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShogiButton(ShogiActivity activity) {
		super(activity);
		this.activity = activity;
	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("MKTAG", getClass().getName() + ".onMeasure()");

		try {
			// When the board is reachable, the parent's specs are ignored entirely. The XML
			// constructor leaves activity null until setShogi is called, so a null activity or
			// board ends up in the catch below.
			setMeasuredDimension(activity.board.getMasuWidth(), activity.board.getMasuHeight());
		} catch (NullPointerException e) {
			// happen if you call onMeasure() just after constructed.
			Log.d("MKTAG", "NullPointerException was thrown");
			setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
		}
	}
	
	void setShogi(ShogiActivity shogi) {
		this.activity = shogi;
	}
}
