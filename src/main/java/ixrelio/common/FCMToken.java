/*
 * Keeps the Firebase instance ID token in a field, fetched lazily by getToken and overwritten on
 * each refresh; the token text itself is logged only when GtSetting.isTesting() is true.
 */
package ixrelio.common;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMToken extends FirebaseInstanceIdService
{

	String token = null;

	public String getToken()
	{
		if (token == null)
		{
			token = FirebaseInstanceId.getInstance().getToken();
		}
		if (GtSetting.isTesting())
			GtLog.d(Const.LOG_TAG, "Token : " + token);
		else
			GtLog.d(Const.LOG_TAG, "getToken");

		return token;
	}

	@Override
	public void onTokenRefresh()
	{
		token = FirebaseInstanceId.getInstance().getToken();
		if (GtSetting.isTesting())
			GtLog.d(Const.LOG_TAG, "Token refresh : " + token);
		else
			GtLog.d(Const.LOG_TAG, "onTokenRefresh");
	}
}
