/*
 * Base for untitled, bottom-anchored dialog fragments: subclasses supply a layout and a
 * background, and may override gravity, window animation, theme and EventBus use. The lifecycle
 * runs it in order. onAttach keeps the context and onCreate applies the theme. onCreateView styles
 * the dialog window, inflates the layout into view and registers with EventBus. onActivityCreated
 * then runs the initIntent, initArgument and initView hooks, so those hooks can use both mContext
 * and view.
 */
package com.belveren.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.growingio.android.sdk.autoburry.VdsAgent;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDialogFragment extends DialogFragment {

    protected Context mContext;

    private int mTheme;

    protected View view;

    @Override
    public void onAttach(Context context) {
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is read here, so setDialogTheme only takes effect if it is called before
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, getDialogTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            if (getBackgroundDrawable() != null)
                window.setBackgroundDrawable(getBackgroundDrawable());
            // A gravity of 0 means the subclass chose none, so the window falls back to the bottom
            // of the screen.
            window.setGravity(getGravity() == 0 ? Gravity.BOTTOM : getGravity());
        }
        if (getAnim() != 0) {
            getDialog().getWindow().setWindowAnimations(getAnim());
        }
        view = inflater.inflate(getLayoutId(), container);
        if (useEventBus()) {
            // Registration here is paired with unregistration in onDestroyView, and both happen
            // only when useEventBus returns true.
            EventBus.getDefault().register(this);
        }
        return view;
    }

    protected int getAnim() {
        return 0;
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
        // Any exception from showing is printed and swallowed, so the caller does not crash and
        // the dialog simply stays hidden; VdsAgent is told only after a successful show.
        try {
            super.show(manager, tag);
            VdsAgent.showDialogFragment(this, manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract int getLayoutId();

    protected abstract Drawable getBackgroundDrawable();

    protected int getGravity() {
        return 0;
    }

    protected boolean useEventBus() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void initIntent() {
    }

    protected void initArgument() {
    }

    protected int getDialogTheme() {
        // A theme of 0 means none was set and gives the platform Theme_Dialog; after
        // setDialogTheme(0) the default applies again.
        return this.mTheme == 0 ? android.R.style.Theme_Dialog : this.mTheme;
    }

    protected void setDialogTheme(@StyleRes int theme) {
        this.mTheme = theme;
    }

    protected void initView() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
