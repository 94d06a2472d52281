/*
 * Sets up the statistics and crash-reporting SDK for the application. Both public init methods run
 * the same steps in the same order: create the tracking API instance, give the service the
 * application context, apply the send configuration, register activity lifecycle callbacks, then
 * switch on crash reporting. The four-argument form also sets the install channel and app key when
 * they are given.
 */
package com.jaltelio.QDReader.framework.mta;

import android.app.Application;

import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.StatTrackLog;

public class TencentStatUtils {

	public void initTencentStat(Application application, boolean isDebug)
	{
		StatisticsDataAPI.instance(application);
		StatService.setContext(application);
		initMTAConfig(application,isDebug);
		StatService.registerActivityLifecycleCallbacks(application);
		initMtaCrashModule(application);
	}

	public void initTencentStat(Application application, boolean isDebug, String mtaKey, String mtaChannelId)
	{
		StatisticsDataAPI.instance(application);
		StatService.setContext(application);
		initMTAConfig(application,isDebug,mtaKey,mtaChannelId);
		StatService.registerActivityLifecycleCallbacks(application);
		initMtaCrashModule(application);
	}

	/**
	 * The base debug or release configuration is applied first. A null or empty channel or key is
	 * simply skipped.
	 */
	private void initMTAConfig(Application application, boolean debugMode, String mtaKey, String mtaChannelId) {
		initMTAConfig(application, debugMode);
		if (mtaChannelId != null && !"".equals(mtaChannelId))
			StatConfig.setInstallChannel(mtaChannelId);
		if (mtaKey != null && !"".equals(mtaKey))
			StatConfig.setAppKey(application, mtaKey);
	}
	/**
	 * In debug mode data is sent in batches and flushDataToDB is called. In release mode automatic
	 * exception catching is turned on and data is sent every 10 minutes.
	 */
	private void initMTAConfig(Application application,boolean debugMode) {
		if(debugMode)
		{
			StatConfig.setDebugEnable(true);
			StatConfig.setStatSendStrategy(StatReportStrategy.BATCH);
			StatService.flushDataToDB(application);
		}
		else
		{
			StatConfig.setDebugEnable(false);
			StatConfig.setAutoExceptionCaught(true);

			StatConfig
					.setStatSendStrategy(StatReportStrategy.PERIOD);
			StatConfig.setSendPeriodMinutes(10);
		}
	}

	/**
	 * This method is public, so it can also be called on its own. It enables instant reporting and
	 * both the Java and native crash handlers, then writes a log line.
	 */
	public void initMtaCrashModule(Application application)
	{
		StatCrashReporter statCrashReporter = StatCrashReporter.getStatCrashReporter(application);
		statCrashReporter.setEnableInstantReporting(true);
		statCrashReporter.setJavaCrashHandlerStatus(true);
		statCrashReporter.setJniNativeCrashStatus(true);
		StatTrackLog.log("init module");
	}

}
