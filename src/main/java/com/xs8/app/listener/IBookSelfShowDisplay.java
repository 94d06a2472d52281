/*
 * ShowType receives one of the three int constants declared here: 0, 1 or 2.
 */
package com.xs8.app.listener;

public abstract interface IBookSelfShowDisplay
{
  public static final int ILISTVIEW = 0;
  public static final int IGRIDVIEW = 1;
  public static final int IEDIT = 2;
  
  public abstract void ShowType(int type);
}
