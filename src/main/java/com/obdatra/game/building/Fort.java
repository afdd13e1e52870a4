/*
 * Defines a kind 5 piece with two identical footprints, whose allowsPromotion override returns
 * false whatever its position or side.
 */
package com.obdatra.game.building;

import com.obdatra.game.board.Footprint;
import com.obdatra.game.board.Piece;
import com.obdatra.game.board.ShogiGame;

public class Fort extends Piece
  {
    public
    Fort( ShogiGame game, int side )
      {
        super( game, side
             , /*kind*/ 5
             , new Footprint( 1, 1, 1, 1, 1, 1, 0, 0, 0, 0 )
             , new Footprint( 1, 1, 1, 1, 1, 1, 0, 0, 0, 0 )
             );
      }

    @Override
    public boolean
    allowsPromotion()
      {
        return false;
      }
  }
