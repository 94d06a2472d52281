/*
 * Reports a checkbox change as the item position and its new checked state.
 */
package com.xs8.app.listener;

public abstract interface ICheckboxListener
{
  public abstract void onCheckedListener(int position, boolean isChecked);
}
