package com.obdatra.game.mekakushishogi.shogiset;

/**
 * this enum represents whether the koma is on hold or not.
 */
public enum HoldState {
	YES_ONHOLD, NOT_ONHOLD;
}
