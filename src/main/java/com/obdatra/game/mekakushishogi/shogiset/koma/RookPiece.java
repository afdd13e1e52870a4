/*
 * Creates a KomaView for a Piece with the constant 0.86, the same value the bishop passes, and the
 * drawables hisha and ryu.
 */
package com.obdatra.game.mekakushishogi.shogiset.koma;

import com.obdatra.game.board.Piece;
import com.obdatra.game.mekakushishogi.R;
import com.obdatra.game.mekakushishogi.shogiset.KomaView;
import com.obdatra.game.mekakushishogi.shogiset.ShogiActivity;

public class RookPiece extends KomaView {
	
	public RookPiece(ShogiActivity activity, Piece piece) {
		super(activity, 0.86, R.drawable.hisha, R.drawable.ryu,piece);
	}
}
