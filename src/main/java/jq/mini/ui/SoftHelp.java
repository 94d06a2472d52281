/*
 * Detects the soft keyboard by watching the global layout passes of an activity's content view and
 * reports show or hide to a KeyBoardListener. The Window overload only finds android.R.id.content
 * and hands it to the View overload.
 */
package jq.mini.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

public class SoftHelp{
    boolean isOpened = false;
    
    
    public void regSoftListener(Window window,final KeyBoardListener listener,Context context){
        View decorView = window.getDecorView();
        final View activityRootView = decorView.findViewById(android.R.id.content);
        regSoftListener(activityRootView,listener,context);
    }

    

    public void regSoftListener(final View activityRootView,final KeyBoardListener listener,Context context){
        if(activityRootView != null){
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The root view height minus the content height is the space taken outside the
                    // content. For example, 1920 minus 1100 gives 820, which is above 80, so show
                    // is reported.
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    // 高度差超过80像素视为键盘弹出
                    if (heightDiff > 80) {
                        if(listener!=null)listener.onKeyBoardShow();
                        isOpened = true;
                    } else if (isOpened) {
                        if(listener!=null)listener.onKeyBoardHide();
                    }
                }
            });
        }
    }

    public static interface KeyBoardListener{
        public void onKeyBoardShow();
        public void onKeyBoardHide();
    }

}
