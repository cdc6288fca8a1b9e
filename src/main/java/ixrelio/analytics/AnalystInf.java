/*
 * Lists the events an analytics service receives: setup with the promote info, GT login, role
 * login on a server, purchase, gaining and spending currency, tutorial, level, progression, role
 * creation, app resume and custom events. Implementations can leave any of them empty.
 */
package ixrelio.analytics;

import android.app.Activity;

import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;

/**
 * One analytics service. GtAnalytics hands every event to each enabled analyst.
 */
interface AnalystInf {
	void initialize(Activity act, PromoteInfoDetail info);

	void loginGTComplete(String gtUserId);

	void loginWithServerId(String charName, int serverId);

	void purchase(OrderTrace information, String category, String cartType);

	void getMoney(String moneyType, int moneyAmount, String source, String item);

	void buyItem(String moneyType, int moneyAmount, String shopName, String item);

	void completedTutorial(String tutorialName, boolean complete);

	void achievedLevel(int level);

	void gameProgressEvent(AnalyticsDefine.ProgressionStatus state, String world, String stage, String level);

	void createRole();

	void onAppResume();

	void CustomEvent(String category, int amount);
}
