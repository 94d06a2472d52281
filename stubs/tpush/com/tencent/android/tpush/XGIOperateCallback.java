// Stand-in for the push SDK's com.tencent.android.tpush.XGIOperateCallback (not served): result of a register call.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
