/*
 * Dims an activity for night mode by adding a full-window overlay view over its content and
 * switching the overlay's background between translucent black and fully transparent. The
 * constructor applies the saved account preference at once, and night and day only touch the
 * overlay when the state actually changes.
 */
package com.belveren.activity.delegate;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class NightModeDelegate {

    public Activity mActivity;
    public View mLayerView;
    public boolean isNight = false;

    public NightModeDelegate(Activity activity){
        mActivity = activity;
        if (AccountDelegate.isNightMode()){
            night();
        }else {
            day();
        }
    }


    public void night(){
        if (isNight == false){
            isNight = true;
            getLayer().setBackgroundColor(0x33000000);
        }
    }

    /**
     * When the activity starts in day mode, isNight is already false, so this does nothing and no
     * overlay exists until night() is first called.
     */
    public void day(){
        if (isNight == true){
            isNight = false;
            getLayer().setBackgroundColor(0x00000000);
        }
    }


    /**
     * Created lazily and added to the window's content once; later calls reuse the same view.
     */
    public View getLayer(){
        if (mLayerView == null){
            mLayerView = new View(mActivity);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            mActivity.getWindow().addContentView(mLayerView, layoutParams);
        }

        return mLayerView;
    }
}
