package cn.xs8.app.utils.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Hands an order to the Alipay secure-pay service. That billing service is not rebuilt here: no
 * order is accepted, so nothing is paid and no reply is posted.
 */
public class MobileSecurePayer {

	/** Whether the service took the order; its reply would come to the handler under what. */
	public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
		return false;
	}
}
