/*
 * Models one shogi piece and tracks the squares it attacks, can reach or covers through other
 * pieces, along with the moves that follow from them. On the board, handleEvent drops every
 * registration through resetState and rescans ten directions with generateMoves. Its helper
 * attemptSquare enters the piece in each square's direct or indirect list and registers it as a
 * listener. On a stand, drop squares come from the board's highlighted set, or are patched after
 * each move. A square change only marks the piece stale through onChange, and updateState later
 * recomputes the capture candidates and flags.
 */
package com.obdatra.game.board;

import com.obdatra.collect.UniqueList;
import com.obdatra.game.shogi.util.AscendingPieceComparator;
import com.obdatra.game.shogi.util.DescendingPieceComparator;
import com.obdatra.game.shogi.util.PieceComparator;
import com.obdatra.game.shogi.util.ShogiLogger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;

public class Piece implements Listener {

	/**
	 * Shared comparator instances, so callers don't need to build their own to sort pieces by
	 * kind.
	 */
	static public final PieceComparator descendingKind = new DescendingPieceComparator();
	static public final PieceComparator ascendingKind  = new AscendingPieceComparator();
	static public final int sequence[] = {1,2,3,4,5,6,7,8};

	/**
	 * Set only through setSide. Values 0 and 1 are playing sides, and any other value (moveToHand
	 * uses 2) leaves every step offset at zero.
	 */
	protected int side;
	protected int opponent;
	/**
	 * Signed offsets applied to file or rank during scans, mirrored between sides 0 and 1 so that
	 * forward always points toward the opponent.
	 */
	protected int forwardStep;
	protected int backwardStep;
	protected int leftStep;
	protected int rightStep;
	/**
	 * Set by enterStand so that the next handleEvent rebuilds the drop squares from scratch
	 * instead of patching them from a single move.
	 */
	protected boolean pendingStand = false;

	public UniqueList reachableSquares;

	public UniqueList attacks;
	public UniqueList defends;
	public UniqueList pendingMoves;
	protected UniqueList neighbors;

	protected UniqueList adjacentPieces;
	protected UniqueList guardedPieces;
	protected UniqueList guardedView;
	protected final Footprint normalRange;
	protected final Footprint promotedRange;
	protected ShogiGame rules;
	protected int type;
	public PlayerState square;
	protected Zones stand;

	/**
	 * Footprint currently in force; togglePromotion keeps it matched to whether type is promoted.
	 */
	protected Footprint range;
	/**
	 * Number of occupied squares a scan may pass before it stops. With 0, the first piece met ends
	 * that direction.
	 */
	protected int limit;
	/**
	 * Occupied squares already passed in the current direction. generateMoves resets it to 0
	 * before each direction.
	 */
	protected int steps;

	private boolean stale;

	protected boolean attackable = false;
	protected boolean hanging = false;
	protected boolean hasAttack = false;
	protected boolean canPromoteTarget = false;

	public Piece(ShogiGame parent, int side, int type, Footprint nRange, Footprint pRange) {
		rules = parent;
		this.type = type;
		reachableSquares = new UniqueList();
		attacks = new UniqueList();
		defends = new UniqueList();
		pendingMoves = new UniqueList();
		neighbors = new UniqueList();
		adjacentPieces = new UniqueList();
		guardedPieces = new UniqueList();
		guardedView = new UniqueList();
		normalRange = nRange;
		promotedRange = pRange;
		square = null;
		stand = null;

		// Picks the footprint matching the starting kind; for example, type 15 is above 8 and so
		// starts with promotedRange.
		range = isPromotedKind( type ) ? promotedRange : normalRange;
		limit = 0;
		steps = 0;
		stale = false;
		setSide(side);
	}

	public final boolean isPromoted() {
		return isPromotedKind(type);
	}

	public final boolean isPromotable() {
		return isUnpromotedKind(type);
	}

	public boolean allowsPromotion() {
		return true;
	}

	public final boolean hasSquare() {
		return square != null;
	}

	public final boolean hasStand() {
		return stand != null;
	}

	public boolean isOffBoard() {
		return ((stand == null) && (square == null));
	}

