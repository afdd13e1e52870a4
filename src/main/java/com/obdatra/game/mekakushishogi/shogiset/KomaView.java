package com.obdatra.game.mekakushishogi.shogiset;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obdatra.game.board.Piece;
import com.obdatra.game.board.PlayerState;
import com.obdatra.game.board.Tile;
import com.obdatra.game.board.Zones;
import com.obdatra.game.mekakushishogi.shogiset.dialog.HoldConfirmListener;

/**
 * Draws one piece as a bitmap sized relative to a board square, and handles touches to pick it up,
 * put it down, or move the piece already held onto the square or stand under this one.
 */
public class KomaView extends EntityView implements View.OnTouchListener {
	/**
	 * initial bitmap loaded in this class constructor.
	 */
	protected Bitmap normalBitmap; 

	/**
	 * promoted bitmap loaded in this class constructor.
	 */
	protected Bitmap flippedBitmap;

	/**
	 * the bitmap to draw. it can be flipped one or initial one.
	 */
	protected Bitmap bitmap;

	protected int normalResId;
	protected int flippedResId;

	/**
	 * on hold flag for each koma.
	 */
	public HoldState holdState;
	/**
	 * Kept in step with holdState: the constructor, pickUp() and release() always set both
	 * together. onDraw() reads only this flag.
	 */
	protected boolean onHold;
	/**
	 * Set by onTouch when promotion is forced, and passed to the move as 1, otherwise -1.
	 * release() clears it, so it never carries over to the next pick-up.
	 */
	public boolean promoting; // 次の指し手で成る
	public ShogiActivity activity = null;

	
	/**
	 * For example, a 100 x 100 px square with scale 0.8 gives an 80 x 80 px view and bitmap.
	 */
	protected double scale; // set width and height as this value * square size
	
	/**
	 * Construct this KomaView with setting initial and promoted bitmaps,
	 * and the scale of its size relative to a square.
	 * 
	 * @param activity
	 * @param scale
	 * @param normalResId
	 * @param flippedResId
	 * @param piece 
	 */
	public KomaView(ShogiActivity activity, double scale, int normalResId, int flippedResId, Piece piece) {
		super(activity, piece);
		this.activity = activity;
		this.normalResId = normalResId;
		this.flippedResId = flippedResId;
		this.scale = scale;

		holdState = HoldState.NOT_ONHOLD;
		onHold = false;

		// load both bitmaps (onMeasure() loads them again for a new size)
		Resources resources = this.activity.getResources();
		// Decoded at resource size; onMeasure() replaces both with copies scaled to the view size.
		this.normalBitmap  = BitmapFactory.decodeResource(resources, this.normalResId );
		this.flippedBitmap = BitmapFactory.decodeResource(resources, this.flippedResId);

		// select the bitmap to draw before the first measure and draw
		refreshBitmap();
		setOnTouchListener(this);
	}

	/**
	 * move this koma to the stand of the given stand view.
	 * 
	 * @param stand KomaStandView piece on KomaStand
	 * @return result of the move
	 */
	public int moveFromStand(KomaStandView stand) {
		int ret = activity.game.applyMove(
				new Tile(((Piece) this.entity).getSide(), ((Piece) this.entity).getPosition(),
						((Zones)stand.entity).getSideIndex(), ((Piece) this.entity).getKind()),
				true, false);
		// Runs whatever applyMove returned, so the piece is always put down after a move attempt.
		release();
		playMoveSound();
		
		return ret;
	}

	/**
	 * move this KomaView to the given view.
	 * @param any square view or stand view
	 * @return result of the move, or 1 if the view is neither a square nor a stand
	 */
	public int moveTo(HighlightableView any) {
		if (any instanceof SquareView) {
			return this.moveToSquare((SquareView) any);
		} else if (any instanceof KomaStandView) {
			return this.moveFromStand((KomaStandView) any);
		} else {
			// No release and no sound on this path, so the piece stays held. getBaseView()
			// returning null also ends here.
			return 1;
		}
	}

