/*
 * Player represents one side of a shogi game and converts moves between three forms: romaji kifu
 * strings such as "76FU", USI strings such as "7g7f" or "P*5e", and Tile move objects. fromKifu
 * finds the pieces of the named kind that can reach the destination. It narrows them first by
 * vertical motion words and then by side words, and for drops it falls back to moves from the
 * hand. usiToKifu works the other way, choosing the words from direction flags. attach must run
 * before any conversion, because the conversions read game.board, game.kifu and game.stands.
 */
package com.obdatra.game.notation;

import com.obdatra.collect.UniqueList;
import com.obdatra.game.board.BoundedMap;
import com.obdatra.game.board.Board;
import com.obdatra.game.board.Clock;
import com.obdatra.game.board.GameState;
import com.obdatra.game.board.Piece;
import com.obdatra.game.board.PlayerState;
import com.obdatra.game.board.ShogiGame;
import com.obdatra.game.board.Tile;
import com.obdatra.game.board.Zones;
import com.obdatra.game.board.state.StateTable;
import com.obdatra.game.a.a.kifu.MoveNotation;
import com.obdatra.game.shogi.util.ShogiLogger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class Player {
	protected int type;
	protected String name;
	protected ShogiGame game = null;
	protected int side      = 2;
	protected int pendingMove = -1;
	protected int kind      = 0;
	protected Clock clock   = null;
	protected StateTable search = null;
	/**
	 * The same map is handed to every StateTable that initSearch builds for this player, so cached
	 * entries survive a re-attach.
	 */
	protected HashMap cache = new HashMap();
	
	protected GameState board  = null;
	protected BoundedMap history;
	
	public Player(int type, int side, String name){
		super();
		this.type = type;
		this.name = name;
		this.side = side;
		this.history = new BoundedMap(10000);
	}
	
	/**
	 * Type 1 is a human and type 2 a computer; attach also uses type 2 to decide whether to write
	 * the engine class into the kifu header.
	 */
	public static String typeName(int type){
		return (type==1)? "HUMAN": (type==2)? "COM": "N/A";
	}
	
	/**
	 * Expects two destination digits (file then rank), a two-letter piece code, then optional
	 * modifier words, e.g. "76FUage" gives to=76, code "FU". Returns null for unreadable text, and
	 * may also return null when no candidate can be settled.
	 */
	public Tile fromKifu(String kifu){ 
		ShogiLogger.instance.info("parseKifu2Csa\n", kifu);
		Tile mv = null;
		
		// "dou" stands for the previous move's destination, so after a move to 24, "douFUnari"
		// becomes "24FUnari". The instanceof test also fails when there is no previous move.
		if(kifu.startsWith("dou")){
			Tile last = game.kifu.getCurrentMove();
			if(last instanceof Tile){
				kifu = kifu.replace("dou", String.valueOf(last.to));
			}else{
				ShogiLogger.instance.warn("dou, However last move can not be found...");
				return null;
			}
		}
		
		try{
			char charto = kifu.charAt(0);
			char charrow = kifu.charAt(1);
			int to = Integer.parseInt(Character.toString(charto)+Character.toString(charrow));
			// Uppercasing lets "fu" and "FU" both match the piece codes.
			String code = (kifu.substring(2,4)).toUpperCase();
			// Modifiers are found with contains, so their order in the text does not matter.
			String revon = kifu.substring(4);
			boolean prom = revon.contains("nari");
			boolean migi = revon.contains("migi");
			boolean hidari = revon.contains("hidari");
			boolean age  = revon.contains("age");
			boolean sagaru = revon.contains("sagaru");
			boolean yoru   = revon.contains("yoru");
			boolean sugu   = revon.contains("sugu");
			
			boolean uchi = revon.contains("uchi");
			
			int kind = Piece.kindFromCode(code);
			
			
			PlayerState dest = game.board.squareAt(to);
			ArrayList candd = new ArrayList();
			// Candidates are this side's pieces that directly reach the destination, kept only if
			// their kind matches the parsed code.
			for(Piece p: (Iterable<Piece>)dest.directOfType(side)){
				if(p.getKind()==kind){
					candd.add(p);
				}
			}
			
			
			ArrayList finalst = new ArrayList();
			
			
			if(candd.size()==1){
				Piece p = (Piece)candd.get(0);
				// A piece in hand takes its stand's side index as the origin; a piece on the board
				// uses its square position.
				int from = (p.getStand()!=null)? p.getStand().getSideIndex(): p.getSquare().getPosition();
				mv = new Tile(this.side, from, to, p.getKind(),(prom)?1:0, 0);
				
				
			}else if(candd.size()>1){
				for(Piece p: (ArrayList<Piece>)candd){
					
					// Pieces in hand have no square, so direction words cannot apply to them.
					if(p.getSquare()==null)
						continue;
					int from = p.getSquare().getPosition();
					int dir = Board.directionFlags(side, to, from);
					
					// "sugu" requires a straight-north approach and ends the scan at the first
					// such piece.
					if((dir&(Board.FLAG_STRAIGHT|Board.FLAG_NORTH))==(Board.FLAG_STRAIGHT|Board.FLAG_NORTH) && sugu){
						finalst.add(p);

						break;
					}
					
					
					if((dir&Board.FLAG_NORTH)==Board.FLAG_NORTH && age){
						finalst.add(p);
						
					}
					
					if((dir&Board.FLAG_SOUTH)==Board.FLAG_SOUTH && sagaru){
						finalst.add(p);
						
					}
					
					if((dir&Board.FLAG_STRAIGHT)==Board.FLAG_STRAIGHT && ((dir&Board.FLAG_EAST)==Board.FLAG_EAST
						||(dir&Board.FLAG_WEST)==Board.FLAG_WEST) &&
						yoru){
							finalst.add(p);
							
					}
				}
			}else{
				ShogiLogger.instance.error("invalud number of candidates %d",candd.size());
			}
			
			// When the first pass narrowed the list it replaces the candidates; otherwise the
			// second pass works on the full list again.
			if(finalst.size()!=0){
				candd = finalst;
				finalst = new ArrayList();
			}
			
			// With one candidate left, mv is set here and finalst stays empty, so the check below
			// logs but leaves this mv in place.
			if(candd.size()==1){
				Piece p = (Piece)candd.get(0);
				int from = (p.getStand()!=null)? p.getStand().getSideIndex(): p.getSquare().getPosition();
				mv = new Tile(this.side, from, to, p.getKind(),(prom)?1:0, 0);
				
				
			}else if(candd.size()>1){
				for(Piece p: (ArrayList<Piece>)candd){
					
					if(p.getSquare()==null)
						continue;
					int from = p.getSquare().getPosition();
					int dir = Board.directionFlags(side, to, from);
					if((dir& Board.FLAG_STRAIGHT)==Board.FLAG_STRAIGHT && sugu){
						finalst.add(p);

						break;
					}

					// Side words split pieces that share a vertical motion, e.g. two golds both
					// moving up.
					if((dir& Board.FLAG_EAST)==Board.FLAG_EAST && migi){
						finalst.add(p);
					}
					if((dir& Board.FLAG_WEST)==Board.FLAG_WEST && hidari){
						finalst.add(p);
					}
				}
			}else{
				ShogiLogger.instance.error("invalud number of finalists %d", candd.size());
			}
			
			if(finalst.size()==1){
				Piece p = (Piece)finalst.get(0);
				int from = (p.getStand()!=null)? 
						p.getStand().getSideIndex(): 
						p.getSquare().getPosition();
				mv = new Tile(this.side, from ,
						to, 
						p.getKind(),
						(prom)?1:0,
						0);
				
			}else{
				ShogiLogger.instance.error("invalud number of champion %d. champion supposed to be only one", finalst.size());
			}
			
			
			
			
			// These moves from the hand onto the destination are used only by the branch below:
			// when "uchi" was given, or when no board piece was chosen.
			UniqueList al = game.stands[this.side].collectMoves(this.side, to);
			
			// a drop, or no board piece decided: take the first stand move of the same kind
			if(!uchi && mv!=null){
				//do nothing
			}else{
				for(Object o: al){
					Tile crt = (Tile)o;
					if(crt.kind==kind){
						mv = crt;
						break;
					}
				}	
			}
			
			
		}catch (NumberFormatException nfe){
			// Raised when the first two characters are not digits, e.g. "x6FU".
			ShogiLogger.instance.error("Invalid to. to must be interpret as string");
			return null;
			
		}catch(IndexOutOfBoundsException ioobe){
			// Raised when the text is shorter than four characters, e.g. "76F".
			ShogiLogger.instance.error("file and row couldn't be interpretted...");
			return null;
		}
		
		
		if(mv==null){
			ShogiLogger.instance.warn("mv is not decided because the move is invalid.");
		}
		return mv;
	}

	public String toUsi(Tile mv){
		// Only a promotion value of 1 adds the promotion mark; usiToCsa builds Tiles with -1, so
		// those never format as promoting.
		return (new MoveNotation()).formatMove(mv.toKey(), mv.promotion==1);
	}
	
	/**
	 * Example: "7g7f" gives from 77 ('g'-'a'+1 = 7) and to 76, with the code taken from the piece
	 * on 77. "P*5e" is a drop onto 55.
	 */
	public String usiToKifu(String usi, Tile last){ 
		boolean prom=false;
		String code = null;
		int from = -1;
		int kind = 0;
		
		ShogiLogger.instance.info("parseUsi2Kifu(%s)\n",usi);
		int to = -1;
		if(usi.charAt(1)=='*'){
			
			// USI ranks 'a'..'i' become the digits 1..9
			char charto = usi.charAt(2);
			char charrow = Integer.toString(usi.charAt(3)-'a'+1).charAt(0);
			to = Integer.parseInt(Character.toString(charto)+Character.toString(charrow));
			
			
			String piecename = MoveNotation.pieceCodeToName(Character.toString(usi.charAt(0)));
			kind = Piece.kindFromCode(piecename);
			
			
			code = piecename;
		}else{
			char charfrom = usi.charAt(0);
			char charfromrow = Integer.toString(usi.charAt(1)-'a'+1).charAt(0);
			from = Integer.parseInt(Character.toString(charfrom)+Character.toString(charfromrow));
			
			char charto = usi.charAt(2);
			char charrow = Integer.toString(usi.charAt(3)-'a'+1).charAt(0);
			to = Integer.parseInt(Character.toString(charto)+Character.toString(charrow));
			
			PlayerState dest = game.board.squareAt(from);
			
			// The origin square must hold a piece, since both the code and the kind are read from
			// it.
			code = Piece.kindName(dest.held.getKind());
			
			prom = (usi.length() > 4 && usi.charAt(4) == '+');
			kind = dest.held.getKind();
		}
		
		
		
		PlayerState dest = game.board.squareAt(to);
		ArrayList candd = new ArrayList();
		for(Piece p: (Iterable<Piece>)dest.directOfType(side)){
			if(p.getKind()==kind){
				candd.add(p);
			}
		}
		
		
		
		String kifu = String.format("%s%s%s", to,code, (prom)?"nari":"");
		
		// A drop is marked "uchi" only when a board piece of the same kind could also reach the
		// square. Otherwise fromKifu finds no candidate and still falls back to the hand.
		if(usi.charAt(1)=='*' && candd.size() >0){
			
			kifu = String.format("%s%s%s",to, code,"uchi");
		}else{
			
			// The flags come from the real origin, and the motion word is picked in the order
			// sugu, age, sagaru, yoru.
			int dir = Board.directionFlags(side, to, from);
			
			boolean sugu = ((dir&(Board.FLAG_STRAIGHT|Board.FLAG_NORTH))==(Board.FLAG_STRAIGHT|Board.FLAG_NORTH));
			boolean age = ((dir&Board.FLAG_NORTH)==Board.FLAG_NORTH);
			boolean sagaru = ((dir&Board.FLAG_SOUTH)==Board.FLAG_SOUTH);
			boolean yoru = (dir&Board.FLAG_STRAIGHT)==Board.FLAG_STRAIGHT && (((dir&Board.FLAG_EAST)==Board.FLAG_EAST)
					||((dir&Board.FLAG_WEST)==Board.FLAG_WEST));
			boolean hidari = ((dir&Board.FLAG_WEST)==Board.FLAG_WEST);
			boolean migi = ((dir&Board.FLAG_EAST)==Board.FLAG_EAST);
			

			String motion;
			if(sugu){
				motion = "sugu";
			}else if(age){
				motion = "age";
			}else if(sagaru){
				motion = "sagaru";
			}else if(yoru){
				motion = "yoru";
			}else{
				motion = "";
			}
			
			ArrayList finalst = new ArrayList();
			
			if(candd.size()==1){
				kifu = String.format("%s%s%s", to,code, (prom)?"nari":"");
			}else if(candd.size()>1){
				for(Piece p: (ArrayList<Piece>)candd){
					
					// from is overwritten here, and each candidate is tested against the moved
					// piece's flags, so finalst gathers the pieces that share its motion.
					from = p.getSquare().getPosition();
					dir = Board.directionFlags(side, to, from);
					if((dir&(Board.FLAG_STRAIGHT|Board.FLAG_NORTH))==(Board.FLAG_STRAIGHT|Board.FLAG_NORTH) && sugu){
						finalst.add(p);
						

						break;
					}
					
					
					if((dir&Board.FLAG_NORTH)==Board.FLAG_NORTH && age){
						finalst.add(p);
						continue;
					}
					
					if((dir&Board.FLAG_SOUTH)==Board.FLAG_SOUTH && sagaru){
						finalst.add(p);
						continue;
					}
					
					if((dir&Board.FLAG_STRAIGHT)==Board.FLAG_STRAIGHT && ((dir&Board.FLAG_EAST)==Board.FLAG_EAST
						||(dir&Board.FLAG_WEST)==Board.FLAG_WEST) &&
						yoru){
							finalst.add(p);
							
					}
				}
			}else{
				ShogiLogger.instance.error("invalud number of candidates %d",candd.size());
			}
			
			if(finalst.size()==1){
				// When exactly one piece shares the motion, the motion word settles it, e.g.
				// "76FUage".
				kifu = String.format("%s%s%s%s",to,code, motion, (prom)?"nari":"");
			}else if(finalst.size()>1){
				
				// When several pieces share the motion, a side word is used instead, and migi wins
				// when both flags are set.
				kifu = String.format("%s%s%s%s", 
						to,
						code, 
						(hidari|migi)? (migi)? "migi": "hidari": "", 
						(prom)?"nari":"");
			}else{
				ShogiLogger.instance.error("invalud number of finalists %d", finalst.size());
			}
			
			
			// Swaps the two destination digits for "dou", e.g. "24FUnari" becomes "douFUnari"
			// after a move to 24.
			if(last instanceof Tile &&
					last.to==to){
				kifu = "dou"+kifu.substring(2);
			}
			
			
		}
		
		return kifu;
	}
	
	public void setup(){};
	
	/**
	 * The clock and search table are built from the game given here, and the kifu gets this
	 * player's name on its side.
	 */
	public void attach(ShogiGame game){
		this.game = game;
		this.clock = new Clock(game);
		this.initSearch();
		if(game.kifu!=null){
			game.kifu.setPlayerName(this.getSide(), this.getName());
			
			if(this.getType() == 2){
				if(this.getSide()==0){
					game.kifu.setHeader("NTYPE+", this.getClass().getName());
				}else if(this.getSide()==1){
					game.kifu.setHeader("NTYPE-", this.getClass().getName());
				}
			}
		}
	}
	
	/**
	 * Drops take the stand position as their origin. A board move returns null when the origin
	 * square is empty, and a '+' promotes the kind unless the piece is already promoted.
	 */
	public Tile usiToCsa(String usi){ 
		
		ShogiLogger.instance.info("parseUsi2Csa(%s)\n",usi);
		Tile mv = null;
		int to = -1;
		if(usi.charAt(1)=='*'){
			
			char charto = usi.charAt(2);
			char charrow = Integer.toString(usi.charAt(3)-'a'+1).charAt(0);
			to = Integer.parseInt(Character.toString(charto)+Character.toString(charrow));
			
			
			String piecename = MoveNotation.pieceCodeToName(Character.toString(usi.charAt(0)));
			mv = new Tile(this.side, Zones.standPosition(this.side),
					to, 
					Piece.kindFromCode(piecename),-1, 0);
		}else{
			char charfrom = usi.charAt(0);
			char charfromrow = Integer.toString(usi.charAt(1)-'a'+1).charAt(0);
			int from = Integer.parseInt(Character.toString(charfrom)+Character.toString(charfromrow));
			
			char charto = usi.charAt(2);
			char charrow = Integer.toString(usi.charAt(3)-'a'+1).charAt(0);
			to = Integer.parseInt(Character.toString(charto)+Character.toString(charrow));
			
			PlayerState dest = game.board.squareAt(from);
			
			boolean prom = (usi.length() > 4 && usi.charAt(4) == '+');
			
			if(dest.held!=null){
				int kind = dest.held.getKind();
				if(prom && !dest.held.isPromoted()){
					kind = Piece.promote(kind);
				}
				
				mv = new Tile(this.side, from, to, kind,-1, 0);
			}
		}

		return mv;
	}
	
	/**
	 * setup runs before the table is built, so a subclass can prepare state that the StateTable
	 * will see.
	 */
	public void initSearch(){
		this.setup();
		this.search = new StateTable(game, cache);
	}
	
	public ShogiGame getGame(){
		return this.game;
	}
	
	/**
	 * Two-character promoted names are replaced before the single characters; otherwise "成香" would
	 * become "nari" plus "ky" rather than "ny". The piece codes come out lowercase, which fromKifu
	 * uppercases.
	 */
	public String kanjiToRomaji(String kanjikia){
		return  kanjikia
				.replace("成香", "ny")
				.replace("成桂", "nk")
				.replace("成銀", "ng")
				.replace("歩", "fu")
				.replace("香", "ky")
				.replace("桂", "ke")
				.replace("銀", "gi")
				.replace("金", "ki")
				.replace("王", "ou")
				.replace("飛", "hi")
				.replace("角", "ka")
				.replace("と", "to")
				.replace("竜", "ry")
				.replace("馬", "um")
				
				.replace("同", "dou")
				
				.replace("成", "nari")
				.replace("右", "migi")
				.replace("左", "hidari")
				.replace("直", "sugu")
				.replace("上", "age")
				.replace("下", "sagaru")
				.replace("寄", "yoru")
				.replace("打", "uchi");
	}
	
	public int getSide(){
		return this.side;
	}
	
	/**
	 * Needs uppercase piece codes and lowercase modifier words, as in "76FUage", which becomes the
	 * destination digits followed by the kanji for pawn and for up.
	 */
	public String romajiToKanji(String romajikia){
		return  romajikia
			.replace("NY", "成香")
			.replace("NK", "成桂")
			.replace("NG", "成銀")
			.replace("FU", "歩")
			.replace("KY", "香")
			.replace("KE", "桂")
			.replace("GI", "銀")
			.replace("KI", "金")
			.replace("OU", "王")
			.replace("HI", "飛")
			.replace("KA", "角")
			.replace("TO", "と")
			.replace("RY", "竜")
			.replace("UM", "馬")
			
			.replace("dou", "同")
			
			.replace("nari", "成")
			.replace("migi", "右")
			.replace("hidari", "左")
			.replace("sugu", "直")
			.replace("age", "上")
			.replace("sagaru", "下")
			.replace("yoru", "寄")
			.replace("uchi", "打");
	}
	
	public int getKind(){ return Board.mirrorCode(this.kind); }
	
	public int getType(){ return this.type; }
	
	public String getName(){ return this.name; }
	
	public int getTime(){
		// Returns -1 until attach has created a clock.
		return (clock!=null)? clock.elapsed(): -1;
	}
	
	/**
	 * The base version ticks the clock and then logs an error, so subclasses replace it with their
	 * own turn logic.
	 */
	public void update(){
		tickClock();
		requireOverride();
	}
	
	public void tickClock(){
		
		if(clock!=null) clock.tick();
	}
	
	public void requireOverride(){
		ShogiLogger.instance.error("Override!!!!!! in sub class\n");
	}
	
	@Override
	public String toString(){
		// Builds text such as "BW:<side symbol>, Name:<name>, Type:COM" through a PrintStream over
		// an in-memory buffer.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		ps.printf("BW:%s, Name:%s, Type:%s", 
			ShogiGame.sideSymbol(side),
			name, 
			typeName(type));
			return ""+baos.toString();
	}
}
