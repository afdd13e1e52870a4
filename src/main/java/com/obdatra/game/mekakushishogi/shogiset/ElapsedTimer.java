package com.obdatra.game.mekakushishogi.shogiset;

/**
 * timer for measuring elapsed time. lap() returns the time elapsed since
 * the previous lap() call, or since construction for the first call.
 */
public class ElapsedTimer {

	private long lastTimeMillis = System.currentTimeMillis();
	private long elapsedMillis = 0;

	ElapsedTimer() {}
	
	public long lap() {
		long currentTimeMillis = System.currentTimeMillis();
		elapsedMillis = currentTimeMillis - lastTimeMillis;
		lastTimeMillis = currentTimeMillis;
		return elapsedMillis;
	}
}
