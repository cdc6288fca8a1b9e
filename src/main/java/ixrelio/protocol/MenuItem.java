/*
 * Holds one menu entry parsed from JSON keys "name", "order", "op" and "opParam". Order can be
 * changed after parsing, and compareTo sorts entries by ascending order.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class MenuItem extends ImageItem implements Comparable<MenuItem>
{
    private String displayName;
    private int order;
    private int option;
    private String opParam;

    public MenuItem(JSONObject obj)
    {
        super(obj);
        displayName = obj.optString("name");
        order = obj.optInt("order");
        // The "op" code picks the entry's action, and opParam carries its argument.
        option = obj.optInt("op");
        opParam = obj.optString("opParam");
    }

    @Override
    public int compareTo(MenuItem another) {
        return order - another.order;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int o)
    {
        order = o;
    }

    public int getOption() {
        return option;
    }

    public String getOpParam()
    {
        return opParam;
    }
}
