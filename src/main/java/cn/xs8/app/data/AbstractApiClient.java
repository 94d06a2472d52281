/*
 * Holds the shared parts of the chapter API clients. createObservable runs a blocking fetch when
 * the stream is subscribed and turns its result into one item or an error. session() defaults to
 * an empty stream, and generatorSignParams builds a signed form body that subclasses post.
 */
package cn.xs8.app.data;

import cn.xs8.app.content.Session;
import cn.xs8.app.data.exception.ApiErrorException;
import cn.xs8.app.data.model.Wrapper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.utils.MD5util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;

public abstract class AbstractApiClient implements ApiClient {
    @Override
    public <T> Observable<Wrapper<T>> createObservable(final Func0<Wrapper<T>> func) {
        // Runs func on every subscription, on the subscriber's thread, so each subscriber makes
        // its own request; a null wrapper means the fetch failed, and a nonzero code is an API
        // error whose message is looked up in Error.MESSAGE.
        return Observable.create(new Observable.OnSubscribe<Wrapper<T>>() {
            @Override
            public void call(Subscriber<? super Wrapper<T>> subscriber) {
                Wrapper<T> dataSet = func.call();
                if (dataSet == null) {
                    subscriber.onError(new IOException("无法连接到服务器"));
                }else {
                    if (dataSet.code != 0) {
                        subscriber.onError(new ApiErrorException(cn.xs8.app.data.exception.Error.MESSAGE.get(dataSet.code)));
                    }else{
                        subscriber.onNext(dataSet);
                        subscriber.onCompleted();
                    }
                }
            }
        });
    }

    @Override
    public Observable<Wrapper<Session>> session() {
        // Clients without a session endpoint complete at once without emitting anything.
        return Observable.empty();
    }

    protected RequestBody generatorSignParams(Map<String, String> params, String sskey) {
        FormBody.Builder formBody = new FormBody.Builder();

        // Null or empty params give an empty form with no sign field. With {uid=3, bid=7} the
        // sorted keys give clientKey+"bid7uid3"+sskey; sorting is case-sensitive and happens
        // before lowercasing.
        if (params != null && params.size() > 0) {
            // sign = MD5(clientKey + sorted lower-cased keys with values + sskey)
            StringBuilder builder = new StringBuilder(AppConfig.getClientKey());
            String[] array = new String[params.size()];
            params.keySet().toArray(array);
            Arrays.sort(array);
            for (String key : array) {
                formBody.add(key, "" + params.get(key));
                builder.append(key.toLowerCase()).append(params.get(key));
            }
            builder.append(sskey);
            formBody.add("sign", MD5util.getMD5(builder.toString()));
        }
        return formBody.build();
    }
}
