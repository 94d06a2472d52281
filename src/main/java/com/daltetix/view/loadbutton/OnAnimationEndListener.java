/*
 * Declares a package-private callback with one no-argument method for listeners.
 */
package com.daltetix.view.loadbutton;

interface OnAnimationEndListener {
    public abstract void onAnimationEnd();
}
