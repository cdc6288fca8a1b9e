/*
 * Base for tasks that open a page in GtWebView and get the reply through onResponse. execute takes
 * the subclass's getURL and getParams and adds request_locale: on the URL for POST, in the
 * parameters otherwise. It then registers the task in WebViewTaskContainer under a key built from
 * both, and opens the page with that key. getKey returns null until execute has run.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import ixrelio.activity.GtWebView;
import ixrelio.common.GtLog;
import ixrelio.inf.Executable;
import ixrelio.wrapper.LocaleHelper;

public abstract class WebViewTask implements Executable{
    protected Activity activity;
    private String method;
    private String taskKey;

    private String getURLWithLocale(){
        String webLocale = LocaleHelper.getWebLocale();
        String url = getURL();
        // Chooses '&' or '?' so the locale joins any existing query, e.g. "a?x=1" becomes
        // "a?x=1&request_locale=<locale>".
        if(url.contains("?")){
            return url + "&request_locale=" + webLocale;
        } else {
            return url + "?request_locale=" + webLocale;
        }
    }
    private String getParamsWithLocale(){
        String webLocale = LocaleHelper.getWebLocale();
        String params = getParams();
        // Empty params give just "request_locale=<locale>", with no leading '&'.
        return ( params.isEmpty() ? "" : params +"&" ) + "request_locale=" + webLocale;
    }

    protected String getKey(){
        return this.taskKey;
    }

    WebViewTask(Activity activity , String method){
        this.activity = activity;
        this.method = method;

    }

    @Override
    public void execute() {
        GtLog.i("Gtv3","WebViewTask execute start");
        String url, params;
        // Case-insensitive, so "POST" also takes this branch; any other method puts the locale
        // into params instead.
        if( method.equalsIgnoreCase("post") ){
            url = getURLWithLocale();
            params = getParams();
        } else {
            url = getURL();
            params = getParamsWithLocale();
        }

        // Two tasks with identical url and params get the same key. regist then returns false and
        // keeps the first task, and the page is still opened.
        this.taskKey = url +"?"+ params;
        WebViewTaskContainer.regist( this.taskKey, this );
        GtWebView.newPage(activity, taskKey, method, url, params);
        GtLog.i("Gtv3","WebViewTask execute finish");
    }

    protected abstract String getURL();
    protected abstract String getParams();

    public abstract void onResponse(Bundle param);

    /**
     * Changing the method after execute does not change the key already registered.
     */
    protected void setMethod(String method){
        this.method = method;
    }
}
