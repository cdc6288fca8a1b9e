/*
 * Splits the promotion configuration JSON into one settings object per integration, passing each
 * named section to its own parser. optJSONObject gives null for a missing or non-object section,
 * and the shown section parsers then keep their field defaults. jsPromote itself must not be null.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoDetail
{
    public PromoteInfoShare Shares;
    public PromoteInfoFacebook Facebook;
    public PromoteInfoAppsFly AppsFlyer;
    public PromoteInfoGameAnalytics GameAnalytics;
    public PromoteInfoGoogleAnalytics GoogleAnalytics;
    public PromoteInfoGoogleAdWords AdWords;
    public PromoteInfoDrariNor DrariNor;
    public PromoteInfoFirebase Firebase;
    public PromoteInfoTwitter Twitter;
    public PromoteInfoUpdateNotify UpdateNotify;
    public PromoteInfoKTPlay KTPlay;
    public PromoteInfoFtMenu FtMenu;
    public PromoteInfoBanner Banner;

    public PromoteInfoDetail( JSONObject jsPromote){
        Shares = new PromoteInfoShare(jsPromote.optJSONObject("Shares"));
        Facebook = new PromoteInfoFacebook(jsPromote.optJSONObject("Facebook"));
        AppsFlyer = new PromoteInfoAppsFly(jsPromote.optJSONObject("AppsFlyer"));
        GameAnalytics = new PromoteInfoGameAnalytics(jsPromote.optJSONObject("GameAnalytics"));
        GoogleAnalytics = new PromoteInfoGoogleAnalytics(jsPromote.optJSONObject("GoogleAnalytics"));
        AdWords = new PromoteInfoGoogleAdWords(jsPromote.optJSONObject("AdWords"));
        DrariNor = new PromoteInfoDrariNor(jsPromote.optJSONObject("DrariNor"));
        Firebase = new PromoteInfoFirebase(jsPromote.optJSONObject("Firebase"));
        Twitter = new PromoteInfoTwitter(jsPromote.optJSONObject("Twitter"));
        UpdateNotify = new PromoteInfoUpdateNotify(jsPromote.optJSONObject("UpdateNotify"));
        KTPlay = new PromoteInfoKTPlay(jsPromote.optJSONObject("KTPlay"));
        // The floating-menu settings come from the "FloatingMenu" key, not "FtMenu".
        FtMenu = new PromoteInfoFtMenu(jsPromote.optJSONObject("FloatingMenu"));
        Banner = new PromoteInfoBanner(jsPromote.optJSONObject("Banner"));
    }
}
