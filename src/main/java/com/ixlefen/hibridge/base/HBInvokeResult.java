/*
 * Invoke result whose listener receives HBData both for normal values and for stream errors.
 * Values passed to setResultData are wrapped in HBData using the code and message stored
 * beforehand.
 */
package com.ixlefen.hibridge.base;

import com.ixlefen.hibridge.impl.OnInvokeResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * HBResult for invoke result. T names the kind of data a plugin hands to setResultData.
 *
 */
public class HBInvokeResult<T> extends HBResult<HBData, OnInvokeResult> {
    /**
     * Defaults to 0, the same value as HiBridge.SUCCESS_CODE; read only when setResultData builds
     * its HBData.
     */
    private int code = 0;
    private String message;

    @Override
    Observer<HBData> getObserver(final OnInvokeResult listener) {
        Observer<HBData> observer = new Observer<HBData>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(HBData HBData) {
                listener.onResult(HBData);
            }
            
            @Override
            public void onError(Throwable e) {
                // An error reaches the listener as an ordinary result with code -1, the exception
                // as data and its message, so listeners need no separate error path.
                HBData errorResultData = new HBData();
                errorResultData.setCode("-1");
                errorResultData.setData(e);
                errorResultData.setMessage(e.getMessage());

                listener.onResult(errorResultData);
            }
            
            @Override
            public void onComplete() {
            }
        };
       return observer;
    }

    /**
     * set result data
     *
     * @param data Object ResultData
     */
    public void setResultData(Object data){
        // Call setCode and setMessage first: setCode(-1).setMessage("x").setResultData(e) emits
        // code -1, message x and data e, while a later setCode does not change what was already
        // emitted.
        HBData resultData = new HBData();
        resultData.setData(data);
        resultData.setCode(code);
        resultData.setMessage(message);

        super.setData(resultData);
    }

    public HBInvokeResult<T> setCode(int code){
        this.code = code;
        return this;
    }

    public HBInvokeResult<T> setMessage(String message){
        this.message = message;
        return this;
    }


}
