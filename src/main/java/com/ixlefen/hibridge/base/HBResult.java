package com.ixlefen.hibridge.base;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observer;
import io.reactivex.subjects.ReplaySubject;

/**
 * Wraps a size-one ReplaySubject so a value set before anyone listens still reaches a later
 * subscriber; subclasses supply the observer that adapts values to their listener type.
 */
abstract class HBResult<T, L> {
    private ReplaySubject<T> replaySubject;
    
    public HBResult() {
        // Size one keeps only the latest value, so a late subscriber sees the last emission and
        // not earlier ones.
        replaySubject = ReplaySubject.createWithSize(1);
    }

    public void result(L listener){
        result(null, listener);
    }

    /**
     * With an AppCompatActivity the subscription is disposed automatically at ON_DESTROY; any
     * other activity, or null, subscribes with no lifecycle binding.
     */
    public void result(Activity activity, L listener){
        AppCompatActivity appCompatActivity = null;
        if (activity instanceof AppCompatActivity) {
            appCompatActivity = (AppCompatActivity)activity;
        }
        if (appCompatActivity != null) {
            replaySubject
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(appCompatActivity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(getObserver(listener));
        } else {
            replaySubject.subscribe(getObserver(listener));
        }
    }

    protected void setData(T data){
        replaySubject.onNext(data);
    }

    abstract Observer<T> getObserver(L listener);

    public ReplaySubject<T> getReplaySubject() {
        return replaySubject;
    }
    
    /**
     * Ends the subject with an error, after which setData values are no longer delivered.
     */
    public void onError(Throwable e) {
        replaySubject.onError(e);
    }
}
