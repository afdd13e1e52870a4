/*
 * Holds the complete state of one shogi game and moves it between positions of a game record: a
 * board, two stands indexed by side, two players, a kifu, and eight per-kind lists that together
 * own all 40 pieces. Construction runs load, which builds these objects, creates the pieces, reads
 * the kifu, lays the record's pieces out with restoreRecord, recomputes derived data with
 * rebuildBoard, and then replays forward with goToHand. Every position change goes through
 * applyMove, which relocates pieces and then calls updateAfterMove and refreshPieces to recompute
 * reach, check and highlight data. undo and redo step the kifu's current hand one move at a time.
 * Sides are int codes: 0 is black "+", 1 is white "-", 2 is undecided.
 */
package com.obdatra.game.board;

import com.obdatra.collect.UniqueList;
import com.obdatra.game.a.a.kifu.KifuDocument;
import com.obdatra.game.a.a.kifu.KifuEntry;
import com.obdatra.game.a.a.kifu.NtypeKifuDocument;
import com.obdatra.game.building.Barracks;
import com.obdatra.game.building.Cottage;
import com.obdatra.game.building.Fort;
import com.obdatra.game.building.Mill;
import com.obdatra.game.building.Quarry;
import com.obdatra.game.building.Tower;
import com.obdatra.game.building.Wall;
import com.obdatra.game.building.Well;
import com.obdatra.game.notation.HumanPlayer;
import com.obdatra.game.notation.Player;
import com.obdatra.game.shogi.error.ShogiException;
import com.obdatra.game.shogi.util.ShogiLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Iterator;

public class ShogiGame{
	public static final int[] sides           = new int[]{0,1};
	public static boolean     verbose         = false;
	public KifuDocument       kifu;
	public Board              board;
	public Player[]           players;
	/**
	 * Indexed by side code; load fills both slots before any piece is placed, because pieces are
	 * sent to stands[side].
	 */
	public Zones[]            stands          = new Zones[2];
	/**
	 * Per-kind piece lists filled by createPieces; piecesOf maps a demoted kind code 1..8 onto
	 * them, and they stay the owners of every piece wherever it sits.
	 */
	public UniqueList         kings           = new UniqueList();
	public UniqueList         rooks           = new UniqueList();
	public UniqueList         bishops         = new UniqueList();
	public UniqueList         golds           = new UniqueList();
	public UniqueList         silvers         = new UniqueList();
	public UniqueList         knights         = new UniqueList();
	public UniqueList         lances          = new UniqueList();
	public UniqueList         pawns           = new UniqueList();
	/**
	 * Pool of unplaced pieces: attachPieces moves every piece here, and restoreRecord takes pieces
	 * back out by kind to position them.
	 */
	public Hand			      pieceRegistry;

	/**
	 * Without arguments, load default hirate.csa
	 * create fields and initial state.
	 * @throws ShogiException 
	 */
	public ShogiGame() throws ShogiException{
		// The record file is resolved under the working directory as kifu/hirate.csa.
		String path = System.getProperty("user.dir");
		path = new File(path,"/kifu/hirate.csa").getPath();
		// A return of 1 from load means the kifu could not be read; that case and the caught
		// file-not-found, I/O and security errors are all logged where shown and turned into
		// ShogiException.
		try{if(load(new FileInputStream(path)) == 1)throw new ShogiException();}            // csa file path
		catch(FileNotFoundException ex){
			ShogiLogger.instance.error("Error: "+ex.getMessage());
			throw new ShogiException();
		}
		catch(IOException ex){
			ShogiLogger.instance.error("Error: "+ex.getMessage());
			throw new ShogiException();
		}
		catch(SecurityException ex){
			ShogiLogger.instance.error("Error: "+ex.getMessage());
			throw new ShogiException();
		}
	}

	/**
	 * @param kifuFile
	 * @throws ShogiException 
	 */
	public ShogiGame(InputStream kifuFile) throws ShogiException{
		// A null stream is rejected before any game state is built.
		if(kifuFile == null)throw new ShogiException();
		if(load(kifuFile) == 1)throw new ShogiException();
	}

