/*
 * Sends the analytics events to Facebook through one AppEventsLogger made in initialize, which
 * must run before any event that logs because those methods use it. Purchases go through
 * logPurchase with a BigDecimal amount, spends and custom events log a value to sum, and tutorial
 * and level events log parameters only. The GT login only sets the user id.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

import ixrelio.common.GtLog;
import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;

/**
 * Logs Facebook app events. FBWrapper.init has already activated the app, so this only logs the
 * events Facebook has a standard event for; the others do nothing.
 */
class AnalystInfFacebook implements AnalystInf {
	// Facebook's standard event and parameter names, as in the SDK's AppEventsConstants.
	private static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
	private static final String EVENT_NAME_COMPLETED_TUTORIAL = "fb_mobile_tutorial_completion";
	private static final String EVENT_NAME_ACHIEVED_LEVEL = "fb_mobile_level_achieved";
	private static final String EVENT_NAME_SPENT_CREDITS = "fb_mobile_spent_credits";
	private static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
	private static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
	private static final String EVENT_PARAM_LEVEL = "fb_level";
	private static final String EVENT_PARAM_SUCCESS = "fb_success";
	/**
	 * The success flag goes out as the strings "1" and "0", not as a boolean.
	 */
	private static final String EVENT_PARAM_VALUE_YES = "1";
	private static final String EVENT_PARAM_VALUE_NO = "0";

	/**
	 * Created in initialize and null until then.
	 */
	private AppEventsLogger logger;

	public AnalystInfFacebook() {
	}

	@Override
	public void initialize(Activity act, PromoteInfoDetail info) {
		logger = AppEventsLogger.newLogger(act);
	}

	@Override
	public void loginGTComplete(String gtUserId) {
		GtLog.i("Gtv3", "Facebook loginGTComplete");
		// setUserID is static, so the id applies to every logger in the process.
		AppEventsLogger.setUserID(gtUserId);
	}

	@Override
	public void loginWithServerId(String charName, int serverId) {
	}

	@Override
	public void purchase(OrderTrace information, String category, String cartType) {
		GtLog.i("Gtv3", "Facebook purchase");
		// new BigDecimal throws NumberFormatException unless money is a plain decimal string, so
		// "150" works but "NT$150" does not.
		Bundle params = new Bundle();
		params.putString(EVENT_PARAM_CONTENT_ID, information.getProductId());
		params.putString(EVENT_PARAM_CONTENT_TYPE, category);
		// The price string is read as a decimal in TWD, like the other analysts.
		logger.logPurchase(new BigDecimal(information.getProductInfo().money), Currency.getInstance("TWD"), params);
	}

	@Override
	public void getMoney(String moneyType, int moneyAmount, String source, String item) {
	}

	@Override
	public void buyItem(String moneyType, int moneyAmount, String shopName, String item) {
		GtLog.i("Gtv3", "Facebook buyItem");
		Bundle params = new Bundle();
		params.putString(EVENT_PARAM_CONTENT_TYPE, shopName);
		params.putString(EVENT_PARAM_CONTENT_ID, item);
		// moneyAmount is the event's value to sum, so 50 gems spent logs 50 and repeated spends
		// add up.
		logger.logEvent(EVENT_NAME_SPENT_CREDITS, moneyAmount, params);
	}

	@Override
	public void completedTutorial(String tutorialName, boolean complete) {
		GtLog.i("Gtv3", "Facebook completedTutorial");
		Bundle params = new Bundle();
		params.putString(EVENT_PARAM_CONTENT_ID, tutorialName);
		params.putString(EVENT_PARAM_SUCCESS,
				complete ? EVENT_PARAM_VALUE_YES : EVENT_PARAM_VALUE_NO);
		logger.logEvent(EVENT_NAME_COMPLETED_TUTORIAL, params);
	}

	@Override
	public void achievedLevel(int level) {
		GtLog.i("Gtv3", "Facebook achievedLevel");
		Bundle params = new Bundle();
		// The level is sent as a string parameter, so 12 becomes "12".
		params.putString(EVENT_PARAM_LEVEL, Integer.toString(level));
		logger.logEvent(EVENT_NAME_ACHIEVED_LEVEL, params);
	}

	@Override
	public void gameProgressEvent(AnalyticsDefine.ProgressionStatus state,
			String world, String stage, String level) {
	}

	@Override
	public void createRole() {
		GtLog.i("Gtv3", "Facebook createRole");
		// A new role counts as the game's registration.
		logger.logEvent(EVENT_NAME_COMPLETED_REGISTRATION);
	}

	@Override
	public void onAppResume() {}

	@Override
	public void CustomEvent(String category, int amount) {
		GtLog.i("Gtv3", "Facebook CustomEvent");
		// category is used as the event name and amount as its value to sum.
		logger.logEvent(category, amount);
	}
}
