package com.obdatra.game.board;

/**
 * Game state listeners must follow this signature to be
 * notified when PlayerState changes.
 */
public interface Listener {

  public void onChange();
  
}