	/**
	 * Creates board, stands, players and pieces, then reads the kifu.
	 * @return 0 on success, 1 if the kifu could not be read
	 */
	private int load(InputStream kifuFile){
		// Board, stands, registry and players all receive this game, so they must exist before
		// createPieces and restoreRecord run.
		int result = 0;
		kifu = new NtypeKifuDocument();
		board = new Board(this);
		stands[0] = new Zones(this,0);
		stands[1] = new Zones(this,1);
		pieceRegistry = new Hand(this);
		players = new Player[2];
		players[0] = new HumanPlayer(0,"integrated black");
		players[0].attach(this);
		players[1] = new HumanPlayer(1,"integrated white");
		players[1].attach(this);
		// Pieces are created before the kifu is read because restoreRecord takes them from the
		// registry.
		createPieces();
		try{
			// Any exception while reading returns 1; the generic catch returns without logging.
			kifu.load(kifuFile);
			kifuFile.close();
		}
		catch(FileNotFoundException ex){
			ShogiLogger.instance.error("Error: "+ex.getMessage());
			return 1;
		}
		catch(IOException ex){
			ShogiLogger.instance.error("Error: "+ex.getMessage());
			return 1;
		}
		catch(Exception ex){
			return 1;
		}
		// Order matters: restoreRecord sets the current move to 0, rebuildBoard computes reach for
		// that start position, and goToHand then redoes moves up to the record's move count.
		restoreRecord(kifu);
		rebuildBoard();
		goToHand(kifu.getMoveCount());
		return result;
	}

	/**
	 * Maps "+" to 0 and "-" to 1; any other string gives 2. The argument must not be null.
	 */
	public static int parseSide(String order){
		int side=2;
		if     (order.equals("+"))side=0;
		else if(order.equals("-"))side=1;
		else side=2;
		return side;
	}
	/**
	 * True only for the two playing sides, so 2 (undecided) is rejected.
	 */
	public static boolean isSide(int order){
		return(order == 0 || order == 1);
	}
	/**
	 * Swaps 0 and 1; every other value, including 2, yields 2.
	 */
	public static final int opponentOf(int side){
		int result=2;
		switch(side){
		case 0:result=1;break;
		case 1:result=0;break;
		}
		return result;
	}
	/**
	 * Inverse of parseSide for 0..2; values outside 0..2 give "?????".
	 */
	public static String sideSymbol(int order){
		if     (order ==0)return "+";
		else if(order ==1)return "-";
		else if(order ==2) return "?";
		else{
			return "?????";
		}
	}
	/**
	 * Same mapping as sideSymbol but with readable names.
	 */
	public static String sideName(int order){
		if     (order ==0)return"BLACK";
		else if(order ==1)return"WHITE";
		else if(order ==2) return"UNKNOWN";
		else{
	        return "?????";
		}
	}

	/**
	 * check Koma's Move
	 * @param side
	 * @param mv
	 */
	public int checkMove(int side,Tile mv){
		// validateMove returns 4 when the basic checks pass, and only then are the rule checks in
		// checkMovePath run; any other value is the error code of whichever stage failed, e.g.
		// moving the opponent's piece stops at 7.
		int result;
		result = validateMove(side, mv);
		if(result == 4){
			result = checkMovePath(side, mv);
		}
		return result;
	}

	/**
	 * put this Player arg p in players[i] (BLACK or WHITE)
	 * p's side must be BLACK or WHITE.
	 * @return 0
	 */
	public int attachPlayer(Player p){
		// The player's side chooses the slot it replaces; an undecided side only logs a warning
		// and leaves players unchanged. The return value is 0 in every case.
		if     (p.getSide() ==0){
				p.attach(this);
				players[0] = p;
		}
		else if(p.getSide() ==1){
				p.attach(this);
				players[1] = p;
		}
		else{
			ShogiLogger.instance.warn("black or white not yet decided!!\n");
		}
		return 0;
	}

