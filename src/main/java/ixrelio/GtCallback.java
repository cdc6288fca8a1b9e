/*
 * Groups the SDK's callback interfaces: login, two billing paths, back press, permission and
 * currency query, plus the Error values passed to the error methods of LoginEnd and
 * GoogleBillingEnd.
 */
package ixrelio;

import java.util.Map;

/**
 * Callbacks through which the SDK reports the outcome of its calls to the game.
 */
public class GtCallback {
    public interface LoginEnd {
        void success(String userId, String token);
        void error(Error error);
    }

    /**
     * The APK billing path reports success only and has no error method.
     */
    public interface APKBillingEnd {
        void success();
    }

    public interface GoogleBillingEnd {
        void success(String gtOrderId, String money);
        void error(Error error);
    }

    public interface PressBackEnd {
        void trigger();
    }

    public interface PermissionResult {
        String getRationale();
        void granted();
        void denied();
    }

    /**
     * priceList maps product id to price, and SDKControler treats each value as a Map.
     */
    public interface searchCurrencyEnd {
        void success(Map<String, Object> priceList);
        void error(String errMsg);
    }

    public enum Error {
        ERR_GOOGLE_BILLING_FAILURE,
        FB_RETURN_ERROR,
        FB_USER_CANCEL,
        GET_FB_UID_FAIL,
        GOOGLE_IS_TRADING,
        GOOGLE_NOT_SUPPORT,
        GOOGLE_USER_CANCEL,
        INVALID_PAY_INFO,
        NO_PRODUCT,
        READ_RETURNED_ERROR,
        SERVER_ERROR
    }
}
