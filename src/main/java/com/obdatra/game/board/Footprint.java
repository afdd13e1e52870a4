/*
 * Holds ten final ints set once by the constructor, one per direction including the two knight
 * jumps, giving each direction's reach.
 */
package com.obdatra.game.board;

/**
 * 駒の利きの範囲（方向ごとの最大マス数）
 */
public class Footprint {

  public final int forward;
  public final int backward;
  public final int left;
  public final int right;
  public final int forwardLeft;
  public final int forwardRight;
  public final int backwardLeft;
  public final int backwardRight;
  public final int knightLeft;
  public final int knightRight;

  /**
   * Values are stored unchecked in this exact parameter order, so callers must pass all ten in the
   * same order.
   */
  public Footprint(int forward, int backward, int left, int right,
                   int forwardLeft, int forwardRight, int backwardLeft, int backwardRight,
                   int knightLeft, int knightRight) {
    this.forward = forward;
    this.backward = backward;
    this.left = left;
    this.right = right;
    this.forwardLeft = forwardLeft;
    this.forwardRight = forwardRight;
    this.backwardLeft = backwardLeft;
    this.backwardRight = backwardRight;
    this.knightLeft = knightLeft;
    this.knightRight = knightRight;
  }

}
