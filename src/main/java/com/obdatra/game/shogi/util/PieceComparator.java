/*
 * Adapts the raw Comparator interface to pieces. compare casts both arguments to Piece and
 * delegates to the subclass's comparePieces, so passing any other object throws
 * ClassCastException.
 */
package com.obdatra.game.shogi.util;

import com.obdatra.game.board.Piece;

import java.util.Comparator;

/**
 * Compares pieces by their kind.
 */
public abstract class PieceComparator implements Comparator {
	public abstract int comparePieces(Piece p1, Piece p2);
	
	@Override
	public int compare(Object o1, Object o2) {
		return this.comparePieces((Piece) o1, (Piece) o2);
	}
}
