/*
 * Builds the banner list from a JSON array and pairs it with a map of banner id to "ignored at"
 * time, which is kept as JSON in the app's private SharedPreferences file "Gtv3SDK". The
 * constructor's steps depend on each other: parse the items, load the map, enable each banner
 * unless it was ignored today, then drop map entries for ids no longer in the list. Callers record
 * dismissals with setIgnoreBanner and must call saveIgnoreList to persist them.
 */
package ixrelio.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

import ixrelio.Gtv3;

public class BannerList extends ImageItemList<BannerItem>
{
    private static final String IGNORE_BANNER = "IGNORE_BANNER";


    private HashMap<Long, Long> ignoreList;
    public BannerList(JSONArray js)
    {
        super(js, BannerItem.class);
        ignoreList = loadIgnoreList();
        checkEnable();
        removeUnused();
    }

    /**
     * Stores the current time for the id but leaves that banner's enable flag unchanged, so
     * getEnableBanners still returns it; the entry stays in memory only until saveIgnoreList runs.
     */
    public void setIgnoreBanner(long bannerId)
    {
        Calendar c = Calendar.getInstance();
        ignoreList.put(bannerId, c.getTimeInMillis());
    }

    public void saveIgnoreList()
    {
        Gson gson = new Gson();
        String save_str = gson.toJson(ignoreList);
        Gtv3.getMainActivity().getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE).edit().putString(IGNORE_BANNER, save_str).apply();
    }

    public List<BannerItem> getEnableBanners()
    {
        List<BannerItem> enables = new ArrayList<>();
        for(BannerItem b : this)
        {
            if(b.isEnable())
                enables.add(b);
        }
        return enables;
    }

    private HashMap<Long, Long> loadIgnoreList()
    {
        SharedPreferences pref = Gtv3.getMainActivity().getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
        String str = pref.getString(IGNORE_BANNER, "");
        // A missing key returns the empty default, which starts a fresh map.
        if(str.length() == 0)
            return new HashMap<Long, Long>();
        Gson gson = new Gson();
        return gson.fromJson(str, new TypeToken<HashMap<Long, Long>>(){}.getType());
    }

    private boolean hasBanner(Long id)
    {
        for(BannerItem banner : this)
        {
            if(banner.getBannerId() == id)
                return true;
        }
        return false;
    }
    // A banner stays hidden only on the day it was ignored
    private boolean isIgnore(Long id)
    {
        // Example: ignored at 23:50 on day 100 and checked at 00:10 on day 101, DAY_OF_YEAR
        // differs, so the banner shows again; the YEAR test keeps day 100 of an earlier year from
        // matching.
        if(!ignoreList.containsKey(id))
            return false;
        Long time = ignoreList.get(id);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
    private void checkEnable()
    {
        for(BannerItem banner : this)
            banner.setEnable(!isIgnore(banner.getBannerId()));
    }

    /**
     * Pruning keeps the stored map from growing with ids the server stopped sending; it uses the
     * iterator's remove so the key set can change during the loop.
     */
    private void removeUnused()
    {
        for(Iterator<Long> itr=ignoreList.keySet().iterator(); itr.hasNext();)
        {
            if(!hasBanner(itr.next()))
                itr.remove();
        }
    }
}