	/**
	 * 执行。
	 */
	public int applyMove(Tile mv,boolean recording,boolean undoing){
		// Result codes: 1 means rejected by isLegal or a missing stand piece, 0 means applied, and
		// 1 << 8 (256) means the opponent's king is gone or mated.
		int result = 1;
		// isLegal also fills mv.promotion and mv.captured, so it must run before the capture logic
		// below reads them.
		if(!this.isLegal(mv))return 1;
		String usiCache = "";
		String kifuCache = "";
		// The USI text and kifu label are computed before the position changes; undo passes
		// undoing=true and skips this, so reversed moves get no label.
		if(undoing == false){
			usiCache = players[mv.side].toUsi(mv);
			if(recording){kifuCache = players[mv.side].usiToKifu(usiCache,kifu.getCurrentMove());}
			else{          kifuCache = players[mv.side].usiToKifu(usiCache,kifu.getCurrentMove());}
		}
		if(!mv.isBlank()){
			if(Board.isValidSquare(mv.from)){// normal hand. boardから
				// The captured piece is sent to its captor's stand (stand code 2 in dropPiece)
				// before the mover arrives, so the destination is empty when placeOn runs.
				if(mv.captured != 0){
					dropPiece(board.squares[mv.to],2);
				}
				if(Board.isValidSquare(mv.to)){
					Piece k = board.squares[mv.from].takeHeld();
					assert k != null;
					k.placeOn(board.squares[mv.to]);
					if(mv.promotion == 1){
						k.togglePromotion();
					}
					result = 0;
				}
				else if(Zones.isStandPosition(mv.to)){
					dropPiece(board.squares[mv.from], mv.to);
					result = 0;
				}else{
					result = 0;
				}
			}
			else if(Zones.isStandPosition(mv.from)){// come from stand.
				// Pops a piece of the requested kind from the mover's stand; if none is there an
				// error is logged and result stays 1.
				Piece k = stands[mv.side].popPiece(mv.kind);
				if(k == null){
					ShogiLogger.instance.error("There's no %s in %s koma stand!",Piece.kindName(mv.kind),sideSymbol(mv.side));
				}else{
					// While undoing, the piece re-dropped by undo is a captured piece from the
					// captor's stand, so its side is flipped back to the opponent.
					if(undoing == true) k.setSide(opponentOf(k.side));
					if(Piece.isPromotedKind(mv.kind))k.togglePromotion();
					k.placeOn(board.squares[mv.to]);
					result = 0;
				}
			}else{
				result = 0;
			}
		}
		else{
			result = 0;
		}
		// Label and note are stored only on forward application, so undo leaves recorded moves
		// untouched.
		if(undoing == false){
			mv.setLabel(kifuCache);
			mv.setNote(usiCache);
		}

		// make it done.
		if (recording){
			// redo and undo pass recording=false, so only new moves are appended to the kifu.
			kifu.addMove(mv);
		}
		// After the position is recomputed the opponent's king is tested: if it is missing,
		// checkmated, or this move captured kind 8 (the kind piecesOf maps to kings), the result
		// becomes 256 whatever it was before.
		if(!mv.isBlank()){
			updateAfterMove(mv);
			Piece king = findKing(opponentOf(mv.side));
			if(king == null)result = 1 << 8;
			else if(king.isCheckmate())result = 1 << 8;
			else if(mv.captured == 8)result = 1 << 8;// captured
		}

		return result;
	}

	public void attachPieces(){
		// Clears the pool and then moves every piece from all eight lists into it, kings first and
		// pawns last.
		pieceRegistry.clear();
		for(Piece k:(Iterable<Piece>)kings)k.moveToHand(pieceRegistry);
		for(Piece k:(Iterable<Piece>)rooks)k.moveToHand(pieceRegistry);
		for(Piece k:(Iterable<Piece>)bishops)k.moveToHand(pieceRegistry);
		for(Piece k:(Iterable<Piece>)golds)k.moveToHand(pieceRegistry);
		for(Piece k:(Iterable<Piece>)silvers)k.moveToHand(pieceRegistry);
		for(Piece k:(Iterable<Piece>)knights)k.moveToHand(pieceRegistry);
		for(Piece k:(Iterable<Piece>)lances)k.moveToHand(pieceRegistry);
		for(Piece k:(Iterable<Piece>)pawns)k.moveToHand(pieceRegistry);
	}

