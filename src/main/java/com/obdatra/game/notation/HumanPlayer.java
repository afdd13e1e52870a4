/*
 * Player subclass that always passes 1 as the first superclass argument, forwarding side and name
 * unchanged.
 */
package com.obdatra.game.notation;

public class HumanPlayer extends Player {
	public HumanPlayer(int side, String name){
		super(1, side, name);
	}
}
