package ixrelio.analytics;

import android.app.Activity;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

import ixrelio.common.GtLog;
import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;
import ixrelio.protocol.PromoteInfoGoogleAdWords;

/**
 * Reports AdWords conversions under the tracking id of the promote info: Install at start, First
 * at the first login, New for each new role and InApp for each purchase. The other callbacks do
 * nothing.
 */
class AnalystInfAdWords implements AnalystInf {
	private Activity act;
	private PromoteInfoGoogleAdWords adWords;

	public AnalystInfAdWords() {
	}

	@Override
	public void initialize(Activity act, PromoteInfoDetail info) {
		this.act = act;
		adWords = info.AdWords;
		// Not repeatable: the library reports this label once per install.
		AdWordsConversionReporter.reportWithConversionId(act, adWords.trackingID, adWords.Install, "0", false);
	}

	@Override
	public void loginGTComplete(String gtUserId) {
		GtLog.i("Gtv3", "AdWords loginGTComplete");
		AdWordsConversionReporter.reportWithConversionId(act, adWords.trackingID, adWords.First, "0", false);
	}

	@Override
	public void loginWithServerId(String charName, int serverId) {
	}

	@Override
	public void purchase(OrderTrace information, String category, String cartType) {
		GtLog.i("Gtv3", "AdWords purchase");
		AdWordsConversionReporter.reportWithConversionId(act, adWords.trackingID, adWords.InApp, information.getProductInfo().money, true);
	}

	@Override
	public void getMoney(String moneyType, int moneyAmount, String source, String item) {
	}

	@Override
	public void buyItem(String moneyType, int moneyAmount, String shopName, String item) {
	}

	@Override
	public void completedTutorial(String tutorialName, boolean complete) {
	}

	@Override
	public void achievedLevel(int level) {
	}

	@Override
	public void gameProgressEvent(AnalyticsDefine.ProgressionStatus state,
			String world, String stage, String level) {
	}

	@Override
	public void createRole() {
		GtLog.i("Gtv3", "AdWords createRole");
		AdWordsConversionReporter.reportWithConversionId(act, adWords.trackingID, adWords.New, "0", true);
	}

	@Override
	public void onAppResume() {}

	@Override
	public void CustomEvent(String category, int amount) {
	}
}
