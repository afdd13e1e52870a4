/*
 * Models a 9×9 shogi board as PlayerState squares addressed by two-digit codes (file×10 + rank),
 * kept in display order and in three rank bands. It also tracks two working square lists,
 * highlighted and candidates. Static helpers decode and validate codes and compute direction bits
 * between two squares relative to a side. Instance methods look up squares and pieces, rebuild or
 * prune the two lists, count a side's pieces in a band, and render the board as text. resetMarks
 * clears the per-square marks and both lists together.
 */
package com.obdatra.game.board;

import com.obdatra.collect.UniqueList;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;

public class Board { 
  public static final int[] 
                            dxA = {-1,  1}, dyA = { 1, -1},
                            dxB = {-1,  1}, dyB = { 1, -1};

  // 表示順のマスのコード（1段目から9段目へ、各段は9筋から1筋へ）
  public static final int[] boardOrder = {91,81,71,61,51,41,31,21,11,92,82,72,62,52,42,
                                               32,22,12,93,83,73,63,53,43,33,23,13,94,84,
                                               74,64,54,44,34,24,14,95,85,75,65,55,45,35,25,
                                               15,96,86,76,66,56,46,36,26,16,97,87,77,
                                               67,57,47,37,27,17,98,88,78,68,58,48,38,28,18,
                                               99,89,79,69,59,49,39,29,19};
  // 1〜3段目
  public static final int[] upperRankOrder = {91,81,71,61,51,41,31,21,11,92,82,72,62,52,42,
                                               32,22,12,93,83,73,63,53,43,33,23,13};
  // 4〜6段目
  public static final int[] middleRankOrder = {94,84,74,64,54,44,34,24,14,95,85,75,65,55,45,
                                               35,25,15,96,86,76,66,56,46,36,26,16};
  // 7〜9段目
  public static final int[] lowerRankOrder = {97,87,77,67,57,47,37,27,17,98,88,78,68,58,48,
                                               38,28,18,99,89,79,69,59,49,39,29,19};
  
 
  /**
   * Direction bits combined by directionFlags; FLAG_ALL has the low 16 bits set, so it includes
   * all six direction bits.
   */
  public static int FLAG_ALL        = 65535; // 0xffff
  public static int FLAG_NONE       =  0;
  public static int FLAG_NORTH      =(1<<0);// 北
  public static int FLAG_SOUTH      =(1<<1);// 南
  public static int FLAG_EAST       =(1<<2);// 東
  public static int FLAG_WEST       =(1<<3);// 西
  public static int FLAG_DIAGONAL   =(1<<4);// 斜め
  public static int FLAG_STRAIGHT   =(1<<5);// ストレート
  
  protected ShogiGame game;
  /**
   * Indexed directly by square code, hence 100 slots; only the 81 codes with file and rank 1–9 are
   * filled, and the rest (for example 0, 10 or 20) stay null.
   */
  protected PlayerState squares[];
  /**
   * Holds the same PlayerState objects as squares, in boardOrder order, for whole-board passes.
   */
  protected UniqueList allSquares;
  protected UniqueList upperRanks;  // 1〜3段目のマス
  protected UniqueList middleRanks; // 4〜6段目のマス
  protected UniqueList lowerRanks;  // 7〜9段目のマス
  // 選択可能な場所を保持しておく
  protected UniqueList highlighted;
  // 候補のマスを保持する
  protected UniqueList candidates;
  
