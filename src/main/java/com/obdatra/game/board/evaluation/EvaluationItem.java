/*
 * The base type for evaluation items. It keeps a Clock and a label, and its text form is just that
 * label.
 */
package com.obdatra.game.board.evaluation;

import com.obdatra.game.board.Clock;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public abstract class EvaluationItem {
	protected Clock				game;
	protected String 			label;

	public EvaluationItem(Clock game, String label) {
		this.game = game;
		this.label = label;
	}

	/**
	 * Because the label is printed with "%s", a null label shows as "null" and does not throw.
	 */
	@Override
	public String toString() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(buf);
		out.printf("%s", this.label);
		return ( ""+buf.toString() );
	}
}
