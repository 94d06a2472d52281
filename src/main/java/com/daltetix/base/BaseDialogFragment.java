/*
 * Base for dialog fragments whose subclasses supply a layout and background and may supply an
 * animation, gravity and theme. onAttach keeps the context, onCreate applies a no-title style,
 * onCreateView configures the window and inflates the layout, and onActivityCreated calls
 * initIntent, initArgument and initView in that order. Subclasses that return true from
 * useEventBus are registered in onCreateView and unregistered in onDestroyView.
 */
package com.daltetix.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDialogFragment extends DialogFragment {
    protected View view;
    protected Context mContext;
    private int mTheme;

    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow any setDialogTheme call; a theme set after onCreate is not applied.
        setStyle(DialogFragment.STYLE_NO_TITLE, getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            if (getBackgroundDrawable() != null) {
                getDialog().getWindow().setBackgroundDrawable(getBackgroundDrawable());
            }
            // A gravity of 0 means the dialog sits at the bottom.
            getDialog().getWindow().setGravity(getGravity() == 0 ? Gravity.BOTTOM :getGravity());
        }
        if (getAnim() != 0) {
            getDialog().getWindow().setWindowAnimations(getAnim());
        }
        view = inflater.inflate(getLayoutId(), container);
        // Registration here pairs with unregistration in onDestroyView, so the subscription lasts
        // only as long as the view.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initIntent();
        initArgument();
        initView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from super.show are printed and not rethrown, so a failed show leaves the
        // caller running.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected int getDialogTheme() {
        // A theme of 0 falls back to the platform Theme_Dialog.
        return mTheme == 0 ? android.R.style.Theme_Dialog : mTheme;
    }

    protected void setDialogTheme(int theme) {
        mTheme = theme;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected boolean useEventBus() {
        return false;
    }

    /**
     * 初始化Intent
     */
    protected void initIntent() {
    }

    /**
     * 初始化传参
     */
    protected void initArgument() {
    }

    /**
     * 初始化View
     */
    protected void initView() {
    }

    protected abstract int getLayoutId();

    protected abstract Drawable getBackgroundDrawable();

    protected int getAnim() {
        return 0;
    }

    protected int getGravity() {
        return 0;
    }

}
