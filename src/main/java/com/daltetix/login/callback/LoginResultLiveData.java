/*
 * Process-wide LiveData that broadcasts login and logout results without replaying an earlier
 * value to newly added observers. Each observer is wrapped in an ObserverWrapper that remembers
 * the version at registration; setValue bumps the version, and the wrapper forwards only values
 * set afterwards. mObservers maps each wrapper to its original observer, so removeObserver accepts
 * either one.
 */
package com.daltetix.login.callback;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * @description : 事件分发类,需要注意陷阱:内存泄漏、生命周期(注册或解除监听的时机导致收不到发送的事件)
 */
public class LoginResultLiveData extends LiveData<LoginResult> {
    private final static String TAG = "LoginResultLiveData";
    static final int START_VERSION = -1;   //liveData 的默认版本号是-1
    /**
     * Taken from the holder class, so the single instance is created when this class is
     * initialized.
     */
    private static LoginResultLiveData sReadxLoginResultNotifier = LoginResultLiveDataHolder.INSTANCE;

    private int mVersion = START_VERSION;
    private HashMap<ObserverWrapper, Observer<? super LoginResult>> mObservers = new HashMap<>();

    public static LoginResultLiveData getInstance() {
        return sReadxLoginResultNotifier;
    }

    public void sendLoginInResult(boolean success) {
        // postValue may be called from any thread; LiveData then delivers through the overridden
        // setValue on the main thread, which is where the version is bumped.
        postValue(new LoginResult(LoginResult.LoginResultType.login_in,success));
    }

    public void sendLoginOutResult(boolean success) {
        postValue(new LoginResult(LoginResult.LoginResultType.login_out,success));
    }

    @Override
    protected void setValue(LoginResult value) {
        mVersion++;  //每当内容更新,版本号 +1
        super.setValue(value);
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super LoginResult> observer) {
        ObserverWrapper observerWrapper = new ObserverWrapper(observer);
        // LiveData holds the wrapper, not the caller's observer, so removal must go through the
        // map.
        super.observe(owner, observerWrapper);
        mObservers.put(observerWrapper, observer);
        Log.d(TAG, "observe owner " + owner + " mObservers size " + mObservers.size());
    }

    @Override
    public void observeForever(Observer<? super LoginResult> observer) {
        ObserverWrapper observerWrapper = new ObserverWrapper(observer);
        mObservers.put(observerWrapper, observer);
        super.observeForever(observerWrapper);
    }

    @Override
    public void removeObserver(Observer<? super LoginResult> observer) {
        Observer<? super LoginResult> observer1 = null;
        // LiveData itself calls removeObserver with the wrapper when a lifecycle owner is
        // destroyed, which lands here; callers passing their own observer take the search below.
        if (mObservers.containsKey(observer)) {
            observer1 = mObservers.remove(observer);
            super.removeObserver(observer);
        } else if (mObservers.containsValue(observer)) {
            //遍历到对应的需要进行释放空间的指针，然后将代理类指针通过 key 取出，再移除
            for (Map.Entry<ObserverWrapper, Observer<? super LoginResult>> entry : mObservers.entrySet()) {
                Observer<? super LoginResult> originalObserver = entry.getValue();
                if (observer == originalObserver) {
                    ObserverWrapper key = entry.getKey();
                    observer1 = mObservers.remove(key);
                    super.removeObserver(key);
                    break;
                }
            }
        } else {
            // Observers never registered through this class's observe methods are handed straight
            // to LiveData.
            super.removeObserver(observer);
        }
        Log.d(TAG, "removeObserver  被移除的 observer1 " + observer1 + " mObservers size " + mObservers.size());
    }


    private static class LoginResultLiveDataHolder {
        static LoginResultLiveData INSTANCE = new LoginResultLiveData();
    }

    private class ObserverWrapper implements Observer<LoginResult> {
        private final Observer<? super LoginResult> mObserver;
        /**
         * Captured once when the wrapper is built and never updated. Example: after two results
         * have been sent the version is 1, so a new observer stores 1; the replay of the current
         * value is skipped, and the next result raises the version to 2 and is delivered.
         */
        private int mLastVersion = mVersion;


        public ObserverWrapper(Observer<? super LoginResult> observer) {
            mObserver = observer;
        }

        @Override
        public void onChanged(LoginResult result) {
            if (mLastVersion >= mVersion) {
                return;
            }
            if (mObserver != null) {
                mObserver.onChanged(result);
            }
        }
    }

}
