/*
 * Holds one move-like record on the board: the acting side, the piece kind, the from and to
 * squares, a promotion value and a captured value, plus an optional label, note and attribute
 * registry. toKey and toString render these fields as fixed-width text for keys and display.
 */
package com.obdatra.game.board;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Tile {

  public int side;
  public int kind;
  public int from;
  public int captured;
  public int to;
  public int promotion;
  public String label;
  public TileRegistry attrs;
  public String note;
  
  public Tile(int side, int from, int to, int kind) {
	this.side = side;
	this.kind = kind;
	this.from = from;
	this.to = to;
    // The four-argument constructor sets promotion to -1 and captured to 0; the six-argument one
    // takes both from the caller.
    this.promotion = -1;
    this.captured = 0;
        
    attrs = new TileRegistry();
  }

  public Tile(int side, int from, int to, int kind, int promotion, int captured) {
	this.side = side;
	this.kind = kind;
	this.from = from;
	this.to = to;
    this.promotion = promotion;
    this.captured = captured;
        
    attrs = new TileRegistry();
  }

  public boolean isBlank() {
	return (kind == 0);
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public String getLabel() {
    return label;
  }

  public String toKey() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(baos);
	// Squares are zero-padded to two digits, so from 7 and to 16 give "0716"; the kind name is
	// left-padded to width 2.
	ps.printf("%s%02d%02d%2s",
      ShogiGame.sideSymbol(side), from, to, Piece.kindName(kind));
	return "" + baos.toString();
  }
  
  /**
   * Human readable display for reading game piece state
   */
  @Override
  public String toString() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(baos);
    // Display puts the destination first and the origin in parentheses, the reverse of toKey's
    // order.
    ps.printf("%s%02d%3s(%02d)",
      ShogiGame.sideSymbol(side), to, Piece.kindName(kind), from);
    return "" + baos.toString();
  }


}
