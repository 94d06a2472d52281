/*
 * One callback that takes the view to anchor a popup window to.
 */
package com.xs8.app.listener;

import android.view.View;

public abstract interface IBookSelfShowPopupWindow
{
  public abstract void ShowPopWindow(View anchor);
}
