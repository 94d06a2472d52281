package com.daltetix.flutter.mixstack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.flutter.embedding.android.FlutterView;

/**
 * A Flutter page inside a native screen: the page's route comes in the "route" argument (for the
 * main screen "/_main"), and it runs on the shared engine of HxFlutterManager. The listener hears
 * once, the first time the page shows.
 */
public class HxFlutterFragment extends Fragment {

    public interface OnFlutterFirstShowListener {
        void onFlutterFirstShow();
    }

    /** Whether a back press may pop a Flutter page inside this fragment; the main page may not. */
    public boolean isFlutterCanPop = true;

    private OnFlutterFirstShowListener mOnFlutterFirstShowListener;
    private boolean mShown;

    public void setOnFlutterFirstShowListener(OnFlutterFirstShowListener listener) {
        mOnFlutterFirstShowListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The Flutter engine draws into this container.
        FrameLayout flutterContainer = new FrameLayout(inflater.getContext());
        FlutterView flutterView = new FlutterView(inflater.getContext());
        flutterContainer.addView(flutterView);
        flutterView.attachToFlutterEngine(HxFlutterManager.getInstance().getDefaultEngine());
        return flutterContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mShown) {
            mShown = true;
            if (mOnFlutterFirstShowListener != null) {
                mOnFlutterFirstShowListener.onFlutterFirstShow();
            }
        }
    }
}
