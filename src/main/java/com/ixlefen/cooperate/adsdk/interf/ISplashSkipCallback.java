/*
 * Splash skip callbacks: two pass a remaining time, one takes no argument.
 */
package com.ixlefen.cooperate.adsdk.interf;

public interface ISplashSkipCallback {
    void onSetAdSkip(long restTime);

    void onTimeChanged(long restTime);

    void onSkipUnable();
}
