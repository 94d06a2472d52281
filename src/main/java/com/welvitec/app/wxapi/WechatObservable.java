/*
 * Relays a WeChat authorization response to each registered WechatObserver through one lazily
 * created shared instance.
 */
package com.welvitec.app.wxapi;

import com.welvitec.framework.base.HXObservable;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;

public class WechatObservable extends HXObservable<WechatObserver> {

    private static WechatObservable mInstance;

    public static WechatObservable getInstance(){
        if(mInstance==null){
            mInstance=new WechatObservable();
        }
        return mInstance;
    }

    public void notifyOnChange(SendAuth.Resp resp){
        // Loops over a copy so an observer can unregister itself inside onResult, as the one in
        // WechatUtils does.
        for (WechatObserver observer : new ArrayList<WechatObserver>(observers)) {
            observer.onResult(resp);
        }
    }
}
