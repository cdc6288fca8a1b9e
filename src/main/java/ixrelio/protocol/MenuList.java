package ixrelio.protocol;

import java.util.Collections;

import org.json.JSONArray;

public class MenuList extends ImageItemList<MenuItem>
{
    int iconSize;
    /**
     * Entries with op 0 carry the icon size in opParam instead of being menu entries.
     */
    public MenuList(JSONArray arr)
    {
        super(arr, MenuItem.class);
        int min = Integer.MAX_VALUE;
        MenuItem minOrder = null;
        for(MenuItem item : this)
        {
            // If several op 0 entries exist, the last one sets the icon size.
            if(item.getOption() == 0)
                iconSize = Integer.parseInt(item.getOpParam());
            else if(item.getOrder() < min)
            {
                min = item.getOrder();
                minOrder = item;
            }
        }
        // The first non-icon entry with the smallest order is pushed to the end by the sort below.
        if(minOrder != null)
            minOrder.setOrder(Integer.MAX_VALUE);
        Collections.sort(this);
    }

    public int getIconSize(){return iconSize;}
}
