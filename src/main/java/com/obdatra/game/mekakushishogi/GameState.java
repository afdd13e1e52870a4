package com.obdatra.game.mekakushishogi;

import android.os.Handler;

import com.obdatra.game.board.ShogiGame;

/**
 * グローバルに共有される変数や、インスタンスです。
 */
public class GameState {

	public static String lastMove = null;
	static ShogiGame board = null;
	public static String statusText = "";
	public static String message    = "";
	public static String note = "";
	
	public static com.google.android.gms.ads.InterstitialAd interstitialAd = null;
	public static StreakScore score = null;	
	public static int timeoutSeconds = 15;

	public static GpsfishThread gpsfishThread;
	public static Handler handler;		
	
	public static ShogiGame getBoard() {
		return board;
	}
	
	public static void setBoard(ShogiGame s) {
		board = s;
	}

}
