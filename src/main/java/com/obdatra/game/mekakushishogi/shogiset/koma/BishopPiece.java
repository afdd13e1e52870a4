/*
 * Binds a Piece to a KomaView for the given activity, passing the base constructor the constant
 * 0.86 and the drawables kaku and uma.
 */
package com.obdatra.game.mekakushishogi.shogiset.koma;

import com.obdatra.game.board.Piece;
import com.obdatra.game.mekakushishogi.R;
import com.obdatra.game.mekakushishogi.shogiset.KomaView;
import com.obdatra.game.mekakushishogi.shogiset.ShogiActivity;

public class BishopPiece extends KomaView {

	public BishopPiece(ShogiActivity activity, Piece piece) {
		super(activity, 0.86, R.drawable.kaku, R.drawable.uma,piece);
	}
}
