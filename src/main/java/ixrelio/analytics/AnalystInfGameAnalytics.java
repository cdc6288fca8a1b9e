/*
 * Forwards the SDK's analytics calls to the GameAnalytics SDK, mostly as progression events.
 * initialize stores the activity and turns SDK logging on or off with GtSetting.isTesting(). It
 * declares the "gold" currency and the "lives" item type, sets the build from the app's version
 * name, then initializes with the game and secret keys from PromoteInfoDetail. Every configure
 * call runs before initializeWithGameKey, which is the order the SDK expects. Afterwards it marks
 * GA logging usable in GtSetting; login by server id and app resume are not reported.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GameAnalytics;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.OrderTrace;
import ixrelio.common.UserInfo;
import ixrelio.protocol.PromoteInfoDetail;

class AnalystInfGameAnalytics implements AnalystInf {
	private Activity act;
	
	public AnalystInfGameAnalytics() {
	}

	@Override
	public void initialize(Activity act, PromoteInfoDetail info) {
		// Must be set before configuration(), which reaches the package manager through this
		// field.
		this.act = act;
		GtLog.i("GA init -> isTesting", "" + GtSetting.isTesting());
		//取得PromoteInfo.json gameanalytics設定
		String _gameKey = info.GameAnalytics.GameKey;
    	String _secretKey = info.GameAnalytics.SecretKey;
        
    	//設定資源類型
    	String[] availableGold = new String[1];
    	availableGold[0] = "gold";

    	String[] availableLives = new String[1];
    	availableLives[0] = "lives";
    	
    	//開關Log訊息
        boolean isTesting = GtSetting.isTesting();
        GameAnalytics.setEnabledInfoLog(isTesting);
        GameAnalytics.setEnabledVerboseLog(isTesting);
        GameAnalytics.configureAvailableResourceCurrencies(availableGold);
        GameAnalytics.configureAvailableResourceItemTypes(availableLives);
        configuration();
    	GameAnalytics.initializeWithGameKey(act, _gameKey, _secretKey);
    	GtSetting.setCanUseGALog(true);
	}

	@Override
	public void loginGTComplete(String gtUserId) {
		UserInfo.setUserId(gtUserId);
	}

	private void configuration(){
		// Stays null when the package lookup fails, and then no build version is configured.
		PackageInfo packageInfo = null;
		try {
			packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(packageInfo != null){
			GameAnalytics.configureBuild(packageInfo.versionName);
		}
	}
	
	@Override
	public void loginWithServerId(String charName, int serverId) {
	}

	@Override
	public void purchase(OrderTrace information, String itemType,
			String cartType) {
		GtLog.i("Gtv3", "GameAnalytics : finish purchase, addBusinessEventWithCurrency... ");
		// The money string is parsed as a whole number and multiplied by 100, so "30" is sent as
		// 3000 in TWD; a value such as "30.5" throws NumberFormatException. The Google receipt and
		// signature go along with the "google_play" store name.
		GameAnalytics.addBusinessEventWithCurrency("TWD", Integer.parseInt(information.getProductInfo().money)*100, itemType, information.getProductId(), cartType, information.getGoogleReceipt(), "google_play", information.getGoogleSignature());
	}

	@Override
	public void getMoney(String moneyType, int moneyAmount, String source, String item) {
		GtLog.i("Gtv3", "GameAnalytics getMoney");
		// The money type, source and item become the three progression levels, with the amount as
		// the event's value; buyItem does the same with the shop name in place of the source.
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, moneyType, source, item, moneyAmount);
	}

	@Override
	public void buyItem(String moneyType, int moneyAmount, String shopName, String item) {
		GtLog.i("Gtv3", "GameAnalytics buyItem");
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, moneyType, shopName, item, moneyAmount);
	}

	@Override
	public void completedTutorial(String tutorialName, boolean complete) {
		GtLog.i("Gtv3", "GameAnalytics completedTutorial");
		if(complete){
			GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, tutorialName);
		}		
		else{
			GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Fail, tutorialName);
		}
	}

	@Override
	public void achievedLevel(int level) {
		GtLog.i("Gtv3", "GameAnalytics achievedLevel");
		// Fixed "levelup" progression with the reached level as its value.
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, "levelup", level);
	}

	@Override
	public void gameProgressEvent(AnalyticsDefine.ProgressionStatus state,
			String world, String stage, String level) {
		GtLog.i("Gtv3", "GameAnalytics gameProgressEvent");
		// Start is the fallback if state matches none of the three cases.
		GAProgressionStatus status = GAProgressionStatus.Start;
	    switch (state) {
	        case START:
	        	status = GAProgressionStatus.Start;
	            break;
	        case COMPLETE:
	        	status = GAProgressionStatus.Complete;
	            break;
	        case FAIL:
	        	status = GAProgressionStatus.Fail;
	            break;
	    }
		
		// Both strings must be non-null. The depth sent stops at the first empty string: world
		// "w1", stage "" and level "3" send only "w1", because level is ignored once stage is
		// empty.
		if(stage.length() > 0){
			if(level.length() > 0){
				GameAnalytics.addProgressionEventWithProgressionStatus(status, world, stage, level);
			}			
			else{
				GameAnalytics.addProgressionEventWithProgressionStatus(status, world, stage);
			}
		}			
		else{
			GameAnalytics.addProgressionEventWithProgressionStatus(status, world);
		}		
	}

	@Override
	public void createRole() {
		GtLog.i("Gtv3", "GameAnalytics createRole");
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, "create_role");
	}

	@Override
	public void onAppResume() {}

	@Override
	public void CustomEvent(String category, int amount) {
		GtLog.i("Gtv3", "GameAnalytics CustomEvent");
		// The category becomes a single progression level with the amount as its value.
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, category, amount);
	}
	
}
