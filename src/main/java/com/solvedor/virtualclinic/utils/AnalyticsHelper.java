/*
 * Configures and starts the com.tencent.stat analytics service with debug logging off, uncaught
 * exceptions reported automatically and data sent at app launch. Any exception from startup,
 * including MtaSDkException, is printed and does not propagate to the caller.
 */
package com.solvedor.virtualclinic.utils;

import android.content.Context;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

public class AnalyticsHelper {
	public static void init(Context context) {
		try {
			StatConfig.setDebugEnable(false);
			StatConfig.setAutoExceptionCaught(true);
			StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
			StatService.startStatService(context, null, "2.2.0");
		} catch (MtaSDkException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
