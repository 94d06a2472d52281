/*
 * Callback contract for a chapter-content request: loading, paged content per chapter id, a buy
 * prompt with message, an error, and a success flag.
 */
package com.jaltelio.QDReader.component.bll.callback;

import com.jaltelio.QDReader.component.entity.ChapterContentItem;

public abstract interface GetChapterContentCallBack
{
  public abstract void onBuy(String message, long chapterId);
  
  public abstract void onError(String message, int code);
  
  public abstract void onLoading();
  
  public abstract void onPaging(ChapterContentItem item, long chapterId);
  
  public abstract void onSuccess(boolean success);
}
