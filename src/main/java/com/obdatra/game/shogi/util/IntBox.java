/*
 * Mutable holder for one int. Every holder of the same box sees changes to value.
 */
package com.obdatra.game.shogi.util;

public class IntBox {
	public int value = 0;
	
	public IntBox(int value) {
		this.value = value;
	}
}
