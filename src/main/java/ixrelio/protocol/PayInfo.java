/*
 * Parses a payment key and its product list from JSON.
 */
package ixrelio.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayInfo
{
    private String key;
    private List<ProductInfo> products;
    public PayInfo(JSONObject obj)
    {
        key = obj.optString("key");
        products = new ArrayList<>();
        JSONArray arr = obj.optJSONArray("info");
        for(int i=0; i<arr.length(); ++i)
        {
            JSONObject item = arr.optJSONObject(i);
            products.add(new ProductInfo(item));
        }
    }

    /**
     * Valid only with a non-empty key and at least one product.
     */
    public boolean isValid()
    {
        return key.length() > 0 && products.size() > 0;
    }
    public String getKey(){return key;}
    /**
     * Linear search that returns the first product with a matching id, or null if none matches.
     */
    public ProductInfo findProduct(String productId)
    {
        for(ProductInfo item : products)
        {
            if(item.productId.equals(productId))
                return item;
        }
        return null;
    }
}