  //===============================================
  // constructor
  //===============================================  
  public Board(ShogiGame gm) {
    game = gm;
    // 平面の盤面座標
    squares = new PlayerState[100];
    allSquares = new UniqueList();

    upperRanks=new UniqueList();
    middleRanks=new UniqueList();
    lowerRanks=new UniqueList();
    
    // Each square object is created only here; the rank bands below reuse these same objects, so a
    // change made through one list is seen through all of them.
    for (int i=0;i<81;i++){
      squares[boardOrder[i]] = new PlayerState(boardOrder[i]);
      allSquares.add(squares[boardOrder[i]]);
    }
    // Each band array has 27 codes (3 ranks × 9 files), so one loop fills all three bands.
    for (int i=0;i<27;i++) {
      upperRanks.add(squares[upperRankOrder[i]]);
      middleRanks.add(squares[middleRankOrder[i]]);
      lowerRanks.add(squares[lowerRankOrder[i]]);      
    }
    highlighted = new UniqueList();
    candidates = new UniqueList();
  }
  //===============================================
  // Public Class Method
  //===============================================    
  /**
   * flgは手番、i,jはマスのコード
   */
  public static int directionFlags(int flg,int i,int j) {
    // The bits describe where i lies relative to j as seen by side flg: for flg 0, a higher file
    // is EAST and a higher rank is SOUTH, and flg 1 swaps each pair. For example, flg 0, i=55,
    // j=44 gives rxi=1 and yix=1, so the result is EAST|SOUTH|DIAGONAL. Any other flg gets only
    // the DIAGONAL and STRAIGHT bits.
    int orientation = FLAG_NONE;
    int xi=fileOf(i);int yi=rankOf(i);
    int xj=fileOf(j);int yj=rankOf(j);

    int rxi = xi-xj;  
    int yix = yi-yj;
    if (flg==0) {
      if (rxi>0) 
        orientation|=FLAG_EAST;   
      if (rxi<0) 
        orientation|=FLAG_WEST;
      if (yix>0) 
        orientation|=FLAG_SOUTH; 
      if (yix<0) 
        orientation|=FLAG_NORTH;   
    }
    else if (flg==1) {
      if (rxi>0) 
        orientation|=FLAG_WEST;    
      if (rxi<0) 
        orientation|=FLAG_EAST;   
      if (yix>0) 
        orientation|=FLAG_NORTH;  
      if (yix<0) 
        orientation|=FLAG_SOUTH;  
    }
      
    // Equal absolute differences mark a diagonal; this also holds when i equals j (0 and 0), so
    // the same square yields FLAG_DIAGONAL alone.
    if (Math.abs(rxi)==Math.abs(yix)) 
      orientation|=FLAG_DIAGONAL;
    // Straight means exactly one of the two differences is zero.
    if (rxi==0&&yix!=0||rxi!=0&&yix==0) 
      orientation|=FLAG_STRAIGHT;
    
    return orientation;
  }
  /**
   * 盤上の有効なマスか
   */
  public static boolean isValidSquare(int code) {
    boolean ret = false;
    // Rejects codes ending in 0, which would mean rank 0; for example, 20 fails and 19 passes.
    if ((code%10!=0) && code>=11 && code<=99) {
      ret = true;
    }
    return ret;
  }
  /**
   * 配置可能なエリアである
   */
  public static final boolean isPlaceable(int index) {
    // Also accepts codes that Zones treats as stand positions, which are not board squares.
    return isValidSquare(index) || 
           Zones.isStandPosition(index);
  }  
  /**
   * マスのコードから段を取得する
   */
  public static final int rankOf(int index) {
    // The rank is the last digit, so 73 gives rank 3 and file 7.
    return (index%10);
  }  
  /**
   * マスのコードから筋を取得する
   */
  public static final int fileOf(int index) {
    return index/10;
  }
  
  public final static int mirrorCode(int code)
  {
    // Maps the rank-band codes used by countPiecesInZone to the opposite band: 123 and 789 swap,
    // 456 stays, and any other code gives 0.
    int ret = 0;
    if(code == 123)
    {
      ret = 789;
    }else if(code == 456)
    {
      ret = 456;
    }else if(code == 789)
    {
      ret = 123;
    }
    return ret;
  }
  
  //===============================================
  // Public Instance Method
  //===============================================
  /*
   * アクセス
   */
  public final PlayerState squareAt(int cd) {
    PlayerState ret = null;
    // An index outside 0–99 throws and is turned into null; in-range codes that are not squares,
    // such as 10, are null as well, so callers must check for null.
    try {
      ret = squares[cd];
    } catch(Exception e) {
      ;
    }
    return ret;
  }
  public final PlayerState squareAt(int x, int y) {
    // Builds the code as file*10 + rank, so (7,3) looks up 73.
    return squareAt(x * 10 + y);
  }  

  //===============================================
  // Instance Method
  //===============================================

