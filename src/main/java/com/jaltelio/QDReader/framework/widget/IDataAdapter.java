/*
 * Lets callers fetch an adapter item by its position.
 */
package com.jaltelio.QDReader.framework.widget;

public interface IDataAdapter<T>
{
  T getItem(int pos);
}
