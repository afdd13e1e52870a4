/*
 * Maps a board piece's numeric kind to the matching koma view subclass, passing the activity and
 * the piece on to that view's constructor.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import com.obdatra.game.board.Piece;
import com.obdatra.game.mekakushishogi.shogiset.koma.BishopPiece;
import com.obdatra.game.mekakushishogi.shogiset.koma.GoldPiece;
import com.obdatra.game.mekakushishogi.shogiset.koma.KingPiece;
import com.obdatra.game.mekakushishogi.shogiset.koma.KnightPiece;
import com.obdatra.game.mekakushishogi.shogiset.koma.LancePiece;
import com.obdatra.game.mekakushishogi.shogiset.koma.PawnPiece;
import com.obdatra.game.mekakushishogi.shogiset.koma.RookPiece;
import com.obdatra.game.mekakushishogi.shogiset.koma.SilverPiece;

public class KomaViewFactory {
	public static KomaView createKoma(ShogiActivity activity, Piece piece) {
		KomaView koma = null;
		// Most view classes accept both a base kind and that kind plus 8, so 1 and 9 both give a
		// PawnPiece. Gold (5) and king (8) match only their base kind, so 13, 16 or any other
		// unlisted kind leaves koma null, and callers must handle a null result.
		if (piece.getKind() == 1 || piece.getKind() == 9) {
			koma = new PawnPiece(activity, piece);
		} else if (piece.getKind() == 2 || piece.getKind() == 10) {
			koma = new LancePiece(activity, piece);
		} else if (piece.getKind() == 3 || piece.getKind() == 11) {
			koma = new KnightPiece(activity, piece);
		} else if (piece.getKind() == 4 || piece.getKind() == 12) {
			koma = new SilverPiece(activity, piece);
		} else if (piece.getKind() == 5) {
			koma = new GoldPiece(activity, piece);
		} else if (piece.getKind() == 6 || piece.getKind() == 14) {
			koma = new BishopPiece(activity, piece);
		} else if (piece.getKind() == 7 || piece.getKind() == 15) {
			koma = new RookPiece(activity, piece);
		} else if (piece.getKind() == 8) {
			koma = new KingPiece(activity, piece);
		}
		return koma;
	}
}
