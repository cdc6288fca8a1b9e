/*
 * Describes one banner parsed from JSON: its id, display position and click link, plus an enable
 * flag. The enable flag is not read from JSON, so it starts false until a list sets it. compareTo
 * sorts banners by ascending showOrder.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class BannerItem extends ImageItem implements Comparable<BannerItem>
{
    private boolean enable;
    private long bannerId;
    private int showOrder;
    private String clickURL;

    public BannerItem(JSONObject obj)
    {
        super(obj);
        bannerId = obj.optLong("bannerId");
        showOrder = obj.optInt("showOrder");
        clickURL = obj.optString("clickURL");
    }

    @Override
    public int compareTo(BannerItem another) {
        // For example, showOrder 2 against 5 gives -3, so the first banner sorts before the
        // second.
        return showOrder - another.showOrder;
    }

    public long getBannerId(){return bannerId;}
    public int getShowOrder(){return showOrder;}
    public void setShowOrder(int showOrder){this.showOrder = showOrder;}
    public String getClickURL(){return clickURL;}
    public void setClickURL(String clickURL){this.clickURL = clickURL;}
    public boolean isEnable(){return enable;}
    public void setEnable(boolean enable){this.enable = enable;}
}
