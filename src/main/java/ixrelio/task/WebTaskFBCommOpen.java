/*
 * Opens the community page for the fans-count option once an email is known. execute first checks
 * UserInfo for an email. If it is empty, execute asks the Graph API for the user's email using the
 * token saved by loginSuccess, stores the answer, and then runs the real web-view execute through
 * passExecute whatever the outcome. getData builds a brace-delimited record of server, user, role,
 * like state, email and language, and AES-encrypts it with the configured key and IV.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.Locale;

import org.json.JSONObject;

import ixrelio.common.AesUtility;
import ixrelio.common.FBCommOption;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.LocaleHelper;

public class WebTaskFBCommOpen extends WebTaskFBCommBase {
	private AccessToken fbToken;

	public WebTaskFBCommOpen(Activity activity, int serverId) {
		super(activity, FBCommOption.FANS_COUNT);
		UserInfo.setServerId(serverId);
	}

	@Override
	String getData() {
		GtLog.i("Gtv3", "WebTaskFBCommOpen getData");

		int sid = UserInfo.getServerId();
		String uid = UserInfo.getUserId();
		String rid = UserInfo.getRoleId();
		boolean isLike = FBWrapper.isLikedFans();
		String email = UserInfo.getUserEmail();
		String language = LocaleHelper.getLanguage();

		// Keys are unquoted, so this is not strict JSON. Locale.US keeps %d digits in ASCII; sid 3
		// and isLike false give "{sid:3, ..., isLike:false, ...}".
		String data = String.format(Locale.US, "{sid:%d, uid:\"%s\", rid:\"%s\", isLike:%b, email:\"%s\", language:\"%s\"}",
				sid, uid, rid, isLike, email, language);

		AesUtility aesUtility = new AesUtility(GtSetting.get(Opt.AES_KEY), GtSetting.get(Opt.AES_IV));
		return aesUtility.encrypt(data);
	}

	@Override
	public void loginSuccess(AccessToken fbToken) {
		FBWrapper.setLoginMode(FBWrapper.Mode.GAME);

		this.fbToken = fbToken;
		// This calls the overriding execute below, so the email lookup can use the token just
		// stored.
		execute();
	}

	@Override
	public void execute() {
		if (UserInfo.getUserEmail().length() == 0) {
			getFBEmail();
		}
		else {
			passExecute();
		}
	}

	/**
	 * Calls the inherited execute directly and skips the email check in the override.
	 */
	private void passExecute() {
		super.execute();
	}

	private void getFBEmail() {
		GraphRequest.GraphJSONObjectCallback callBack = new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject json, GraphResponse response) {
				try {
					if (json == null) {
						passExecute();
					}
					else {
						final String email = json.optString("email");
						UserInfo.setUserEmail(email);
						GtLog.i("Gtv3", "WebTaskFBCommOpen getFBEmail success");
						passExecute();
					}
				} catch (Exception e) {
					// An exception in the callback, like a null result, still continues with the
					// request; the stored email is left as it was.
					passExecute();
				}
			}
		};

		GraphRequest request = GraphRequest.newMeRequest(fbToken, callBack);
		Bundle parameters = new Bundle();
		parameters.putString("fields", "email");
		request.setParameters(parameters);
		request.executeAsync();
	}
}
