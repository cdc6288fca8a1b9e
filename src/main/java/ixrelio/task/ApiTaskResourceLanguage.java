/*
 * Requests the localized text resources for the current language. It sends the locally stored
 * resource version, and a "0" reply carries a new version and a "map" of strings for i18n to
 * store. If the result is not "0", the locale callback and the init-finish step still run. On an
 * exception only the init-finish step runs. The static flag Gtv3.initApp keeps Gtv3.initEnd from
 * being called again once the flag is set.
 */
package ixrelio.task;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.i18n;
import ixrelio.wrapper.LocaleHelper;

public class ApiTaskResourceLanguage extends ApiTask {
	private Activity activity;

	public ApiTaskResourceLanguage(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected String getURL() {
		return GtSetting.get(Opt.URL_RESOURCE_LANGUAGE);
	}

	@Override
	protected String getPostData() {
		GtLog.i("Gtv3", "ApiTaskResourceLanguage getpostData");

		String resVer = i18n.getIns().getVersion(activity);
		String language = LocaleHelper.getLanguage();

		String postData = "resver=" + resVer + "&language=" + language;

		return postData;
	}

	@Override
	protected void onResponse(String response) {
		GtLog.d("Gtv3", "ApiTaskResourceLanguage onResponse: " + response);
		try {
			JSONObject json = new JSONObject(response);
			String result = json.getString("result");
			if (!result.equalsIgnoreCase("0")) {
				GtLog.d("Gtv3", "Error! ApiTaskResourceLanguage onResponse: result is not 0 : " + result);
			}
			else {
				JSONObject message = json.getJSONObject("message");
				String version = message.getString("version");
				// optJSONObject returns null when "map" is missing, so i18n.init can receive a new
				// version with a null resource.
				JSONObject resource = message.optJSONObject("map");

				i18n.getIns().init(activity, version, resource);
			}

			// This runs after both a successful update and a non-"0" result, so a listener hears
			// the current language even when no resources changed.
			if (LocaleHelper.getCallback() != null)
				LocaleHelper.getCallback().onCall(LocaleHelper.getLanguage());

			if (!Gtv3.initApp) {
				Log.i("Gtv3", "set initApp = true");
				Gtv3.initApp = true;
				Gtv3.initEnd();
			}
		} catch (Exception e) {
			try {
				GtLog.d("Gtv3", "Error! ApiTaskPromoInfo onResponse: " + e.getMessage());
			} catch (Exception ce) {
				Log.e("Gtv3", ce.getMessage());
			}
			// An exception still marks initialization as done and calls initEnd, but the locale
			// callback above is skipped.
			if (!Gtv3.initApp) {
				Gtv3.initApp = true;
				Gtv3.initEnd();
			}
		}
	}
}
