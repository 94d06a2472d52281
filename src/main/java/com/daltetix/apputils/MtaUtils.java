/*
 * Turns a map describing one network request into a StatAppMonitor record and reports it through
 * StatService. A shared instance comes from getInstance, which creates it on the first call.
 * reportAppMonitorStat reads the map keys req_url, millisecondsConsume, return_code and resp_size,
 * plus the custom property DynamicInterfaceSampling.
 */
package com.daltetix.apputils;

import android.content.Context;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Map;

public class MtaUtils {
	static MtaUtils utils;
	
	public static MtaUtils getInstance() {
		if (utils == null) {
			utils = new MtaUtils();
		}
		return utils;
	}
	
	public void reportAppMonitorStat(Context context, Map<String, String> map) {
		if (map == null) {
			return;
		}
		String req_url = map.get("req_url");
		if (req_url == null || "".equals(req_url)) {
			return;
		}
		// The query string is cut off so that calls differing only in parameters share one
		// interface name; for example, /book/detail?id=7 becomes /book/detail.
		if (req_url.indexOf("?") != -1) {
			req_url = req_url.substring(0, req_url.indexOf("?"));
		}
		StatAppMonitor monitor = new StatAppMonitor(req_url);
		monitor.setInterfaceName(req_url);
		// Any parse failure, such as a non-numeric return_code or resp_size, lands in the catch
		// below and drops the whole report, because reporting is the last step.
		try {
			if (map.get("millisecondsConsume") != null) {
				monitor.setMillisecondsConsume(Long.parseLong(map.get("millisecondsConsume")));
			}
			String retCode = map.get("return_code");
			if (retCode != null) {
				if (retCode.equals("200")) {
					monitor.setResultType(0);// success
				} else if (retCode.equals("401")) {
					monitor.setResultType(2);// unauthorized
				} else {
					monitor.setResultType(1);// other failure
				}
				monitor.setReturnCode(Integer.parseInt(retCode));
			}
			if (map.get("resp_size") != null) {
				monitor.setRespSize(Long.parseLong(map.get("resp_size")));
			}
			// When the property is missing or empty, sampling falls back to 1.
			String sampling = StatConfig.getCustomProperty("DynamicInterfaceSampling");
			if (sampling != null && !"".equals(sampling)) {
				monitor.setSampling(Integer.parseInt(sampling));
			} else {
				monitor.setSampling(1);
			}
			StatService.reportAppMonitorStat(context, monitor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
