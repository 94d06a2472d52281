/*
 * Sets up and starts order-status polling. Chained setters collect the settings and processors,
 * and request() copies them into one RequestHandler and posts the first query. Values changed
 * after request() take effect only on the next request(). The handler is built as a field, so this
 * helper must be created on a thread with a Looper.
 */
package com.daltetix.pages.pay.polling;

/**
 * Description:订单查询辅助类
 */

public final class OrderQueryHelper {

    private RequestHandler mRequestHandler = new RequestHandler();
    private BaseRequestProcessor mBaseRequestProcessor;
    private BaseRequestProcessor mBackRequestProcessor;
    /**
     * request() always pushes these values to the handler, so they start at its 3000 ms
     * and 5 defaults; 0 attempts means no query runs.
     */
    private long delayMills = 3000;
    private int maxRequestTimes = 5;
    private QueryCallback mQueryCallback;

    public OrderQueryHelper setDelayMills(long delayMills) {
        this.delayMills = delayMills;
        return this;
    }

    public OrderQueryHelper setMaxTimes(int maxRequestTimes) {
        this.maxRequestTimes = maxRequestTimes;
        return this;
    }

    public OrderQueryHelper setQueryCallback(QueryCallback queryCallback) {
        mQueryCallback = queryCallback;
        return this;
    }

    public OrderQueryHelper setRequestProcessor(BaseRequestProcessor requestProcessor) {
        mBaseRequestProcessor = requestProcessor;
        return this;
    }

    public OrderQueryHelper setBackRequestProcessor(BaseRequestProcessor backRequestProcessor) {
        mBackRequestProcessor = backRequestProcessor;
        return this;
    }

    /**
     * 开始订单查询
     */
    public final void request() {
        // Only the main processor is required; a null backup processor just means polling ends
        // without a second query.
        if (mBaseRequestProcessor == null) {
            throw new IllegalArgumentException("the param mBaseRequestProcessor can not be null");
        }
        mRequestHandler.setDelayMills(delayMills);
        mRequestHandler.setMaxRequestTimes(maxRequestTimes);
        mRequestHandler.setBaseRequestProcessor(mBaseRequestProcessor);
        mRequestHandler.setBackRequestProcessor(mBackRequestProcessor);
        mRequestHandler.setQueryCallback(mQueryCallback);
        mRequestHandler.startPollingOrder();
    }

    public final void cancel(){
        if (mRequestHandler != null) {
            // Drops every pending poll so no further queries start; a query already sent can still
            // deliver its result.
            mRequestHandler.removeCallbacksAndMessages(null);
        }
    }

}