	/**
	 * move from this KomaView place to targetSquareView.
	 * @param targetSquareView
	 * @return result of the move
	 */
	public int moveToSquare(SquareView targetSquareView) {
		PlayerState dest = (PlayerState)targetSquareView.entity;
		int ret = activity.game.applyMove(
				new Tile(((Piece) this.entity).getSide(), ((Piece) this.entity).getPosition(), dest.getPosition(), ((Piece) this.entity).getKind(), promoting ? 1 : -1, 0),
				true, false);
		// Must come after applyMove, because release() resets promoting, which the Tile above
		// reads.
		release();
		playMoveSound();
		
		return ret;
	}
	
	public void playMoveSound() {
		if (ShogiPreferences.isKomaSoundEnabled(this.activity)) {
			activity.soundPlayer.play();
		}
	}

	/**
	 * pick up the piece. if koma control is enabled, the squares this koma
	 * can reach are highlighted.
	 */
	public void pickUp() {
		holdState = HoldState.YES_ONHOLD;
		onHold = true;
		this.activity.setCurrentView(this);

		if (ShogiPreferences.isKomaControlEnabled(activity)) {
			// Highlights are what the koma-control checks in onTouch test, and release() clears
			// them.
			for (PlayerState square: (Iterable<PlayerState>) ((Piece) entity).reachableSquares) {
				activity.getMasu(square.position).setIsHighlighted(true);
			}
		}
	}

	/**
	 * release the piece and clear the board highlights.
	 */
	public void release() {
		holdState = HoldState.NOT_ONHOLD;
		onHold = false;
		promoting = false;
		activity.board.clearHighlights();
		activity.setCurrentView(null);
	}

	/**
	 * check if this koma is the piece of current play player.
	 * 
	 * @return true this koma is current player's one, false otherwise.
	 */
	public boolean isCurrentPlayer() {
		return this.activity.game.kifu.getCurrentSide() == ((Piece) this.entity).getSide();
	}

	/**
	 * set Koma bitmap to initial or promoted one.
	 */
	public void refreshBitmap() {
		// Called before every draw, so the picture follows the piece's current promoted state
		// without extra calls.
		this.setBitmap(((Piece) this.entity).isPromoted() ? this.flippedBitmap : this.normalBitmap);
	}

	/**
	 * get the view on which the koma exists.
	 * the koma would be on a square or on a stand. if neither, return null.
	 * 
	 * @return square view or stand view, or null
	 */
	public HighlightableView getBaseView() {
		// Null when the piece is on neither a square nor a stand.
		return ((Piece) this.entity).hasSquare() ?
				this.activity.getPieceView(((Piece) this.entity).getSquare().position) :
					(((Piece) this.entity).hasStand() ?
							this.activity.getPieceView(((Piece) this.entity).getStand().getSideIndex()) :
								null);
	}

	

	public int getOrder() {
		return ((Piece) this.entity).getSide();
	}

