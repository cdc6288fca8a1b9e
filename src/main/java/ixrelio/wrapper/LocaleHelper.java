/*
 * Tracks the SDK's current language and a lowercase, underscore form of it used as the web locale,
 * and saves the choice in the Gtv3SDK shared preferences under LanguageSetting.
 * checkLanguageProgress is the entry point. With no saved setting it starts an API language check
 * whose callback records the web locale and starts a web language-selection task. Otherwise it
 * applies the saved language and asks for promote info.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.content.Context;

import ixrelio.Gtv3;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.i18n;
import ixrelio.inf.StringCallback;
import ixrelio.task.ApiTaskCheckLanguage;
import ixrelio.task.WebTaskSelectLanguage;

public class LocaleHelper
{
    public static StringCallback langCallback;
    /**
     * Stays empty until setLanguage runs, so getLanguage returns an empty string before then,
     * including on the first-run path where no language is saved.
     */
    private static String language = "";
    private static String webLocale = "";

    public static void setCallback(StringCallback callback)
    {
        GtLog.i("Gtv3", "LocaleHelper set Callback");
        langCallback = callback;
    }

    public static StringCallback getCallback()
    {
        return langCallback;
    }

    public static void checkLanguageProgress(final Activity activity)
    {
        String savedLanguage = activity.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE).getString("LanguageSetting", "");
        if (savedLanguage.isEmpty())
        {
            StringCallback callback = new StringCallback()
            {
                public void onCall(final String lang)
                {
                    LocaleHelper.setWebLocale(lang);
                    new WebTaskSelectLanguage(activity, lang).execute();
                }
            };
            String androidLang = AndroidUtility.getLanguage();
            new ApiTaskCheckLanguage(activity, androidLang, callback).execute();
        }
        else
        {
            // getResource is false here, so Gtv3.getResource is not called; only promote info is
            // requested.
            setLanguage(activity, savedLanguage, false);
            Gtv3.getPromoteInfo();
        }
    }

    public static void setLanguage(Activity activity, String lang, boolean getResource)
    {
        // The old value is compared before it is overwritten below, ignoring case, so switching
        // from en to EN keeps i18n's data.
        if (!language.equalsIgnoreCase(lang)) {
            i18n.getIns().clear(activity);
        }
        activity.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE).edit().putString("LanguageSetting", lang).apply();
        language = lang;
        setWebLocale(lang);
        if (getResource) {
            Gtv3.getResource();
        }
    }

    public static String getLanguage()
    {
        return language;
    }

    public static void setWebLocale(String lang)
    {
        // For example, zh-TW becomes zh_tw. lang must not be null.
        webLocale = lang.replace("-", "_").toLowerCase();
    }

    public static String getWebLocale()
    {
        return webLocale;
    }
}
