/*
 * Defines a kind 4 piece that only hands kind 4 and two footprints to the Piece constructor, so it
 * inherits every behaviour from Piece unchanged.
 */
package com.obdatra.game.building;

import com.obdatra.game.board.Footprint;
import com.obdatra.game.board.Piece;
import com.obdatra.game.board.ShogiGame;

public class Barracks extends Piece
  {
    public
    Barracks( ShogiGame game, int side )
      {
        super( game, side
             , /*kind*/ 4
             , new Footprint( 1, 0, 0, 0, 1, 1, 1, 1, 0, 0 )
             , new Footprint( 1, 1, 1, 1, 1, 1, 0, 0, 0, 0 )
             );
      }
  }
