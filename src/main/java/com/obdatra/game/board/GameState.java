/*
 * Holds one evaluation snapshot for both sides, indexed 0 and 1: named per-side statistics,
 * per-side per-square counts, per-side scores and the side to move. copyState, also reached
 * through clone, gives a copy whose arrays and maps are separate from the original's, so the copy
 * can be changed without touching the source. toString formats the scores and statistics side by
 * side. At logger severity 1 or lower, it also appends a board-shaped grid of per-square count
 * differences.
 */
package com.obdatra.game.board;

import com.obdatra.game.shogi.util.ShogiLogger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GameState implements Cloneable {
  /**
   * 手番ごとの評価項目をハッシュテーブルに格納
   */
  public HashMap[] stats;

  /**
   * 手番ごと、マスごとの値
   */
  public int[][] counts; 

  public int[] scores;

  /**
   * The side to move; toString also accepts 2, which it treats as side 1 to move with side 0 as
   * the other side.
   */
  public int nextSide;
    
  //===============================================
  // Public Instance Method
  //===============================================  
  public GameState copyState() {
    GameState ret = null;
    try {
      // The field-wise copy comes first, and the three arrays are then replaced so the copy shares
      // none of them; counts is rebuilt as 2×100, which assumes the source has at most 2 rows of
      // at most 100 entries.
      ret = (GameState) super.clone();
      ret.scores = scores.clone();
      ret.counts = new int[2][100];
      for (int i = 0; i < counts.length; i++) {
        for (int j = 0; j < counts[i].length; j++) {
          ret.counts[i][j] = counts[i][j];
        }
      }
      // The maps are rebuilt per side; keys and Integer values can be shared because both are
      // immutable. Only two maps are created, so stats must have a length of 2 or less.
      ret.stats = new HashMap[2];
      ret.stats[0] = new HashMap();
      ret.stats[1] = new HashMap();

      for(int i=0;i<stats.length;i++)
      {
        for (Iterator iterator = stats[i].entrySet().iterator(); iterator.hasNext();) {
          Map.Entry mest = (Map.Entry)iterator.next();
          String key = (String)mest.getKey();
          Integer value = (Integer)mest.getValue();
          ret.stats[i].put(key,value);
        }
      }
    } catch(CloneNotSupportedException e) {
      ret = null;
    }
    return ret;
  }
  

  public String describeSide(int side) {
    ByteArrayOutputStream ba = new ByteArrayOutputStream();
    PrintStream pr = new PrintStream(ba);
    // Prints the side's symbol and its score lead over the opponent; with scores {120, 80}, side 0
    // shows 40 and side 1 shows -40.
    pr.printf("%s:%d",ShogiGame.sideSymbol(side),scores[side]-scores[ShogiGame.opponentOf(side)]);
    return ba.toString();
  }
  
  //===============================================
  // Override Method
  //===============================================
  public Object clone() {
    return copyState();
  }
 
  public String toString() {
    ByteArrayOutputStream ba = new ByteArrayOutputStream();
    PrintStream pr = new PrintStream(ba);
    // 未設定の項目を0で埋める
    for(int ii=0;ii<2;ii++)
    {
      int i[] = {0,1};
      int tpi=i[ii];
      // Missing items are inserted into the live maps, so calling toString changes stats.
      if(!stats[tpi].containsKey("OnBoard"))stats[tpi].put("OnBoard",0);
      if(!stats[tpi].containsKey("OnStand"))stats[tpi].put("OnStand",0);
      if(!stats[tpi].containsKey("Backup"))stats[tpi].put("Backup",0);
      if(!stats[tpi].containsKey("OuDefense"))stats[tpi].put("OuDefense",0);
      if(!stats[tpi].containsKey("OuPosition"))stats[tpi].put("OuPosition",0);
      if(!stats[tpi].containsKey("OuPosition"))stats[tpi].put("OuPosition",0);
      if(!stats[tpi].containsKey("KomaBond"))stats[tpi].put("KomaBond",0);
      if(!stats[tpi].containsKey("EachMasu"))stats[tpi].put("EachMasu",0);
      if(!stats[tpi].containsKey("ForceBackup"))stats[tpi].put("ForceBackup",0);
    }
        
    Iterator iter0 = stats[0].entrySet().iterator();
    Iterator iter1 = stats[1].entrySet().iterator(); 
    
    String itemnamePair = "";
    // The two maps are walked in step by position, not by key, so a line may pair different items;
    // once one map runs out, its half of the line shows an empty name and 0.
    while(iter0.hasNext() || iter1.hasNext())
    {
      Integer count0=new Integer(0);Integer count1=new Integer(0);
      String itemname0="";String itemname1="";
      Map.Entry me0 = null;Map.Entry me1 = null;
      if(iter0.hasNext())
      {
        me0 = (Map.Entry) iter0.next();
        itemname0 = (String)me0.getKey();
        count0 = (Integer) me0.getValue();
      }
      if(iter1.hasNext())
      {
        me1 = (Map.Entry) iter1.next(); 
        itemname1 = (String)me1.getKey();
        count1 = (Integer) me1.getValue();        
      }
      // The buffer is cleared before each printf so that toString returns just that line.
      ba.reset();
      pr.printf("%11s:%8d %11s:%8d\n", 
          itemname0,count0,
          itemname1,count1);
      itemnamePair += ba.toString();
    }
    ba.reset();
    // 先手後手の情報
    pr.printf("%11s:%8d %11s:%8d\n%s", 
        "BLACK", scores[0],
        "WHITE", scores[1],    
        itemnamePair);
    String ret = "" + ba.toString();

    if (ShogiLogger.instance.getSeverity()<=1) {
      int mySide=0; int youSide=0;
      
      // mySide is the side that just moved and youSide is the side to move; nextSide 2 is treated
      // as side 1 to move.
      if (nextSide==2){
        mySide=0; youSide=1;
      }else {
        mySide=ShogiGame.opponentOf(nextSide);
        youSide=nextSide;
      }
      ba.reset();
      pr.printf("\nNext Order is %s\n", ShogiGame.sideName(youSide));
      ret += ba.toString();
        
      int[] keys = Board.boardOrder;
      for(int x = 0; x < keys.length; x++) {
        ba.reset();
        // Each cell is the side to move's count minus the other side's count, laid out in
        // boardOrder with a line break after each file-1 square.
        pr.printf("%4s", counts[youSide][keys[x]]-counts[mySide][keys[x]]);
        ret += ba.toString(); 
        if (keys[x] - 19 <= 0)
          ret += "\n";
      }
    }

    return ret;
  }  
  
}
