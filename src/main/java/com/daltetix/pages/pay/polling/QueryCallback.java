package com.daltetix.pages.pay.polling;

/**
 * Receives the outcome after a success or after the last attempt.
 */
public interface QueryCallback {

    /**
     * @param isSuccess   是否查询成功
     * @param isBackQuery 是否是备用订单查询
     * @param msg         交易信息
     */
    void onQueryResult(boolean isSuccess, boolean isBackQuery, String msg);
}
