/*
 * Base for targets that wait on asynchronous callbacks. Pending results are stored by callback ID
 * and completed when a callback route arrives. When the target goes away, every stored result is
 * failed with code -1.
 */
package com.ixlefen.hibridge.base;

import com.ixlefen.hibridge.impl.IHBComplexTarget;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class HBComplexBaseTarget  implements IHBComplexTarget {
    private final static String ERROR_CODE = "-1";

    public static final String STR_URL = "url";
    public static final String STR_CALLBACK_ID_KEY = "_nativeCallbackId";
    public static final String STR_METHOD_INVOKE = "invoke";

    /**
     * callbackID -> InvokeResult map
     */
    protected HashMap<String, HBInvokeResult> callbackMap;

    public HBComplexBaseTarget(){
        callbackMap = new HashMap<>();
    }

    @Override
    public void handleCallback(HBRouteInfo info) {
        if (null == info) {
            return;
        }
        HBData data = new HBData(info);

        // The result is looked up by the route's callback ID; its code, data and message come from
        // the callback url's query. An unknown ID emits nothing, and the remove below then has no
        // effect.
        HBInvokeResult hbInvokeResult = callbackMap.get(info.getCallbackID());
        if (hbInvokeResult != null) {
            hbInvokeResult.setResultData(data);
        }
        callbackMap.remove(info.getCallbackID());
    }

    @Override
    public void bindingDidDealloc() {
        // Each pending result receives code -1 and the message "Target Deallocate!"; the entries
        // stay in the map.
        Iterator it = callbackMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            HBInvokeResult invokeResult = callbackMap.get(key);
            if (invokeResult == null) {
                continue;
            }
            HBData data = new HBData();
            data.setCode(Integer.parseInt(ERROR_CODE));
            data.setMessage("Target Deallocate!");
            invokeResult.setResultData(data);
        }
    }

    @Override
    public String callbackKeyForInfo(HBRouteInfo info) {
        return info.getCallbackID();
    }


    /**
     * Entries of additionalQuery overwrite equal keys already in query; a null query or null
     * additionalQuery leaves query unchanged.
     */
    public void putAdditionalQuery(Map<String, String> query, Map<String, String> additionalQuery){
        if (null == query) {
            return ;
        }
        if (null != additionalQuery) {
            query.putAll(additionalQuery);
        }
    }
}
