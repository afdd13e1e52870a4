/*
 * Defines a kind 2 piece that starts with limit 1, resets limit each time togglePromotion runs,
 * and treats rank 1 for side 0 or rank 9 for side 1 as a dead end while unpromoted.
 */
package com.obdatra.game.building;

import com.obdatra.game.board.Board;
import com.obdatra.game.board.Footprint;
import com.obdatra.game.board.Piece;
import com.obdatra.game.board.PlayerState;
import com.obdatra.game.board.ShogiGame;

public class Well extends Piece
  {
    public
    Well( ShogiGame game, int side )
      {
        super( game, side
             , /*kind*/ 2
             , new Footprint( 9, 0, 0, 0, 0, 0, 0, 0, 0, 0 )
             , new Footprint( 1, 1, 1, 1, 1, 1, 0, 0, 0, 0 )
             );
        limit = 1;
      }

    /**
     * The type is tested before super.togglePromotion runs: a promoted type sets limit to 1 and an
     * unpromoted type sets it to 0, so limit always matches the state the toggle is leaving.
     */
    @Override
    public void
    togglePromotion()
      {
        if( isPromotedKind(type) )
          {
            limit = 1;
          }
        else
          {
            limit = 0;
          }
        super.togglePromotion();
      }

    @Override
    public boolean
    isDeadEnd( int position )
      {
        int rank = Board.rankOf( position );

        return ((side == 0) && (rank == 1) && ! isPromoted())
            || ((side == 1) && (rank == 9) && ! isPromoted())
             ;
      }

    /**
     * Only the dead-end rank is rejected here.
     */
    @Override
    public boolean
    isBlocked( PlayerState ps )
      {
        return isDeadEnd( ps.position );
      }
  }
