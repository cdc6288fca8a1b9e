/*
 * Maps the analytics events onto AppsFlyer. initialize must run first, because it stores the
 * activity that every trackEvent takes, starts the library with the dev key and copies the
 * AppsFlyer id into GtSetting. Each method that reports builds a parameter map and sends one
 * trackEvent, except loginGTComplete, which only sets the customer user id.
 */
package ixrelio.analytics;

import android.app.Activity;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;

/**
 * Tracks in-app events with AppsFlyer, using the dev key of the promote info. Conversion data only
 * goes to AppsFlyerDebugReporter's log. Events without an AppsFlyer event type do nothing.
 */
class AnalystInfAppsFlyer implements AnalystInf {
	private Activity act;

	public AnalystInfAppsFlyer() {
	}

	@Override
	public void initialize(Activity act, PromoteInfoDetail info) {
		this.act = act;
		// init gets the dev key and the application context before startTracking begins tracking
		// with the Application.
		AppsFlyerLib.getInstance().init(info.AppsFlyer.DevKey, new AppsFlyerDebugReporter(), act.getApplicationContext());
		AppsFlyerLib.getInstance().startTracking(act.getApplication());
		// The AppsFlyer id goes with every GT analytics report ("af"); checkSend waits for it.
		GtSetting.AfUid = AppsFlyerLib.getInstance().getAppsFlyerUID(act);
	}

	@Override
	public void loginGTComplete(String gtUserId) {
		GtLog.i("Gtv3", "AppsFlyer loginGTComplete");
		// Later AppsFlyer events carry this GT user id as the customer id.
		AppsFlyerLib.getInstance().setCustomerUserId(gtUserId);
	}

	@Override
	public void loginWithServerId(String charName, int serverId) {
		GtLog.i("Gtv3", "AppsFlyer loginWithServerId");
		// The map is empty, so the login event carries neither the role name nor the server id.
		AppsFlyerLib.getInstance().trackEvent(act, AFInAppEventType.LOGIN, new HashMap<String, Object>());
	}

	@Override
	public void purchase(OrderTrace information, String category, String cartType) {
		GtLog.i("Gtv3", "AppsFlyer purchase");
		Map<String, Object> values = new HashMap<String, Object>();
		// The price string goes out unparsed, in TWD like the other analysts.
		values.put(AFInAppEventParameterName.REVENUE, information.getProductInfo().money);
		// For example, a product whose money is "150" sends REVENUE "150" and CURRENCY "TWD", with
		// the product id as CONTENT_ID and the caller's category as CONTENT_TYPE.
		values.put(AFInAppEventParameterName.CURRENCY, "TWD");
		values.put(AFInAppEventParameterName.CONTENT_ID, information.getProductId());
		values.put(AFInAppEventParameterName.CONTENT_TYPE, category);
		// AppsFlyer 4.8.13 keeps the order id key in AFInAppEventType.
		values.put(AFInAppEventType.ORDER_ID, information.getGtOrderId());
		AppsFlyerLib.getInstance().trackEvent(act, AFInAppEventType.PURCHASE, values);
	}

	@Override
	public void getMoney(String moneyType, int moneyAmount, String source, String item) {
	}

	@Override
	public void buyItem(String moneyType, int moneyAmount, String shopName, String item) {
		GtLog.i("Gtv3", "AppsFlyer buyItem");
		Map<String, Object> values = new HashMap<String, Object>();
		// PRICE is the amount of virtual currency spent, and moneyType names that currency.
		values.put(AFInAppEventParameterName.PRICE, moneyAmount);
		values.put(AFInAppEventParameterName.VIRTUAL_CURRENCY_NAME, moneyType);
		values.put(AFInAppEventParameterName.CONTENT_TYPE, shopName);
		values.put(AFInAppEventParameterName.CONTENT_ID, item);
		AppsFlyerLib.getInstance().trackEvent(act, AFInAppEventType.SPENT_CREDIT, values);
	}

	@Override
	public void completedTutorial(String tutorialName, boolean complete) {
		GtLog.i("Gtv3", "AppsFlyer completedTutorial");
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(AFInAppEventParameterName.TUTORIAL_ID, tutorialName);
		// SUCCESS carries the boolean as is, not as a string.
		values.put(AFInAppEventParameterName.SUCCESS, complete);
		AppsFlyerLib.getInstance().trackEvent(act, AFInAppEventType.TUTORIAL_COMPLETION, values);
	}

	@Override
	public void achievedLevel(int level) {
		GtLog.i("Gtv3", "AppsFlyer achievedLevel");
		Map<String, Object> values = new HashMap<String, Object>();
		// The level goes in as an Integer value.
		values.put(AFInAppEventParameterName.LEVEL, level);
		AppsFlyerLib.getInstance().trackEvent(act, AFInAppEventType.LEVEL_ACHIEVED, values);
	}

	@Override
	public void gameProgressEvent(AnalyticsDefine.ProgressionStatus state,
			String world, String stage, String level) {
	}

	@Override
	public void createRole() {
		GtLog.i("Gtv3", "AppsFlyer createRole");
		// A new role counts as the game's registration.
		AppsFlyerLib.getInstance().trackEvent(act, AFInAppEventType.COMPLETE_REGISTRATION, new HashMap<String, Object>());
	}

	@Override
	public void onAppResume() {}

	@Override
	public void CustomEvent(String category, int amount) {
		GtLog.i("Gtv3", "AppsFlyer CustomEvent");
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(AFInAppEventParameterName.QUANTITY, amount);
		// category becomes the event name itself, with amount as QUANTITY, so
		// CustomEvent("open_chest", 3) sends event open_chest with quantity 3.
		AppsFlyerLib.getInstance().trackEvent(act, category, values);
	}
}
