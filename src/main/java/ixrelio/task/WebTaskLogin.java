/*
 * Opens the platform login page by GET and acts on the "login_action" value that the page returns
 * in its bundle. LOGIN_DONE is passed to the login base's onResponse. FB_LOGIN starts a Facebook
 * login on the main activity using the app id the page supplied. A bundle with no action is
 * ignored.
 */
package ixrelio.task;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.wrapper.FBWrapper;

public class WebTaskLogin extends WebTaskLoginBase {
	public WebTaskLogin(Activity activity) {
		super(activity, "get");
	}

	@Override
	protected String getURL() {
		return GtSetting.get(Opt.URL_LOGIN);
	}

	@Override
	protected String getParams() {
		GtLog.i("Gtv3", "WebTaskLogin getParams");

		String gameCode = GtSetting.get(Opt.GAME_CODE);
		// deviceID is sent with an empty value.
		String params = "GameID=" + gameCode + "&deviceID=&version=7";
		return params;
	}

	private boolean hasPermission() {
		int res = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	public enum Action {
		LOGIN_DONE,
		FB_LOGIN,
	}

	@Override
	public void onResponse(Bundle bundle) {
		// The cast expects the page to have stored an Action value under "login_action";
		// getSerializable returns null when the key is missing.
		Action action = (Action)bundle.getSerializable("login_action");
		if (action == null) return;

		switch (action) {
			case LOGIN_DONE:
				super.onResponse(bundle);
				break;

			case FB_LOGIN:
				String appId = bundle.getString("appId");
				// The Facebook login runs on Gtv3's main activity, not on this task's activity.
				FBWrapper.login2Platform(Gtv3.getMainActivity(), appId);
				break;
		}
	}

}