	/**
	 * Returns 4 when allowed; otherwise 14 if the destination is not reachable, 11 if the path is
	 * blocked for an unpromoted kind, 13 for a second own pawn in a file, or 12 if the move leaves
	 * the own king attacked.
	 */
	public int checkMovePath(int side,Tile chosen){// to check Highlight. rule check.
		int result = 4;
		int code = 0;
		int opponent = opponentOf(side);
		Piece King = findKing(side);
		boolean valid_from = Board.isValidSquare(chosen.from);
		boolean valid_to  = Board.isValidSquare(chosen.to);
		if(valid_from){// board
			// A board move must reach a square in the moving piece's reachableSquares; the piece
			// on mv.from is assumed present, which validateMove checks first.
			if(!board.squares[chosen.from].held.reachableSquares.contains(board.squares[chosen.to])){
				code = 14;
				return code;
			}
			if(board.squares[chosen.from].held.isBlocked(board.squares[chosen.to])){
				if(!Piece.isPromotedKind(chosen.kind))
				{// this is check medium piece
					code = 11;
					return code;
				}
			}
		}
		else if(Zones.isStandPosition(chosen.from)){// come from stand.
			// Drops are checked against the board's highlighted squares rather than a piece's
			// reach.
			if(!board.highlighted.contains(board.squares[chosen.to])){
				code = 14;
				return code;
			}
			if(stands[chosen.side].peekPiece(chosen.kind)
					.isBlocked(board.squares[chosen.to])){
				if(!Piece.isPromotedKind(chosen.kind))
				{// this is check medium piece
					code = 11;
					return code;
				}
			}
			if(Piece.isPawn(chosen.kind)){// nifu
				// Scans the destination's file, indices file*10+1 through file*10+9; for file 5
				// that is 51..59. Any own piece of the same kind there rejects the pawn drop.
				for(int i=Board.fileOf(chosen.to)*10+1;i<Board.fileOf(chosen.to)*10+10;i++){
					if(board.squares[i].held != null){
						if(board.squares[i].held.side ==chosen.side){
							if(board.squares[i].held.type ==chosen.kind){
								code = 13;
								return code;
							}
						}
					}
				}
			}
		}
		if(King != null){
			// With the king in check, a king move is rejected if the destination is attacked
			// directly or lies on the indirect line of an opponent's piece that attacks the king's
			// square.
			if(King.isOwnSquareAttacked()){
				if(valid_to){
					if(chosen.kind == 8){// King move
						boolean attacked = false;
						if(board.squares[chosen.to].hasDirect(opponent)){
							attacked = true;
						}
						else{
							for(Piece g : (Iterable<Piece>)King.square.direct){
								if(g.side == opponent){
									if(board.squares[chosen.to].indirect.contains(g)){
										attacked = true;
										break;
									}
								}
							}
						}
						if(attacked){
							code = 12;
							return code;
						}
					}
					else{
						// A non-king move is accepted only if it lands on a checking piece's
						// square or on a square that piece reaches; otherwise it cannot answer the
						// check and 12 is returned.
						for(Piece g : (Iterable<Piece>)King.square.direct){
							if(g.side == opponent)
							{
								if(g.square == board.squares[chosen.to])
								{
									return 4;// the check piece is attacked
								}
								if(g.reachableSquares.contains(board.squares[chosen.to]))
								{
									return 4;// the check piece is attacked
								}
							}
						}
						code = 12;
						return code;
					}
				}
				else{// to stand
					if(Zones.isStandPosition(chosen.to)){
						
					}
				}
			}
			// Pin test: an opponent's piece on the king's indirect list that directly attacks
			// mv.from pins that piece, and moving to a square outside both its reachableSquares
			// and defends lists gives 12.
			if(King.isAttackedIndirectly()){
				if(valid_from){
					for(Piece g : (Iterable<Piece>)King.square.indirect){
						if(g.side == opponent){
							if(board.squares[chosen.from].direct.contains(g)){
								if(!g.reachableSquares.contains(board.squares[chosen.to])){
									if(g.defends.contains(board.squares[chosen.to])){
									}
									else{
										code = 12;
										return code;
									}
								}
							}
						}
					}
				}
			}
			
		}
		return result;
	}