	/**
	 * called when onDraw.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		Log.d("MKTAG", getClass().getName() + ".onDraw()");
		if (((Piece) this.entity).getStand() != null) {
			Log.d("MKTAG", "onDraw() for koma on stand");
		}
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// draw bitmap appropriate to turn.
		this.refreshBitmap();
		
		// rotate the koma according to its side and the board direction
		if ((((Piece) this.entity).getSide() == 1 && this.activity.board.isRotated() == false) ||
				(((Piece) this.entity).getSide() == 0 && this.activity.board.isRotated() == true)){
			// Side 1 on an unrotated board, or side 0 on a rotated one, is turned 180 degrees
			// about the view centre. The hold circle below is centred, so the turn leaves it in
			// place.
			Rect rect = new Rect(0, 0, this.getWidth(), this.getHeight());
			canvas.rotate(180, rect.centerX(), rect.centerY());
		}

		// if this koma is on board, put it at the center of square.
		int komaLeft = 0;
		int komaTop = 0;
		if (((Piece) this.entity).getSquare() != null) {
			// Centres the bitmap in the square: a 100 px square and an 80 px bitmap give 10. It is
			// clamped to 0 when the bitmap is larger (scale above 1). Pieces on a stand are drawn
			// at 0, 0.
			komaLeft = (this.activity.board.getMasuWidth() - this.bitmap.getWidth()) / 2;
			if (komaLeft < 0) {
				Log.w("MyApp", "komaLeft can be negative number, set it to 0...");
				komaLeft = 0;
			}
			komaTop = (this.activity.board.getMasuHeight() - this.bitmap.getHeight()) / 2;
			if (komaTop < 0) {
				Log.w("MyApp", "komaTop can be negative number, set it to 0...");
				komaTop = 0;
			}
		}
		canvas.drawBitmap(this.bitmap, komaLeft, komaTop, paint);
		
		// ホールド時は背景を変色させる
		if (onHold) {
			Paint bgPaint = new Paint();
			bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			bgPaint.setColor(Color.argb(60, 255, 0, 0));
			Rect sourceRect = new Rect(0,0,this.getWidth(),this.getHeight());
			// Drawn after the bitmap so the translucent red marker, radius a quarter of the width,
			// shows on top.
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

		try {
			// If the board is not ready yet, the exception is caught and the size from the measure
			// spec is kept.
			width = (int)(activity.board.getMasuWidth() * this.scale);
			height = (int)(activity.board.getMasuHeight() * this.scale);
		} catch (NullPointerException e) {
			// happen if you call onMeasure() just after constructed.
			Log.d("MKTAG", "NullPointerException was thrown");
		}

		Log.d("MKTAG", String.format("tyring to set as mesuared width = %d, height = %d", width, height));
		Log.d("MKTAG", this.getLayoutDescription());
		
		// Rescales only for a positive size that differs from the current normal bitmap. Both
		// bitmaps are decoded fresh from the resource, so repeated resizes never scale an already
		// scaled copy.
		if (width > 0 && height > 0 && (width != this.normalBitmap.getWidth() || height != this.normalBitmap.getHeight())) {
			Resources resources = this.activity.getResources();
			this.flippedBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, this.flippedResId), width, height, true);
			this.normalBitmap  = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, this.normalResId),  width, height, true);
		}
		// Points bitmap at the new objects; otherwise it would keep drawing the old size.
		this.refreshBitmap();

		setMeasuredDimension(width, height);
	}

	/**
	 * called when onSizeChanged
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.d("MKTAG", getClass().getName() + ".onSizeChanged()");
	}

	/**
	 * event handler when onTouch this view.
	 * behavior is largely determined by state of myself, the state of view
	 * touched, and user preference. thus there are many possible combination.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only touch-down is handled. Other actions return false and are not consumed.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}

		KomaView kv = this.activity.getCurrentView();
		// v is this view, since the constructor registers this object as its own listener.
		KomaView komaView = (KomaView) v;
		boolean askForPromotion = false;

		if (kv == null) {
			// you can lift up both right and wrong koma
			
			if (ShogiPreferences.isSentegoteControlEnabled(activity)) {
				// you can lift up only ally koma if SENTEGOTE is checked.
				if (komaView.isCurrentPlayer()) {
					// lift
					komaView.pickUp();
				}
			} else {
				// you can lift up whichever kind of piece if SENTEGOTE is unchecked.
				// lift
				komaView.pickUp();
			}
		} else {
			// already picked something
			if (kv == v) { // picking the same koma
				// lower down
				kv.release();
			} else { // picking different but not null
				// move the held koma to where the touched koma is:
				// 1. to Square
				// 2. to Stand
				HighlightableView targetView = komaView.getBaseView();

				// 駒操作が一部許可制の場合、それを確認する
				if (ShogiPreferences.isKomaControlEnabled(activity)) {
					// With koma control on, a target that is not highlighted is refused. A null
					// target passes here, and moveTo() returns 1 for it.
					if (targetView != null && !targetView.isHighlighted())
						return false;
				}

				if (targetView instanceof SquareView) {
					// 1. to Square
					SquareView sv = (SquareView)targetView;
					PlayerState target = (PlayerState)sv.entity;
					// Blocked means the piece must promote, so it does without asking. Otherwise
					// the dialog asks, and the move is not made here.
					if (((Piece) kv.entity).canPromoteOn(target)) {
						// the koma can promote here: promote at once if blocked, otherwise ask
						if (((Piece) kv.entity).isBlocked(target)) {
							kv.promoting = true;
						} else {
							// ok: 成る
							// cancel: 成らない
							activity.board.setLastTouchedMasu(sv);
							activity.getDialog(HoldConfirmListener.class.getName()).show();
							askForPromotion = true;
						}
					}
				}
				if (!askForPromotion) {
					kv.moveTo(targetView);
				}
			}
		}

		if (!askForPromotion) {
			this.activity.refreshViews();
		}

		// The touch is consumed even when the turn setting stopped the pick-up.
		return true;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
