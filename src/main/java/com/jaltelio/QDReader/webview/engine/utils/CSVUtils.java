/*
 * Appends webview timing rows to CSV files when SUPPORT_WEBVIEW_CSV is on; with it off, every
 * method returns at once. The default file sits on the storage root found by getSDCardPath and is
 * named after the device brand and model. It gets a header row only when it is first created.
 * writeQidianData turns one page's timings into a row. The public openState and writeCsv pair lets
 * callers use their own file and header.
 */
package com.jaltelio.QDReader.webview.engine.utils;

import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.SparseIntArray;

import com.opencsv.CSVWriter;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.QDLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class CSVUtils {

  public static boolean SUPPORT_WEBVIEW_CSV = false;

  private static boolean openState() {
    if (!SUPPORT_WEBVIEW_CSV) {
      return false;
    }

    // The file is created before the header is written, so writeCsv sees it exists and does not
    // call back into this method.
    File file = new File(getFilePath());
    if (!file.exists()) {
      try {
        file.createNewFile();

        String[] titles = new String[]{"DEV_page_url", "DEV_initWebContainerDidLoad", "DEV_webViewLoad", "DEV_webViewStartLoad", "DEV_webViewFinishLoad",
            "h5_page_dom", "h5_page_ajax", "Net"};
        writeCsv(titles);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Returns true whenever logging is on, even if creating the file failed.
    return true;
  }

  public static boolean openState(String filePath, String[] title) {
    if (!SUPPORT_WEBVIEW_CSV) {
      return false;
    }

    File file = new File(filePath);
    if (!file.exists()) {
      try {
        file.createNewFile();

        writeCsv(filePath, title);
        return true;

      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // True only when this call created the file and wrote the header; an existing file gives
    // false.
    return false;
  }

  public static void writeQidianData(String url, SparseIntArray list) {
    if (!SUPPORT_WEBVIEW_CSV) {
      return;
    }

    if (list.get(1) <= 0) {
      return;
    }
    openState();
    // 去掉url中的参数部分
    int queryIndex = url.indexOf("?", 1);
    String title = queryIndex < 0 ? url : url.substring(0, queryIndex);
    QDLog.d("[hybird] url = " + title);
    String[] data = new String[list.size() + 1];
    data[0] = title;
    // Keys are read as 1 to size, so a list with keys 1, 2 and 3 fills data[1] to data[3]; a key
    // missing from the array reads as 0.
    for (int i = 1; i <= list.size(); i++) {
      data[i] = "" + list.get(i);
    }
    writeCsv(data);
  }

  private static boolean writeCsv(String[] strings) {
    if (!SUPPORT_WEBVIEW_CSV) {
      return false;
    }

    try {
      File file = new File(getFilePath());
      if (!file.exists()) {
        openState();
      }
      FileWriter fileWriter = new FileWriter(file, true);
      CSVWriter writer = new CSVWriter(fileWriter);
      writer.writeNext(strings);
      writer.close();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  public static boolean writeCsv(String filePath, String[] strings) {
    if (!SUPPORT_WEBVIEW_CSV) {
      return false;
    }

    try {
      File file = new File(filePath);
      if (!file.exists()) {
        // Unlike the private overload, this one does not create a missing file, so call openState
        // first.
        return false;
      }
      FileWriter fileWriter = new FileWriter(file, true);
      CSVWriter writer = new CSVWriter(fileWriter);
      writer.writeNext(strings);
      writer.close();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  private static String getFilePath() {
    return getSDCardPath() + File.separator + Build.BRAND + "_" + Build.MODEL + "_Hybird_Speed_Data" + ".csv";
  }

  public static String getSDCardPath() {
    Runtime runtime = Runtime.getRuntime();
    Process proc = null;
    try {
      {
        proc = runtime.exec("cat /proc/mounts");
        BufferedInputStream bis = new BufferedInputStream(proc.getInputStream());
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bis));
        String line;
        String path = "";
        while ((line = bufferedReader.readLine()) != null) {
          Log.i("getSDCardPath", line);
          // A mount line such as /dev/x /mnt/sdcard/.android_secure tmpfs ro 0 0 yields its second
          // field with the suffix removed, /mnt/sdcard.
          if (line.contains("sdcard") && line.contains(".android_secure")) {
            String[] arr = line.split(" ");
            if (arr != null && arr.length >= 5) {
              path = arr[1].replace("/.android_secure", "");
              bufferedReader.close();
              bis.close();
              proc.destroy();
              return path;
            }
          }
        }
        if (proc.waitFor() != 0) {
          if (proc.exitValue() == 1) {
            Log.i("getSDCardPath", "命令执行失败!");
          }
        }
        bufferedReader.close();
        bis.close();
      }

    } catch (Exception e) {
      {
        Log.i("getSDCardPath", e.toString());
        // Any failure running or reading the command falls back to the external storage directory,
        // as does finding no matching line.
        return Environment.getExternalStorageDirectory().getPath();
      }
    }
    return Environment.getExternalStorageDirectory().getPath();
  }
}
