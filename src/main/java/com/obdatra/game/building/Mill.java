/*
 * Defines a kind 6 piece that starts with limit 1 and records and filters its own candidate moves.
 * recordPendingMoves fills pendingMoves with one Tile per call, from the board square or the
 * stand. movesTo then selects the stored Tiles that end on a given square. Both methods rely on
 * canPromoteOn, so on a promotable square only the promoted Tile is stored and returned.
 */
package com.obdatra.game.building;

import com.obdatra.collect.UniqueList;
import com.obdatra.game.board.Footprint;
import com.obdatra.game.board.Piece;
import com.obdatra.game.board.PlayerState;
import com.obdatra.game.board.ShogiGame;
import com.obdatra.game.board.Tile;

public class Mill extends Piece
  {
    public
    Mill( ShogiGame game, int side )
      {
        super( game, side
             , /*kind*/ 6
             , new Footprint( 0, 0, 0, 0, 9, 9, 9, 9, 0, 0 )
             , new Footprint( 1, 1, 1, 1, 9, 9, 9, 9, 0, 0 )
             );
        // Overrides the limit left by the Piece constructor; Well also sets this inherited field.
        limit = 1;
      }

    /**
     * On a square, the Tile starts at the current position and takes the promoted type where
     * promotion is allowed; on a stand, it starts at the stand's side index; with neither, nothing
     * is added.
     */
    @Override
    protected void
    recordPendingMoves( PlayerState ps )
      {
        if( hasSquare() )
          {
            if( canPromoteOn( ps ) )
              {
                Tile move = new Tile( side, square.position, ps.position, Piece.promote(type), 1, 0 );
                pendingMoves.addUnique( move );
              }
            else
              {
                Tile move = new Tile( side, square.position, ps.position, type, 0, 0 );
                pendingMoves.addUnique( move );
              }
          }
        else
          {
            if( hasStand() )
              {
                Tile move = new Tile( side, stand.getSideIndex(), ps.position, type, 0, 0 );
                pendingMoves.addUnique( move );
              }
          }
      }

    @Override
    public UniqueList
    movesTo( PlayerState ps )
      {
        // Returns a new list rather than pendingMoves itself.
        UniqueList moves = new UniqueList();

        boolean promoteable = canPromoteOn( ps );

        for( Tile move : (Iterable<Tile>) pendingMoves )
          {
            if( move.to == ps.position )
              {
                // When the target square allows promotion, only Tiles of the promoted kind pass,
                // so plain Tiles stored for it are dropped and the list may come back empty.
                if( promoteable )
                  {
                    if( move.kind == Piece.promote( type ) )
                      {
                        moves.addUnique( move );
                      }
                  }
                else
                  {
                    moves.addUnique( move );
                  }
              }
          }
        return moves;
      }
  }
