/*
 * A single, lazily created notifier that ThemeManager.setTheme uses to pass the new theme id and
 * bean to each registered ThemeObserver in the inherited observers collection.
 */
package com.jaltelio.QDReader.component.entity.topic;

import com.welvitec.framework.base.HXObservable;

/**
 * Theme的观察者
 */
public class ThemeObservable extends HXObservable<ThemeObserver> {
    private static ThemeObservable mInstance = null;

    public static ThemeObservable getInstance() {
        if (mInstance == null) {
            mInstance = new ThemeObservable();
        }
        return mInstance;
    }

    public void notifyOnChangeTheme(String themeName, ThemeBean themeBean) {
        for (ThemeObserver observer : observers) {
            observer.onChangeTheme(themeName, themeBean);
        }
    }
}
