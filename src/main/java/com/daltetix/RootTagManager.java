/*
 * Keeps a static list of activities to be closed together, plus a new-task flag. getInstance
 * creates the single instance on its first call. Callers add entries through the live list that
 * getRootTagMap returns. removeUpRootTag finishes every entry, resets the flag and empties the
 * list.
 */
package com.daltetix;

import android.app.Activity;

import com.daltetix.base.BaseActivity;

import java.util.ArrayList;

/**
 * 记录需要统一关闭的Activity
 */
public class RootTagManager {
  private static RootTagManager mInstance;
  private static ArrayList<Activity> mRootTagMap = new ArrayList<>();

  private boolean newTaskFlag;

  private RootTagManager() {

  }

  /**
   * 获取单例对象
   */
  public static RootTagManager getInstance() {
    if (mInstance == null) {
      mInstance = new RootTagManager();
    }
    return mInstance;
  }

  public ArrayList<Activity> getRootTagMap()
  {
    return mRootTagMap;
  }

  /**
   * 关闭所有已记录的Activity并清空记录
   */
  public void removeUpRootTag()
  {
    int size = mRootTagMap.size();
    for (int i = 0; i < size; i++)
    {
      // Each entry is cast to BaseActivity, so adding any other Activity type makes this throw
      // ClassCastException.
      BaseActivity ac = (BaseActivity)mRootTagMap.get(i);
      ac.finish();
    }
    setTask(false);
    mRootTagMap.clear();
  }

  public void setTask(boolean newTask) {
    newTaskFlag = newTask;
  }

  public boolean getTask() {
    return newTaskFlag;
  }

}
