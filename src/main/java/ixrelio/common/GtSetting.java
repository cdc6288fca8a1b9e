/*
 * Holds SDK-wide settings built once from the activity's manifest meta-data: init checks the
 * passed mode and the gt.gameCode and gt.gameChannel entries, sets the testing flag and payment
 * channel, and fills a map from Opt keys to endpoint URLs that callers read through get. The
 * static accessors all read the single instance, so init must have succeeded before isTesting,
 * getChannel, getPackageVersion, get or setAes are called. setAes later adds key material to the
 * same map. A few static flags for install sending, the menu and GA logging sit alongside and work
 * without init.
 */
package ixrelio.common;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class GtSetting {
	
	/**
	 * The single instance; stays null until init gets past the three empty-value checks.
	 */
	private static GtSetting ins = null;
	
	private Channel channel;
	
	private boolean testing;
	
	private int packageVersion;
	
	/**
	 * AfUid and advid keep "-1" until real values are assigned, and checkSend reads "-1" as not
	 * yet known.
	 */
	public static String AfUid = "-1";
	public static String advid = "-1";
	public static boolean canSendInstall = true;
	private Map<Opt, String> data = new HashMap<Opt, String>();
	
	/**
	 * True only when canSendInstall is set and neither AfUid nor advid is still "-1".
	 */
	public static boolean checkSend(){
		if(!canSendInstall){
			return false;
		}
		if( AfUid.equals(("-1")) ||advid.equals("-1")){
			return false;
		}
		return true;
	}
	
	/**
	 * Defaults to true and is independent of init.
	 */
	private static boolean canOpenMenu = true;
	public static boolean getcanOpenMenu(){
		return canOpenMenu;
	}
	public static void setcanOpenMenu(boolean can){
		canOpenMenu = can;
	}
	
	
	
	private GtSetting() {}
	
	/**
	 * A second call returns at once, so settings from the first call are never replaced. An empty
	 * mode, game code or channel logs an error and leaves ins null.
	 */
	public static void init(Activity act, String _sdkMode) {
		GtLog.i("Gtv3", "GtSetting init");
		if(ins != null) {
			return;
		}
		Bundle b = AndroidUtility.getMetaData(act);
		String _gameCode = b.getString("gt.gameCode");
		String _gameChannel = b.getString("gt.gameChannel");
		if(_sdkMode.length() == 0) {
			GtLog.e("Gtv3", "GtSetting Error: check gt.sdkMode in manifest !!");
			return;
		}
		if(_gameCode.length() == 0) {
			GtLog.e("Gtv3", "GtSetting Error: check gt.gameCode in manifest !!");
			return;
		}
		if(_gameChannel.length() == 0) {
			GtLog.e("Gtv3", "GtSetting Error: check gt.gameChannel in manifest !!");
			return;
		}
		ins = new GtSetting();
		
		// 模式處理
		if(_sdkMode.equalsIgnoreCase("testing")) {
			ins.testing = true;
		}
		else if(_sdkMode.equalsIgnoreCase("production")) {
			ins.testing = false;
		}
		else {
			GtLog.e("Gtv3", "GtSetting Error: invalid gt.sdkMode in manifest " + _sdkMode);
			return;
		}
		
		// 付款通道
		if(_gameChannel.equalsIgnoreCase("google_play")) {
			ins.channel = Channel.GOOGLE_PLAY;
		}
		else if(_gameChannel.equalsIgnoreCase("ixrelio_official")) {
			ins.channel = Channel.IXRELIO_OFFICIAL;
		}
		else {
			GtLog.e("Gtv3", "GtSetting Error: invalid gt.gameChannel in manifest " + _gameChannel);
			return;
		}
		
		// get package version
		ins.packageVersion = b.getInt("gt.packageVersion");
		
		// 存入網址相關設定
		ins.data.put(Opt.GAME_CODE, _gameCode);
		// Every URL below is host plus path, so a host needs its trailing slash; sdkHost is
		// concatenated as given.
		String loginHost, paymentHost;
		if(ins.testing) {
			loginHost = "https://login-alpha.sdk-host.example/";
			paymentHost = "https://deposit-alpha.sdk-host.example/";
		}
		else {
			loginHost = "https://login.sdk-host.example/";
			paymentHost = "https://deposit.sdk-host.example/";
		}
		// gt.sdkHost, when set (e.g. "http://127.0.0.1:18080/"), replaces the login, payment and analytics hosts
		String sdkHost = b.getString("gt.sdkHost", "");
		// With sdkHost set, login and payment endpoints share one host.
		if(sdkHost.length() > 0) {
			loginHost = paymentHost = sdkHost;
		}
		ins.data.put(Opt.URL_GET_PROMOTE_INFO, loginHost + "m_get_promo_info.shtml");
		ins.data.put(Opt.URL_LOGIN, loginHost + "main/mobile/login_A.html");
		ins.data.put(Opt.URL_FACEBOOK_LOGIN, loginHost + "main/mobile/fbLogin_A.html");
		ins.data.put(Opt.URL_SERVICE, loginHost + "mobile/sdkService.shtml");
		ins.data.put(Opt.URL_APK_BILLING, loginHost + "mobile/apkBilling.shtml");
		
		// 一般付款
		ins.data.put(Opt.URL_START_PURCHASE, paymentHost + "mobile/mobile/startPurchase.shtml");
		
		// Google付款
		ins.data.put(Opt.URL_GOOGLE_BILLING_GET_PAY_INFO, paymentHost + "m_get_pay_info.shtml");
		ins.data.put(Opt.URL_PAY, paymentHost + "mobile/finishPurchase.shtml");
		
		ins.data.put(Opt.URL_FB_COMMUNITY, loginHost + "main/mobile/fbComm_A.html");
		// 分析紀錄
		String urlAnalyticPrefix = (sdkHost.length() > 0) ? sdkHost : "https://dm.sdk-host.example/";
		// The analytics prefix ignores the testing flag: it is sdkHost when set, otherwise one
		// fixed host for both modes.
		ins.data.put(Opt.URL_ANALYTIC_INSTALL, urlAnalyticPrefix + "InstallRec");
		ins.data.put(Opt.URL_ANALYTIC_LOGIN, urlAnalyticPrefix + "LoginServerRec");
		ins.data.put(Opt.URL_ANALYTIC_CUSTOM, urlAnalyticPrefix + "CustomRec");
		ins.data.put(Opt.URL_ANALYTIC_PURCHASE, urlAnalyticPrefix + "PurchaseRec");


		ins.data.put(Opt.URL_GAME_CENTER, loginHost + "main/frontend/index.html");
		ins.data.put(Opt.URL_GET_FT_MENU, loginHost + "getFtMenu.shtml");
		ins.data.put(Opt.URL_GET_SDK_BANNER, loginHost + "getSDKBanner.shtml");
		ins.data.put(Opt.URL_CHECK_LANGUAGE, loginHost + "checkLanguage.shtml");
		ins.data.put(Opt.URL_SELECT_LANGUAGE, loginHost + "selectLanguage.shtml");
		ins.data.put(Opt.URL_RESOURCE_LANGUAGE, loginHost + "resourceLanguage.shtml");

		GtLog.i("Gtv3", "GtSetting: init complete");
	}
	
	/**
	 * Needs init first; the three values go into the same map that get reads under MD5_KEY, AES_IV
	 * and AES_KEY.
	 */
	public static void setAes(String key, String iv, String md5_key){
		ins.data.put(Opt.MD5_KEY, md5_key);
		ins.data.put(Opt.AES_IV, iv);
		ins.data.put(Opt.AES_KEY, key);
		GtLog.i("Gtv3", "GtSetting: create complete");
	}
	
	// 是否為testing模式
	public static boolean isTesting() {
		return ins.testing;
	}
	
	public static Channel getChannel() {
		return ins.channel;
	}
	
	// 套件版本，取自 gt.packageVersion
	public static int getPackageVersion() {
		return ins.packageVersion;
	}
	
	/**
	 * Returns null for any key not yet stored, such as the AES entries before setAes.
	 */
	public static String get(Opt key) {
		return ins.data.get(key);
	}

	/**
	 * Defaults to false and, like the other static flags, needs no init.
	 */
	private static boolean canUseGALog = false;
	public static boolean getCanUseGALog(){
		return canUseGALog;
	}
	public static void setCanUseGALog(boolean canUse){
		canUseGALog = canUse;
	}
}