	public static int kindFromCode(String code) {
		// Unknown codes yield 0, which kindName maps back to "UK".
		return code.equals("FU") ? 1 : (
			   code.equals("KY") ? 2 : (
			   code.equals("KE") ? 3 : (
			   code.equals("GI") ? 4 : (
			   code.equals("KI") ? 5 : (
			   code.equals("KA") ? 6 : (
			   code.equals("HI") ? 7 : (
			   code.equals("OU") ? 8 : (
			   code.equals("TO") ? 9 : (
			   code.equals("NY") ? 10 : (
			   code.equals("NK") ? 11 : (
			   code.equals("NG") ? 12 : (
			   code.equals("UM") ? 14 : (
			   code.equals("RY") ? 15 : 0
		)))))))))))));
	}

	/**
	 * Kind 13 has no code in kindFromCode, kindName or kindKanji, so it is rejected here.
	 */
	public static boolean isValidKind(int k) { return ((k >= 1) && (k <= 15)&& (k!=13)); }
	/**
	 * Kinds 9 and above count as promoted, while 0 and negative kinds fall into the unpromoted
	 * group.
	 */
	public static boolean isPromotedKind(int k) { return ((k-8)>0); }
	public static boolean isUnpromotedKind(int k) { return ((k-8)<=0); }

	/**
	 * Only kinds 1, 2, 3, 4, 6 and 7 have a promoted form; every other kind, including 5 and 8,
	 * yields 0.
	 */
	public static int promote(int k) {
    	int dest = 0;
		if (k == 1) dest = 9;
		else if (k == 2) dest = 10;
		else if (k == 3) dest = 11;
		else if (k == 4) dest = 12;
		else if (k == 6) dest = 14;
		else if (k == 7) dest = 15;

    	return dest;
    }

	public static int demote(int k) {
		int dest = k;
		// Unpromoted kinds come back unchanged. A promoted kind with no partner, such as 13,
		// becomes 0.
		if ( isPromotedKind(k) ) {
			if (dest==9) dest = 1;
			else if (dest==10) dest = 2;
			else if (dest==11) dest = 3;
			else if (dest==12) dest = 4;
			else if (dest==14) dest = 6;
			else if (dest==15) dest = 7;
			else dest = 0;
		}
		return dest;
	}

    public static String kindName(int k) {
    	return (k == 1)   ? "FU" : (
           	   (k == 2)  ? "KY" : (
           	   (k == 3) ? "KE" : (
           	   (k == 4) ? "GI" : (
           	   (k == 5)   ? "KI" : (
           	   (k == 6) ? "KA" : (
           	   (k == 7)   ? "HI" : (
           	   (k == 8)   ? "OU" : (
   	           (k == 9)  ? "TO" : (
   	           (k == 10)  ? "NY" : (
   	           (k == 11) ? "NK" : (
       	       (k == 12)    ? "NG" : (
       	       (k == 14) ? "UM" : (
       	       (k == 15)   ? "RY" : (
       	       (k == 0)  ? "UK" : "??"
    	))))))))))))));
    }

    public static String kindKanji(int k) {
    	return (k == 1)   ? "歩" : (
    		   (k == 2)  ? "香" : (
    		   (k == 3) ? "桂" : (
    		   (k == 4) ? "銀" : (
    		   (k == 5)   ? "金" : (
    		   (k == 6) ? "角" : (
    		   (k == 7)   ? "飛" : (
    		   (k == 8)   ? "王" : (
    		   (k == 9)  ? "と" : (
    		   (k == 10)  ? "糸" : (
    		   (k == 11) ? "今" : (
    	       (k == 12)    ? "全" : (
    	       (k == 14) ? "馬" : (
    	       (k == 15)   ? "竜" : "??"
    	)))))))))))));
    }

	/**
	 * Snapshots guardedPieces before detach clears it, so the pieces guarded before the rescan
	 * stay readable through guardedView.
	 */
	private void copyGuardedPieces() {
		guardedView.clear();
		for (Piece p: (Iterable<Piece>) guardedPieces)
			guardedView.add(p);
	}

