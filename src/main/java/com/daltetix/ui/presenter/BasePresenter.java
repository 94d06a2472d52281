package com.daltetix.ui.presenter;

import com.daltetix.ui.contract.IBaseView;

import java.lang.ref.WeakReference;

/**
 * The presenter side of an MVP screen: it holds its view weakly, so a closed screen is not kept
 * alive by a request still running; getView() is null once the view is detached or gone.
 */
public class BasePresenter<V> {
    private WeakReference<V> mViewRef;

    /**
     * IBasePresenter's entry hook: a presenter that loads only on demand has nothing to start.
     */
    public void start() {
    }

    /**
     * Holds the view, and hands this presenter to a contract view (IBaseView.setPresenter), which
     * is how a screen that only creates its presenter gets hold of it.
     */
    @SuppressWarnings("unchecked")
    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
        if (view instanceof IBaseView) {
            ((IBaseView<Object>) view).setPresenter(this);
        }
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
