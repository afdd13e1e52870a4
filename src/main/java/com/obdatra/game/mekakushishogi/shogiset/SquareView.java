/*
 * Handles one board cell: it draws the cell and takes touches that drop the held koma onto it. Its
 * size comes from the board's square size. Touches only act when the activity already holds a
 * KomaView. The square may first have to be highlighted, and then the promotion rules decide
 * whether to move at once or to show the promotion dialog. After a direct move, the activity's
 * views are refreshed.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obdatra.game.board.Piece;
import com.obdatra.game.board.PlayerState;
import com.obdatra.game.mekakushishogi.shogiset.dialog.HoldConfirmListener;

public class SquareView extends HighlightableView implements View.OnTouchListener {
	/**
	 * Square index fixed at construction; only getSquare reads it here.
	 */
	private final int square;
	public ShogiActivity activity;
	
	SquareView(ShogiActivity activity, int square) {
		super(activity);
		this.activity = activity;
		this.square = square;
		// KomaView.pickUp sets this for reachable squares when koma control is enabled.
		this.highlighted = false; // this is set to be 'true' when movable destination.
		setOnTouchListener(this);
	}
	
	
	public int getSquare() {
		return square;
	}

	
	/**
	 * called when onDraw
	 */
	@Override
	public void onDraw(Canvas canvas) {
		Log.d("MKTAG", getClass().getName() + ".onDraw()");

		// とりあえずマス目だけ表示
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.argb(60, 255, 0, 0));
		Rect sourceRect = new Rect(0,0,this.getWidth(),this.getHeight());
		// Every cell gets a translucent red fill (alpha 60 of 255), highlighted or not.
		canvas.drawRect(sourceRect, paint);
		
		if (highlighted) {
			Paint bgPaint = new Paint();
			bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			bgPaint.setColor(Color.argb(60, 255, 0, 0));
			sourceRect = new Rect(0,0,this.getWidth(),this.getHeight());
			// Radius is a quarter of the width, e.g. an 80px cell gives a 20px circle.
			canvas.drawCircle(sourceRect.centerX(), sourceRect.centerY(), this.getWidth()/4.0F, bgPaint);
		}
	}

	
	/**
	 * called when onMeasure(). set width and height of this view here.
	 * every View class shoud set as like this values!
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("MKTAG", getClass().getName() + ".onMeasure()");

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int width = widthSize;
		int height = heightSize;

		// The board can still be null right after construction; the catch keeps the measure-spec
		// sizes instead.
		try {
			// セルのサイズは盤目サイズそのもの
			width = activity.board.getMasuWidth();
			height = activity.board.getMasuHeight();
		} catch (NullPointerException e) {
			// happen if you call onMeasure() just after constructed.
			Log.d("MKTAG", "NullPointerException was thrown");
		}

		Log.d("MKTAG", String.format("tyring to set as mesuared width = %d, height = %d", width, height));
		Log.d("MKTAG", this.getLayoutDescription());

		setMeasuredDimension(width, height);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the touch-down starts an action; other events are not consumed.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}

		KomaView currentKv = this.activity.getCurrentView();
		SquareView squareView = (SquareView) v;
		
		if (currentKv == null) {
			// 動かすものがないため何もなし
			return false;
		} else { // picking different but not null
			// 駒操作が一部許可制の場合、それを確認する
			if (ShogiPreferences.isKomaControlEnabled(activity) && !squareView.isHighlighted()) {
				// With koma control on, an unhighlighted square rejects the drop and leaves the
				// koma held.
				return false;
			}

			// 駒が成れる場所（敵陣）へ進む時は成るか成らないかダイアログで尋ねる
			boolean promoting = false;

			// 1. to Square
			PlayerState target = (PlayerState)squareView.entity;
			// The blocked check runs before canPromoteOn, so a blocked piece is promoted without
			// asking.
			if (((Piece) currentKv.entity).isBlocked(target)) {
				currentKv.promoting = true;
			} else if (((Piece) currentKv.entity).canPromoteOn(target)) {
				// The square is stored for the dialog, and no move is made here.
				activity.board.setLastTouchedMasu(squareView);
				activity.getDialog(HoldConfirmListener.class.getName()).show();
				promoting = true;
			} else {
				// just move!
				Log.d("MyApp", "do nothing. just move to here");
			}
			if (!promoting) {
				// moveToSquare passes the promoting flag into the move, then releases the koma,
				// which resets that flag.
				currentKv.moveToSquare(squareView);
				this.activity.refreshViews();
			}
		}
		
		return true;
	}
}