	/**
	 * Undoes everything attemptSquare and applyMoveRecord registered: it stops listening to every
	 * recorded square and leaves the squares' direct and indirect lists, so a rescan can't
	 * double-count this piece.
	 */
	private void detach() {
		int k;
		PlayerState s;
		for (k=0; k < attacks.size(); ++k) {
			s = (PlayerState )attacks.get(k);
			s.removeListener(this);
			s.direct.remove(this);
		}
		for (k=0; k < reachableSquares.size(); ++k) {
			s = (PlayerState) reachableSquares.get(k);
			s.removeListener(this);
		}
		for (k=0; k < defends.size(); ++k) {
			s = (PlayerState) defends.get(k);
			s.removeListener(this);
			s.indirect.remove(this);
		}
		copyGuardedPieces();
		guardedPieces.clear();
		clearAll();
		attacks.clear();
		defends.clear();
	}

	public void reset() {
		setStale(true);
	}

	public void clearCache() {
		setStale(true);
	}

	/**
	 * A square this piece attacks becomes a board candidate if it holds an opponent piece this
	 * piece may take, or if a move there would allow promotion.
	 */
	private void updateTargets() {

		if (hasSquare()) {
			for (PlayerState s: (Iterable<PlayerState>) attacks) {
				if ((s.holdsSide(opponent) && canMoveTo(s)) || canPromoteOn(s)) {
					rules.board.candidates.addUnique(s);
				}
			}
		}
	}

	public boolean isStale() {
		return stale;
	}

	/**
	 * Recomputed only for pieces on the board; a piece on a stand keeps its previous flag values.
	 */
	private void updateFlags() {
		if (hasSquare()) {
			attackable = false;
			hanging = false;
			hasAttack = false;
			for (PlayerState s: (Iterable<PlayerState>) reachableSquares) {

				if (canPromoteOn(s)) {
					attackable = true;
					// A promotion square the opponent doesn't directly cover sets hanging.
					if ( !s.hasDirect(opponent)) hanging = true;
				}

				if (s.holdsSide(opponent) && !s.hasDirect(opponent)) hasAttack = true;

			}
			
			canPromoteTarget = false;

			if (hasSquare() && isOwnSquareAttacked() && !isProtected()) canPromoteTarget = true;

		}
	}

	/**
	 * Targets are updated before flags, and the stale mark is cleared only once both have run.
	 */
	public void updateState() {
		updateTargets();
		updateFlags();
		setStale(false);
	}

	public static boolean isPawn(int c) { return (c == 1); }

	public void clearNeighbors() {
		neighbors.clear();
		adjacentPieces.clear();
	}

	/**
	 * Requires this piece to attack s directly and its side to have more attackers there. For
	 * example, 2 direct plus 1 indirect for this side against 2 for the opponent gives 3 > 2,
	 * which is true.
	 */
	public boolean hasPriorityOver(PlayerState s) {

		return s.direct.contains(this) && (
					 (s.countDirect(opponent)+s.countIndirect(opponent))
				< (s.countDirect(side) + s.countIndirect(side))
		);
	}

	public boolean isBlocked(PlayerState pos) {
		return false;
	}

	public boolean isDeadEnd(int position) {
		return false;
	}

	/**
	 * Compares unpromoted kinds, so a promoted target counts as its base kind; for example, kind
	 * 15 on s ranks as 7.
	 */
	public boolean outranks(PlayerState s) {
		return ( s.holdsSide(opponent) &&
			demote(s.held.getKind()) >= demote(getKind())
		);
	}

	/**
	 * A piece on the board needs either attacker priority or an opponent piece of equal or higher
	 * kind on s. A piece on a stand needs a pending drop there, and either no direct opponent
	 * cover or a type plus opponent score that is not positive.
	 */
	public boolean canMoveTo(PlayerState s) {
		boolean r = false;

		if (hasSquare()) {
			r = hasPriorityOver(s) || outranks(s);
		} else if ( hasStand() && hasPendingMoveTo(s) ) {
			if ( !s.hasDirect(opponent) ) {
				r = true;
			} else if ( ((type + s.score(opponent)) <= 0 )) r = true;
			}
		
		return r;
		}


	protected void clearAll() {
		reachableSquares.clear();
		pendingMoves.clear();
	}

	/**
	 * Promotion is possible when either the starting square or the destination lies in the enemy
	 * camp; a piece on a stand never qualifies.
	 */
	public final boolean canPromoteOn(PlayerState s) {
		return 
			hasSquare() &&
			allowsPromotion() && isPromotable() && 
			( square.isEnemyCampOf(this)  || s.isEnemyCampOf(this) );
	}

	/**
	 * detach must come before clearNeighbors because detach reads the lists being cleared.
	 */
	public void resetState() {
		detach();
		clearNeighbors();
	}

