package com.qq.reader.apm.async.listener;

import com.qq.reader.apm.async.task.basic.APMProtocalTask;

/**
 * 网络接受服务器端数据回调函数
 */

public interface APMProtocalTaskListener {
    /**
     * 当请求结果成功时调用该函数
     *
     * @param task   请求任务类型
     * @param result http返回结果
     */
    void onConnectionRecieveData(APMProtocalTask task, String result);

    /**
     * 当请求结果失败是调用该函数详见回调函数Exception返回值的各种状态
     *
     * @param task 请求任务类型
     * @param exc  handle失败的异常
     */
    void onConnectionError(APMProtocalTask task, Exception exc);
}
