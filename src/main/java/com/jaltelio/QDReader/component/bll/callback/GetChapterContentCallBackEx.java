/*
 * Adds book-offline and download start, progress (current of total) and finish notices to the
 * chapter-content callbacks.
 */
package com.jaltelio.QDReader.component.bll.callback;

public abstract interface GetChapterContentCallBackEx
  extends GetChapterContentCallBack
{
  public abstract void onBookOffline();
  
  public abstract void onDownloadFinish();
  
  public abstract void onDownloadStart();
  
  public abstract void onDownloading(long current, long total);
}
