/*
 * Receives broadcasts sent under QDBookDownloadManager.ACTION and turns each one into a call on an
 * abstract hook, chosen by the intent's "state" extra. A subclass implements the hooks, calls
 * regist with a Context to start listening and unRegist with the same Context to stop; failures in
 * either are only logged.
 */
package com.jaltelio.QDReader.component.bll.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.framework.core.log.Logger;

public abstract class QDBookDownloadCallback
  extends BroadcastReceiver
{
  protected abstract void beginDownLoad(long qdBookId);
  
  protected abstract void downLoadChapterList(long qdBookId, int progress);
  
  protected abstract void downLoadFinish(long qdBookId);
  
  protected abstract void downloadError(long qdBookId, int code, String message);
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (!QDBookDownloadManager.ACTION.equals(intent.getAction())) {
      return;
    }
    // A missing book id extra arrives as -1 and a missing state as 0; states outside the five
    // handled constants are ignored.
    long qdBookId = intent.getLongExtra("qdbookid", -1L);
    switch (intent.getIntExtra("state", 0))
    {
    case QDBookDownloadManager.STATE_BEGIN: 
      beginDownLoad(qdBookId);
      return;
    case QDBookDownloadManager.STATE_CHAPTERLIST_OK: 
      updateListFinish(qdBookId, intent.getIntExtra("updateChapterReturn", 0));
      return;
    case QDBookDownloadManager.STATE_BEGIN_DOWN_LIST: 
      downLoadChapterList(qdBookId, intent.getIntExtra("progress", 0));
      return;
    case QDBookDownloadManager.STATE_ALL_OK: 
      downLoadFinish(qdBookId);
      return;
    case QDBookDownloadManager.STATE_ERROR: 
      // The code extra defaults to 0 and the message may be null when the sender omitted them.
      downloadError(qdBookId, intent.getIntExtra("code", 0), intent.getStringExtra("msg"));
      return;
    default: 
      return;
    }
  }
  
  public void regist(Context context)
  {
    try
    {
      IntentFilter filter = new IntentFilter();
      filter.addAction(QDBookDownloadManager.ACTION);
      context.registerReceiver(this, filter);
      return;
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }
  
  public void unRegist(Context context)
  {
    try
    {
      // Android throws if this receiver is not registered on the context, for example after a
      // second unRegist; that exception is caught and logged.
      context.unregisterReceiver(this);
      return;
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }
  
  protected abstract void updateListFinish(long qdBookId, int updateChapterReturn);
}
