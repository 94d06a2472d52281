/*
 * Extends the routing handler so that any Flowable a service method returns subscribes on the
 * RxJava io scheduler and delivers on the Android main thread. Other return values pass through
 * unchanged, including those from Object and default methods.
 */
package com.ixlefen.readx.http;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;

public class SchedulerRouteInvocationHandler extends RouteInvocationHandler {
    public SchedulerRouteInvocationHandler(RouteRetrofit retrofit) {
        super(retrofit);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object o = super.invoke(proxy, method, args);
        if (o instanceof Flowable) {
            o = ((Flowable) o).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return o;
    }
}
