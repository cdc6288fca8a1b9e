/*
 * Reports install, login, purchase and custom events to the DrariNor backend by starting one API
 * task per event. It also keeps the last character name, server id and login day, so that
 * onAppResume can send the login again once per calendar day. initialize sends the install event
 * only when GtSetting.checkSend() allows it and the stored SendInstall flag is false. Resumes
 * trigger nothing until loginWithServerId has run once with a non-empty name. Tutorial, level,
 * money and progression calls have empty bodies here.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Calendar;

import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.OrderTrace;
import ixrelio.common.UserInfo;
import ixrelio.protocol.PromoteInfoDetail;
import ixrelio.task.ApiTaskAnaGtCustomEvent;
import ixrelio.task.ApiTaskAnaGtInstall;
import ixrelio.task.ApiTaskAnaGtLogin;
import ixrelio.task.ApiTaskAnaGtPurchase;

class AnalystInfDrariNor implements AnalystInf {
	/**
	 * Day key of the last login from getToday; -1 never matches a real key, so it means no login
	 * yet.
	 */
	private int lastLoginDate = -1;
	/**
	 * Empty until the first loginWithServerId; onAppResume does nothing while it stays empty.
	 */
	private String cacheCharName = "";
	private int cacheServerId = 0;
	
	public AnalystInfDrariNor() {
	}
	
	@Override
	public void initialize(Activity act, PromoteInfoDetail info) {
		// The flag defaults to false when the preference is missing, so a fresh install passes
		// this check.
		SharedPreferences sp = act.getSharedPreferences("Gtv3SDK", Activity.MODE_PRIVATE);
		boolean sendInst = sp.getBoolean("SendInstall", false);
		//檢查是否送過安裝
		if(GtSetting.checkSend() && !sendInst){
			//取得所在國家
			String country = AndroidUtility.getCountry();
			//取得語系
			String language = AndroidUtility.getLanguage();
			
			ApiTaskAnaGtInstall anaTask = new ApiTaskAnaGtInstall(act, GtSetting.advid, country, language);
			anaTask.execute();
			GtSetting.canSendInstall = false;
		}
	}
	
	@Override
	public void loginGTComplete(String gtUserId) {
		UserInfo.setUserId(gtUserId);
	}
	
	@Override
	public void loginWithServerId(String charName, int serverId) {
		GtLog.i("Gtv3", "DrariNor loginWithServerId");
		//快取
		cacheCharName = charName;
		cacheServerId = serverId;
		// Stored with the name so onAppResume can compare it against the current day.
		lastLoginDate = getToday();
		//send api
		ApiTaskAnaGtLogin anaTask = new ApiTaskAnaGtLogin(charName, serverId);
		anaTask.execute();
	}

	@Override
	public void purchase(OrderTrace info, String category,
			String cartType) {
		GtLog.i("Gtv3", "DrariNor purchase");
		// Only the product's money string goes to the backend; category and cartType are not sent.
		ApiTaskAnaGtPurchase anaTask = new ApiTaskAnaGtPurchase(info.getProductInfo().money);
		anaTask.execute();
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
		GtLog.i("Gtv3", "DrariNor createRole");
		// Goes through CustomEvent, so it is logged and sent as a custom event with amount 1.
		CustomEvent("create_role", 1);
	}

	@Override
	public void onAppResume() {
		//每天重新登入一次
		if(cacheCharName.length() > 0){
			// Example: a login stored as 2024035 and a resume on 2024036 re-sends the login with
			// the cached name and server id, which also stores 2024036; a second resume that same
			// day sends nothing.
			if(lastLoginDate != getToday()){
				loginWithServerId(cacheCharName, cacheServerId);
			}
		}
	}

	/**
	 * The year and the day of the year, e.g. 2024035 for 4 February 2024, so each day differs
	 * from every earlier one.
	 */
	private int getToday(){
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
	}

	@Override
	public void CustomEvent(String category, int amount) {
		GtLog.i("Gtv3", "DrariNor CustomEvent");
		ApiTaskAnaGtCustomEvent anaTask = new ApiTaskAnaGtCustomEvent(category, amount);
		anaTask.execute();
	}
	
}
