/*
 * Runs an empty background step and then calls back on the main thread, so executing it only
 * defers the callback until after a round trip through AsyncTask's worker.
 */
package com.daltetix.rn.utils;

import android.os.AsyncTask;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;

@Deprecated
public class LoadScriptTask extends AsyncTask<Void,Void,Void> {

    private ReactApplication mApplication;
    private String mAssetPath;
    private String mComponentName;
    private Callback mCallback = null;

    public LoadScriptTask(ReactApplication application, String assetPath, String componentName, Callback callback){
        this.mCallback = callback;
        this.mApplication = application;
        this.mAssetPath = assetPath;
        this.mComponentName = componentName;
    }



    @Override
    protected Void doInBackground(Void... voids) {
        // Returns at once; nothing is loaded here.
        return null;
    }



    /**
     * onPostExecute runs on the UI thread, so the callback is invoked there with no arguments; a
     * null callback is skipped.
     */
    @Override
    protected void onPostExecute(Void aVoid){
        if(mCallback!=null){
            mCallback.invoke();
        }
    }


}
