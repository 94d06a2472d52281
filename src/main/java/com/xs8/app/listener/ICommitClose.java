/*
 * A single callback with no arguments and no return value.
 */
package com.xs8.app.listener;

public abstract interface ICommitClose
{
  public abstract void Close();
}
