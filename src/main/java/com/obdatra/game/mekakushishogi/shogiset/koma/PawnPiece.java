/*
 * Creates a KomaView for a Piece with the constant 0.74 and the drawables fu and to; it declares
 * nothing beyond this constructor.
 */
package com.obdatra.game.mekakushishogi.shogiset.koma;

import com.obdatra.game.board.Piece;
import com.obdatra.game.mekakushishogi.R;
import com.obdatra.game.mekakushishogi.shogiset.KomaView;
import com.obdatra.game.mekakushishogi.shogiset.ShogiActivity;

public class PawnPiece extends KomaView {
	
	public PawnPiece(ShogiActivity activity, Piece piece) {
		super(activity, 0.74, R.drawable.fu, R.drawable.to, piece);
	}
}