	@Override
	public void onChange() {
		setStale(true);
	}

	/**
	 * Matches by board position, not by square object.
	 */
	public boolean hasPendingMoveTo(PlayerState s) {
		boolean r = false;
		for (Tile m: (Iterable<Tile>) pendingMoves) {
			if (m.to == s.position) {
				r = true;
				break;
			}
		}
		return r;
	}


	/**
	 * Squares are indexed as file*10 + rank. An index outside the array leaves s null, and
	 * attemptSquare then returns 4096, which ends that direction.
	 */
	protected void generateMoves() {
		int i, j, k, p;
		i = Board.fileOf(square.position);
		j = Board.rankOf(square.position);
		p = 0;
		steps = 0;
		for (k=1; k <= range.forward; ++k) {
			PlayerState s = null;
			try {
				s = (rules.board.squares[i*10 + (j+(forwardStep*k) )]);
			} catch (Exception e) {}
			p = attemptSquare(s);
			if ( p == 4096 ) break;
		}
		steps = 0;
		for (k=1; k <= range.backward; ++k) {
			PlayerState s = null;
			try {
				s = (rules.board.squares[i*10 + (j+(backwardStep*k))]);
			} catch (Exception e) {}
			p = attemptSquare(s);
			if ( p == 4096 ) break;
		}
		steps = 0;
		for (k=1; k <= range.left; ++k) {
			PlayerState s = null;
			try {
				s = (rules.board.squares[(i+leftStep*k)*10 + j]);
			} catch (Exception e) {}
			p = attemptSquare(s);
			if ( p == 4096 ) break;
		}
		steps = 0;
		for (k=1; k <= range.right; ++k) {
			PlayerState s = null;
			try {
				s = (rules.board.squares[(i+rightStep*k)*10 + j]);
			} catch (Exception e) {}
			p = attemptSquare(s);
			if ( p == 4096 ) break;
		}
		steps = 0;
		for (k=1; k <= range.forwardLeft; ++k) {
			PlayerState s = null;
			try {
				s = (rules.board.squares[(i+leftStep*k)*10 + (j+(forwardStep*k))]);
			} catch (Exception e) {}
			p = attemptSquare(s);
			if ( p == 4096 ) break;
		}
		steps = 0;
		for (k=1; k <= range.forwardRight; ++k) {
			PlayerState s = null;
			try {
				s = (rules.board.squares[(i+rightStep*k)*10 + (j+(forwardStep*k))]);
			} catch (Exception e) {}
			p = attemptSquare(s);
			if ( p == 4096 ) break;
		}
		steps = 0;
		for (k=1; k <= range.backwardLeft; ++k) {
			PlayerState s = null;
			try {
				s = (rules.board.squares[(i+leftStep*k)*10 + (j+(backwardStep*k))]);
			} catch (Exception e) {}
			p = attemptSquare(s);
			if ( p == 4096 ) break;
		}
		steps = 0;
		for (k=1; k <= range.backwardRight; ++k) {
			PlayerState s = null;
			try {
				s = (rules.board.squares[(i+rightStep*k)*10 + (j+(backwardStep*k))]);
			} catch (Exception e) {}
			p = attemptSquare(s);
			if ( p == 4096 ) break;
		}
		steps = 0;
		// Knight jumps use a fixed offset of one file and two ranks forward, whatever k is.
		for (k=1; k <= range.knightLeft; ++k) {
			PlayerState s = null;
			try {
				s = (rules.board.squares[(i+leftStep*1)*10 + (j+(forwardStep*2))]);
			} catch (Exception e) {}
			p = attemptSquare(s);
			if ( p == 4096 ) break;
		}
		steps = 0;
		for (k=1; k <= range.knightRight; ++k) {
			PlayerState s = null;
			try {
				s = (rules.board.squares[(i+rightStep*1)*10 + (j+(forwardStep*2))]);
			} catch (Exception e) {}
			p = attemptSquare(s);
			if ( p == 4096 ) break;
		}
	}

