/*
 * Static fields shared across the app: the current game, USI command texts, the interstitial ad
 * and streak score, and the running engine thread with its handler. The game itself is
 * package-private and is reached through getGame and setGame.
 */
package com.obdatra.game.mekakushishogi;

import android.os.Handler;

import com.obdatra.game.board.ShogiGame;

/**
 * グローバルに共有される変数や、インスタンスです。
 */
public class GameState {

	public static String kifuFileName = null;
	static ShogiGame game = null;
	public static String commandText = "";
	public static String opponentCommand = "";
	public static String commandResult = "";
	
	public static com.google.android.gms.ads.InterstitialAd interstitialAd = null;
	public static StreakScore score = null;	
	public static int adScoreLimit = 15;

	public static GpsfishThread gpsfishThread;
	public static Handler handler;		
	
	public static ShogiGame getGame() {
		return game;
	}
	
	public static void setGame(ShogiGame s) {
		game = s;
	}

}
