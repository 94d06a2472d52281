/*
 * check returns false the first time an item is seen and true afterwards, until reset clears the
 * record.
 */
package com.jaltelio.QDReader.component.report;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class OnceChecker<T>
{
  private HashSet<T> mSet = new LinkedHashSet();

  public boolean check(T item)
  {
    if (this.mSet.contains(item))
      return true;
    this.mSet.add(item);
    return false;
  }

  public void reset()
  {
    this.mSet.clear();
  }
}
