package com.obdatra.game.board;

import com.obdatra.collect.UniqueList;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

public class PlayerState {

  protected int camp = 2;
  public int position;
  // the piece on this square
  public Piece held;
  // pieces that reach this square through another piece
  public UniqueList indirect;
  // pieces that reach this square directly
  public UniqueList direct;
  // to be notified when something changes
  public UniqueList listeners;
  
  public PlayerState(int position) {
    this.position = position;
    // 1〜3段目は後手の陣、7〜9段目は先手の陣
    camp = (Board.rankOf(position) <= 3) ? 1 : (Board.rankOf(position) >= 7) ? 0 : 2;
    held = null;
    direct = new UniqueList();
    indirect = new UniqueList();
    listeners = new UniqueList();
  }

  /**
   * Utility for initializing the object to reasonable values
   */
  public void reset() {
    held = null;
    direct.clear();
    indirect.clear();
    listeners.clear();
  }
  
  public int getPosition() {
      return position;
  }

  public UniqueList getDirect() {
      return direct;
  }
  
  /**
   * Is this square in the camp of the piece's opponent?
   */
  public boolean isEnemyCampOf(Piece p) {
    // This is true only when the square's camp number equals the piece's opponent.
    return (camp == p.opponent);
  }
  
  /**
   * Is the held piece on the given side?
   */
  public final boolean holdsSide(int s) {
	return (hasHeld() && held.side == s);  
  }
  
  /**
   * How many pieces of the given side reach this square directly?
   */
  public int countDirect(int side) {
	int i = 0;
	for (Piece p : (Iterable<Piece>) direct) {
	  if (p.side == side) i++;
	}
	return i;
  }	
  
  /**
   * Does a piece of the given side reach this square directly?
   */
  public boolean hasDirect(int side) {
	for (Piece p : (Iterable<Piece>) direct) {
	  if (p.side == side) return true;
    }
	return false;
  }
  
  /**
   * Pieces of the given side that reach this square directly
   */
  public UniqueList directOfType(int side) {
	UniqueList result = new UniqueList();
	for (Piece p : (Iterable<Piece>) direct) {
	  if (p.side == side) result.add(p);
    }
	return result;
  }
    
  /**
   * How many pieces of the given side reach this square through another piece?
   */
  public int countIndirect(int side) {
	int i = 0;
	for (Piece p : (Iterable<Piece>) indirect) {
	  if (p.side == side) i++;
	}
	return i;
  }

  /**
   * Does a piece of the given side reach this square through another piece?
   */
  public boolean hasIndirect(int side) {
	for (Piece p : (Iterable<Piece>) indirect) {
	  if (p.side == side) return true;
    }
	return false;
  }
    
  /**
   * Pieces of the given side that reach this square through another piece
   */
  public UniqueList indirectOfType(int side) {
	UniqueList result = new UniqueList();
	for (Piece p : (Iterable<Piece>) indirect) {
	  if (p.side == side) result.add(p);
    }
	return result;
  }
    
  /**
   * Take the piece from this position
   * @return piece taken
   */
  public Piece takeHeld() {
	Piece result = null;
    if (hasHeld()) {
	  result = held;
  	  held = null;
    }
	return result;
  }
  
  public boolean isFree() {
	return (!hasHeld());
  }
  
  public final boolean hasHeld() {
    return (held != null);
  }

