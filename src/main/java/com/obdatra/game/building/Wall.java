/*
 * Defines a kind 3 piece whose isBlocked defers to isDeadEnd, so any square that isDeadEnd flags
 * is rejected as a target.
 */
package com.obdatra.game.building;

import com.obdatra.game.board.Board;
import com.obdatra.game.board.Footprint;
import com.obdatra.game.board.Piece;
import com.obdatra.game.board.PlayerState;
import com.obdatra.game.board.ShogiGame;

public class Wall extends Piece
  {
    public
    Wall( ShogiGame game, int side )
      {
        super( game, side
             , /*kind*/ 3
             , new Footprint( 0, 0, 0, 0, 0, 0, 0, 0, 1, 1 )
             , new Footprint( 1, 1, 1, 1, 1, 1, 0, 0, 0, 0 )
             );
      }

    /**
     * An unpromoted Wall is barred from two ranks: 1 and 2 for side 0, and 8 and 9 for side 1. For
     * example, side 1 at rank 8 gives true and at rank 7 gives false; promotion clears both bars.
     */
    @Override
    public boolean
    isDeadEnd( int position )
      {
        int rank = Board.rankOf( position );

        return ((side == 0) && (rank == 1 || rank == 2) && ! isPromoted())
            || ((side == 1) && (rank == 9 || rank == 8) && ! isPromoted())
             ;
      }

    @Override
    public boolean
    isBlocked( PlayerState ps )
      {
        return isDeadEnd( ps.position );
      }
  }