	/**
	 * A move on the board records a plain Tile and, where promotion is allowed, a second Tile with
	 * the promoted kind and flag 1. A drop uses the stand's side index as its origin.
	 */
	protected void recordPendingMoves(PlayerState dest) {
		Tile m;
		if (hasSquare()) {

			m = new Tile(side, square.position, dest.position, type, 0, 0);
			pendingMoves.addUnique(m);
			if ( canPromoteOn(dest) ) {
				m = new Tile(side, square.position, dest.position, Piece.promote(type), 1, 0);
				pendingMoves.addUnique(m);
			}
		} else if (hasStand()) {
			m = new Tile(side, stand.getSideIndex(), dest.position, type, 0, 0);
			pendingMoves.addUnique(m);
		}
	}

	/**
	 * Removes every pending move ending on s, including both the promoting and the non-promoting
	 * variant.
	 */
	protected void removeMovesTo(PlayerState s) {
		Iterator<Tile> i = pendingMoves.iterator();
		while (i.hasNext()) {
			Tile m = i.next();
			if (m.to == s.position) i.remove();
		}
	}

	public UniqueList neighborsOfSide(int pside) {
		UniqueList sideNeighbors = new UniqueList();
		for (Piece p: (Iterable<Piece>) neighbors) {
			if (p.getSide() == pside) sideNeighbors.add(p);
		}
		return sideNeighbors;
	}

	/**
	 * Returns this piece's neighbors of pside that cover s neither directly nor indirectly.
	 */
	public UniqueList findFreeNeighbors(PlayerState s, int pside) {
		UniqueList freeNeighbors = new UniqueList();
		for (Piece p: (Iterable<Piece>) neighborsOfSide(pside)) {
			if ( s.directOfType(pside).contains(p) ) continue;
			if ( s.indirectOfType(pside).contains(p) ) continue;
			freeNeighbors.addUnique(p);
		}
		return freeNeighbors;
	}

	/**
	 * A piece on the board always rebuilds fully. A piece on a stand rebuilds only right after
	 * enterStand and otherwise applies the move h incrementally. The return value is always 0.
	 */
	public int handleEvent(Tile h) {
		if ( hasSquare() ) {
			resetState();
			generateMoves();
		} else if ( hasStand() ) {

			if ( pendingStand ) {
				applyMoveRecord(null);
				pendingStand = false;
			} else {
				applyMoveRecord(h);
			}

		}
		return 0;
	}

	public void setStale(boolean s) {
		stale = s;
	}

	protected void applyMoveRecord(Tile event) {
		// A full rebuild offers every highlighted square that isBlocked doesn't exclude as a drop
		// target.
		if (event == null) {
			resetState();
			for (PlayerState s: (Iterable<PlayerState>) rules.board.highlighted) {
				if ( !isBlocked(s) ) {
					addReachableSquare(s);
					attacks.addUnique(s);
					s.addListener(this);
				}
			}
		} else {
			// The square the move left becomes available for drops.
			PlayerState s = rules.board.squareAt(event.from);
			if ( s!=null && !isBlocked(s) ) {
				addReachableSquare(s);
				attacks.addUnique(s);
				s.addListener(this);
			}

			s = rules.board.squareAt(event.to);
			if (s!=null) {
				// A destination is withdrawn only when the move captured nothing (captured == 0).
				if ( event.captured == 0 ) {
					s.removeListener(this);
					removeReachableSquare(s);
					attacks.remove(s);
				}
			}
		}
	}

	/**
	 * Pending moves are recorded only when the square is newly added, so reachableSquares and
	 * pendingMoves stay in step without duplicates.
	 */
	protected void addReachableSquare(PlayerState dest) {
		if ( reachableSquares.addUnique(dest) ) {
			recordPendingMoves(dest);
		}
	}

	protected void removeReachableSquare(PlayerState dest) {
		if ( reachableSquares.remove(dest) ) {
			removeMovesTo(dest);
		}
	}

