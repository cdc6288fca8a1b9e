/*
 * Writes each message to the Android log at the matching level and, when
 * GtSetting.getCanUseGALog() is true, also sends it to GameAnalytics as an error event with the
 * corresponding severity. Only the message is sent there; the tag stays in the local log.
 */
package ixrelio.common;

import android.util.Log;

import com.gameanalytics.sdk.GAErrorSeverity;
import com.gameanalytics.sdk.GameAnalytics;

public class GtLog
{
	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
		if (GtSetting.getCanUseGALog()) GameAnalytics.addErrorEventWithSeverity(GAErrorSeverity.Info, msg);
	}

	public static void d(String tag, String msg)
	{
		Log.d(tag, msg);
		if (GtSetting.getCanUseGALog()) GameAnalytics.addErrorEventWithSeverity(GAErrorSeverity.Debug, msg);
	}

	public static void w(String tag, String msg)
	{
		Log.w(tag, msg);
		if (GtSetting.getCanUseGALog()) GameAnalytics.addErrorEventWithSeverity(GAErrorSeverity.Warning, msg);
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
		if (GtSetting.getCanUseGALog()) GameAnalytics.addErrorEventWithSeverity(GAErrorSeverity.Error, msg);
	}
}
