/*
 * Caches localized texts by text id in one lazily created shared instance, backed by the private
 * SharedPreferences file Gtv3Res. init replaces the whole stored table with a new JSON object only
 * when its version differs from the stored one; getText reads each key from preferences once and
 * then serves it from textMap; clear wipes both the cache and the file.
 */
package ixrelio.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class i18n {
    private String version = "";
    private Map<String, String> textMap = new HashMap<>();

    private static i18n ins;

    public static i18n getIns() {
        if (ins == null) {
            ins = new i18n();
        }

        return ins;
    }

    public static String get(Context context, String textId) {
        return getIns().getText(context, textId);
    }


    public void clear(Activity activity) {
        GtLog.d("Gtv3", "i18n clear !!");

        // Emptying version makes the next getVersion reread the file, which after this clear has
        // no ResourceVersion and so yields "-99999".
        version = "";
        textMap.clear();

        SharedPreferences pref = activity.getSharedPreferences("Gtv3Res", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    public void init(Activity activity, String version, JSONObject textData) {
        // Comparison ignores case, so "1.2A" and "1.2a" count as the same version and skip the
        // rewrite; on a first run the default "-99999" lets any real version through.
        if (getVersion(activity).equalsIgnoreCase(version)) {
            GtLog.d("Gtv3", "i18n not update !!");
            return;
        }

        GtLog.d("Gtv3", "i18n updating ...");
        this.version = version;
        // textMap must be emptied because getText never rereads a key it already holds; without
        // this, texts read before the update would keep their old values.
        textMap.clear();
        SharedPreferences pref = activity.getSharedPreferences("Gtv3Res", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.putString("ResourceVersion", version);
        Iterator<String> iter = textData.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            editor.putString(key, textData.optString(key));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getText sees the new texts immediately.
        editor.apply();
        GtLog.d("Gtv3", "i18n update done");
    }

    public String getVersion(Activity activity) {
        if (version.isEmpty()) {
            SharedPreferences pref = activity.getSharedPreferences("Gtv3Res", Context.MODE_PRIVATE);
            version = pref.getString("ResourceVersion", "-99999");
        }

        return version;
    }

    private String getText(Context context, String textId) {
        if (!textMap.containsKey(textId)) {

            SharedPreferences pref = context.getSharedPreferences("Gtv3Res", Context.MODE_PRIVATE);
            // A missing key is cached as an empty string, so later calls return "" without reading
            // preferences until clear or an updating init.
            String text = pref.getString(textId, "");
            textMap.put(textId, text);
        }

        return textMap.get(textId);
    }
}