	// returns 4096 to stop scanning in the current direction, 4097 to continue
	private int attemptSquare(PlayerState s) {
		int pid = 4096;
		if (null != s) {
			// Only the first occupied square or the squares before it are real attacks; squares
			// beyond a blocker are registered further down as defended instead.
			if (steps == 0) {
				attacks.add(s);
				if (s.holdsSide(side)) guardedPieces.addUnique(s.held);
				s.direct.add(this);
				s.addListener(this);
			}
			if (s.held == null) {
				if ( steps > 0 ) {
					defends.addUnique(s);
					s.indirect.add(this);
					s.addListener(this);
					pid = 4097;
				} else {
					addReachableSquare(s);
					s.addListener(this);
					pid = 4097;
				}
			} else {
				// Adjacency is recorded only for the first piece met, and only for pieces whose
				// scans may pass through others.
				if ((limit > 0) && (steps == 0)) {
					s.held.neighbors.add(this);					
					adjacentPieces.add(s.held);
					s.addListener(this);
				}
				if (s.held.side == side) {
					// Own pieces seen beyond the first blocker are covered, except at the last
					// allowed step, steps == limit.
					if ( steps > 0 && steps != limit) {
						defends.add(s);
						s.indirect.add(this);
						s.addListener(this);
					}
				} else {
					if ( steps > 0 ) {
						defends.add(s);
						s.addListener(this);
						s.indirect.add(this);
					} else {
						addReachableSquare(s);
						s.addListener(this);
					}
				}
				// Example with limit 1: the first blocker raises steps to 1 and the scan
				// continues; a second blocker makes steps 2, which exceeds limit and returns 4096.
				++steps;
				if (steps <= limit) {
					pid = 4097;
				}
			}
		}
		return pid;
	}

	/**
	 * Returns 0 on success and 1 when b is null. Side 2 zeroes every step offset, so a piece in
	 * the hand can't scan.
	 */
	public int moveToHand(Hand b) {
		int ok = 0;

		if (b==null) {
			ShogiLogger.instance.error("box is null!!\n");
			ok = 1;
		} else {
			setSide(2);
			square = null;
			stand = null;
			b.addPiece(this);
		}

		return ok;
	}

	/**
	 * Returns 1 without changing anything when s is missing or already occupied. Otherwise it
	 * links the piece and the square both ways; the side is not changed.
	 */
	public int placeOn(PlayerState s) {
    	int ok = 0;
		if (s == null) {
			ShogiLogger.instance.error("Masu is null!!\n");
			ok = 1;
		}	else if (s.held != null) {
			ShogiLogger.instance.error("Masu is not empty!!\n");
			ok = 1;

		}	else {

			s.held = this;
			square = s;
			stand = null;
		}
		return ok;
	}

	/**
	 * Takes the stand's side, reverts to the unpromoted kind and drops all board registrations.
	 * pendingStand makes the next handleEvent rebuild the drop squares.
	 */
	public int enterStand(Zones stand) {
		int ok = 0;

		if (stand==null) {
			ShogiLogger.instance.error("stand is null!!\n");
			ok = 1;
		} else {

			setSide(stand.side);
			demoteIfPromoted();
			this.stand = stand;
			square = null;
			resetState();
			pendingStand = true;
			this.stand.addPiece(this);

		}

		return ok;
	}
	
	public int countAttackers(int p) {
		int count = 0;
		if ( hasSquare() ) count = square.countDirect(p);
		return count;
	}

	public void demoteIfPromoted() {
		if ( isPromoted() ) togglePromotion();
	}

	public void handleMove(Tile h) {
		handleEvent(h);
	}

	/**
	 * Switches type and range together, so that the footprint always follows the promotion state.
	 */
	public void togglePromotion() {
		if ( isPromotedKind(type) ) {
			type = demote(type);
			range = normalRange;
		} else {
			type = promote(type);
			range = promotedRange;
		}
	}

	/**
	 * Toggles only when kind is the other form of the current type; for example, type 2 with kind
	 * 10 promotes, and any other kind leaves the piece unchanged.
	 */
	public void togglePromotionTo(int kind) {

		if ( isPromotedKind(type) && ( kind == demote(type) ) ) {
			togglePromotion();
		} else if ( kind == promote(type) ) {
			togglePromotion();
		}
	}
	
	public void setSide(int side) {

		this.side = side;
		this.opponent = ShogiGame.opponentOf(side);

		if (side == 0) {
			forwardStep = -1;
			backwardStep = 1;
			leftStep = -1;
			rightStep = 1;
		} else if (side == 1) {
			forwardStep = 1;
			backwardStep = -1;
			leftStep = 1;
			rightStep = -1;
		} else {
			forwardStep = 0;
			backwardStep = 0;
			leftStep = 0;
			rightStep = 0;
		}
	}

	public UniqueList getAttackingPieces() {
		UniqueList pl = hasSquare() ? square.directOfType(opponent) : new UniqueList();
		return pl;
	}

