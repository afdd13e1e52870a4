package com.obdatra.game.board;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Tile {

  public int suit;
  public int kind;
  public int index;
  public int flags;
  public int rank;
  public int slot;
  public String label;
  public TileRegistry attrs;
  public String note;
  
  public Tile(int suit, int index, int rank, int kind) {
	this.suit = suit;
	this.kind = kind;
	this.index = index;
	this.rank = rank;
    this.slot = -1;
    this.flags = 0;
        
    attrs = new TileRegistry();
  }

  public Tile(int suit, int index, int rank, int kind, int slot, int flags) {
	this.suit = suit;
	this.kind = kind;
	this.index = index;
	this.rank = rank;
    this.slot = slot;
    this.flags = flags;
        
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
	ps.printf("%s%02d%02d%2s",
      ShogiGame.sideSymbol(suit), index, rank, Piece.kindName(kind));
	return "" + baos.toString();
  }
  
  /**
   * Human readable display for reading game piece state
   */
  @Override
  public String toString() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(baos);
    ps.printf("%s%02d%3s(%02d)",
      ShogiGame.sideSymbol(suit), rank, Piece.kindName(kind), index);
    return "" + baos.toString();
  }


}
