/*
 * Holds the screen width and height in pixels, read once from the application's display metrics by
 * a lazily created shared instance.
 */
package com.belveren.config;

import android.content.Context;
import android.util.DisplayMetrics;

import com.belveren.ComicApp;

public class PhoneState {
    private static volatile PhoneState sInstance;

    private DisplayMetrics metrics;

    public static PhoneState getInstance(){
        // Double-checked locking on the volatile field lets getInstance create one shared instance
        // when threads race; later calls skip the lock.
        if(sInstance == null){
            synchronized (PhoneState.class){
                if(sInstance == null){
                    sInstance = new PhoneState(ComicApp.getInstance());
                }
            }
        }
        return sInstance;
    }

    public PhoneState(Context context) {
        this.metrics = context.getResources().getDisplayMetrics();
    }

    public int getPhoneWidth(){
        return metrics.widthPixels;
    }

    public int getPhoneHeight(){
        return metrics.heightPixels;
    }

}