	/**
	 * Consistency check of mv. Fills in promotion and captured koma.
	 * @return true if mv can be applied
	 */
	public boolean isLegal(Tile mv){
		// Returns false for an invalid side and true for a blank move. Otherwise the kind, both
		// positions, and a piece on a board origin are required, and mv is mutated along the way.
		boolean l = false;
		if(!isSide(mv.side))return false;
		else if(mv.isBlank())l = true;
		else{
			if(Piece.isValidKind(mv.kind)){
				if(Board.isPlaceable(mv.from)){
					if(Board.isPlaceable(mv.to)){
						boolean from_is_on_board = Board.isValidSquare(mv.from);
						boolean to_is_on_board   = Board.isValidSquare(mv.to);
						if(from_is_on_board &&
							board.squares[mv.from].held == null)return false;
						else{
							// promotion 1 forces kind to its promoted code, so later stages see
							// the promoted kind.
							if(mv.promotion == 1){
								if(!Piece.isPromotedKind(mv.kind)){
									mv.kind = Piece.promote(mv.kind);
								}
							}
							// promotion -1 marks an unknown flag for a board move: it becomes 1
							// when mv.kind is promoted but the piece on mv.from is not, and 0
							// otherwise.
							if(mv.promotion == -1 && from_is_on_board){
								if(Piece.isPromotedKind(mv.kind) && !Piece.isPromotedKind(board.squares[mv.from].held.type))
								     {mv.promotion=1;}
								else {mv.promotion=0;}
							}
							// An unset capture on a board-to-board move is inferred from the
							// destination's piece; a destination holding a piece of the mover's
							// side makes the move illegal.
							if(mv.captured == 0){
								if(from_is_on_board && to_is_on_board){
									PlayerState to = board.squares[mv.to];
									PlayerState from = board.squares[mv.from];
									if(to.held != null){// koma exists on BLOCK mv.to
										if(to.held.side==from.held.side){
											return l; 
										}
										mv.captured = to.held.type;
									}
								}
							}
							else{// captured != 0
								// A given capture kind must equal the type of the piece on the
								// destination square.
								if(to_is_on_board){
									PlayerState to = board.squares[mv.to];
									if(mv.captured != to.held.type){
										return l;
									}
								}
							}
							l = true;
						}
					}
				}
			}
		}
		return l;
	}

	/**
	 * @param order
	 * @param mv
	 * @return 4 if mv may be checked further, else an error code
	 */
	public int validateMove(int order,Tile mv){
		// Codes: 3 for a null move, invalid order, invalid kind, or an origin that is neither
		// square nor stand; 6 for undecided side; 7 for another side's piece; 1 for a kind
		// mismatch; 8 for an own piece on the destination; 9 for a kind missing from the stand; 10
		// for a drop on an occupied square; 4 to continue.
		int result=3;
		if(mv == null){
			ShogiLogger.instance.warn("Give mv is null!!\n");
			return result;
		}
		if(!(order ==0||order ==1)){
			ShogiLogger.instance.warn("order is invalid!!\n");
			return result;
		}
		if(!Piece.isValidKind(mv.kind)){
			ShogiLogger.instance.warn("invalid koma to Move, %s!!\n",Piece.kindName(mv.kind));
			return result;
		}
		if(mv.side==2){
			result=6;
			ShogiLogger.instance.warn("Can not identified in which turn this hand is made!!");
			return result;
		}
		result=4;
		// The destination must be a board square; this is only enforced when assertions are
		// enabled.
		assert Board.isValidSquare(mv.to);
		if(Board.isValidSquare(mv.from)){ 
			if(order !=board.squares[mv.from].held.side){
				ShogiLogger.instance.warn("mv is invalid since order is not matched!\n");
				return 7;
			}
			// Both kinds are demoted so a promoted piece still matches a move naming its base
			// kind.
			if(Piece.demote(mv.kind)!=
			   Piece.demote(board.squares[mv.from].held.getKind())){
				ShogiLogger.instance.warn("koma on the masu and komaToMove doesn't match!\n");
				return 1;
			}
			if(board.squares[mv.to].held!=null){
				Piece defender = board.squares[mv.to].held;
				if(defender.side ==order){
					result=8;
					return result;
				}
			}
		}
		else if(Zones.isStandPosition(mv.from)){
			if(stands[order].peekPiece(mv.kind)==null){
				ShogiLogger.instance.warn("%s is not in the stand.\n",Piece.kindName(mv.kind));
				result=9;
			}
			else if(board.squares[mv.to].held!=null){
				result=10;
			}
		}
		else{
			result=3;
		}
		return result;
	}

