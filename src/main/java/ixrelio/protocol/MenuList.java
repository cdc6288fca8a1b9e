/*
 * Parses menu entries and sorts them by order after two adjustments.
 */
package ixrelio.protocol;

import java.util.Collections;

import ixrelio.ui.GtButtonOption;

import org.json.JSONArray;

public class MenuList extends ImageItemList<MenuItem>
{
    int iconSize;
    public MenuList(JSONArray arr)
    {
        super(arr, MenuItem.class);
        int min = Integer.MAX_VALUE;
        MenuItem minOrderItem = null;
        for(MenuItem item : this)
        {
            // The MAIN_SETTING entry supplies iconSize; a non-numeric opParam makes parseInt
            // throw. If there is no such entry, iconSize stays 0.
            if(item.getOption() == GtButtonOption.MAIN_SETTING)
                iconSize = Integer.parseInt(item.getOpParam());
            else if(item.getOrder() < min)
            {
                min = item.getOrder();
                minOrderItem = item;
            }
        }
        // Example: orders 3, 1, 2 give the order-1 entry MAX_VALUE, which sorts as 2, 3, then that
        // entry. On ties, the first entry seen is moved.
        if(minOrderItem != null)
            minOrderItem.setOrder(Integer.MAX_VALUE);
        Collections.sort(this);
    }

    public int getIconSize(){return iconSize;}
}
