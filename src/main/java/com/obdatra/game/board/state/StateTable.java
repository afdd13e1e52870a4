/*
 * Pairs a ShogiGame with a HashMap from the caller. Both references are stored as given, without
 * copying.
 */
package com.obdatra.game.board.state;

import com.obdatra.game.board.ShogiGame;

import java.util.HashMap;

public class StateTable {
	protected ShogiGame		state;
	public HashMap			table = null;

	public StateTable(ShogiGame state, HashMap map) {
		this.state = state;
		this.table = map;
	}


}
