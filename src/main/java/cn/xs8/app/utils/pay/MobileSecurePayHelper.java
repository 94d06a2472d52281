package cn.xs8.app.utils.pay;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the Alipay secure-pay service is on the device.
 */
public class MobileSecurePayHelper {

	static final String SECURE_PAY_PACKAGE = "com.alipay.android.app";

	private final Context context;

	public MobileSecurePayHelper(Context context) {
		this.context = context;
	}

	public boolean detectMobile_sp() {
		try {
			context.getPackageManager().getPackageInfo(SECURE_PAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
