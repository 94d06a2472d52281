/*
 * Process-wide observable that passes each font download update to every registered FontObserver.
 * FontFileManager calls notifyOnChangeFont on every progress, decrypt, completion or error change.
 */
package com.jaltelio.QDReader.readerengine.view.menu.font;

import com.welvitec.framework.base.HXObservable;

public class FontObservable extends HXObservable<FontObserver>{
    private static FontObservable mInstance;
    
    public static FontObservable getInstance() {
        if (mInstance == null) {
            mInstance = new FontObservable();
        }
        return mInstance;
    }
    
    public void notifyOnChangeFont(FontFileManager.FontFileModel model) {
        for (FontObserver observer : observers) {
            observer.onChangeFont(model);
        }
    }
}
