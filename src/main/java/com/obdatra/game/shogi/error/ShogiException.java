/*
 * Checked exception with no members of its own, so callers must catch or declare it.
 */
package com.obdatra.game.shogi.error;

public class ShogiException extends Exception {
	
}
