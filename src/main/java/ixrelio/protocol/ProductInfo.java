/*
 * Holds a product's id, price, points and text as strings.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class ProductInfo
{
    public String productId;
    public String money, point;
    public String text;
    ProductInfo(JSONObject obj)
    {
        // The JSON key is lowercase "productid".
        productId = obj.optString("productid");
        money = obj.optString("money");
        point = obj.optString("point");
        text = obj.optString("text");
    }

    /**
     * Builds a product without JSON; text is set to empty.
     */
    public ProductInfo(String productId, String money, String point)
    {
        this.productId = productId;
        this.money = money;
        this.point = point;
        this.text = "";
    }

}
