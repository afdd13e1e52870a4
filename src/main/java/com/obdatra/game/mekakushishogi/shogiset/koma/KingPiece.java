/*
 * Builds a KomaView for a Piece with the constant 0.88 and R.drawable.ou as both drawable
 * arguments; it declares nothing beyond this constructor.
 */
package com.obdatra.game.mekakushishogi.shogiset.koma;

import com.obdatra.game.board.Piece;
import com.obdatra.game.mekakushishogi.R;
import com.obdatra.game.mekakushishogi.shogiset.KomaView;
import com.obdatra.game.mekakushishogi.shogiset.ShogiActivity;

public class KingPiece extends KomaView {

	public KingPiece(ShogiActivity activity, Piece piece) {
		super(activity, 0.88, R.drawable.ou, R.drawable.ou,piece);
	}

}
