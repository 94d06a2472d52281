/*
 * Receives the new theme id and its bean once setTheme has stored them.
 */
package com.jaltelio.QDReader.component.entity.topic;

/**
 * 主题切换观察者
 */
public interface ThemeObserver {

    void onChangeTheme(String themeName, ThemeBean themeBean);
}
