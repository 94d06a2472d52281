package com.qq.reader.apm.listener;

/**
 * 应用是否在前台
 */
public interface IAppForeground {
    /**
     * 当前前后台的状态
     * @param isForeground
     */
    void onStateChanged(boolean isForeground);
}
