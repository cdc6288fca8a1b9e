/*
 * Base for the Facebook community page tasks. It builds the GET parameters for the community URL
 * from the option name and the data a subclass supplies. It also acts as an FBResultCallback whose
 * success hooks do nothing unless a subclass overrides them. Any Facebook failure goes to
 * forceFail, which removes the task from WebViewTaskContainer by its key and shows an error
 * dialog.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;

import java.util.List;

import ixrelio.GtCallback;
import ixrelio.common.FBCommOption;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.inf.FBResultCallback;
import ixrelio.ui.UIUtility;

abstract class WebTaskFBCommBase extends WebViewTask implements FBResultCallback {
	private FBCommOption option;

	WebTaskFBCommBase(Activity activity, FBCommOption option) {
		super(activity, "get");
		this.option = option;
	}

	@Override
	protected String getURL() {
		return GtSetting.get(Opt.URL_FB_COMMUNITY);
	}

	@Override
	protected String getParams() {
		GtLog.i("Gtv3", "WebTaskFBCommBase getParams");

		String gameCode = GtSetting.get(Opt.GAME_CODE);
		String data = getData();

		// option.name() is the enum constant's name, such as FANS_COUNT. The data string is added
		// exactly as getData returns it, with no encoding here.
		String params = "GameID=" + gameCode + "&option=" + option.name() + "&data=" + data;

		// 額外參數
		params += "&version=7";

		return params;
	}

	abstract String getData();

	void forceFail(String message) {
		WebViewTaskContainer.takeOut(getKey());
		UIUtility.showConfirmDali18n(activity, TextId.error_title, message, null);
	}

	@Override
	public void loginSuccess(AccessToken fbToken) {}

	@Override
	public void inviteSuccess(List<String> inviteList) {}

	@Override
	public void shareSuccess() {}

	@Override
	public void onResponse(Bundle bundle) {
	}

	@Override
	public void fail(GtCallback.Error failCode, String message) {
		forceFail(message);
	}
}
