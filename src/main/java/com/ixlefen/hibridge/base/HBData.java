package com.ixlefen.hibridge.base;

import android.text.TextUtils;

import com.ixlefen.hibridge.model.HBRouteInfo;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * data
 */
public class HBData {
    private final static String ERROR_CODE = "-1";

    private final static String KEY_CODE = "code";
    private final static String KEY_DATA = "data";
    private final static String KEY_MSG = "msg";
    private final static String KEY_REQ = "req";
    /**
     * code
     */
    private int code;
    /**
     * data
     */
    private Object data;
    /**
     * message
     */
    private String message;
    /**
     * Request
     */
    private HBRouteInfo request;

    public HBData() {
    }

    /**
     * Reads code, data and msg from the request's query. A missing code stays 0, because
     * getSafeCode falls back to the current value. A null request gives code -1 and "No info.".
     */
    public HBData(HBRouteInfo request) {
        if (null == request) {
            this.code = Integer.parseInt(ERROR_CODE);
            this.message = "No info.";
        } else {
            this.request = request;

            Map<String, String> query = request.getQuery();
            this.code = getSafeCode(query.get(KEY_CODE));

            this.data = query.get(KEY_DATA);
            this.message = query.get(KEY_MSG);
        }
    }

    /**
     * Getter method for property <tt>code</tt>.
     *
     * @return property value of code
     */
    public int getCode() {
        return code;
    }

    /**
     * Setter method for property <tt>code</tt>.
     *
     * @param code value to be assigned to property code
     */
    public void setCode(Object code) {
        this.code = getSafeCode(code);
    }

    /**
     * Getter method for property <tt>data</tt>.
     *
     * @return property value of data
     */
    public Object getData() {
        return data;
    }

    /**
     * Setter method for property <tt>data</tt>.
     *
     * @param data value to be assigned to property data
     */
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Getter method for property <tt>message</tt>.
     *
     * @return property value of message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Setter method for property <tt>message</tt>.
     *
     * @param message value to be assigned to property message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Getter method for property <tt>request</tt>.
     *
     * @return property value of request
     */
    public HBRouteInfo getRequest() {
        return request;
    }

    /**
     * Setter method for property <tt>request</tt>.
     *
     * @param request value to be assigned to property request
     */
    public void setRequest(HBRouteInfo request) {
        this.request = request;
    }

    /**
     * 获取数据字典
     *
     * @return 数据字典对象
     */
    public Map<String, Object> getDataMap(){
        // code and data are always present. msg is left out when empty, and req only when a
        // request is set.
        Map dataMap = new HashMap<String, Object>();
        if (null != request) {
            dataMap.put(KEY_REQ, request.fullInfo());
        }
        dataMap.put(KEY_DATA, data);
        dataMap.put(KEY_CODE, code);

        if (!TextUtils.isEmpty(message)) {
            dataMap.put(KEY_MSG, message);
        }
        return dataMap;
    }

    /**
     * Truncates at the first dot, e.g. "3.0" gives 3 and "-1.7" gives -1. null keeps the current
     * code. Non-numeric or empty text throws NumberFormatException.
     */
    private int getSafeCode(Object object) {
        if (object == null) {
            return this.code;
        } else {
            String code = String.valueOf(object);
            if (!code.contains(".")) {
                return Integer.parseInt(code);
            } else {
                return Integer.parseInt(code.substring(0, code.indexOf(".")));
            }
        }
    }

    @Override
    public String toString() {
        // Message and request are URL-decoded only for display. The fields are not changed.
        String encodingMsg = "";
        if (!TextUtils.isEmpty(message)) {
            try {
                encodingMsg = URLDecoder.decode(message);
            } catch (IllegalArgumentException e) {
                encodingMsg = message;
            }
        }
        String routeInfo = "";
        if (null != request) {
            try {
                routeInfo = URLDecoder.decode(request.toString());
            } catch (IllegalArgumentException e) {
                routeInfo = request.toString();
            }
        }
        return "HBData{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + encodingMsg + '\'' +
                ", routeInfo=" + routeInfo +
                '}';
    }

}
