/*
 * Base activity that lets the user close a page with a swipe-back gesture by handing the work to
 * SwipeBackActivityHelper. A static stack of weak references records these activities in creation
 * order. Each new activity takes the current top as its parent, which the helper uses to put the
 * previous page back in place. Subclasses tune behaviour by overriding three protected flags,
 * which onCreate reads before the helper's own onCreate runs.
 */
package com.jaltelio.QDReader.framework.widget.swipeback;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltelio.QDReader.framework.widget.swipeback.core.SwipeBackActivityHelper;
import com.jaltelio.QDReader.framework.widget.swipeback.core.SwipeBackLayout;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class SwipeBackActivity extends AppCompatActivity implements
        SwipeBackActivityBase {
    /**
     * Weak references keep the stack from holding finished activities alive. Entries are removed
     * in finish() and onDestroy().
     */
    protected static Stack<WeakReference<Activity>> mActivityStack = new Stack<>();
    private SwipeBackActivityHelper mHelper;

    /**
     * Returning false turns the gesture off in onCreate, whatever getFlingBackFeature returns.
     */
    protected boolean isLayoutFillWindow(){
        return true;
    }

    protected boolean getFlingBackFeature() {
        return true;
    }

    protected boolean isActivityAlwaysTranslucent(){
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeakReference<Activity> parent = null;
        if(!mActivityStack.isEmpty()){
            parent = mActivityStack.peek();
        }
        // The parent is read before this activity is pushed, so it is the page underneath. The
        // first activity gets null.
        mHelper = new SwipeBackActivityHelper(parent, this);
        setSwipeBackEnable(getFlingBackFeature());
        mHelper.setIsActivityAlwaysTranslucent(isActivityAlwaysTranslucent());
        mHelper.setIsLayoutFillWindow(isLayoutFillWindow());
        mActivityStack.add(new WeakReference(this));
        // These two checks run after setSwipeBackEnable(getFlingBackFeature()), so they override
        // it and keep the gesture off.
        if(!isLayoutFillWindow()){
            setSwipeBackEnable(false);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            setSwipeBackEnable(false);
        }
        // The helper's onCreate reads the translucency and fill flags, so the setters above must
        // run first.
        mHelper.onCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeFromStack();
    }

    private void removeFromStack() {
        // Compares each referent by identity and removes only the first match. Leaving the loop
        // right after remove avoids iterating the stack after it has been modified.
        for(WeakReference<Activity> ref : mActivityStack){
            if(this == ref.get()){
                mActivityStack.remove(ref);
                break;
            }
        }
    }


    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views the activity itself cannot find are looked up in the helper's swipe layout.
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mHelper.setSwipeBackEnable(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        mHelper.scrollToFinishActivity();
    }

    @Override
    public void finish() {
        // While the swipe layout is settling and not waiting to finish, the call is ignored.
        // Otherwise the activity leaves the stack, the helper resets the parent, and then the real
        // finish runs.
        if(mHelper.isNotInWaitingFinish()){
            return;
        }
        if (!mActivityStack.isEmpty()) {
            removeFromStack();
        }
        mHelper.finish();
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports focus changes to the Matrix trace library's AppMethodBeat.
        AppMethodBeat.at(this, hasFocus);
    }

}
