package com.daltetix.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltelio.QDReader.component.entity.Message;
import com.jaltelio.QDReader.component.push.MsgGlobalManager;

/**
 * Shows the floating in-app messages of MsgGlobalManager on the page while it is in front: each
 * for MsgGlobalManager.MSG_SHOW_TIME, then the manager is told to hand on the next one.
 */
public class MsgGlobalClient implements MsgGlobalManager.Listener {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MsgGlobalClient(Context context) {
        mContext = context;
    }

    public void onResume() {
        MsgGlobalManager.getInstance().registerListener(this);
    }

    public void onPause() {
        MsgGlobalManager.getInstance().unregisterListener(this);
    }

    @Override
    public void receiveMsg(Message msg) {
        if (msg == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        String text = !TextUtils.isEmpty(msg.Title) ? msg.Title : msg.MsgBody;
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
        }
        mHandler.postDelayed(() -> MsgGlobalManager.getInstance().finishShow(), MsgGlobalManager.MSG_SHOW_TIME);
    }
}
