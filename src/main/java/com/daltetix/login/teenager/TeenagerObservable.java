/*
 * Broadcasts teen-mode status changes to registered TeenagerObserver instances through a lazily
 * created singleton.
 */
package com.daltetix.login.teenager;

import com.welvitec.framework.base.HXObservable;
import com.jaltelio.QDReader.core.config.QDAppInfo;

public class TeenagerObservable extends HXObservable<TeenagerObserver> {
    private static TeenagerObservable mInstance;
    public static TeenagerObservable getInstance() {
        if (mInstance == null) {
            mInstance = new TeenagerObservable();
        }
        return mInstance;
    }

    public void notifyOnChangeTheme(int status, boolean fromPwd) {
        // The app-wide flag comes from the stored status, not from the status argument, so the
        // status must already be stored when this runs.
        QDAppInfo.getInstance().setTeenagerOpen(TeenagerManager.getInstance().isOpenTeenagerMode());
        for (TeenagerObserver observer :
                observers) {
            observer.onTeenagerStatusChanged(status, fromPwd);
        }
    }
}
