/*
 * Keeps one side's pieces in hand, grouped by kind after demotion into eight lists indexed 1 to 8,
 * along with a list of observers. addPiece appends a piece to its kind's list and registers it as
 * an observer, while popPiece removes the last piece of a kind and unregisters it, so a piece is
 * observed only while it is held here. peekPiece and collectMoves look only at the last piece of
 * each kind. The count and describe methods sum or print the list sizes.
 */
package com.obdatra.game.board;

import com.obdatra.collect.UniqueList;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Zones {

	protected ShogiGame	state;
	protected int		side;
	/**
	 * Slot 0 is never created, so every index must lie in 1 to 8, and the result of Piece.demote
	 * is used directly as that index.
	 */
	UniqueList[]		zones = new UniqueList[9];
	UniqueList			observers;

	/**
	 * Side 0 maps to 0, side 1 maps to 1, and any other value, such as 2, maps to 2.
	 */
	public static int standPosition(int side) {
		int ret = 1;
		switch (side) {
		case 0: ret = 0; break;
		case 1: ret = 1; break;
		default: ret = 2;
		}
		return ret;
	}

	public static boolean isStandPosition(int position) {
		return (position == 1) ? true : (position == 0) ? true : false;
	}

	public Zones(ShogiGame state, int side) {
		this.state = state;
		this.side = side;
		this.observers = new UniqueList();
		for (int i = 1; i <= 8; ++ i ) {
			this.zones[i] = new UniqueList();
		}
	}

	public int addPiece(Piece piece) {
		// Returns 0 on success and 1 when the kind is invalid or adding throws.
		int err = 1;
		if ( Piece.isValidKind(piece.type) ) {
			try {
				int type = Piece.demote(piece.type);
				UniqueList pieces = zones[type];
				pieces.add(piece); // 重複させない
				this.addObserver(piece);
				err = 0;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return err;
	}

	public int addObserver(Listener member) {
		int err = 0;
		try {
			if (!observers.contains(member)) {
				observers.add(member);	
			}
		} catch (Exception e) {
			err = 1;
		}
		return err;
	}

	public UniqueList collectMoves(int player , int square) {
		UniqueList moves = new UniqueList();
		// Tracks kinds already handled, so a kind that repeats in Piece.sequence adds its moves
		// only once.
		boolean[] checkFlags = new boolean[9];
		PlayerState target = state.board.squareAt(square);
		for (int i : Piece.sequence) {
			Piece piece = this.peekPiece(i);
			if (piece != null) {
				if (!checkFlags[i]) {
					moves.addAll(piece.movesTo(target));
					checkFlags[i] = true;
				}
			}
		}
		return moves;
	}

	public Piece peekPiece(int kindCode) {
		Piece piece = null;
		if (Piece.isValidKind(kindCode)) {
			int type = Piece.demote(kindCode);
			int n = 0;
			if ((n = zones[type].size()) > 0) {
				piece = (Piece) zones[type].get(n-1);
			}
		}
		return piece;
	}

	public void clearPieces() {
		for (int i : Piece.sequence) {
			zones[i].clear();
		}
		this.observers.clear();
	}

	public int getSide() {
		return this.side;
	}

	public Piece popPiece(int kindCode) {
		Piece piece = null;
		if (Piece.isValidKind(kindCode)) {
			int type = Piece.demote(kindCode);
			int n = 0;
			if ((n = zones[type].size()) > 0) {
				piece = (Piece) zones[type].get(n-1);
				zones[type].remove(n-1);
				this.removeObserver(piece);
			}
		}
		return piece;
	}

	public int removeObserver(Listener member) {
		int err = 0;
		try {
			observers.remove(member);
		} catch (Exception e) {
			err = 1;
		}
		return err;
	}

	// 持ち駒の総数
	public int countPieces() {
		int n = 0;
		for (int i = 1; i <= 8; ++ i) {
			n += zones[i].size();
		}
		return n;
	}

	protected String describe(int format) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(buf);
		for (int i = 1; i <= 8; ++i) {
			String label = "";
			// A format other than 0 or 1 leaves the label empty, which prints entries like "=2 ".
			switch (format) {
			case 1: label = Piece.kindName(i); break;
			case 0: label = Piece.kindKanji(i); break;
			}
			out.printf("%s=%1d ", label, zones[i].size());
		}

		return ""+buf.toString();
	}
	// 種別1を除いた持ち駒の総数
	public int countUpperPieces() {
		int n = 0;
		for (int i = 2; i <= 8; ++i) {
			n += zones[i].size();
		}
		return n;
	}

	public int getSideIndex() {
		// Side 0 gives 0, and every other side gives 1, including 2 when assertions are disabled.
		assert ( this.side != 2 );
		return ( this.side == 0 ) ? 0 : 1;
	}

	public void notifyObservers() {
		for (int i = 0; i < observers.size(); ++i) {
			Listener observer = (Listener) observers.get(i);
			observer.onChange();
		}
	}

	@Override
	public String toString() {
		return describe(0);
	}
}
