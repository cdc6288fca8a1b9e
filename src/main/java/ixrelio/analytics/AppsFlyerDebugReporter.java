/*
 * Logs AppsFlyer attribution and install conversion callbacks at debug level under the "Gtv3" tag.
 * Each map entry is written as "key = value" and each failure as its error text; nothing is stored
 * or forwarded.
 */
package ixrelio.analytics;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

import ixrelio.common.GtLog;

public class AppsFlyerDebugReporter implements AppsFlyerConversionListener {
	
	@Override
	public void onAppOpenAttribution(Map<String, String> conversionData) {
		printMap(conversionData);
	}

	@Override
	public void onAttributionFailure(String errorData) {
		GtLog.d("Gtv3","error onAttributionFailure : " +  errorData);
	}

	@Override
	public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
		// Install conversion entries carry an "attribute: " prefix, unlike the app-open entries
		// written by printMap.
		for (String key : conversionData.keySet()) {
			  GtLog.d("Gtv3", "attribute: " + key + " = " + conversionData.get(key));
		}
	}

	@Override
	public void onInstallConversionFailure(String errorData) {
		GtLog.d("Gtv3","error onInstallConversionFailure : " +  errorData);
	}
	
	private void printMap(Map<String, String> map){
		for (String key : map.keySet()) {
			  GtLog.d("Gtv3", key + " = " + map.get(key));
		}
	}

}
