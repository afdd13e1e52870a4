/*
 * Keeps a running score from alternating sente and gote moves: each sente move adds 3 and each
 * gote move adds −5. Consecutive moves by the same side raise that side's streak counter, and a
 * streak reaching certain multiples scales the whole score. A move by the other side resets the
 * streak to 0.
 */
package com.obdatra.game.mekakushishogi;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class StreakScore {
	
	public static int SENTE_SIDE  = 0;
	public static int GOTE_SIDE  = 1;
	public static int SENTE_BONUS = 3;
	public static int GOTE_PENALTY = -5;
	
	
	protected int score       = 0;
	
	protected int goteMoves   = 0;
	protected int goteStreak  = 0;
	
	protected int senteMoves  = 0;
	protected int senteStreak = 0;
		
	protected int lastSide = SENTE_SIDE;
	
	public int getScore() {
		return score;
	}
	
	public void addScore(int bp) {
		score = score + bp;
	}
	
	public void onSenteMove() { // 先手側着手
		// 先手の着手毎に加点します。
		int point = SENTE_BONUS;
		score = score + point;
		
		++senteMoves;		
		if(lastSide == SENTE_SIDE) {
			++senteStreak;
			if(senteStreak > 0) {
				// The multiple of 20 is tested first, because every multiple of 20 is also a
				// multiple of 10; at streak 20 only ×1.5 applies, e.g. 100 → 150, while at streak
				// 10, 100 → 120.
				if (senteStreak % 20 == 0) {
					score = (int)(score * 1.5); // 20回連続ごとに1.5倍
				}
				else if (senteStreak % 10 == 0) {
					score = (int)(score * 1.2); // 10回連続ごとに1.2倍
				}
			}						
		}
		else {
			// The switching move itself counts as streak 0, so the next same-side move makes it 1.
			senteStreak = 0;
		}
		lastSide = SENTE_SIDE;
	}
	
	public void onGoteMove() { // 後手側着手
		// 後手の着手毎に減点します。
		int point = GOTE_PENALTY;
		score = score + point;

		++goteMoves;
		
		if(lastSide == GOTE_SIDE) {
			++goteStreak;
			if(goteStreak > 0) {
				if (goteStreak % 6 == 0) {
					// The int cast truncates toward zero, so a negative score shrinks in size: −20
					// × 0.75 gives −15, and −7 × 0.5 gives −3.
					score = (int)(score * 0.5); // 6回連続ごとに0.5倍
				}
				else if (goteStreak % 3 == 0) {
					score = (int)(score * 0.75); // 3回連続ごとに0.75倍
				}
			}
		}
		else {
			goteStreak = 0;
		}
		lastSide = GOTE_SIDE;
	}
	
	public String toString() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(out);
		// %s turns the int into its decimal text in the in-memory buffer, which toString then
		// returns.
		ps.printf("%s", getScore());
		return out.toString();
	}
}
