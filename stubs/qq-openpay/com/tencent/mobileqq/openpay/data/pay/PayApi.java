// Stand-in for the QQ Wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves. Billing: payment
// goes through the QQ app, which is not here, so nothing is ever paid. A pay request: the order's token and the server's signature over it.
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    @Override
    public boolean checkParams() {
        return super.checkParams() && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(nonce) && timeStamp > 0
                && !TextUtils.isEmpty(bargainorId) && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(sigType);
    }
}
