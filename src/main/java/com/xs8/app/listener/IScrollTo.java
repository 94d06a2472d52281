/*
 * Two callbacks with no arguments: onScrollTo and onShow.
 */
package com.xs8.app.listener;

public abstract interface IScrollTo
{
  public abstract void onScrollTo();
  
  public abstract void onShow();
}