  /*
   * 表示
   */
  protected String render(int fg,boolean includeFileName) {
    // fg 1 uses ASCII digits with '*' for empty squares, and fg 0 uses kanji numerals with '口';
    // any other fg keeps the digits with a blank and no piece names. Each cell is a 4-wide field
    // holding a side mark ('+' for side 0, '-' for the other side, '*' for empty) followed by the
    // piece name.
    ByteArrayOutputStream ba = new ByteArrayOutputStream();
    PrintStream pr = new PrintStream(ba);
    String space = " ";
    String[] rks = new String[] { "9", "8", "7","6","5","4","3","2","1" };
    if (fg==1) {
      rks = new String[] { "9", "8", "7","6","5","4","3","2","1" };
      space = "*";
    } else {
      if (fg==0) {
        rks = new String[] { "九", "八", "七", "六", "五", "四", "三", "二", "一" };
        space = "口";
      }
    } 
    if(includeFileName)
    {
      for (int x=0;x<9;x++)
      {
        pr.printf("%4s", "*"+rks[x]);
      }
      pr.printf("\n");
      pr.printf("  --------------------------------\n");
    }
    for (int i=0;i<boardOrder.length;i++)
    {
      PlayerState ts=squares[boardOrder[i]];
      String renbanStr="";
      if (ts.hasHeld())
      {
        if (fg==1)
          renbanStr=Piece.kindName(ts.held.type);
        else if (fg==0)
          renbanStr=Piece.kindKanji(ts.held.type);
      }
      String kt=(ts.held==null) ?"*"
                    : (ts.held.side==0) ? "+" : "-";
      renbanStr = (ts.held==null) ? space : renbanStr;
      pr.printf("%4s",kt+renbanStr);     
      // Codes 11–19 are file 1, the last column of each row, so the row ends there; with labels
      // on, that row's rank number (code % 10) is printed first.
      if (boardOrder[i]-19<=0) {
        if (includeFileName) 
          pr.printf("|%4d", (boardOrder[i]%10));
        pr.printf("\n");    
      }
    }
    return ba.toString();
  }
  public void resetMarks() {
    for (Iterator it = allSquares.iterator(); it.hasNext();) {
      PlayerState ts = (PlayerState)it.next();
      ts.reset();
    }
    highlighted.clear();
    candidates.clear();    
  }
  public void moveHighlight(Tile sq) {
    if(sq != null)
    {
      // Removes the destination square from the highlighted list and adds the origin square when
      // it maps to a board square.
      PlayerState ts=squareAt(sq.to);
      highlighted.remove(ts);
      ts=squareAt(sq.from);
      if(ts != null)
      {
        highlighted.add(ts);
      }
    }
  }
  public int countPiecesInZone(int side,int zone) {
    int ret=0; UniqueList zoneSquares = null;
    
    // Zone codes name rank bands (123 for ranks 1–3, 456 for 4–6, 789 for 7–9); any other code
    // counts nothing and returns 0.
    if (zone==123) {
      zoneSquares = upperRanks; 
    }else if (zone==456) {
      zoneSquares= middleRanks;
    }else if (zone==789) {
      zoneSquares= lowerRanks;
    }else{
      return ret;
    }
      
    for (Iterator it = zoneSquares.iterator(); it.hasNext();) {
      PlayerState ts = (PlayerState)it.next();
      if (ts.holdsSide(side)) 
        ret++;
    }
    return ret;  
  }
  //===============================================
  // Getter/Setter
  //===============================================
  public UniqueList getSelected()
  {
    // Returns the live list, so a caller's changes alter the board's highlighted set.
    return highlighted;
  }  
  //
  public final Piece pieceAt(int index)
  {
    Piece result = null;
    // Null for codes that are not board squares and for empty squares.
    PlayerState ts = squareAt(index);
    if(ts != null)
    {
      result = ts.held;
    }
    return result;
  }
  //
  public UniqueList getCandidates()
  {
    return candidates;
  }
  //===============================================
  // 駒操作
  //===============================================

  /**
   * 盤上の駒をリセットする。
   */
  public void resetPieces() {
    for (int i = 0;i<81;i++)
    {
      Piece piece = pieceAt(boardOrder[i]);
      if(piece != null)
      {
        piece.reset();
      }
    }
  }
  /**
   * 駒のない場所を選択可能な場所とする
   */
  public void refreshLegalSquares() {
    // Rebuilds highlighted from scratch as every empty square, in display order.
    highlighted.clear();
    for (int i=0;i<81;i++)
    {
      PlayerState ts=squareAt(boardOrder[i]);
      if (ts.held==null) 
        highlighted.add(ts);
    }
  }
  // 条件を満たさない候補を除外する
  public void pruneCandidates() {
    
    UniqueList delList=new UniqueList();
    PlayerState ts=null;
    for (Iterator it = candidates.iterator(); it.hasNext();) {
      ts = (PlayerState)it.next();
      // An empty square stays only if countDirect is positive for both side 0 and side 1; an
      // occupied square stays only if the holder's opponent has a positive count on it.
      if (ts.isFree())                
        if ((ts.countDirect(0)>0) && 
            (ts.countDirect(1)>0))  
          continue; 
        else
          delList.add(ts);
      else if (ts.countDirect(ShogiGame.opponentOf(
                 ts.held.getSide()))>0
              )
        continue;
      else 
        delList.add(ts);
    }
    
    // Removal happens after the scan so that candidates is not changed while its iterator is in
    // use.
    for (Iterator it = delList.iterator(); it.hasNext();) {
      ts = (PlayerState)it.next();
      if (candidates.contains(ts))
        candidates.remove(ts);
    }
    
  }  

  //===============================================
  // Override Method
  //===============================================
  public String toString() {
    // Default text form uses kanji style without file labels or rank numbers.
    return render(0,false);
  }  
  
}
