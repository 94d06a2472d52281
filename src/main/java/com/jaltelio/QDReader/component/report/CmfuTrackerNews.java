/*
 * Batches tracker items in a daily file on disk and uploads the file gzipped, and sends click
 * events straight away. flushData appends each item's toNewString text to a file named
 * "uedas_news_" plus today's local-midnight millis. It first folds in yesterday's file and caps
 * both files at 512000 bytes. postData gzips that file and POSTs it to the old and the new PV URL.
 * It deletes the daily file only when the old URL accepts it, so rejected data is sent again next
 * time. postClick bypasses the file and GETs both click URLs on a pool thread.
 */
package com.jaltelio.QDReader.component.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.util.CachedLowThreadHandler;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.io.DiskUtil;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.ixlefen.library.http.QDHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class CmfuTrackerNews extends CachedLowThreadHandler<CmfuTrackerItem>
{
  /**
   * %1$s is filled with the cname and %2$s with the event, for example "welvitec" and "click".
   */
  public static String NEW_URL = "https://logreport.tracker.example/client/log/access?path=subcompany&cname=%1$s&event=%2$s";
  /**
   * The limit is 512 × 1000 bytes. A file over it is deleted, not trimmed, so its unsent entries
   * are dropped.
   */
  private static final long SIZE_512KB = 512000L;
  /**
   * Both %1$s and %2$s must be filled by String.format. The getEvent* methods below always fill
   * them with "welvitec" and an event name.
   */
  public static String URL = "https://path.tracker.example/qreport?path=subcompany&cname=%1$s&event=%2$s";
  public static String URL_DEBUG = "http://qa.tracker.example:9000/qreport?path=subcompany&cname=%1$s&event=%2$s";
  private static CmfuTrackerNews mCmfuTracker;
  private static Handler mainHandler = new Handler(Looper.getMainLooper());

  public static CmfuTrackerNews getInstance()
  {
    // Created on the first call and then reused. Both flushData and postData rely on the shared
    // daily file, not on per-instance fields.
    if (mCmfuTracker == null)
      mCmfuTracker = new CmfuTrackerNews();
    return mCmfuTracker;
  }

  private static String getReportHost()
  {
    return URL;
  }

  private static String getDebugApiHost()
  {
    String host = URL;
    // A stored type of 0, 1 or 4 selects URL_DEBUG, and any other value keeps URL. Since getType
    // defaults to 0, a device with no "h_t" entry gets URL_DEBUG here.
    switch (getType())
    {
    case 0:
    case 1:
    case 4:
      host = URL_DEBUG;
      break;
    default:
      break;
    }
    return host;
  }

  public static int getType()
  {
    // Reads "h_t" from the private "debug" preferences and returns 0 when the key is missing.
    return ApplicationContext.getInstance().getSharedPreferences("debug", Context.MODE_PRIVATE).getInt("h_t", 0);
  }

  public String getEventClickUrl()
  {
    // Fills the template to end with "cname=welvitec&event=click".
    return String.format(getReportHost(), new Object[] { "welvitec", "click" });
  }

  public String getEventClickUrlNew()
  {
    return String.format(NEW_URL, new Object[] { "welvitec", "click" });
  }

  public String getEventPVUrl()
  {
    // "&gzip=yes" is appended before formatting. It has no placeholders, so it passes through
    // unchanged and marks the POST body as gzip data.
    return String.format(getReportHost() + "&gzip=yes", new Object[] { "welvitec", "pv" });
  }

  public String getEventPVUrlNew()
  {
    return String.format(NEW_URL + "&gzip=yes", new Object[] { "welvitec", "pv" });
  }

  /**
   * The result is local midnight, so every flush on the same day builds the same file name.
   */
  private long getTodayTime()
  {
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.set(Calendar.HOUR_OF_DAY, 0);
    localCalendar.set(Calendar.MINUTE, 0);
    localCalendar.set(Calendar.SECOND, 0);
    localCalendar.set(Calendar.MILLISECOND, 0);
    return localCalendar.getTimeInMillis();
  }

  private long getYesterdayTime()
  {
    // 86400000 ms is 24 × 60 × 60 × 1000, so this is exactly one day before today's midnight
    // value.
    return getTodayTime() - 86400000L;
  }

  @Override
  protected void flushData(ArrayList<CmfuTrackerItem> list)
  {
    // Returns early on an empty list, which also skips the carry-over of yesterday's file.
    if ((list == null) || (list.size() == 0))
      return;
    // Example: with today's midnight at T, the files are root + "uedas_news_" + (T − 86400000) and
    // root + "uedas_news_" + T.
    String yesterdayPath = QDPath.getRootPath() + "uedas_news_" + getYesterdayTime();
    String todayPath = QDPath.getRootPath() + "uedas_news_" + getTodayTime();
    // Yesterday's cache is carried over into today's file unless it has grown too large
    File yesterdayFile = new File(yesterdayPath);
    if (DiskUtil.getFileSize(yesterdayFile) > SIZE_512KB)
      yesterdayFile.delete();
    else
      yesterdayFile.renameTo(new File(todayPath));
    File todayFile = new File(todayPath);
    // Checked again after the rename, because the carried-over file plus today's data may already
    // exceed the cap.
    if (DiskUtil.getFileSize(todayFile) > SIZE_512KB)
      todayFile.delete();
    try
    {
      // Opens in append mode, so repeated flushes on the same day add to the file and create it
      // when it is absent.
      FileOutputStream stream = new FileOutputStream(todayPath, true);
      try
      {
        // Each item's text is written as UTF-8. Nothing is added between items, so any separation
        // must come from toNewString.
        for (int i = 0; i < list.size(); ++i)
          stream.write(list.get(i).toNewString().getBytes("UTF-8"));
      }
      finally
      {
        stream.close();
      }
    }
    catch (FileNotFoundException e)
    {
      Logger.exception(e);
    }
    catch (IOException e)
    {
      Logger.exception(e);
    }
  }

  @Override
  protected void postData()
  {
    // A single fixed zip path is reused for every upload. The finally block removes it so a stale
    // archive is never re-sent.
    File zipFile = new File(QDPath.getRootPath() + "uedas_news_zip");
    String todayPath = QDPath.getRootPath() + "uedas_news_" + getTodayTime();
    File todayFile = new File(todayPath);
    if (!todayFile.exists())
      return;
    FileUtil.gzipFile(todayFile, zipFile);
    if (!zipFile.exists())
      return;
    byte[] data = FileUtil.loadFileBytes(zipFile);
    // Gzip output of 10 bytes or less cannot hold more than the 10-byte gzip header, so it is
    // discarded without posting.
    if ((data == null) || (data.length <= 10))
    {
      zipFile.delete();
      return;
    }
    try
    {
      // Only the old URL's success decides whether the daily file is deleted. An exception here
      // skips the new URL's POST as well.
      if (new QDHttpClient.Builder().build().post(getEventPVUrl(), data).isSuccess())
        todayFile.delete();
      // The result of this POST is ignored. A failure here leaves the daily file in place only if
      // the first POST also failed.
      new QDHttpClient.Builder().build().post(getEventPVUrlNew(), data);
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    finally
    {
      zipFile.delete();
    }
  }

  /**
   * A null item is ignored. The GETs run on a pool thread, so this returns at once.
   */
  public void postClick(final CmfuTrackerItem item)
  {
    if (item == null)
      return;
    QDThreadPool.getInstance(2).submit(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          // The item's text is appended after "&", so it must already be a query-string fragment.
          String query = item.toNewString();
          if (new QDHttpClient.Builder().build().get(CmfuTrackerNews.this.getEventClickUrl() + "&" + query).isSuccess())
            QDLog.d("CMFU click success");
          // Attempted even when the first GET did not succeed, but not when the first one threw.
          if (new QDHttpClient.Builder().build().get(CmfuTrackerNews.this.getEventClickUrlNew() + "&" + query).isSuccess())
            QDLog.d("new address CMFU click success ");
        }
        catch (Exception e)
        {
          Logger.exception(e);
        }
      }
    });
  }
}
