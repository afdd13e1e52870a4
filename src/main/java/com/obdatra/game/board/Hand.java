/*
 * Keeps captured pieces in a list and hands them back out: one at a time by kind, with a new side
 * and promotion state, onto a square or a stand, or all at once onto a stand. Each piece is
 * removed from the list before it is placed.
 */
package com.obdatra.game.board;

import com.obdatra.collect.UniqueList;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Hand {

	UniqueList pieces;
	protected ShogiGame rules;

	public Hand(ShogiGame rules) {
		pieces = new UniqueList();
		this.rules = rules;
	}

	/**
	 * Returns 0 when the piece was added, and 1 when its kind is invalid or the add threw.
	 */
	public int addPiece(Piece p) {
		int ok = 1;
		if ( Piece.isValidKind(p.type) ) {
			try {
				pieces.add(p);
				ok = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ok;
	}

	public Piece takePiece(int kind) {
		Piece dest = null;
		if ( Piece.isValidKind(kind) ) {
			for ( Piece p: (Iterable<Piece>) pieces ) {
				// Matches the requested kind or its demoted form, so asking for a promoted kind
				// can take an unpromoted piece; the first match wins.
				if ( p.getKind() == kind || p.getKind() == Piece.demote(kind) ) {
					dest = p;
					break;
				}
			}
		}
		if (dest != null) pieces.remove(dest);
		return dest;
	}

	public void clear() {
		pieces.clear();
	}

	public void dropPieceTo(PlayerState s, int kind, int newSide) {
		Piece p = takePiece(kind);
		if ( p != null) {
			p.setSide(newSide);
			// Side and promotion are set before placing; with a null square the piece still leaves
			// the hand.
			p.togglePromotionTo(kind);
			if (s!=null) p.placeOn(s);
		}
	}

	public void returnAllToStand(Zones stand) {
		Piece p;
		// Repeats until takeFirst returns null, which happens once the list is empty.
		do {
			p = takeFirst();
			if (p!=null) p.enterStand(stand);
		} while (p!=null);
	}

	public void dropOntoStand(Zones stand, int kind, int newSide) {
		Piece p = takePiece(kind);
		if ( p != null ) {
			p.setSide(newSide);
			p.togglePromotionTo(kind);
			if (stand!=null) p.enterStand(stand);
		}
	}

	public Piece takeFirst() {
		Piece p = null;
		if ( pieces.size() > 0 ) p = (Piece) pieces.get(0);
		if (p != null) pieces.remove(p);
		return p;
	}	
	
	@Override
	public String toString() {
		ByteArrayOutputStream boas = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(boas);
		String s = "";
		for (Piece p: (Iterable<Piece>) pieces) {
			// Resetting the buffer for each piece makes every append add only that piece's text;
			// the result ends with a trailing space.
			boas.reset();
			out.printf("%s ", Piece.kindKanji(p.getKind()) );
			s += boas.toString(); 
		}
		return s;
	}

}