	/**
	 * Returns the game's own list for demoted kinds 1..8 (pawn up to king), so callers share and
	 * can modify it; any other kind gets a new empty list.
	 */
	public UniqueList piecesOf(int type){
		UniqueList koma=new UniqueList();
		type=Piece.demote(type);
		if(type==1){
			koma=pawns;
		}
		else if(type==2){
			koma=lances;
		}
		else if(type==3){
			koma=knights;
		}
		else if(type==4){
			koma=silvers;
		}
		else if(type==5){
			koma=golds;
		}
		else if(type==6){
			koma=bishops;
		}
		else if(type==7){
			koma=rooks;
		}
		else if(type==8){
			koma=kings;
		}
		return koma;
	}

	/**
	 * @param boardpos
	 * @param stand
	 * @param side
	 * @param type
	 * @param anyPromotion
	 */
	public UniqueList findPieces(boolean boardpos,boolean stand,int side,int type,boolean anyPromotion){
		// && binds tighter than ||, so a piece qualifies if it is on the board with boardpos set
		// or on a stand with stand set. anyPromotion compares demoted kinds, and otherwise the
		// kind must match exactly.
		UniqueList found = new UniqueList();
		UniqueList pieces=piecesOf(Piece.demote(type));
		for(Piece k:(Iterable<Piece>)pieces){
			if(boardpos && k.hasSquare() || stand && k.hasStand()){
				if(k.getSide() == side){
					if(anyPromotion){
						if(Piece.demote(k.getKind()) == Piece.demote(type)){
							found.add(k);
						}
					}else{
						if(k.getKind()==type)found.add(k);
					}
				}
			}
		}
		return found;
	}

	/**
	 *  新しい副作用のない盤面をつくる。
	 *  Rebuilds all internal states. including stand and pieceCandidates.
	 */
	public void reset(){
		// Clears marks and both stands, then gathers all pieces into the registry so restoreRecord
		// starts from an empty board.
		board.resetMarks();
		stands[0].clearPieces();
		stands[1].clearPieces();
		pieceRegistry.clear();
		attachPieces();
	}

	/**
	 *  Moves to arg handNr.
	 * @param turn
	 */
	public void goToHand(int turn){
		moveToHand(turn,0);
	}

	/**
	 * 該当手数の局面にもっていく。
	 * @param handNr
	 * @param from
	 */
	public void moveToHand(int handNr, int from){
		// Forward, redo runs until the target hand is reached or redo returns nonzero (no next
		// move or a rejected move); backward, undo runs until the current hand drops to the
		// target.
		int currentHand = kifu.getCurrentHand();
		if(currentHand != handNr){
			if(currentHand < handNr){
				while(kifu.getCurrentHand() < handNr){
					if(redo() != 0){
						break;
					}
				}
			}else if(currentHand > handNr){
				while(kifu.getCurrentHand() > handNr){
					undo();
				}
			}
		}
	}

	/**
	 * 記録の駒を、リセットした盤面と駒台に並べる。
	 * @param record
	 */
	public void restoreRecord(KifuDocument record){
		// Each recorded piece claims a piece of the same kind from the pool, copies its side and
		// promotion, and is placed on its square or its side's stand. Unmatched or off-board
		// entries leave the pool unchanged for that piece.
		reset();
		for(Piece p:(Iterable<Piece>)record.getAllPieces()){
			Piece tmpReplicaP = pieceRegistry.takePiece(p.getKind());
			if(tmpReplicaP==null){}// err not restored.
			else if(p.hasSquare()){
				tmpReplicaP.setSide(p.getSide());
				tmpReplicaP.togglePromotionTo(p.getKind());
				tmpReplicaP.placeOn(board.squareAt(p.getPosition()));
			}
			else if(p.hasStand()){
				tmpReplicaP.setSide(p.getSide());
				tmpReplicaP.togglePromotionTo(p.getKind());
				tmpReplicaP.enterStand(stands[p.stand.getSide()]);
			}
			else if(p.isOffBoard()){
			}
		}
		// Rewinding the current move to 0 makes later goToHand calls replay the record from its
		// start.
		record.setCurrentMove(0);
	}

