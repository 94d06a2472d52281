/*
 * Process-wide LiveData singleton that broadcasts lists of ImageModelData without replaying a
 * value set before an observer registered. Each observer is wrapped in an ObserverWrapper that
 * remembers the version current when it was wrapped. The setValue override bumps the shared
 * counter, so a wrapper forwards only once a newer value exists. mObservers maps each wrapper to
 * the caller's observer, so removeObserver accepts either one.
 */
package com.ixlefen.photo.notify;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImgSelectedNotifier extends LiveData<List<ImageModelData>> {

    private static final String TAG = "ImgSelectedNotifier";

    private HashMap<ObserverWrapper, Observer<? super List<ImageModelData>>> mObservers = new HashMap<>();
    static final int START_VERSION = -1;
    private int mVersion = START_VERSION;

    private static final ImgSelectedNotifier ourInstance = new ImgSelectedNotifier();

    public static ImgSelectedNotifier getInstance() {
        return ourInstance;
    }

    private ImgSelectedNotifier() {
    }

    @Override
    protected void setValue(List<ImageModelData> value) {
        // Incremented before delivery so wrappers compare against the new version; postValue from
        // notifyResult also reaches this override on the main thread.
        mVersion++;
        super.setValue(value);
    }

    public void notifyResult(List<ImageModelData> imgData){
        // Can be called off the main thread; several posts made before delivery may collapse into
        // the last value.
        super.postValue(imgData);
    }


    @Override
    public void observe(LifecycleOwner owner, Observer<? super List<ImageModelData>> observer) {
        ObserverWrapper wrapper = new ObserverWrapper(observer);
        super.observe(owner, wrapper);
        mObservers.put(wrapper, observer);
        Log.d(TAG, "observe owner " + owner + " mObservers size " + mObservers.size());
    }

    @Override
    public void observeForever(Observer<? super List<ImageModelData>> observer) {
        ObserverWrapper wrapper = new ObserverWrapper(observer);
        mObservers.put(wrapper, observer);
        super.observeForever(wrapper);
        Log.d(TAG, "observeForever  mObservers size " + mObservers.size());
    }

    @Override
    public void removeObserver(Observer<? super List<ImageModelData>> observer) {
        Observer<? super List<ImageModelData>> observer1 = null;
        // A wrapper passed back directly is found by key.
        if (mObservers.containsKey(observer)) {
            observer1 = mObservers.remove(observer);
            super.removeObserver(observer);
        } else if (mObservers.containsValue(observer)) {
            // Otherwise scan for the wrapper whose original observer is the same object; if one
            // observer was registered twice, only the first match is removed.
            Iterator<Map.Entry<ObserverWrapper, Observer<? super List<ImageModelData>>>> iterator = mObservers.entrySet().iterator();
            ObserverWrapper wrapper;
            Observer<? super List<ImageModelData>> value;
            while (iterator.hasNext()) {
                Map.Entry<ObserverWrapper, Observer<? super List<ImageModelData>>> entry = iterator.next();
                value = entry.getValue();
                wrapper = entry.getKey();
                if (observer == value) {
                    observer1 = mObservers.remove(wrapper);
                    super.removeObserver(wrapper);
                    break;
                }
            }
        } else {
            // Unknown observers go straight to LiveData, which ignores ones it does not hold.
            super.removeObserver(observer);
        }
        Log.d(TAG, "removeObserver  被移除的 observer1 " + observer1 + " mObservers size " + mObservers.size());

    }


    private class ObserverWrapper implements Observer<List<ImageModelData>> {

        final private Observer<? super List<ImageModelData>> mObserver;
        /**
         * Captured at construction: a wrapper made before any value holds -1, and the first
         * setValue raises the version to 0, so that value is delivered. mLastVersion is never
         * updated afterward.
         */
        private int mLastVersion = mVersion;

        public ObserverWrapper(Observer<? super List<ImageModelData>> observer) {
            mObserver = observer;
        }

        @Override
        public void onChanged(List<ImageModelData> l) {
            if (mLastVersion >= mVersion) {
                return;
            }
            if (mObserver != null)
                mObserver.onChanged(l);
        }

    }
}
