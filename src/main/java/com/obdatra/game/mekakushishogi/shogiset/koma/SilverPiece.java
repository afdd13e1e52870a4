/*
 * Creates a KomaView for a Piece with the constant 0.82, shared with the gold piece, but with two
 * distinct drawables, gin and narigin.
 */
package com.obdatra.game.mekakushishogi.shogiset.koma;

import com.obdatra.game.board.Piece;
import com.obdatra.game.mekakushishogi.R;
import com.obdatra.game.mekakushishogi.shogiset.KomaView;
import com.obdatra.game.mekakushishogi.shogiset.ShogiActivity;

public class SilverPiece extends KomaView {
	
	public SilverPiece(ShogiActivity activity, Piece piece) {
		super(activity, 0.82, R.drawable.gin, R.drawable.narigin,piece);
	}
}
