// Stand-in for the QQ Wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves. Billing: payment
// goes through the QQ app, which is not here, so nothing is ever paid. Told the answer that the QQ app sends back.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
