/*
 * A lazily created singleton that passes messages to at most one registered Listener on the main
 * thread. putMsg posts a Runnable to a handler bound to the main looper. The listener is read when
 * that Runnable runs, not when it is posted, so a message that arrives while no listener is
 * registered is dropped. registerListener replaces any earlier listener. removeMsg trims
 * mNeedDoList by state, age and count.
 */
package com.jaltelio.QDReader.component.push;

import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDReader.component.entity.Message;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MsgGlobalManager {
    public static final int MSG_SHOW_TIME = 3000;
    /**
     * 72 hours is 259,200,000 ms, which stays inside int range, so the int product does not
     * overflow before it is widened to long.
     */
    private static final long MSG_GLOBAL_EXPIRATION = 72 * 60 * 60 * 1000;// 确定为漂浮消息的ID超过72小时候清理
    private HashMap<Long, Message> mNeedDoList = new HashMap<>();
    private static MsgGlobalManager instance;
    private Listener mListener;
    private ArrayList<Message> mTempList = new ArrayList<Message>();
    /**
     * Runnables passed to post are run directly by the handler and never reach this callback,
     * which handles nothing itself.
     */
    private WeakReferenceHandler mHandler = new WeakReferenceHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message message) {
            return false;
        }
    });
    private boolean initFinish = false;
    private long mLastShowTime = 0;


    public static MsgGlobalManager getInstance() {
        if (instance == null) {
            instance = new MsgGlobalManager();
        }
        return instance;
    }

    private MsgGlobalManager() {
        initFinish = true;
    }

    public interface Listener {
        void receiveMsg(Message msg);
    }

    protected void putMsg(final Message msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.receiveMsg(msg);
                }
            }
        });
    }


    public void registerListener(final Listener l) {
        mListener = l;
        callRecive();
    }

    public void finishShow() {
        callRecive();
    }

    public void unregisterListener(Listener l) {
        // This is an identity check, so a stale listener unregistering late cannot remove a newer
        // one.
        if (mListener == l) {
            mListener = null;
        }
    }

    private void callRecive() {
    }

    private void removeMsg() {
        // The loop runs over a copy because removing from mNeedDoList while iterating its own
        // entry set would throw ConcurrentModificationException.
        HashMap<Long, Message> tempMap = new HashMap<>();
        tempMap.putAll(mNeedDoList);
        for (Map.Entry<Long, Message> entry : tempMap.entrySet()) {
            Message item = entry.getValue();
            // Only entries with State 2 that are younger than MSG_GLOBAL_EXPIRATION survive these
            // two checks.
            if (item.State != 2) {
                mNeedDoList.remove(entry.getKey());
            }
            if (System.currentTimeMillis() - item.Time > MSG_GLOBAL_EXPIRATION) {
                mNeedDoList.remove(entry.getKey());
            }
        }
        if (mNeedDoList.size() <= 5) {
            return;
        }
        Object[] objectTimes = mNeedDoList.keySet().toArray();
        // Keys are sorted in ascending order and the smallest are removed first until five remain;
        // for example, with eight entries the three smallest keys go.
        Arrays.sort(objectTimes);
        for (int i = 0; i < objectTimes.length; i++) { //只保留五个数据
            mNeedDoList.remove(objectTimes[i]);
            if (mNeedDoList.size() <= 5) {
                break;
            }
        }
    }
}
