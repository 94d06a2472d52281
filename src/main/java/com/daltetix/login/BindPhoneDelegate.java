/*
 * Keeps a flag that a BindPhoneEvent with code 1 sets while the delegate is registered on the
 * event bus; listen clears the flag first.
 */
package com.daltetix.login;

import com.jaltelio.QDReader.core.event.BusProvider;
import com.daltetix.event.BindPhoneEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 监听绑定手机号成功事件。
 * 使用时，调用listen开始监听，调用unListen停止监听，调用consumeBindPhoneSucc判断期间是否绑定手机号成功。
 */

public class BindPhoneDelegate {

    private boolean isHit = false;
    public void listen(){
        isHit = false;
        BusProvider.getInstance().register(this);
    }

    public void unListen(){
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void handleEvent(BindPhoneEvent e){
        // Other codes leave the flag as it is, so an earlier hit survives.
        if(e.code == 1) {
            isHit = true;
        }
    }
    /**
     * 消费是否绑定手机号成功事件，如果消费了，消息就不存在了。
     * @return 绑定手机成功
     */
    public boolean consumeBindPhoneSucc(){
        // Reads and then clears the flag, so a second call returns false until another hit
        // arrives.
        boolean hit = isHit;
        isHit = false;
        return hit;
    }
}
