// Stand-in for the QQ Wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves. Billing: payment
// goes through the QQ app, which is not here, so nothing is ever paid. The answer to a pay request.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
}
