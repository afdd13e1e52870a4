/*
 * Draws the board bitmap and places square and piece child views itself. onMeasure scales the
 * bitmap to the given width, makes each square one ninth of the board's width and height, and adds
 * one square-height row above and one below the board for the two piece stands. onLayout then lays
 * SquareViews out as a 9-wide grid under the top row. It puts each KomaView on its square's view
 * or in the stand row for its side. setShogi must be called before layout or clearHighlights,
 * since both read shogi.masus.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.obdatra.game.board.Board;
import com.obdatra.game.board.Piece;
import com.obdatra.game.mekakushishogi.R;

public class BoardLayout extends LinearLayout {
	public Board entity;
	public ShogiActivity shogi;
	/**
	 * Written by onMeasure and 0 until the first measure pass.
	 */
	private int boardWidth, boardHeight, masuWidth, masuHeight;
	private SquareView lastTouchedMasu; // 最後にタッチしたマス目
	private Context context;
	private boolean rotated;
	public Bitmap boardBitmap;
	
	
	public BoardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context; 
		boardBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.boardview);
		rotated = false;
		setWillNotDraw(false);
	}
	
	
	public boolean isRotated() {
		return rotated;
	}
	public int getBoardHeight() {
		return boardHeight;
	}
	public int getBoardWidth() {
		return boardWidth;
	}

	public SquareView getLastTouchedMasu() {
		return lastTouchedMasu;
	}
	public int getMasuHeight() {
		return masuHeight;
	}
	public int getMasuWidth() {
		return masuWidth;
	}

	
	@Override
	public void onDraw(Canvas canvas) { 
		Log.d("MKTAG", getClass().getName() + ".onDraw()");
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The board image starts one square height down, leaving the top strip for the white
		// stand's pieces.
		canvas.drawBitmap(boardBitmap, 0, masuHeight, paint);
	}

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d("MKTAG", getClass().getName() + ".onLayout()");
		int childLeft = 0;
		int childTop = 0;	
		int childWidth;
		int index = 0;
		int blackZoneIndex = 0;
        int whiteZoneIndex = 0;

		for (int i=0; i < getChildCount(); i++) {
			View child = getChildAt(i);


			if (child.getVisibility() != GONE) {
			  if (child instanceof KomaView) {
				  // search for the masu which has this Koma.
				  KomaView cv = (KomaView) child;
				 // マスがあるなら、そこにつくる
				 
				 if (((Piece) cv.entity).square != null) {
					 // Copies the bounds of the square view, so that square must already be laid
					 // out in this pass; initViews adds all squares before any piece, so they come
					 // first in this loop.
					 SquareView masuImageView;
					 masuImageView = shogi.masus[((Piece) cv.entity).square.getPosition()]; 
					 int left = masuImageView.getLeft();
					 int top = masuImageView.getTop();
					 child.layout(left, top,
							masuImageView.getLeft() + masuImageView.getMeasuredWidth(), 
							masuImageView.getTop() + masuImageView.getMeasuredHeight());
				 } else if (((Piece) cv.entity).getStand() != null) { // マスがないなら台を探す
					  // Each stand slot is the layout width divided by the pieces on that stand,
					  // capped at one square. For example, width 900 with 20 pieces gives 45 per
					  // slot, so the square-wide pieces overlap; with 5 pieces, 180 is capped to
					  // 100.
					  childWidth = this.getMeasuredWidth() / ((Piece) cv.entity).getStand().countPieces();
					  if (childWidth > masuWidth)
					     childWidth = masuWidth;

					  // Side 0 fills the row below the board (top = boardHeight + masuHeight) and
					  // side 1 the row at y = 0, each counting its own slots from the left.
					  if (((Piece) cv.entity).getStand().getSide() == 0) {
						int standLeft = childWidth * blackZoneIndex;
						int standTop = boardHeight + masuHeight;
						child.layout(standLeft, standTop, standLeft + masuWidth, standTop + masuHeight);
						blackZoneIndex += 1;
					  } else if (((Piece) cv.entity).getStand().getSide() == 1) {
						  int standLeft = childWidth * whiteZoneIndex;
						  child.layout(standLeft, 0, standLeft + masuWidth, masuHeight);
						  whiteZoneIndex += 1;
					  } else {
						  Log.e("MyApp", "order for this stand is unknown...");
					  }
				 } else { // マスも台もない場合は、もとから
					 // 表示されていた場所にする
					 Log.e("MyApp", "koma should be placed on either masu or stand....,so shouldn't be come here...");
					 child.layout(cv.getLeft(), cv.getTop(), cv.getLeft() + child.getMeasuredWidth(),cv.getTop()+ child.getMeasuredHeight());
				 }

				 // This advance does not disturb square placement as long as every square child
				 // comes before any piece.
				 childLeft += child.getMeasuredWidth();
				  
			  } else if (child instanceof SquareView) {
				  	  child.layout(childLeft, masuHeight + childTop, childLeft + child.getMeasuredWidth(),
						  masuHeight + childTop + child.getMeasuredHeight());		  
				  	  childLeft += child.getMeasuredWidth();	
				  	
					  index += 1;
					  // After nine squares the next square starts a new row, one square height
					  // lower, at x = 0.
					  if (index >= 9) {
						  childTop += child.getMeasuredHeight();
						  childLeft = 0;		
						  index = 0;
					  } 
					           
			  } 
			}
		}
	}	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("MKTAG", getClass().getName() + ".onMeasure()");
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		
		int boardWidth = widthSize;
		// Height keeps the bitmap's aspect ratio. For example, a 1000x1100 image at width 900
		// gives height 990, squares 100x110, and a total height of 990 + 2*110 = 1210.
		int boardHeight = boardBitmap.getHeight() * boardWidth / boardBitmap.getWidth();
		this.masuWidth = widthSize / 9;
		this.masuHeight = boardHeight / 9;
		this.boardWidth = boardWidth;
		this.boardHeight = boardHeight;
		int totalHeight = boardHeight + masuHeight * 2;
		
		// The bitmap is rescaled only when the width differs, and always from the original
		// resource rather than from an earlier scaled copy.
		if (boardBitmap.getWidth() != boardWidth) {
			boardBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.boardview), boardWidth, boardHeight, true);
		}
		Log.d("MKTAG", String.format("m_bitmap: getWidth() = %d, getHeight() = %d", boardBitmap.getHeight(), boardBitmap.getWidth()));
		Log.d("MKTAG", String.format("tyring to set as mesuared width = %d, height = %d", widthSize, totalHeight));
		// Children are measured against the full height including both stand rows, keeping the
		// parent's modes.
		measureChildren(View.MeasureSpec.makeMeasureSpec(widthSize, widthMode), View.MeasureSpec.makeMeasureSpec(totalHeight, heightMode));
		setMeasuredDimension(widthSize, totalHeight);
	}
	public void reset() {
	}
	public void clearHighlights() {
		// Board.boardOrder lists the 81 square numbers used as indexes into masus, so every square
		// view is unhighlighted.
		for (int i=0; i < 81; i++) {
			shogi.masus[Board.boardOrder[i]].setIsHighlighted(false);
		}
	}
	public void setEntity(Board b) {
		this.entity = b;
	}

	public void setLastTouchedMasu(SquareView s) {
		this.lastTouchedMasu = s;
	}
	public void setRotated(boolean r) {
		rotated = r;
	}
	
	void setShogi(ShogiActivity s) {
		this.shogi = s;
	}
	
}