	public void updateAfterMove(Tile newMove){
		// Null checks let origins or destinations without a board square pass untouched; both
		// stands are notified because either may have changed.
		PlayerState left_ = board.squareAt(newMove.from);
		if(left_!=null)left_.notifyListeners();
		PlayerState newPos = board.squareAt(newMove.to);
		if(newPos!=null)newPos.notifyListeners();
		if(stands[0]!=null)stands[0].notifyObservers();
		if(stands[1]!=null)stands[1].notifyObservers();
		Piece on_left_station= board.pieceAt(newMove.from);
		if(on_left_station!=null){
			on_left_station.clearCache();
		}
		Piece on_new_station = board.pieceAt(newMove.to);
		if(on_new_station!=null){
			on_new_station.clearCache();
		}
	    board.moveHighlight(newMove);
	    refreshPieces(newMove);
	    // the destination of the current move becomes a candidate
	    PlayerState lastDestination = null;
	    Tile prev = kifu.getCurrentMove();
	    if(prev!=null){
		    lastDestination = board.squareAt(prev.to);
	    }
	    if(lastDestination!=null)board.getCandidates().addUnique(lastDestination);
		// Only players whose type is 2 get update() after each move.
		for(Player p:players){
			if(p!=null){
				if(p.getType() == 2){
					p.update();
				}
			}
		}
	}

	/**
	 * to make BLOCK up to date. make candidates.
	 * 再計算
	 * king's direct &indirect.
	 */
	public void refreshPieces(Tile newMove){
		//1.to make all positive-move board-on pieces to refresh
		Piece[] positive=new Piece[40];
		// 40 slots is the total piece count from createPieces: per side 1+1+1+2+2+2+2+9 = 20, so 2
		// x 20 = 40.
		int j=0;
		for(int t:Piece.sequence){
			for(Piece k:(Iterable<Piece>)piecesOf(t)){
				// Only stale pieces are reset and collected, and the loops below stop at the first
				// empty slot.
				if(k.isStale()){
					k.reset();
					positive[j]=k;
					j++;
				}
			}
		}

		//2.to update piece
		for(int i=0;i<positive.length&&positive[i]!=null;i++){Piece k = positive[i];
			k.handleMove(newMove);
		}

		//3.check deprecated square.
		board.pruneCandidates();// 在候補をへらす

		//4.to process king and direct
		for(int i=0;i<positive.length&&positive[i]!=null;i++){Piece k = positive[i];
			// updateState runs in a separate pass so that it begins only after every stale piece
			// has handled the move and the candidates are pruned.
			k.updateState();
		}
	}

	/**
	 * Applies the inverse move (to back to from, no capture) without recording, then returns any
	 * captured piece from the mover's stand to prev.to, and finally steps the hand back. The
	 * result is that of the first application; with no current move it is 1 and the hand is
	 * unchanged.
	 */
	public int undo(){
		int result = 1;
		Tile prev = kifu.getCurrentMove();
		if(prev==null){
			ShogiLogger.instance.error("can not back since previous move is null\n");
		}
		else{
			// The mover leaves prev.to first, so the square is free when the captured piece is put
			// back on it.
			result = applyMove(new Tile(prev.side,prev.to,prev.from,prev.kind,prev.promotion,0),false,true);
			if(prev.captured != 0){
				applyMove(new Tile(prev.side,Zones.standPosition(prev.side),prev.to,
						prev.captured,
						Piece.isPromotedKind(prev.captured)?1:0,0),false,true);
			}
			kifu.decrementCurrentHand();
		}
		return result;
	}

	public Player playerOf(int order){
		// Returns the first player on that side, or null; every players slot must be non-null.
		for(Player p:players){
			if(p.getSide() == order){
				return p;
			}
		}
		return null;
	}

	public int redo(){
		// Applies move currentHand+1 without appending it to the kifu; a game-ending result of 256
		// still advances the hand, and only 1 stops it.
		int result = 0;
		Tile nextKey = kifu.getMove(kifu.getCurrentHand()+1);
		if(nextKey==null){
			ShogiLogger.instance.warn("It's most current.\n");
			result = 1;
		}
		else{
			result = applyMove(nextKey,false,false);
			if(result != 1)kifu.incrementCurrentHand();
		}
		return result;
	}
	public void rebuildBoard(){
		// Recomputes derived board data for a freshly restored position; refreshPieces gets null
		// because no single move caused the change.
		board.refreshLegalSquares();
		board.resetPieces();
		stands[0].notifyObservers();
		stands[1].notifyObservers();
		refreshPieces(null);
	}

	public UniqueList allPieces(){
		// Collects a new list built from piecesOf for each kind in Piece.sequence.
		UniqueList ks=new UniqueList();
		for(int t:Piece.sequence){
			ks.addAll(piecesOf(t));
		}
		return ks;
	}

