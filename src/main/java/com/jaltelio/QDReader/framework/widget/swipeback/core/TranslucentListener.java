/*
 * Dynamic-proxy handler that passes the first boolean argument of any proxied call to a weakly
 * held TranslucentListenerCallback as onDrawComplete(isOpaque). Nothing happens when there is no
 * callback, when the first argument is not a boolean, or after the callback has been collected.
 * Every call returns null.
 */
package com.jaltelio.QDReader.framework.widget.swipeback.core;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class TranslucentListener implements InvocationHandler {
	/**
	 * Held weakly so the handler does not keep the callback alive.
	 */
	private WeakReference<TranslucentListenerCallback> mCallBack;

    public void setCallback(TranslucentListenerCallback cb){
    	mCallBack = new WeakReference<>(cb);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    	if(mCallBack != null){
    		TranslucentListenerCallback cb = mCallBack.get();
	        if (args != null && args.length > 0 && args[0] instanceof Boolean){
	            boolean isOpaque = (Boolean) args[0];
	            if(cb!= null){
	            	cb.onDrawComplete(isOpaque);
	            }
	        }
    	}
        return null;
    }
}
