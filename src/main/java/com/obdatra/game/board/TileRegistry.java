package com.obdatra.game.board;

import java.util.HashMap;

/**
 * Attribute map attached to a tile
 */
public class TileRegistry {

  public HashMap map;
  
  public TileRegistry() {
    map = new HashMap();
  }
  
}
