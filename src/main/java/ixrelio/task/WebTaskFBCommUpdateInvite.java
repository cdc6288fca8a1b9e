/*
 * Reports the Facebook friends a player invited to the community endpoint. inviteSuccess stores
 * the list, finishes the given activity and starts the web-view task. getData then writes the ids
 * as a quoted, comma-separated array inside the same record format the other community tasks use,
 * with an empty email, and AES-encrypts it.
 */
package ixrelio.task;

import android.app.Activity;

import java.util.List;
import java.util.Locale;

import ixrelio.common.AesUtility;
import ixrelio.common.FBCommOption;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.LocaleHelper;

public class WebTaskFBCommUpdateInvite extends WebTaskFBCommBase {
	private List<String> inviteList;

	public WebTaskFBCommUpdateInvite(Activity activity) {
		super(activity, FBCommOption.INVITE);
	}

	@Override
	String getData() {
		GtLog.i("Gtv3", "WebTaskFBCommUpdateInvite getData");

		String inviteListStr = "";
		// The list ["a","b"] becomes "a", "b" inside the brackets; an empty list gives
		// inviteList:[].
		for (String invite : inviteList) {
			if (inviteListStr.length() == 0)
				inviteListStr = "\"" + invite + "\"";
			else
				inviteListStr += ", \"" + invite + "\"";
		}

		int sid = UserInfo.getServerId();
		String uid = UserInfo.getUserId();
		String rid = UserInfo.getRoleId();
		boolean isLike = FBWrapper.isLikedFans();
		String email = "";
		String language = LocaleHelper.getLanguage();

		String data = String.format(Locale.US, "{sid:%d, uid:\"%s\", rid:\"%s\", isLike:%b, email:\"%s\", language:\"%s\", inviteList:[%s]}",
				sid, uid, rid, isLike, email, language, inviteListStr);

		AesUtility aesUtility = new AesUtility(GtSetting.get(Opt.AES_KEY), GtSetting.get(Opt.AES_IV));
		return aesUtility.encrypt(data);
	}

	@Override
	public void inviteSuccess(List<String> inviteList) {
		// The list must be stored before execute, because getData reads it.
		this.inviteList = inviteList;
		activity.finish();
		execute();
	}
}
