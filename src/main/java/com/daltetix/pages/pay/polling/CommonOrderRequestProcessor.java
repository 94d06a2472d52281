/*
 * Checks whether one order has been paid by asking the payment core about the order id held in the
 * result item. A paid status becomes TYPE_SUCCESS, any other status TYPE_QUERY_NONE, and a core
 * error TYPE_ERROR with the core's code and message. The RequestResult reaches the callback
 * asynchronously from the core, or at once when there is no order id.
 */
package com.daltetix.pages.pay.polling;

import android.content.Context;
import android.text.TextUtils;

import com.ixlefen.pay.core.PayResultCallBack;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;

public class CommonOrderRequestProcessor extends BaseRequestProcessor {

    private Context mContext;
    private PayParamItem mPayParamItem;
    private PayResultItem mPayResultItem;
    private String mYWGuid;
    private String mYWKey;

    public CommonOrderRequestProcessor(Context context, String ywKey, String ywGuid, PayParamItem payParamItem, PayResultItem payResultItem) {
        mContext = context;
        mPayParamItem = payParamItem;
        mPayResultItem = payResultItem;
        mYWGuid = ywGuid;
        mYWKey = ywKey;
    }

    @Override
    public void request(final RequestCallback callback) {
        // Without a result item or order id nothing is queried. Reports TYPE_ERROR at once with
        // code -10000, so this attempt counts as a failed one.
        if (mPayResultItem != null && !TextUtils.isEmpty(mPayResultItem.mOrderId)) {
            // The query uses the order id and channel id from the result item given to the
            // constructor; the key and guid are passed on unchanged.
            YWPayCore.queryOrder(mContext, mYWKey, mYWGuid, mPayResultItem.mOrderId,
                    mPayResultItem.mChannelID, true, new PayResultCallBack() {
                        @Override
                        public void onSuccess(int code, PayResultItem result) {
                            RequestResult requestResult = new RequestResult();
                            // Only status 2 counts as paid. Every other value gives
                            // TYPE_QUERY_NONE, which the poller treats as not yet paid and may
                            // hand to the backup query on the last attempt.
                            if (result.mStatu == 2) {//交易成功
                                requestResult.resultType = RequestResult.ResultType.TYPE_SUCCESS;
                                requestResult.code = code;
                                // The message comes from the constructor's result item, not from
                                // the queried result.
                                requestResult.msg = mPayResultItem.mInfo;
                            } else {//交易没有付款
                                requestResult.resultType = RequestResult.ResultType.TYPE_QUERY_NONE;
                                requestResult.code = code;
                                requestResult.msg = mPayResultItem.mInfo;
                            }
                            callback.onRequestResult(requestResult);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            RequestResult requestResult = new RequestResult();
                            requestResult.resultType = RequestResult.ResultType.TYPE_ERROR;
                            requestResult.code = code;
                            requestResult.msg = msg;
                            callback.onRequestResult(requestResult);
                        }
                    });
        } else {
            RequestResult requestResult = new RequestResult();
            requestResult.resultType = RequestResult.ResultType.TYPE_ERROR;
            requestResult.code = -10000;
            requestResult.msg = "null";
            callback.onRequestResult(requestResult);
        }
    }
}
