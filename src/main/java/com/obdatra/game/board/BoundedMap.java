package com.obdatra.game.board;

import java.util.HashMap;
import java.util.Iterator;

public class BoundedMap extends HashMap {
  
  private final int capacity;
  private int putCount;
  private int stepSize;
  
  public BoundedMap(int capacity) {
    // Initial table size is capacity*4/3, so capacity entries fit under the default 0.75 load
    // factor without a rehash. For example, 100 gives 133.
    super(capacity*4/3);
    this.capacity = capacity;
    stepSize = 1;
    // Eviction drops a quarter of the capacity at a time, never fewer than 1. For example,
    // capacity 100 drops 25 entries.
    if (this.capacity > 0) stepSize = this.capacity/4;
    if (stepSize < 1) stepSize = 1;
  }
  
  /**
   * Only put() if the value associated to the key is at least
   * as good as the one already there, based on the hint value
   * fetched with getRemaining
   */
  @Override
  public Object put(Object key, Object value) {
    // see if we already have the key & a better value inserted
    if (containsKey(key)) {
      // Values must be EvalNode, or these casts throw. When both have equal remaining, the
      // challenger replaces the existing value.
      EvalNode existing = (EvalNode)get(key);
      EvalNode challenger = (EvalNode)value;
      
      if (existing.getRemaining() > challenger.getRemaining()) {
        // throw the new value away
        return null;
      }
    } else if (size() >= capacity) {
      // full: make room by dropping stepSize entries
      Iterator it = keySet().iterator();
      // Which entries are dropped follows hash iteration order, not insertion age.
      for (int i = 0; i < stepSize && it.hasNext(); i++) {
        it.next();
        it.remove();
      }
    }
    putCount++;
    return super.put(key, value);
  }
  
}
