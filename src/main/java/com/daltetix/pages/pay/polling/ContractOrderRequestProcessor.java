/*
 * Checks whether a contract order has become active by querying every contract record for the
 * charge type and product type in the param item. The first record with status 1 makes the result
 * TYPE_SUCCESS. A list with no such record, including an empty one, gives TYPE_QUERY_NONE, and a
 * core error gives TYPE_ERROR with the core's code and message. No order id is needed, only the
 * param item.
 */
package com.daltetix.pages.pay.polling;

import android.content.Context;

import com.ixlefen.pay.core.ResultCallBack;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.ContractStatusResultItem;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.utils.LogUtil;

import java.util.List;

public class ContractOrderRequestProcessor extends BaseRequestProcessor {

    private Context mContext;
    private PayParamItem mPayParamItem;
    private PayResultItem mPayResultItem;
    private String mYWGuid;
    private String mYWKey;

    public ContractOrderRequestProcessor(Context context, String ywKey, String ywGuid,PayParamItem payParamItem,PayResultItem payResultItem) {
        mContext = context;
        mPayParamItem = payParamItem;
        mPayResultItem = payResultItem;
        mYWGuid = ywGuid;
        mYWKey = ywKey;
    }

    @Override
    public void request(final RequestCallback callback) {
        // Without the param item there is no charge or product type to query, so the attempt is
        // reported at once as TYPE_ERROR with code -10000 and message "null".
        if (mPayParamItem == null) {
            RequestResult requestResult = new RequestResult();
            requestResult.resultType = RequestResult.ResultType.TYPE_ERROR;
            requestResult.code =  -10000;
            requestResult.msg = "null";
            callback.onRequestResult(requestResult);
            return;
        }
        // The charge type is sent as its numeric code, so getChargeType() must return a value or
        // this call throws before any callback is made.
        YWPayCore.queryContractOrder(
                mContext,
                mYWKey,
                mYWGuid,
                mPayParamItem.getChargeType().getCode(),
                mPayParamItem.getProductType(),
                new ResultCallBack<List<ContractStatusResultItem>>(){
                    @Override
                    public void onSuccess(int code, List<ContractStatusResultItem> result) {
                        RequestResult requestResult = new RequestResult();
                        ContractStatusResultItem openedContractStatusResultItem = null;
                        // The loop stops at the first record with status 1, so later records are
                        // neither logged nor considered; for statuses [0, 1, 1] the second record
                        // is chosen and the third is never logged.
                        for (ContractStatusResultItem item : result) {
                            LogUtil.e("queryContractOrder result: " + item.contractStatus + item.contractCode);
                            if (item.contractStatus == 1) {
                                openedContractStatusResultItem = item;
                                break;
                            }
                        }
                        if (openedContractStatusResultItem != null && openedContractStatusResultItem.contractStatus == 1) {
                            requestResult.resultType = RequestResult.ResultType.TYPE_SUCCESS;
                            requestResult.code = code;
                            // As in the common processor, the message is taken from the
                            // constructor's result item, so that item must be non-null when the
                            // core reports success.
                            requestResult.msg = mPayResultItem.mInfo;
                        } else {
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
                }
                );
    }
}
