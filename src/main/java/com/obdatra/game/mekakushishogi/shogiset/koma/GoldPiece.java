/*
 * Builds a KomaView for a Piece with the constant 0.82, passing R.drawable.kin as both drawable
 * arguments of the base constructor.
 */
package com.obdatra.game.mekakushishogi.shogiset.koma;

import com.obdatra.game.board.Piece;
import com.obdatra.game.mekakushishogi.R;
import com.obdatra.game.mekakushishogi.shogiset.KomaView;
import com.obdatra.game.mekakushishogi.shogiset.ShogiActivity;

public class GoldPiece extends KomaView {

	public GoldPiece(ShogiActivity activity, Piece piece) {
		super(activity, 0.82, R.drawable.kin, R.drawable.kin,piece);
	}
}
