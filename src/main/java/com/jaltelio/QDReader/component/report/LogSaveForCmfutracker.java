/*
 * Writes tagged debug lines to per-day log files on a background thread. dSaveLog queues a
 * message, and the first caller to find no worker running submits one. That worker writes and
 * removes messages from the head of the queue until hasPending finds it empty. The LOGS lock
 * guards both the queue check and the LOG_RUNNING flag, so at most one worker drains at a time. A
 * message added after the worker's final check starts a new worker.
 */
package com.jaltelio.QDReader.component.report;

import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public class LogSaveForCmfutracker
{
  /**
   * Shared by callers and the worker. Synchronizing on it also guards LOG_RUNNING.
   */
  private static Vector<LogMessage> LOGS = new Vector();
  private static boolean LOG_RUNNING = false;

  public static void dSaveLog(String tag, String text)
  {
    writeLogtoFile("d", tag, text);
  }

  private static void writeLogtoFile(String logType, String tag, String text)
  {
    synchronized (LOGS)
    {
      LOGS.add(new LogMessage(logType, tag, text));
      // A worker is already draining and will pick this message up, so no second worker is
      // started.
      if (LOG_RUNNING)
        return;
      LOG_RUNNING = true;
    }
    ThreadPool.getInstance(4).submit(new Runnable()
    {
      @Override
      public void run()
      {
        // The loop ends only through hasPending, which clears LOG_RUNNING in the same locked step
        // as the empty check. No message can be queued between that check and the flag reset.
        while (LogSaveForCmfutracker.hasPending())
          try
          {
            ((LogSaveForCmfutracker.LogMessage)LogSaveForCmfutracker.LOGS.get(0)).write();
            // Removed only after write returns, so the message stays at the head while it is
            // written. Only the single worker touches the head.
            LogSaveForCmfutracker.LOGS.remove(0);
          }
          catch (Exception e)
          {
            Logger.exception(e);
          }
      }
    });
  }

  private static boolean hasPending()
  {
    synchronized (LOGS)
    {
      if (LOGS.size() > 0)
        return true;
      LOG_RUNNING = false;
      return false;
    }
  }

  private static class LogMessage
  {
    private String mylogtype;
    private String tag;
    private String text;

    public LogMessage(String mylogtype, String tag, String text)
    {
      this.mylogtype = mylogtype;
      this.tag = tag;
      this.text = text;
    }

    public void write()
    {
      try
      {
        Date date = new Date();
        String day = StringUtil.formatDate(date);
        // Fields are separated by four spaces and the line ends in "\r\n". newLine() then adds the
        // platform separator, so each entry is followed by a blank line.
        String line = QDStringUtil.formatData02(date) + "    " + this.mylogtype + "    " + this.tag + "    " + this.text + "\r\n";
        String logPath = QDPath.getLogPath();
        // One file per day and tag, so the tag becomes part of the file name.
        File file = new File(logPath + day + "_" + this.tag + "_log.txt");
        if (!file.exists())
        {
          try
          {
            file.createNewFile();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
        FileWriter fileWriter = new FileWriter(file, true);
        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
        try
        {
          bufferedWriter.write(line);
          bufferedWriter.newLine();
        }
        finally
        {
          try
          {
            bufferedWriter.close();
          }
          finally
          {
            fileWriter.close();
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
