/*
 * Runs the polling loop on the Looper it was created on. Each SDK_GET_ORDER_FLAG message carries
 * the number of queries already made, starts one more through the main processor, and schedules
 * the next message after delayMills. Only a success or the result of the last attempt ends the
 * flow, and a TYPE_QUERY_NONE on the last attempt hands over to one backup query when a backup
 * processor is set. The shared hasSendCallBack flag lets at most one onQueryResult reach the
 * QueryCallback.
 */
package com.daltetix.pages.pay.polling;

import android.os.Handler;
import android.os.Message;

class RequestHandler extends Handler {

    private final int SDK_GET_ORDER_FLAG = 1;
    private BaseRequestProcessor mBaseRequestProcessor;
    private BaseRequestProcessor mBackRequestProcessor;
    private long delayMills = 3 * 1000;
    private int maxRequestTimes = 5;
    private QueryCallback mQueryCallback;
    /**
     * Set just before the first onQueryResult call and never cleared, so any later outcome from
     * this handler is dropped.
     */
    private boolean hasSendCallBack = false;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SDK_GET_ORDER_FLAG:
                // The count arrives boxed in msg.obj and is unboxed here; startPollingOrder seeds
                // it with 0.
                final int hasRequestTimes = (int) msg.obj;
                // With the defaults, queries start at 0, 3, 6, 9 and 12 seconds. The message at 15
                // seconds carries 5, fails this check and ends the loop.
                if (hasRequestTimes < maxRequestTimes) {
                    final int finalHasRequestTimes = hasRequestTimes + 1;
                    mBaseRequestProcessor.request(new RequestCallback() {
                        @Override
                        public void onRequestResult(RequestResult requestResult) {
                            if (requestResult.resultType == RequestResult.ResultType.TYPE_SUCCESS) {// 表示交易成功
                                //交易成功后，退出当前轮询订单直接走成功流程
                                removeCallbacksAndMessages(null);
                                if (!hasSendCallBack) {
                                    hasSendCallBack = true;
                                    if (mQueryCallback != null) {
                                        mQueryCallback.onQueryResult(true, false, requestResult.msg);
                                    }
                                }
                            } else {//交易订单出错在轮询结束后执行原设计流程
                                // Non-success results from earlier attempts are ignored, and only
                                // the attempt numbered maxRequestTimes decides the failure path;
                                // with max 5, a TYPE_ERROR on attempt 3 changes nothing.
                                if (finalHasRequestTimes == maxRequestTimes) {
                                    if (requestResult.resultType == RequestResult.ResultType.TYPE_QUERY_NONE) {
                                        if (mBackRequestProcessor != null) {
                                            backRequest(mBackRequestProcessor);
                                        } else if (mQueryCallback != null && !hasSendCallBack) {
                                            hasSendCallBack = true;
                                            mQueryCallback.onQueryResult(false, false, requestResult.msg);
                                        }
                                    } else {
                                        if (mQueryCallback != null) {
                                            if (!hasSendCallBack) {
                                                hasSendCallBack = true;
                                                mQueryCallback.onQueryResult(false, false, requestResult.msg);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    });
                    // The next poll is scheduled right after the query starts, without waiting for
                    // its result, so attempts stay delayMills apart even when a query is slow.
                    Message message = Message.obtain();
                    message.what = SDK_GET_ORDER_FLAG;
                    message.obj = finalHasRequestTimes;
                    sendMessageDelayed(message, delayMills);
                }
                break;
        }
    }

    /**
     * 备用查询订单
     */
    private void backRequest(BaseRequestProcessor backRequestProcessor) {
        if (backRequestProcessor == null) {
            return;
        }
        // The backup runs once with no retry, and either outcome is reported with isBackQuery set
        // to true.
        backRequestProcessor.request(new RequestCallback() {
            @Override
            public void onRequestResult(RequestResult requestResult) {
                if (requestResult.resultType == RequestResult.ResultType.TYPE_SUCCESS) {// 表示交易成功
                    if (mQueryCallback != null) {
                        if (!hasSendCallBack) {
                            hasSendCallBack = true;
                            mQueryCallback.onQueryResult(true, true, requestResult.msg);
                        }
                    }
                } else {
                    if (mQueryCallback != null) {
                        if (!hasSendCallBack) {
                            hasSendCallBack = true;
                            mQueryCallback.onQueryResult(false, true, requestResult.msg);
                        }
                    }
                }
            }
        });
    }

    void startPollingOrder() {
        Message message = Message.obtain();
        message.what = SDK_GET_ORDER_FLAG;
        // The first query is sent with no delay; only later attempts wait delayMills.
        message.obj = 0;
        sendMessage(message);
    }

    void setDelayMills(long delayMills) {
        this.delayMills = delayMills;
    }

    void setMaxRequestTimes(int maxRequestTimes) {
        this.maxRequestTimes = maxRequestTimes;
    }

    void setBaseRequestProcessor(BaseRequestProcessor baseRequestProcessor) {
        mBaseRequestProcessor = baseRequestProcessor;
    }

    void setQueryCallback(QueryCallback queryCallback) {
        mQueryCallback = queryCallback;
    }

    void setBackRequestProcessor(BaseRequestProcessor backRequestProcessor) {
        this.mBackRequestProcessor = backRequestProcessor;
    }
}