  /**
   * Return the score for this player with the given move in the direct list
   */
  private int computeScore(int sideA, Clock clock, Piece mv) {
	int sideB = ShogiGame.opponentOf(sideA);
    int score = 0;
    // If sideA already holds this square, there is nothing to win, so the score is 0.
    if (holdsSide(sideA)) return score;
      
	UniqueList[] sets = new UniqueList[2];
	int[] sides = new int[] {sideA, sideB};
    for (int i=0; i<sets.length; i++) {
      sets[i] = new UniqueList();
	}
	// collect the list
	for (Piece p : (Iterable<Piece>) getDirect()) {
      // sets is indexed by side, so every side here must be 0 or 1. Any other value throws.
      sets[p.getSide()].add(p);
	  // add any adjacent pieces that are indirectly held
	  for (Piece p2 : (Iterable<Piece>) p.neighborsOfSide(p.getSide())) {
		// Same-side neighbours that reach this square through another piece join the exchange
		// behind p.
		if (indirect.contains(p2)) sets[p.getSide()].add(p2);
      }
	}

    Collections.sort(sets[sideA], Piece.ascendingKind);
    Collections.sort(sets[sideB], Piece.ascendingKind);

    if (mv != null) {
      // Moves the piece in the list to the beginning
      // of the comparison
      if (sets[sideA].remove(mv)) {
        sets[sideA].add(0, mv);
      }
    }
     
    // strategy is to alternate from each side
    Piece last = holdsSide(sideB)?held:null;
    boolean overflow = false;
    // Each round takes sideA's i-th piece, then sideB's i-th piece. Each step scores the previous
    // piece as captured: plus its value if it was sideB's, minus if it was sideA's. The last piece
    // standing is never scored. For example, if sideB holds a piece and sideA has one attacker and
    // sideB none, the score is the held piece's value.
    for (int i=0; i<sets[sideA].size(); i++) {
      for (int side : sides) {
    	// this loop just exists to allow alternating evaluation
  	    try {
          Piece n = (Piece) sets[side].get(i);
          if (last != null) {
            // A non-null clock supplies piece values. Otherwise the kind's demoted value is used.
            if (clock != null) {
              // use whatever clock algorithm has been provided
              score += (last.getSide() == sideB)
                ? clock.pieceValue(last.getKind())
                : clock.pieceValue(last.getKind()) * -1;
            } else {
              // use built in algorithm for value
              score += (last.getSide() == sideB)
                ? Piece.demote(last.getKind())
                : Piece.demote(last.getKind()) * -1;
            }
          }
          last = n;
  	    } catch (IndexOutOfBoundsException iobe) {
          // The first side to run out of pieces ends the whole exchange.
          overflow = true;
	    }
        if (overflow) break;
      }
      if (overflow) break;
    }
      
    return score;
  }
  
  /**
   * Compute the end score of a move for
   * sideA alternating with sideB.
   */
  public int score(int sideA) {
    return computeScore(sideA, null, null);
  }

  /**
   * Notify any listeners of changes we've made
   */
  public void notifyListeners() {
    int i = 0;
    // size() is re-read on every pass, so listeners added during onChange are also called.
    while (i < listeners.size()) {
      ((Listener)listeners.get(i)).onChange();
      i++;
    }
  }
  
  /**
   * Add a listener who wants to know when something in
   * this game state is updated.
   */
  public int addListener(Listener listener) {
    // Returns 0 on success, including when the listener is already present. Returns 1 if the list
    // throws.
    int result = 0;
    try {
	  if (!listeners.contains(listener))
	    listeners.add(listener);
	} catch (Exception e) {
	  result = 1;
	}
	return result;
  }

  /**
   * Remove a listener who doesn't want to know when something in
   * this game state is updated.
   */
  public int removeListener(Listener listener) {
	int result = 0;
    try {
      listeners.remove(listener);
	} catch (Exception e) {
	  result = 1;
	}
	return result;
  }
  
  /**
   * Display the coordinates of our position
   */
  public String describePosition() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(baos);
	// Position is zero-padded to two digits, so 5 gives "[05]".
	ps.printf("[%02d]", position);
	return baos.toString();
  }
  
  /**
   * Provide a description of the game state
   */
  @Override
  public String toString() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(baos);

    if (held != null) {
      int type = held.type;
    }

	String result = describePosition() + " ";
    result += "Direct: ";
    for (Piece p : (Iterable<Piece>) direct) {
  	  // The buffer is cleared so each append holds only this piece's text.
  	  baos.reset();
      ps.printf("%s ", p);
      result += baos.toString();
    }

    result += "Indirect: ";
    for (Piece p : (Iterable<Piece>) indirect) {
  	  baos.reset();
      ps.printf("%s ", p);
      result += baos.toString();
    }
    
    return result;
  }
  
}
