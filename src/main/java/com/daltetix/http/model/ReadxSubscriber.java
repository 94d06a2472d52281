/*
 * Splits each HttpResult by code: 0 sends the data to onSuccess, any other code sends the whole
 * result to onBizError, and stream errors go to onHttpError.
 */
package com.daltetix.http.model;

import com.ixlefen.readx.http.SimpleSubscriber;

public abstract class ReadxSubscriber<T> extends SimpleSubscriber<HttpResult<T>> {

    @Override
    public void onNext(HttpResult<T> httpResult) {
        if (httpResult.code == 0) {
            try {
                // An exception thrown inside onSuccess is passed to onError, which prints it and
                // then calls onHttpError.
                onSuccess(httpResult.data);
            } catch (Exception e) {
                onError(e);
            }
        } else {
            onBizError(httpResult);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onHttpError(e);
    }

    /**
     * Empty by default; subclasses override these hooks to react to failures.
     */
    protected void onHttpError(Throwable e) {
    }

    protected void onBizError(HttpResult<T> httpResult) {
    }

    protected abstract void onSuccess(T t);

}
