/*
 * Static hub that builds the list of enabled analytics backends from PromoteInfoDetail and
 * forwards each game event to every backend in list order. initialize creates and initializes the
 * list once. Until it has run with a non-null info, every forwarding method returns without doing
 * anything. createAnalyst fixes the order as Facebook, AdWords, AppsFlyer, GameAnalytics, Google
 * Analytics, DrariNor and Firebase, skipping disabled ones. onAppResume additionally waits for the
 * initialized flag.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import ixrelio.common.GtLog;
import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;

public class GtAnalytics {
    /**
     * Null until createAnalyst runs; this null is the "not initialized" check in every public
     * method.
     */
    private static List<AnalystInf> analysts;
    /**
     * Set only after every backend's initialize has returned. If one throws, the list exists but
     * this stays false, so forwarding still works while onAppResume stays off.
     */
    private static boolean initialized;
    private static final int ANDROID_VER_4_4 = 19;


    public static void initialize(Activity act, PromoteInfoDetail info) {
        GtLog.i("Gtv3", "Analytics init start");
        if (analysts == null) {
            // A null info leaves the list null, so a later call with valid info can still
            // initialize.
            if (info == null)
                return;
            // Assigns the list before the loop, so a second initialize call never re-creates or
            // re-initializes backends.
            createAnalyst(info);
            for (AnalystInf analyst : analysts) {
                analyst.initialize(act, info);
            }

            initialized = true;
        }
    }

	public static void loginGTComplete(String gtUserId){
        if (analysts == null) {
            return;
        }

		for (AnalystInf analyst : analysts) {
			analyst.loginGTComplete(gtUserId);
		}
	}
	
	public static void loginWithServerId(String charName, int serverId) {
        GtLog.i("Gtv3", "analysts set ServerId");

        if (analysts == null) {
            return;
		}
		
		for (AnalystInf analyst : analysts) {
			analyst.loginWithServerId(charName, serverId);
		}

	}
	
	public static void purchaseEvent(OrderTrace information){
        if (analysts == null) {
            return;
        }
		
		for (AnalystInf analyst : analysts) {
			// Every purchase is reported with the fixed category "MagicStone" and cart type
			// "InGameStore".
			analyst.purchase(information, "MagicStone", "InGameStore");
		}
	}

    public static void customevent(String category, int amount) {
        if (analysts == null) {
            return;
        }

        for (AnalystInf analyst : analysts) {
            analyst.CustomEvent(category, amount);
        }
    }

	public static void getMoney(String moneyType, int moneyAmount, String source, String item){

        if (analysts == null) {
            return;
        }
		
		for (AnalystInf analyst : analysts) {
			analyst.getMoney(moneyType, moneyAmount, source, item);
		}
	}
	
	public static void buyItem(String moneyType, int moneyAmount, String shopName, String item){

        if (analysts == null) {
            return;
        }
		
		for (AnalystInf analyst : analysts) {
			analyst.buyItem(moneyType, moneyAmount, shopName, item);
		}
	}
	
	public static void completedTutorial(String tutorialName, boolean complete){

        if (analysts == null) {
            return;
        }
		
		for (AnalystInf analyst : analysts) {
			analyst.completedTutorial(tutorialName, complete);
		}
	}
	
	public static void achievedLevel(int level){
        if (analysts == null) {
            return;
        }
		
		for (AnalystInf analyst : analysts) {
			analyst.achievedLevel(level);
		}
	}
	
	public static void gameProgress(AnalyticsDefine.ProgressionStatus state, String world, String stage, String level){

        if (analysts == null) {
            return;
        }
		
		for (AnalystInf analyst : analysts) {
			analyst.gameProgressEvent(state, world, stage, level);
		}
	}
	
	public static void createRole(){
        if (analysts == null) {
            return;
        }
		
		for (AnalystInf analyst : analysts) {
			analyst.createRole();
		}
	}
	
	public static void onAppResume(){
        if (analysts == null) {
            return;
        }

        if (!initialized) {
            return;
        }
		
		for (AnalystInf analyst : analysts) {
			analyst.onAppResume();
		}
	}
	
	private static void createAnalyst(PromoteInfoDetail info) {
        analysts = new ArrayList<AnalystInf>();
        GtLog.i("Analytics init start", "create");
        //----------------- Facebook SDK -----------------//
        if (info.Facebook.enableAnalytic.equals("true")) {
            analysts.add(new AnalystInfFacebook());
        }
        //----------------- AdWords -----------------//
        if (info.AdWords.enable.equals("true")) {
            analysts.add(new AnalystInfAdWords());
        }

        //----------------- AppsFlyer -----------------//
        if (info.AppsFlyer.enable.equals("true")) {
            analysts.add(new AnalystInfAppsFlyer());
        }

        //----------------- GameAnalytics -----------------//
        if (info.GameAnalytics.enable.equals("true") && confirmAndroidVersion()) {
            analysts.add(new AnalystInfGameAnalytics());
        }

        //----------------- Google analytics -----------------//
        if (info.GoogleAnalytics.enable.equals("true")) {
            analysts.add(new AnalystInfGoogleAnalytics());
        }

        //----------------- Ixrelio analytics -----------------//
        if (info.DrariNor.enable.equals("true")) {
            analysts.add(new AnalystInfDrariNor());
        }

        //----------------- Google Firebase -----------------//
        if (info.Firebase.enable.equals("true")) {
            analysts.add(new AnalystInfFirebase());
        }
    }

    private static boolean confirmAndroidVersion() {
        int sdkInt = Build.VERSION.SDK_INT;
        return sdkInt >= ANDROID_VER_4_4;
    }
}
