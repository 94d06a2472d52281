/*
 * Outcome of one query: its type decides the poller's path, while code and msg pass through.
 */
package com.daltetix.pages.pay.polling;

public class RequestResult {

    public enum ResultType{
        TYPE_SUCCESS,//交易成功
        TYPE_QUERY_NONE,//交易未付款
        TYPE_ERROR//交易出错
    }
    /**
     * 结果类型
     */
    public ResultType resultType;
    /**
     * 状态码，也许有用
     */
    public int code;

    /**
     * 交易说明信息
     */
    public String msg;

}
