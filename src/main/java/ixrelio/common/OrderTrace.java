/*
 * Carries one purchase's identifiers through the billing flow: server id, product id, the caller's
 * source order id, the SDK order id, product info and Google receipt data. The public constructor
 * covers purchases started in-game, fromAPKBilling builds a trace from a JSON string, and
 * fromGoogleBilling fills in product id, signature and receipt from a Play Billing Purchase.
 */
package ixrelio.common;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.protocol.ProductInfo;

public class OrderTrace {
	
	private int serverId;
	private String productId;
	private String srcOrderId;
	
	private String gtOrderId;

	private ProductInfo productInfo;	//要購買的產品資訊
	
	private String googleKey;
	
	private String googleReceipt;
	
	private String googleSignature;
	
	public OrderTrace(int _serverId, String _productId, String _srcOrderId) {
		serverId = _serverId;
		productId = _productId;
		srcOrderId = _srcOrderId;
	}
	
	/**
	 * Receipt and signature start as "" here, while the public constructor leaves them null until
	 * fromGoogleBilling.
	 */
	private OrderTrace() {
		googleReceipt = "";
		googleSignature = "";
	}
	
	/**
	 * Maps cmid to gtOrderId, pid to productId, and money and point into a ProductInfo, with
	 * missing keys giving "" or "0". Server id is read from UserInfo at call time. Unparsable JSON
	 * returns a trace with only serverId, receipt and signature set.
	 */
	public static OrderTrace fromAPKBilling(String str) {
		OrderTrace ret = new OrderTrace();
		ret.serverId = UserInfo.getServerId();
		try {
			JSONObject jsonObj = new JSONObject(str);
			ret.gtOrderId = jsonObj.optString("cmid", "");
			ret.productId = jsonObj.optString("pid", "");
			String tws = jsonObj.optString("money", "0");
			String horn = jsonObj.optString("point", "0");
			ret.setProductInfo(new ProductInfo(ret.productId, tws, horn));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int getServerId() {
		return serverId;
	}
	
	public String getServerIdStr() {
		return Integer.toString(serverId);
	}
	
	public ProductInfo getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(ProductInfo productInfo) {
		this.productInfo = productInfo;
	}

	public String getGoogleKey() {
		return googleKey;
	}

	public void setGoogleKey(String googleKey) {
		this.googleKey = googleKey;
	}
	
	public String getProductId() {
		return productId;
	}
	public String getSrcOrderId() {
		return srcOrderId;
	}
	
	public String getGtOrderId() {
		return gtOrderId;
	}
	public void setGtOrderId(String gtOrderId) {
		this.gtOrderId = gtOrderId;
	}

	
	public String getGoogleReceipt() {
		return googleReceipt;
	}

	public String getGoogleSignature() {
		return googleSignature;
	}

	/**
	 * Replaces any product id from the constructor with the one in the purchase.
	 */
	public void fromGoogleBilling(Purchase purchase) {
		productId = purchase.getSku();
		googleSignature = purchase.getSignature();
		googleReceipt = purchase.getOriginalJson();
	}

}
