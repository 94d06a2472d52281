/*
 * Carries one log event's fields so that YWLogReporter.report(YWLogMessage) can pass them on in a
 * single call. Its defaults (number 0, success true, sampling rate 100) match the ones the shorter
 * report overloads fill in.
 */
package com.ixlefen.logreporter;

import org.json.JSONObject;

/**
 * 日志上报内容
 */
public class YWLogMessage {
    /**
     * 事件名称
     */
    public String eventName;
    /**
     * 自定义内容
     */
    public String customContent;
    /**
     * 自定义数值设置
     */
    public long customNumberValue = 0L;
    /**
     * 附加参数，注明统计内容，由于默认内容不作统计标准，所以，需要将相关内容在自定义模块中体现
     */
    public JSONObject params;
    /**
     * 结果是否成功
     */
    public boolean success = true;
    /**
     * 采样率
     */
    public int samplingRate = 100;

    @Override
    public String toString() {
        // Lists every field; a null params or name prints as the text null through string
        // concatenation.
        return "YWLogMessage{" +
                "eventName='" + eventName + '\'' +
                ", customContent='" + customContent + '\'' +
                ", customNumberValue=" + customNumberValue +
                ", params=" + params +
                ", success=" + success +
                ", samplingRate=" + samplingRate +
                '}';
    }
}
