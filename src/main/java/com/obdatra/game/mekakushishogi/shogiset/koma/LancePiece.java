/*
 * Wraps a Piece in a KomaView, handing the base constructor the constant 0.75, then
 * R.drawable.kyosha and R.drawable.narikyo as its two drawables.
 */
package com.obdatra.game.mekakushishogi.shogiset.koma;

import com.obdatra.game.board.Piece;
import com.obdatra.game.mekakushishogi.R;
import com.obdatra.game.mekakushishogi.shogiset.KomaView;
import com.obdatra.game.mekakushishogi.shogiset.ShogiActivity;

public class LancePiece extends KomaView {

	public LancePiece(ShogiActivity activity, Piece piece) {
		super(activity, 0.75, R.drawable.kyosha, R.drawable.narikyo,piece);
	}
}
