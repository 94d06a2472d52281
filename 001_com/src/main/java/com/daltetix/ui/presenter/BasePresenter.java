package com.daltetix.ui.presenter;

import java.lang.ref.WeakReference;

/**
 * The presenter side of an MVP screen: it holds its view weakly, so a closed screen is not kept
 * alive by a request still running; getView() is null once the view is detached or gone.
 */
public class BasePresenter<V> {
    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }
}
