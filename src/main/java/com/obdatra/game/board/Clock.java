/*
 * Adds up a player's used time in whole seconds through repeated tick calls, counted from
 * construction, and formats seconds as mm:ss.
 */
package com.obdatra.game.board;

/**
 * 対局者の消費時間（秒）と駒の価値
 */
public class Clock {

  protected ShogiGame game;
  protected long lastTick;
  protected int elapsedSeconds;

  public Clock(ShogiGame game) {
    this.game = game;
    this.lastTick = System.currentTimeMillis();
    this.elapsedSeconds = 0;
  }

  public ShogiGame getGame() {
    return game;
  }

  /**
   * 前回から今までの時間を消費時間に加える
   */
  public void tick() {
    long now = System.currentTimeMillis();
    // Integer division drops the leftover milliseconds while lastTick still moves to now, so 2500
    // ms adds 2 and loses 500.
    elapsedSeconds += (int) ((now - lastTick) / 1000);
    lastTick = now;
  }

  public int elapsed() {
    return elapsedSeconds;
  }

  public int pieceValue(int kind) {
    return Piece.demote(kind);
  }

  public static String format(int seconds) {
    if (seconds < 0) return "--:--";
    // 125 gives "02:05".
    return String.format("%02d:%02d", seconds / 60, seconds % 60);
  }

}
