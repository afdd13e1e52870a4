/*
 * Raw ArrayList whose addUnique appends only absent elements, returning true if appended.
 */
package com.obdatra.collect;

import java.util.ArrayList;

public class UniqueList extends ArrayList {
  /**
   * 重複したくない要素追加用
   */
  public boolean addUnique(Object obj) {
    boolean ret = false;
    // contains compares by equals, scanning the list on each call.
    if (!contains(obj)) {
      add(obj);
      ret = true;
    }
    return ret;
  }

}
