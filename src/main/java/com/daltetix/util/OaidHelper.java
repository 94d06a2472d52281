/*
 * Fetches the device's OAID through the MSA SDK and stores it in `QDAppInfo`. `getDeviceIds`
 * starts the SDK, passing the singleton as its listener, and logs any known failure code. The
 * identifier arrives later in `OnSupport`, which saves it only when the supplier exists and
 * reports support.
 */
package com.daltetix.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.jaltelio.QDReader.core.config.QDAppInfo;

public class OaidHelper implements IIdentifierListener {
    private static final String TAG = "OaidHelper";
    private static OaidHelper instance;

    private OaidHelper() {

    }

    /**
     * Lazily creates the single shared instance; `synchronized` keeps concurrent first calls from
     * creating two.
     */
    public static synchronized OaidHelper getInstance() {
        if (instance == null) {
            instance = new OaidHelper();
        }
        return instance;
    }

    public void getDeviceIds(Context cxt) {
        try {
            // Known SDK error codes are each logged by name, and any other value falls through
            // silently. Exceptions from the SDK start are caught and logged.
            int ret = CallFromReflect(cxt);
            // MSA SDK 初始化错误码
            if (ret == 1008612) {
                Log.e(TAG, "unsupport device");
                return;
            } else if (ret == 1008613) {
                Log.e(TAG, "load configure error");
                return;
            } else if (ret == 1008611) {
                Log.e(TAG, "unsupport manufacturer");
                return;
            } else if (ret == 1008614) {
                Log.e(TAG, "result delay");
                return;
            } else if (ret == 1008615) {
                Log.e(TAG, "reflect call error");
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "load configure error");
        }
    }

    private int CallFromReflect(Context cxt) {
        Log.e(TAG, "CallFromReflect");
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier or one that reports no support leaves the stored OAID unchanged.
        if (_supplier == null) {
            Log.e(TAG, "call back is null");
            return;
        }
        if (!_supplier.isSupported()) {
            Log.e(TAG, "unsupport oaid");
            return;
        }
        String oaid = _supplier.getOAID();
        QDAppInfo.getInstance().setmOaid(oaid);
        Log.e(TAG, oaid);
    }
}
