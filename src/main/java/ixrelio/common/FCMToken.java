package ixrelio.common;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMToken extends FirebaseInstanceIdService
{

	String FCMToken = null;

	public String getToken()
	{
		if (FCMToken == null)
		{
			FCMToken = FirebaseInstanceId.getInstance().getToken();
		}
		if (GtSetting.isTesting())
			GtLog.d(Const.LOG_TAG, "Token : " + FCMToken);
		else
			GtLog.d(Const.LOG_TAG, "getToken");

		return FCMToken;
	}

	@Override
	public void onTokenRefresh()
	{
		FCMToken = FirebaseInstanceId.getInstance().getToken();
		if (GtSetting.isTesting())
			GtLog.d(Const.LOG_TAG, "Token refresh : " + FCMToken);
		else
			GtLog.d(Const.LOG_TAG, "onTokenRefresh");
	}
}