	/**
	 * Off the board counts as mated, and not being in check counts as not mated. Otherwise each
	 * defence below returns false as soon as one applies: an escape square, a capture of the
	 * checker, or a block. If none applies, the result is true.
	 */
	public boolean isCheckmate() {
		boolean checkmated;
		if ( !hasSquare() ) {
			checkmated = true;
		} else {
			if ( square.hasDirect(opponent) ) {
				escapes:
				for (PlayerState p: (Iterable<PlayerState>) reachableSquares) {
					// A reachable square still directly covered by the opponent is no escape.
					if ( p.hasDirect(opponent) ) continue;
					// an escape square not covered through this piece by a checking piece
					for (Piece s: (Iterable<Piece>) square.direct) {
						if (s.side == opponent && p.indirect.contains(s) ) {
							continue escapes;
						}
					}
					return false;
				}
				for (Piece p: (Iterable<Piece>) getAttackingPieces()) {

					for (Piece q: (Iterable<Piece>) p.getAttackingPieces() ) {

						int attackers = countAttackers(opponent);
						// a piece other than the king takes the single checking piece
						if (attackers == 1 && q != this) return false;
						if (attackers == 1) {
							if ( isAttackedIndirectly() ) {
								for (Piece s: (Iterable<Piece>) q.findFreeNeighbors(p.square, opponent)) {
									if ( !s.defends.contains(this) ) {
										return false;
									}
								}
							}

						} else if (attackers >= 2) {
							// With two or more checkers, returns false when this piece attacks p
							// and p.isOwnSquareAttacked() is false.
							if ( p.getAttackingPieces().contains(this) && !p.isOwnSquareAttacked() ) {
								return false;
							}
						}
					}
				}
				// a piece moved or dropped between the king and the single checking piece
				if (countAttackers(opponent) == 1) {
					int from = getPosition(), to = ((Piece) getAttackingPieces().get(0)).getPosition();
					// Blocking only works along a file, a rank or a diagonal; a knight check fails
					// this test and can't be blocked.
					int df = Board.fileOf(to) - Board.fileOf(from), dr = Board.rankOf(to) - Board.rankOf(from);
					if (df == 0 || dr == 0 || Math.abs(df) == Math.abs(dr)) {
						// Example: king at 55 and checker at 52 give df 0 and dr -3, so step is -1
						// and the squares 54 and 53 are checked. A checker next to the king leaves
						// no squares between them.
						int step = Integer.signum(df) * 10 + Integer.signum(dr);
						for (int i = from + step; i != to; i += step) {
							// Any piece in hand could be dropped on a square in between.
							if (rules.stands[side].countPieces() > 0) return false;
							for (Piece p: (Iterable<Piece>) rules.board.squareAt(i).directOfType(side)) {
								if (p != this) return false;
							}
						}
					}
				}
				return true;
			}
			checkmated = false;
		}

		return checkmated;
	}

	public int getSide() {
		return side;
	}

	/**
	 * Returns the square's position on the board, the stand's side index on a stand, and -1 when
	 * the piece is in neither place.
	 */
	public int getPosition() {
		int pos = -1;
		if ( hasSquare() ) {
			pos = square.position;
		} else if ( hasStand() ) {
			pos = stand.getSideIndex();
		}
		return pos;
	}

	public int getKind() {
		return type;
	}

	public UniqueList movesTo(PlayerState s) {

		UniqueList ml = new UniqueList();

		for (Tile m: (Iterable<Tile>) pendingMoves) {
			if (m.to == s.position) ml.addUnique(m);
		}

		return ml;
	}

	public boolean isAttackedIndirectly() {
		return hasSquare() ? square.hasIndirect(opponent) : false;
	}

	public boolean isOwnSquareAttacked() {
		return hasSquare() ? square.hasDirect(opponent) : false;
	}

	public boolean isProtected() {
		return hasSquare() ? square.hasDirect( side ) : false;
	}

	public PlayerState getSquare() {
		return square;
	}

	public Zones getStand() {
		return stand;

	}
	
	@Override
	public String toString() {
		// Produces the side symbol, the kind code and the position padded to two characters.
		ByteArrayOutputStream boas = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(boas);
		out.printf(
			"%s%s(%2d)", ShogiGame.sideSymbol(side), kindName(type), getPosition()
		);
		return boas.toString();
	}

}
