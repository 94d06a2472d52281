/*
 * Two callbacks with no arguments, one named for each image source.
 */
package com.xs8.app.listener;

public abstract interface IHeadImageListener
{
  public abstract void onfromNative();
  
  public abstract void onfromPhto();
}
