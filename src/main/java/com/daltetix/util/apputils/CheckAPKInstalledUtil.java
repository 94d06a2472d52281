/*
 * Lazily created shared helper that tells whether a package is installed by asking PackageManager
 * for its PackageInfo. A missing package makes the lookup throw NameNotFoundException, which is
 * printed and reported as not installed.
 */
package com.daltetix.util.apputils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class CheckAPKInstalledUtil {

	public static final String WEIXIN_PACKAGENAME = "com.tencent.mm";
	public static final String QQ_PACKAGENAME = "com.tencent.mobileqq";

	private static CheckAPKInstalledUtil mInstance = null;

	public static CheckAPKInstalledUtil getInstance(){
		if(null == mInstance){
			mInstance = new CheckAPKInstalledUtil();
		}
		return mInstance;
	}

	public boolean checkAPKInThreadInstalled(Context context, String packagename){
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packagename,0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// True exactly when the lookup returned info; the flags value 0 requests no extra details.
		return (packageInfo != null? true:false);
	}
	
}
