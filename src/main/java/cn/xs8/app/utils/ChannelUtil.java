package cn.xs8.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The sales channel this build was packed for: the manifest's meta-data "UMENG_CHANNEL", else the
 * given default.
 */
public class ChannelUtil {

	public static final String KEY = "UMENG_CHANNEL";

	public static String getChannel(Context context, String defaultChannel) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.get(KEY) != null) {
				return String.valueOf(meta.get(KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
			return defaultChannel;
		}
		return defaultChannel;
	}
}
