/*
 * Posts the chosen language code, game code and platform to the select-language URL from
 * GtSetting; the response is ignored.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;

public class WebTaskSelectLanguage extends WebViewTask {
    
    private String langCode;
    
    public WebTaskSelectLanguage(Activity activity, String langCode) {
        super(activity, "post");
        this.langCode = langCode;
    }
    
    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_SELECT_LANGUAGE);
    }
    
    @Override
    protected String getParams() {
        GtLog.i("Gtv3" , "WebTaskSelectLanguage getParams");
        // For example, langCode "en" gives "gamecode=<code>&language=en&platform=Android". Because
        // the method is "post", execute puts request_locale on the URL, not here.
        return "gamecode=" + GtSetting.get(Opt.GAME_CODE)
        + "&language=" + this.langCode
        + "&platform="+"Android";
    }

    @Override
    public void onResponse(Bundle param) {

    }

}
