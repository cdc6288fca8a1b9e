/*
 * Stand-in for the older in-app billing helper's Inventory (IAB v3 sample code): the purchases
 * owned, by SKU.
 */
package ixrelio.iab;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
