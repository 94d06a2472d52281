/*
 * Base presenter contract with a single start hook.
 */
package com.daltetix.ui.presenter;

public interface IBasePresenter {

    void start();
}
