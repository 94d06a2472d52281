/*
 * Holds a process-wide list of activities that callers fill through getRootTagMap. removeUpRootTag
 * finishes them all at once, clears the list and resets the task flag.
 */
package com.daltetix.manager;

import android.app.Activity;

import com.daltetix.base.BaseActivity;

import java.util.ArrayList;

public class RootTagManager {
    /**
     * Static and handed out by reference from getRootTagMap, so whatever callers add here is
     * exactly what removeUpRootTag later finishes.
     */
    private static ArrayList<Activity> mRootTagMap = new ArrayList<>();
    private static RootTagManager mInstance;
    private boolean newTaskFlag;

    public static RootTagManager getInstance() {
        if (mInstance == null) {
            mInstance = new RootTagManager();
        }
        return mInstance;
    }

    private RootTagManager() {

    }

    public ArrayList<Activity> getRootTagMap() {
        return mRootTagMap;
    }

    public void removeUpRootTag() {
        int size = mRootTagMap.size();
        for (int i = 0; i < size; i++) {
            Activity activity = mRootTagMap.get(i);
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.finish();
        }
        setTask(false);
        mRootTagMap.clear();
    }

    public void setTask(boolean flag) {
        newTaskFlag = flag;
    }

    public boolean getTask() {
        return newTaskFlag;
    }
}
