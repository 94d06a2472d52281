/*
 * Routes RxJava errors by kind. Throwables that are not Exceptions go to onError. A
 * ServerException is offered first to handleAuthException and reaches the abstract onServerError
 * only if that hook returns false. Everything else is classified by
 * ExceptionHandler.handleException into a NetException and passed to onNetError. Subclasses must
 * supply onServerError; the other hooks by default print the stack trace or decline.
 */
package com.ixlefen.vodupload.exception;

import com.ixlefen.vodupload.entity.ServerException;

import io.reactivex.functions.Consumer;

public abstract class ExceptionConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable e) throws Exception {

        //非异常直接消费
        if (!(e instanceof Exception)) {
            ExceptionConsumer.this.onError(e);
            return;
        }
        if (e instanceof ServerException) {
            ServerException error = (ServerException) e;
            // A subclass returning true here suppresses onServerError for that error.
            if (!handleAuthException(error)) {
                onServerError(error);
            }
            return;
        }

        ExceptionHandler.NetException error = ExceptionHandler.handleException(e);
        if (error instanceof ExceptionHandler.NetException) {
            ExceptionConsumer.this.onNetError(error);
        }
    }

    public void onNetError(ExceptionHandler.NetException error) {

        // Each code, known or not, ends in a stack-trace print; subclasses override to react per
        // code.
        switch (error.code) {
            //均视为网络错误
            case ExceptionHandler.ERROR.NETWORD_ERROR:
                error.printStackTrace();
                break;
            case ExceptionHandler.ERROR.UN_KNOW_HOST:
                error.printStackTrace();
                break;
            //未知错误
            case ExceptionHandler.ERROR.HTTP_ERROR:
            case ExceptionHandler.ERROR.PARSE_ERROR:
            case ExceptionHandler.ERROR.SSL_ERROR:
            case ExceptionHandler.ERROR.UNKNOWN:
            default:
                error.printStackTrace();
                break;

        }
    }

    public void onError(Throwable e) {
        e.printStackTrace();
    }

    public abstract void onServerError(ServerException error);

    //子类可重写以处理鉴权等错误，返回 true 表示已处理
    public boolean handleAuthException(ServerException error) {
        return false;
    }
}
