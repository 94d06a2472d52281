/*
 * Embeds the shared Flutter view at the root route "/" in a Fragment that MainActivity hosts.
 * onCreateView attaches the view into a transparent FrameLayout and notifies OnFirstShowListener
 * 500 ms after the first frame. Hiding pauses the view. Showing resumes it, rebinds it and
 * notifies the listener right away. onResume rebinds only when the fragment is visible and
 * MainActivity is on top. Back presses are passed to Flutter as route pops.
 */
package com.daltetix.flutter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.pages.main.MainActivity;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.readx.floatwindow.ActivityManager;

import io.flutter.view.FlutterView;

public class FlutterFragment extends Fragment {
    public static final String TAG = "flutter FlutterFragment";
    private FrameLayout mFrameLayout;
    private FlutterViewWrapper mView;
    /**
     * Set true by the first frame or when the fragment is shown, false while hidden; callers read
     * it through isHasShowFrame.
     */
    private boolean hasShowFrame;
    private FrameLayout.LayoutParams mLayoutParams;
    private OnFirstShowListener mOnFirstShowListener;
    private Activity mActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppMethodBeat.i(67910);
        mLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mActivity = getActivity();
        mLayoutParams.topMargin = 0;

        mFrameLayout = new FrameLayout(mActivity);
        // The first attach passes "/". Later rebinds in reAddView pass null.
        mView = FlutterManager.getInstance().attach(mActivity, getLifecycle(), "/");
        mView.checkAndBindParent(mFrameLayout, mLayoutParams);
        mFrameLayout.setBackgroundColor(Color.TRANSPARENT);

        mView.addFirstFrameListener(new FlutterView.FirstFrameListener() {
            @Override
            public void onFirstFrame() {
                AppMethodBeat.i(67922);
                hasShowFrame = true;
                // The listener field is read when the delayed task runs, so a listener set within
                // the 500 ms still gets called.
                mView.postDelayed(() -> {
                    AppMethodBeat.i(67923);
                    if (mOnFirstShowListener != null) {
                        mOnFirstShowListener.onFirstShow();
                    }
                    AppMethodBeat.o(67923);
                }, 500);
                // Removing the listener keeps the first-frame handling to a single run for this
                // view.
                mView.removeFirstFrameListener(this);
                Logger.e(TAG, "onFirstFrame: ");
                AppMethodBeat.o(67922);
            }
        });
        AppMethodBeat.o(67910);
        return mFrameLayout;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        AppMethodBeat.i(67911);
        super.onHiddenChanged(hidden);
        // mFrameLayout is null until onCreateView has run, so show/hide changes before that do
        // nothing.
        if (mFrameLayout != null) {
            if (hidden) {
                hasShowFrame = false;
                if (mView != null) {
                    mView.onPause();
                }
            } else {
                if (mView != null) {
                    // The view resumes before reAddView rebinds it, and the listener is notified
                    // with no delay, unlike the first-frame path.
                    mView.onPostResume();
                }
                reAddView();
                hasShowFrame = true;
                if (mOnFirstShowListener != null) {
                    mOnFirstShowListener.onFirstShow();
                }
            }
        }
        Logger.e(TAG, "onHiddenChanged: " + hidden);
        AppMethodBeat.o(67911);
    }

    @Override
    public void onStart() {
        AppMethodBeat.i(67912);
        super.onStart();
        Logger.e(TAG, "onStart: " + isHidden());
        AppMethodBeat.o(67912);
    }

    @Override
    public void onResume() {
        AppMethodBeat.i(67913);
        super.onResume();
        Activity top = ActivityManager.getTopActivity();
        // The view may be held by another activity, so it is only pulled back when the fragment is
        // visible and MainActivity is the top activity.
        if (!isHidden() && top instanceof MainActivity) {
            reAddView();
        }
        Logger.e(TAG, "onResume: " + isHidden());
        AppMethodBeat.o(67913);
    }

    /**
     * Re-attaches through FlutterManager with a null route, then moves the shared view back into
     * this fragment's layout.
     */
    private void reAddView() {
        AppMethodBeat.i(67914);
        FlutterManager.getInstance().attach(mActivity, getLifecycle(), null);
        mView.checkAndBindParent(mFrameLayout, mLayoutParams);
        AppMethodBeat.o(67914);
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(67915);
        super.onPause();
        Logger.e(TAG, "onPause: " + isHidden());
        AppMethodBeat.o(67915);
    }

    @Override
    public void onStop() {
        AppMethodBeat.i(67916);
        super.onStop();
        Logger.e(TAG, "onStop: " + isHidden());
        AppMethodBeat.o(67916);
    }

    /**
     * Always asks Flutter to pop a route and does not report whether one was popped.
     */
    public void onBackPressed() {
        AppMethodBeat.i(67917);
        if (mView != null) {
            mView.popRoute();
        }
        AppMethodBeat.o(67917);
    }

    public void setOnFirstShowListener(OnFirstShowListener onFirstShowListener) {
        this.mOnFirstShowListener = onFirstShowListener;
    }

    /**
     * Called after the first frame, with a 500 ms delay, and again each time the fragment is
     * shown.
     */
    public interface OnFirstShowListener {
        void onFirstShow();
    }

    public boolean isHasShowFrame() {
        return hasShowFrame;
    }
}
