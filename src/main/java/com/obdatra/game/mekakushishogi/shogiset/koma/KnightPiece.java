/*
 * Wraps a Piece in a KomaView, handing the base constructor the constant 0.78, then
 * R.drawable.keima and R.drawable.narikei as its two drawables.
 */
package com.obdatra.game.mekakushishogi.shogiset.koma;

import com.obdatra.game.board.Piece;
import com.obdatra.game.mekakushishogi.R;
import com.obdatra.game.mekakushishogi.shogiset.KomaView;
import com.obdatra.game.mekakushishogi.shogiset.ShogiActivity;

public class KnightPiece extends KomaView {

	public KnightPiece(ShogiActivity activity, Piece piece) {
		super(activity, 0.78, R.drawable.keima, R.drawable.narikei,piece);
	}
}