	////////////////////////////////////////////////////// low lvl. low hierarchy.
	private int dropPiece(PlayerState sq,int standSide){
		// Returns 1 for a null square, 2 if the square is empty, and 0 once the piece is on a
		// stand. standSide 2 means the stand of the taken piece's opponent, e.g. a side-1 piece
		// goes to stands[0]; other values index stands directly.
		int result = 1;
		if(sq!=null){
			Piece taken = sq.takeHeld();
			if(taken == null){
				result=2;// null eat
			}else{
				if(standSide == 2){
					standSide = taken.side;
					if(standSide == 0)standSide = 1;
					else{
					if(standSide == 1)standSide = 0;
					else{assert false;}}
				}
				taken.enterStand(stands[standSide]);
				result = 0;
			}
		}
		return result;
	}

	public String historyText(){
		// The buffer is reset before each entry, so buff receives the header once and then exactly
		// one line per move, numbered from 1.
		ByteArrayOutputStream temp_buffer=new ByteArrayOutputStream();
		PrintStream buffer=new PrintStream(temp_buffer);
		Player p0 = playerOf(0);
		Iterator key;
		buffer.printf("CurrentHand:%d\n",kifu.getCurrentHand());
    	int count=1;
    	String buff = "" + temp_buffer.toString();
    	for(key=kifu.getMoves().iterator();key.hasNext();){
    		temp_buffer.reset();
    		KifuEntry hand = (KifuEntry)key.next();
    		// Labeled moves are shown through player 0's romajiToKanji; unlabeled entries fall
    		// back to the entry's own string form.
    		if(hand.getMove().getLabel() != null)buffer.printf("%2d: %s\n",count,p0.romajiToKanji(hand.getMove().getLabel()));
    		else buffer.printf("%2d: %s\n",count,hand);
    		buff += temp_buffer.toString();
    		count++;
    	}
    	return buff;
	}

	@Override
	public String toString(){
		ByteArrayOutputStream temp_buffer=new ByteArrayOutputStream();
		PrintStream buffer=new PrintStream(temp_buffer);
		// Layout: both players with formatted clock times, the last move and next side name, then
		// white's stand above the board and black's stand below it.
		buffer.printf("%s\n%s\nLast:%s\nNextOrder:%s\n%s\n\n%s\n%s ",
			players[0]!=null?players[0].getName() + ": " + Clock.format(players[0].getTime()): ":",
			players[1]!=null?players[1].getName() + ": " + Clock.format(players[1].getTime()): ":",
			kifu.getCurrentMove(),
			sideName(kifu.getCurrentSide()),
			stands[1],board,stands[0]
		);
		return "" + temp_buffer.toString();
	}

	public Piece findKing(int side){
		// Returns the first king owned by side, or null if none has that side.
		for(Piece k:(Iterable<Piece>)kings){
			if(k.getSide() == side)return k;
		}
		return null;
	}

	public void createPieces(){
		// Creates, for each side, 1 Tower in kings, 1 Quarry in rooks, 1 Mill in bishops, 2 Fort
		// in golds, 2 Barracks in silvers, 2 Wall in knights, 2 Well in lances and 9 Cottage in
		// pawns, alternating sides inside each count.
		int[] sides={0,1};
		for(int num=0;num<1;num++){
			for(int side:sides){
				kings.add(new Tower(this,side));
			}
		}
		for(int num=0;num<1;num++){
			for(int side:sides){
				rooks.add(new Quarry(this,side));
			}
		}
		for(int num=0;num<1;num++){
			for(int side:sides){
				bishops.add(new Mill(this,side));
			}
		}
		for(int num=0;num<2;num++){
			for(int side:sides){
				golds.add(new Fort(this,side));
			}
		}
		for(int num=0;num<2;num++){
			for(int side:sides){
				silvers.add(new Barracks(this,side));
			}
		}
		for(int num=0;num<2;num++){
			for(int side:sides){
				knights.add(new Wall(this,side));
			}
		}
		for(int num=0;num<2;num++){
			for(int side:sides){
				lances.add(new Well(this,side));
			}
		}
		for(int num=0;num<9;num++){
			for(int side:sides){
				pawns.add(new Cottage(this,side));
			}
		}
	}
}
