/*
 * Pairs a tile with a game state for printing. toString prints the tile and then the whole table
 * on the next line, while describe prints the tile with only the table's description of the tile's
 * side.
 */
package com.obdatra.game.board;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class TileInfo {
  
  public GameState table;
  public Tile tile;
  
  public TileInfo() {
  }

  @Override
  public String toString() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(baos);
  
    ps.printf("%s\n%s", tile, table);
  
    return "" + baos.toString();
  }

  
  public String describe() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(baos);
  
    // Both table and tile must be set first, because the no-argument constructor leaves them null
    // and tile.side would then throw.
    ps.printf("%s %s", tile, table.describeSide(tile.side));
  
    return "" + baos.toString();
  }

  
  
}
