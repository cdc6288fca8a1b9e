/*
 * Logs into the platform with a Facebook account in two phases. loginSuccess switches FBWrapper to
 * platform mode, stores the token and calls execute. execute does nothing without a token. While
 * fbUid is empty it asks the Graph API for the user's id and email, and the callback saves them
 * and calls execute again, which now reaches the inherited web-view execute. A null Graph result
 * or a missing id ends the login through forceFail with GET_FB_UID_FAIL.
 */
package ixrelio.task;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.GtCallback;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.inf.FBResultCallback;
import ixrelio.wrapper.FBWrapper;

public class WebTaskFBLogin extends WebTaskLoginBase implements FBResultCallback {
	private AccessToken fbToken;
	private String fbUid = "";
	private String email = "";

	public WebTaskFBLogin(Activity activity) {
		super(activity, "get");
	}

	@Override
	protected String getURL() {
		return GtSetting.get(Opt.URL_FACEBOOK_LOGIN);
	}

	@Override
	protected String getParams() {
		GtLog.i("Gtv3", "WebTaskFBLogin getParams");

		String gameCode = GtSetting.get(Opt.GAME_CODE);
		// Only the email is URI-encoded; fb_id is sent as received. A missing email becomes ""
		// through optString.
		String params = "GameID=" + gameCode + "&fb_id=" + fbUid + "&email=" + Uri.encode(email);
		return params;
	}

	@Override
	public void execute() {
		// A null token means loginSuccess has not supplied one, so nothing happens.
		if (fbToken == null) return;

		// Fetch the Facebook user id first, then run the login request
		if (fbUid.length() == 0)
			getFBUserId();
		else
			super.execute();
	}

	private void getFBUserId() {
		GraphRequest.GraphJSONObjectCallback callBack = new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject json, GraphResponse response) {
				try {
					if (json == null) {
						forceFail(GtCallback.Error.GET_FB_UID_FAIL, TextId.login_fail_fb_error);
					}
					else {
						// getString throws JSONException when "id" is absent, and the catch block
						// turns that into the same failure as a null result.
						fbUid = json.getString("id");
						email = json.optString("email");
						// The Facebook user id is written to the log only in testing mode.
						if (GtSetting.isTesting())
							GtLog.d("Gtv3", "WebTaskFBLogin get fb uid : " + fbUid);
						else
							GtLog.d("Gtv3", "WebTaskFBLogin get fb uid");

						// Calling execute again starts the request, because fbUid is now set and
						// the Graph lookup is skipped.
						execute();
					}
				}
				catch (JSONException e) {
					forceFail(GtCallback.Error.GET_FB_UID_FAIL, TextId.login_fail_fb_error);
				}
			}
		};

		GraphRequest request = GraphRequest.newMeRequest(fbToken, callBack);
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,link,email");
		request.setParameters(parameters);
		request.executeAsync();
	}

	@Override
	public void loginSuccess(AccessToken fbToken) {
		FBWrapper.setLoginMode(FBWrapper.Mode.PLATFORM);

		this.fbToken = fbToken;
		execute();
	}

	@Override
	public void inviteSuccess(List<String> inviteList) {}

	@Override
	public void shareSuccess() {}

	@Override
	public void fail(GtCallback.Error failCode, String message) {
		// The failure code and message from Facebook go straight to the login base's forceFail.
		forceFail(failCode, message);
	}
}
