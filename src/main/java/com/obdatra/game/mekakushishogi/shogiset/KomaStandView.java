/*
 * A piece-stand view whose measured height follows the height of one board square, read from the
 * activity's board, while its width is whatever size the layout offers. The XML constructor loads
 * the stand bitmap but leaves the activity unset until setShogi is called.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.obdatra.game.mekakushishogi.R;

public class KomaStandView extends HighlightableView {
	public Bitmap bitmap;
	public ShogiActivity shogi;
	
	public KomaStandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.stand);
	}
	public KomaStandView(ShogiActivity shogi) {
		super(shogi);
		this.shogi = shogi;
	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("MKTAG", getClass().getName() + ".onMeasure()");
		
		// Only the sizes are used, so the spec mode is ignored for both width and height.
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		// If the activity or its board is not set yet, the NullPointerException is caught and the
		// height from the spec is kept.
		try {
		  heightSize = shogi.board.getMasuHeight();
		} catch (NullPointerException e) {
			Log.d("MKTAG", "NullPointerException was thrown");
		}
		Log.d("MKTAG", String.format("tyring to set as mesuared width = %d, height = %d", widthSize, heightSize));
		setMeasuredDimension(widthSize, heightSize);
		Log.d("MKTAG", this.getLayoutDescription());
	}
	public void setShogi(ShogiActivity s) {
		shogi = s;
	}
}
