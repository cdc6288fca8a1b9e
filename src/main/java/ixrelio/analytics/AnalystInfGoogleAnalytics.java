/*
 * Sends the SDK's analytics calls to Google Analytics as hits on one Tracker created in
 * initialize, so initialize must run before any other method or tracker is null. Each event method
 * builds an EventBuilder and sends the hit; purchase builds a ScreenViewBuilder with ecommerce
 * data instead. Once loginGTComplete has stored a non-empty id, checkLogin adds that GT user id as
 * custom dimension 1. Until then, hits go out without that dimension.
 */
package ixrelio.analytics;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import ixrelio.common.GtLog;
import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;

class AnalystInfGoogleAnalytics implements AnalystInf {
    GoogleAnalytics analytics;
    private Tracker tracker;
	/**
	 * Empty until loginGTComplete; isLoggin treats any non-empty id as logged in.
	 */
	private String loginUserId = "";
	
	private boolean isLoggin(){
		return loginUserId.length() > 0;
	}

    /**
     * Two overloads because screen-view and event builders are separate types; both put the user
     * id in custom dimension 1.
     */
    private void checkLogin(HitBuilders.ScreenViewBuilder hitBuilder){
        if(isLoggin()){
            hitBuilder.setCustomDimension(1, loginUserId);
        }
    }

    private void checkLogin(HitBuilders.EventBuilder hitBuilder){
        if(isLoggin()){
            hitBuilder.setCustomDimension(1, loginUserId);
        }
    }
	
	@Override
	public void initialize(Activity context, PromoteInfoDetail info) {
		
        //----------------- Google analytics -----------------//
		analytics = GoogleAnalytics.getInstance(context);
		// Hits are batched locally and dispatched every 1800 seconds, that is every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);
		
		tracker = analytics.newTracker(info.GoogleAnalytics.TrackingCode); 

		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		tracker.enableExceptionReporting(true);
        // "&cu" is the currency code parameter, so every hit from this tracker, including purchase
        // revenue, is reported in TWD.
        tracker.set("&cu", "TWD");
		
	}

	@Override
	public void loginGTComplete(String gtUserId) {
		GtLog.i("Gtv3", "GoogleAnalytics loginGTComplete");
		loginUserId = gtUserId;
	}
	
	@Override
	public void loginWithServerId(String charName, int serverId) {
		GtLog.i("Gtv3", "GoogleAnalytics loginWithServerId");
		// serverId 12 gives the label "ServerId_12".
		HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder()
		.setCategory("Login")
		.setAction("Complete")
		.setLabel("ServerId_" + serverId);
        checkLogin(hitBuilder);

        tracker.send(hitBuilder.build());
	}

	@Override
	public void purchase(OrderTrace information, String category, String cartType) {
		GtLog.i("Gtv3", "GoogleAnalytics purchase");
        // The money string may hold decimals here; "30" gives 30.0, used both as the price of a
        // single item and as the transaction revenue, with tax and shipping fixed at 0. The GT
        // order id identifies the transaction, and the hit is a screen view carrying the
        // "purchase" product action.
        double price = Double.parseDouble(information.getProductInfo().money);
	    // 商品
	    Product product = new Product()
	        .setId(information.getProductId())
	        .setName("IAP Purchase")
	        .setCategory(category)
	        .setPrice(price)
	        .setQuantity(1);
	
	    // 交易附屬資訊
	    ProductAction productAction = new ProductAction("purchase")
	        .setTransactionId(information.getGtOrderId())
	        .setTransactionAffiliation("Purchase " + category)
	        .setTransactionRevenue(price)
	        .setTransactionTax(0)
	        .setTransactionShipping(0);
	
	    // 把 product 和 productAction 加入到 screenView hit 中
	    HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
	        .addProduct(product)  // 商品詳情和行為描述
	        .setProductAction(productAction);  // 行為 (determines reports displayed in Product Perf)
	
	    // 把螢幕路徑更新到 Google Analytics
		checkLogin(builder);
	    tracker.send(builder.build());
	}

	@Override
	public void getMoney(String moneyType, int moneyAmount, String source, String item) {
		GtLog.i("Gtv3", "GoogleAnalytics getMoney");
		// Source "quest" and item "chest" give the action "quest : chest"; the money type is the
		// label and the amount the value.
		HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder()
		.setCategory("GetMoney")
		.setAction(source + " : " + item)
		.setLabel(moneyType)
		.setValue(moneyAmount);
		checkLogin(hitBuilder);

	    tracker.send(hitBuilder.build());
	}

	@Override
	public void buyItem(String moneyType, int moneyAmount, String shopName, String item) {
		GtLog.i("Gtv3", "GoogleAnalytics buyItem");
		HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder()
		.setCategory("BuyItem")
		.setAction(shopName + " : " + item)
		.setLabel(moneyType)
		.setValue(moneyAmount);
		checkLogin(hitBuilder);

	    tracker.send(hitBuilder.build());
	}

	@Override
	public void completedTutorial(String tutorialName, boolean complete) {
		GtLog.i("Gtv3", "GoogleAnalytics completedTutorial");
		// Both branches send the same category and action; only the value, 1 for complete and 0
		// otherwise, tells them apart.
		if(complete){
			HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder()
			.setCategory("Finish Tutorial")
			.setAction("Complete")
			.setValue(1)
			.setLabel(tutorialName);
			checkLogin(hitBuilder);

		    tracker.send(hitBuilder.build());
		}
		else{
			HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder()
			.setCategory("Finish Tutorial")
			.setAction("Complete")
			.setValue(0)
			.setLabel(tutorialName);
			checkLogin(hitBuilder);

		    tracker.send(hitBuilder.build());
		}			
	}

	@Override
	public void achievedLevel(int level) {
		GtLog.i("Gtv3", "GoogleAnalytics achievedLevel");
		// The level is the value and the action is always "Start"; no label is set.
		HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder()
		.setCategory("levelup")
		.setAction("Start")
		.setValue(level);
		checkLogin(hitBuilder);

	    tracker.send(hitBuilder.build());
	}

	@Override
	public void gameProgressEvent(AnalyticsDefine.ProgressionStatus state,
			String world, String stage, String level) {
		GtLog.i("Gtv3", "GoogleAnalytics gameProgressEvent");
		// The action is the enum constant's name, and the label joins all three parts even when
		// some are empty, for example "w1 : stage2 : ".
		HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder()
		.setCategory("Game Progress")
		.setAction(state.name())
		.setLabel(world + " : " + stage + " : " + level);
		checkLogin(hitBuilder);

	    tracker.send(hitBuilder.build());
	}

	@Override
	public void createRole() {
		GtLog.i("Gtv3", "GoogleAnalytics createRole");
		HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder()
		.setCategory("Create Role")
		.setAction("Complete");
		checkLogin(hitBuilder);

	    tracker.send(hitBuilder.build());
	}

	@Override
	public void onAppResume() {}

	@Override
	public void CustomEvent(String action, int value) {
		GtLog.i("Gtv3", "GoogleAnalytics CustomEvent");
		// The user id is placed in the label as well as in the custom dimension added by
		// checkLogin.
		HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder()
				.setCategory("custom")
				.setAction(action)
				.setValue(value)
				.setLabel(loginUserId);
		checkLogin(hitBuilder);

		tracker.send(hitBuilder.build());
	}
}
