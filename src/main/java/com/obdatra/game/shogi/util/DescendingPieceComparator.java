/*
 * Orders pieces by kind from highest to lowest. It subtracts in reverse, so kinds 3 and 5 give 5 -
 * 3 = 2 and the kind-5 piece sorts first.
 */
package com.obdatra.game.shogi.util;

import com.obdatra.game.board.Piece;

public class DescendingPieceComparator extends PieceComparator {
	@Override
	public int comparePieces(Piece p1, Piece p2) {
		return p2.getKind() - p1.getKind();
	}

	@Override
	public int compare(Object o1, Object o2) {
		return this.comparePieces((Piece) o1, (Piece) o2);
	}
}
