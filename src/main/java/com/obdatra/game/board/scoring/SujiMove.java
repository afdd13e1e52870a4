package com.obdatra.game.board.scoring;

import com.obdatra.game.board.ShogiGame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Basic Suji Move class.
 * 
 * name = {@link #displayName} in each class. For example, EscapeSuji for {@link EscapeSujiMove}
 */
public class SujiMove {
	protected ShogiGame board;
	protected String name; // full name of the Suji move
			
	// Constants
	protected int code;		// Suji move ID.
	
	/**
	 * constructor of SujiMove
	 * @param name 
	 * 			name is full name of Suji move. for example, "EscapeSuji". 
	 */
	public SujiMove(ShogiGame board, int code, String name) {
		this.board = board;
		this.name = name;
		this.code = code;
	}
	
	/**
	 * Returns the name which is set in {@link #SujiMove}.
	 */
	@Override
	public String toString(){
		ByteArrayOutputStream b = new ByteArrayOutputStream();
	    PrintStream p = new PrintStream(b);
		b.reset();
		p.printf("%s", name);
		return "" + b.toString();
	}
	
}
