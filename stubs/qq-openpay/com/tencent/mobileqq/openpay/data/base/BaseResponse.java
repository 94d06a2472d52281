// Stand-in for the QQ Wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves. Billing: payment
// goes through the QQ app, which is not here, so nothing is ever paid. An answer from the QQ app.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {
    public int retCode;
    public String retMsg;
    public String apiName;
    public String serialNumber;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
