/*
 * Turns each analytics call into a Firebase Analytics event, mostly Firebase's own suggested
 * events, with the call's values packed into a Bundle. initialize must run first, because it sets
 * the Firebase instance that every other method except onAppResume uses. Each of those methods
 * writes a log line under the tag "Gtv3" and then logs one event, apart from completedTutorial
 * when complete is false. Arguments Firebase has no parameter for, such as charName, source,
 * shopName and cartType, are dropped.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import ixrelio.common.GtLog;
import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;

/**
 * Logs every event as a Firebase Analytics event, the suggested event where Firebase has one.
 */
class AnalystInfFirebase implements AnalystInf {
	/**
	 * Null until initialize runs; any event method called before that throws a
	 * NullPointerException.
	 */
	private FirebaseAnalytics firebase;

	public AnalystInfFirebase() {
	}

	@Override
	public void initialize(Activity act, PromoteInfoDetail info) {
		firebase = FirebaseAnalytics.getInstance(act);
	}

	@Override
	public void loginGTComplete(String gtUserId) {
		GtLog.i("Gtv3", "Firebase loginGTComplete");
		firebase.setUserId(gtUserId);
	}

	@Override
	public void loginWithServerId(String charName, int serverId) {
		GtLog.i("Gtv3", "Firebase loginWithServerId");
		// The login event carries no parameters; the character name and server id go nowhere.
		firebase.logEvent(FirebaseAnalytics.Event.LOGIN, null);
	}

	@Override
	public void purchase(OrderTrace information, String category, String cartType) {
		GtLog.i("Gtv3", "Firebase purchase");
		Bundle params = new Bundle();
		// Parsed as a decimal in TWD, as in GoogleAnalytics. A non-numeric string throws.
		params.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(information.getProductInfo().money));
		params.putString(FirebaseAnalytics.Param.CURRENCY, "TWD");
		params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, information.getGtOrderId());
		params.putString(FirebaseAnalytics.Param.ITEM_ID, information.getProductId());
		firebase.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
	}

	@Override
	public void getMoney(String moneyType, int moneyAmount, String source, String item) {
		GtLog.i("Gtv3", "Firebase getMoney");
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, moneyType);
		// The int amount is widened to a long for VALUE, for example 500 becomes 500L.
		params.putLong(FirebaseAnalytics.Param.VALUE, moneyAmount);
		firebase.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, params);
	}

	@Override
	public void buyItem(String moneyType, int moneyAmount, String shopName, String item) {
		GtLog.i("Gtv3", "Firebase buyItem");
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
		params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, moneyType);
		params.putLong(FirebaseAnalytics.Param.VALUE, moneyAmount);
		firebase.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, params);
	}

	@Override
	public void completedTutorial(String tutorialName, boolean complete) {
		GtLog.i("Gtv3", "Firebase completedTutorial");
		// Firebase has no event for a failed tutorial.
		if(complete){
			firebase.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
		}
	}

	@Override
	public void achievedLevel(int level) {
		GtLog.i("Gtv3", "Firebase achievedLevel");
		Bundle params = new Bundle();
		// The int level is widened to a long, so level 12 is sent as LEVEL 12L.
		params.putLong(FirebaseAnalytics.Param.LEVEL, level);
		firebase.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
	}

	@Override
	public void gameProgressEvent(AnalyticsDefine.ProgressionStatus state,
			String world, String stage, String level) {
		GtLog.i("Gtv3", "Firebase gameProgressEvent");
		Bundle params = new Bundle();
		// The parts are joined even when empty, as in GoogleAnalytics.
		params.putString(FirebaseAnalytics.Param.LEVEL_NAME, world + " : " + stage + " : " + level);
		if(state == AnalyticsDefine.ProgressionStatus.START){
			firebase.logEvent(FirebaseAnalytics.Event.LEVEL_START, params);
		}
		else{
			// Example: COMPLETE sends SUCCESS 1 and FAIL sends SUCCESS 0, both under LEVEL_END.
			params.putLong(FirebaseAnalytics.Param.SUCCESS, state == AnalyticsDefine.ProgressionStatus.COMPLETE ? 1 : 0);
			firebase.logEvent(FirebaseAnalytics.Event.LEVEL_END, params);
		}
	}

	@Override
	public void createRole() {
		GtLog.i("Gtv3", "Firebase createRole");
		// A new role counts as the game's sign-up.
		firebase.logEvent(FirebaseAnalytics.Event.SIGN_UP, null);
	}

	/**
	 * Nothing is sent to Firebase when the app resumes.
	 */
	@Override
	public void onAppResume() {}

	@Override
	public void CustomEvent(String category, int amount) {
		GtLog.i("Gtv3", "Firebase CustomEvent");
		Bundle params = new Bundle();
		params.putLong(FirebaseAnalytics.Param.VALUE, amount);
		// category is used as the event name itself, and amount is sent as its VALUE.
		firebase.logEvent(category, params);
	}
}
