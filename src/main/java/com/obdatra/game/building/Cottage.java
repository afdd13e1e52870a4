/*
 * Defines a kind 1 piece with its own move recording, file restriction and dead-end rule.
 * recordPendingMoves stores candidate Tiles in pendingMoves, taken from the board square or from
 * the stand. movesTo later filters those Tiles by destination. applyMoveRecord rebuilds reachable
 * squares and attacks after resetState, skipping files that already hold an ally of kind 1 and
 * squares that isBlocked rejects. isBlocked defers to isDeadEnd, which bars rank 1 for side 0 and
 * rank 9 for side 1 while the piece is unpromoted.
 */
package com.obdatra.game.building;

import com.obdatra.collect.UniqueList;
import com.obdatra.game.board.Board;
import com.obdatra.game.board.Footprint;
import com.obdatra.game.board.Piece;
import com.obdatra.game.board.PlayerState;
import com.obdatra.game.board.ShogiGame;
import com.obdatra.game.board.Tile;

import java.util.Iterator;

public class Cottage extends Piece
  {
    public
    Cottage( ShogiGame game, int side )
      {
        super( game, side
             , /*kind*/ 1
             , new Footprint( 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 )
             , new Footprint( 1, 1, 1, 1, 1, 1, 0, 0, 0, 0 )
             );
      }

    /**
     * A piece on a square records one Tile from its current position, and a piece on a stand
     * records one Tile keyed by the stand's side index; with neither, nothing is recorded. Where
     * canPromoteOn holds, only the promoted Tile is stored, never the plain one.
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
    protected void
    applyMoveRecord( Tile move )
      {
        // Clearing state first keeps reachable squares and attacks from an earlier call from
        // carrying over into this one.
        resetState();

        // files that already hold one of this side's pieces of this kind
        boolean[] blocked = new boolean[ 10 ];
        Iterator allies = rules.findPieces( true, false, side, 1, false ).iterator();
        while( allies.hasNext() )
          {
            Piece peer = (Piece) allies.next();
            int position = peer.getPosition();

            // Board.fileOf must return 0..9 here, since blocked has ten slots; any other value
            // throws ArrayIndexOutOfBoundsException.
            blocked[ Board.fileOf( position ) ] = true;
          }

        // Each selected square needs both tests to pass: for example, with an ally on file 3, a
        // selection on file 3 is skipped even on a rank that isDeadEnd allows.
        for( PlayerState ps : (Iterable<PlayerState>) rules.board.getSelected() )
          {
            int file = Board.fileOf( ps.position );

            if( ! blocked[file] )
              {
                if( ! isBlocked(ps) )
                  {
                    addReachableSquare( ps );
                    attacks.addUnique( ps );
                  }
              }
          }
      }

    /**
     * Once promoted, no rank is a dead end. For example, side 0 at rank 1 gives true, while side 1
     * at rank 1 gives false.
     */
    @Override
    public boolean
    isDeadEnd( int position )
      {
        int rank = Board.rankOf( position );

        return ((side == 0) && (rank == 1) && ! isPromoted())
            || ((side == 1) && (rank == 9) && ! isPromoted())
             ;
      }

    @Override
    public boolean
    isBlocked( PlayerState ps )
      {
        return isDeadEnd( ps.position );
      }

    @Override
    public UniqueList
    movesTo( PlayerState ps )
      {
        // Returns a fresh list, so callers never get pendingMoves itself.
        UniqueList moves = new UniqueList();

        boolean promoteable = canPromoteOn( ps );

        for( Tile move : (Iterable<Tile>) pendingMoves )
          {
            if( move.to == ps.position )
              {
                // On a promotable square, only Tiles of the promoted kind are kept, so if only
                // plain Tiles were recorded for that square the result is empty.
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
