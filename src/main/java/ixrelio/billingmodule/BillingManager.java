/*
 * Runs Google Play in-app billing through the Play Billing client for either a purchase or a price
 * lookup. For a purchase, startPurchaseProcess builds a client whose update listener consumes
 * bought items and notifies the server. It then connects and queries owned items, and
 * startCheckAndPurchase either consumes leftovers first or saves an order record and launches the
 * flow. For a price lookup, startSearchCurrency connects its own client and querySku returns a
 * product-to-price map through a callback. Static error flags and result_code are shared with
 * other code, and most paths end in finishPurchase or onQueryBillingManagerFailed, which release
 * the client through destroy.
 */
package ixrelio.billingmodule;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.OrderTrace;
import ixrelio.common.UserInfo;
import ixrelio.iab.Security;
import ixrelio.protocol.ProductInfo;
import ixrelio.task.ApiTaskNotifyGoogleBilling;
import ixrelio.wrapper.GPBL_GoogleWrapper;

/**
 * Holds one BillingClient at a time in mBillingClient. Each start method builds a new one and
 * destroy sets it to null, so methods that use the client directly must run after a start method
 * and before destroy.
 */
public class BillingManager {
    /**
     * Order being paid for, set by startPurchaseProcess. It is static, so the update listener,
     * prevBillingNotifyServer and the notify task all read the same order, and a later purchase
     * overwrites it.
     */
    private static OrderTrace orderTrace;
    private static String ClassLogTitle = BillingManager.class.getSimpleName() + "- ";
    private final String theClassName = "BillingManager";
    /**
     * Set when the update listener gets an error code other than user cancel, or when a consume
     * before purchasing fails. While it is set, a later successful purchase is consumed but the
     * server is not notified.
     */
    public static boolean BillingError = false;
    /**
     * Set only when the update result code equals ERROR. While it is set, a successful purchase is
     * neither consumed nor reported, so the item stays unconsumed.
     */
    public static boolean BillingServerError = false;
    /**
     * True from construction until destroy releases an existing client. destroy leaves it
     * unchanged when there is no client.
     */
    public static boolean BillingManagerWorking = false;
    /**
     * Last billing response code recorded by the listeners. It is reset to OK when leftover
     * purchases are found in startCheckAndPurchase.
     */
    public static int result_code = 0;

    private PurchasesUpdatedListener updatedListener;

    private Activity mainActivity;
    private BillingClient mBillingClient;
    /**
     * Code from the last setup attempt. It stays at BILLING_MANAGER_NOT_INITIALIZED (-1) until a
     * connection reports back.
     */
    private int mBillingClientResponseCode = -1;
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;

    /**
     * Purchases that passed the signature check in handlePurchase. It is cleared each time
     * startCheckAndPurchase gets an OK result from a live client.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    /**
     * Key for signature checks, copied from the order trace in startPurchaseProcess. It is static,
     * so it keeps the key of the last order started.
     */
    private static String BASE_64_ENCODED_PUBLIC_KEY = "";

    /**
     * Last leftover purchase sent to consume by the loop in startCheckAndPurchase. The
     * pre-purchase consume listener reads it on success, so it holds whichever item the loop set
     * last.
     */
    private Purchase previousPurchase;
    /**
     * Shared by every leftover consumed in one startCheckAndPurchase call, and rebuilt on each
     * call.
     */
    private ConsumeResponseListener onConsume_beforeBilling;
    /**
     * Rebuilt for each purchased item in the update listener so that its retry branch captures
     * that item.
     */
    private ConsumeResponseListener onConsume_finishBilling;

    /**
     * Only stores the activity and resets the shared flags. No billing client exists until
     * startPurchaseProcess or startSearchCurrency builds one.
     */
    public BillingManager(Activity activity) {
        Log.d("Gtv3",
                ClassLogTitle + "Initiate Google Billing for Purchasing or Querying");
        mainActivity = activity;
        // Checking for System Billing Error from all the listeners
        BillingError = false;
        BillingServerError = false;
        BillingManagerWorking = true;
    }

    /**
     * Looks up details for one product id and hands the first returned entry to the SkuDetails
     * overload, which launches the flow. A non-OK lookup ends the purchase with that code through
     * finishPurchase. The query goes straight to mBillingClient without executeServiceRequest, so
     * it relies on a connected client; it is reached from startCheckAndPurchase and from the
     * pre-purchase consume listener.
     */
    public void initiatePurchaseFlow(final String skuId, final String billingType) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        ArrayList<String> skuList = new ArrayList<> ();
        skuList.add(skuId);

        params.setSkusList(skuList).setType(billingType);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            // Null for oldSkus gives a plain purchase; the overload only logs
                            // whether oldSkus is set.
                            initiatePurchaseFlow(skuDetailsList.get(0), null);
                        } else {
                            Log.i("Gtv3", ClassLogTitle + "querySkuDetailsAsync resultCode: " + billingResult.getResponseCode() + ", msg: " + billingResult.getDebugMessage());
                            finishPurchase(billingResult.getResponseCode());
                        }
                    }
                });


    }

    /**
     * Entry point for a purchase. It builds a client around the update listener, records the order
     * and its key, and connects. On an OK setup it queries owned items, which leads to
     * startCheckAndPurchase. The listener is created first because the builder takes it in
     * setListener.
     */
    public void startPurchaseProcess(OrderTrace orderTrace) {
        Log.d("Gtv3", ClassLogTitle + "Creating Billing client for purchase");
        // Receives the outcome of the billing flow. An OK result with a list walks each purchase.
        // USER_CANCELED records the code and finishes. Any other code sets BillingError, and for
        // ERROR also BillingServerError, then finishes.
        updatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                Log.i("Gtv3",
                        ClassLogTitle + "onPurchasesUpdated resultCode: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && list != null) {
                    Log.i("Gtv3", ClassLogTitle + "purchaseList size:" + list.size());
                    for(Purchase purchase:list) {
                        // Gtv3.startGooglePurchase gates handling so that only a purchase started
                        // here is processed. It is cleared in the no-error branch below, so later
                        // updates in the same run only log.
                        if(Gtv3.startGooglePurchase) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                Log.i("Gtv3", ClassLogTitle + "Purchase success");

                                // On an OK consume the purchase finishes with OK. Otherwise
                                // consume is tried once more, and that second result goes to
                                // finishPurchase whatever it is.
                                onConsume_finishBilling = new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                        // Log the response for debugging purposes.
                                        int responseCode = billingResult.getResponseCode();
                                        if (ixrelio.common.GtSetting.isTesting()) {
                                            Log.d("Gtv3", ClassLogTitle + "onConsumeResponse: Purchase token: " + purchaseToken + ", result: " + responseCode);
                                        } else {
                                            Log.d("Gtv3", ClassLogTitle + "onConsumeResponse: Purchase result: " + responseCode + ", msg: " + billingResult.getDebugMessage());
                                        }
                                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                                            // Consumed Successfully
                                            Log.d("Gtv3", ClassLogTitle + "onConsumeResponse: Consume successfully.");
                                            finishPurchase(responseCode);
                                        } else {
                                            Log.d("Gtv3", ClassLogTitle + "onConsumeResponse: Consume failed and retry again, code=" + responseCode + ", msg=" + billingResult.getDebugMessage());
                                            consumePuchase(purchase, new ConsumeResponseListener() {
                                                @Override
                                                public void onConsumeResponse(BillingResult billingResult, String s) {
                                                    int responseCode = billingResult.getResponseCode();
                                                    Log.d("Gtv3", ClassLogTitle + "onConsumeResponse try again: code=" + responseCode + ", msg=" + billingResult.getDebugMessage());
                                                    finishPurchase(billingResult.getResponseCode());
                                                }
                                            });
                                        }
                                    }
                                };

                                Log.i("Gtv3", ClassLogTitle + "onPurchasesUpdated: consume and notify after purchasing");
                                // 記下商品序號(orderId)給Server驗證
                                if (!BillingServerError && !BillingError) {
                                    Log.i("Gtv3", ClassLogTitle + "No error, consume sku and notify server");
                                    Gtv3.startGooglePurchase = false;
                                    // The consume is asynchronous on the billing client and the
                                    // notify task runs on the shared cached pool, so neither waits
                                    // for the other.
                                    consumePuchase(purchase, onConsume_finishBilling);
                                    new ApiTaskNotifyGoogleBilling(mainActivity, BillingManager.orderTrace, purchase).executeOnExecutor(Gtv3.Cached_Thread_Pool);
                                } else {
                                    if (ixrelio.common.GtSetting.isTesting()) {
                                        Log.i("Gtv3", ClassLogTitle + "BillingManager.BillingServerError:" + BillingManager.BillingServerError);
                                        Log.i("Gtv3", ClassLogTitle + "BillingManager.BillingError:" + BillingManager.BillingError);
                                    }
                                    if(!BillingServerError) {
                                        BillingManager.result_code = billingResult.getResponseCode();
                                        consumePuchase(purchase, onConsume_finishBilling);
                                    } else {
                                        Log.i("Gtv3", ClassLogTitle + "No consume, purchaseList size:" + list.size());
                                    }
                                }
                            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                // Pending purchases are only logged. Nothing is consumed and
                                // finishPurchase is not called, so the client is not destroyed on
                                // this path.
                                Log.i("Gtv3", ClassLogTitle + "onPurchasesUpdated: Purchase is pending");
                            } else {
                                // Purchase failed
                                Log.i("Gtv3", ClassLogTitle + "onPurchasesUpdated: Purchase failed, state=" + purchase.getPurchaseState());
                            }
                        } else {
                            Log.d("Gtv3", ClassLogTitle + "onPurchasesUpdated: ERROR! Billing Action is unique at the same time.");
                        }
                    }
                } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // User cancel the billing
                    Log.i("Gtv3", ClassLogTitle + "onPurchasesUpdated() user canceled, msg: " + billingResult.getDebugMessage());
                    BillingManager.result_code = billingResult.getResponseCode();
                    finishPurchase(billingResult.getResponseCode());
                } else {
                    // Handle any other error codes.
                    Log.i("Gtv3", ClassLogTitle + "onPurchasesUpdated() get error code: " + billingResult.getResponseCode() + ", msg: " + billingResult.getDebugMessage());
                    BillingManager.BillingError = true;
                    BillingManager.result_code = billingResult.getResponseCode();
                    // Only the generic ERROR code marks a server error; for example,
                    // SERVICE_UNAVAILABLE sets BillingError alone.
                    if(BillingManager.result_code == BillingClient.BillingResponseCode.ERROR)
                        BillingManager.BillingServerError = true;
                    finishPurchase(billingResult.getResponseCode());
                }
            }
        };

        // Pending purchases are enabled on this client, which is why the PENDING branch in the
        // listener can be reached.
        mBillingClient = BillingClient.newBuilder(mainActivity)
                .enablePendingPurchases()
                .setListener(updatedListener).build();

        // product info
        BillingManager.orderTrace = orderTrace;

        BASE_64_ENCODED_PUBLIC_KEY = BillingManager.orderTrace.getGoogleKey();

        Log.d("Gtv3", "Starting setup.");
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes. It also starts to report all the new purchases through
        // onPurchasesUpdated() callback.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                Log.d("Gtv3", ClassLogTitle + "Setup successful. Querying inventory.");
                queryPurchases_new();
            }
        });

    }

    /**
     * Entry point for the price lookup. It builds its own client whose update listener only logs,
     * since no flow is launched here. A null list reports failure before any connection is made.
     * Otherwise it connects and queries in-app details once setup returns OK.
     */
    public void startSearchCurrency(ArrayList<String> skuItemList) {
        Log.d("Gtv3", ClassLogTitle + "Creating Billing client for querying");
        mBillingClient = BillingClient.newBuilder(mainActivity)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                        Log.i("Gtv3", ClassLogTitle + "SearchCurrency: onPurchasesUpdated, BillingResult=" + billingResult);
                    }
                }).build();
        if(skuItemList == null) {
            onQueryBillingManagerFailed("BillingClient setup failed: SkuItemList is null");
            return;
        }
        // Built once here and captured by the setup listener, so querySku receives the same list
        // and type.
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params
                .setSkusList(skuItemList)
                .setType(BillingClient.SkuType.INAPP);

        Log.d("Gtv3", ClassLogTitle + "BillingClient setup to query sku");

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                mBillingClientResponseCode = billingResult.getResponseCode();
                Log.d("Gtv3", ClassLogTitle + "Setup finished. Response code: " + mBillingClientResponseCode +  ", msg: " + billingResult.getDebugMessage());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready, query the sku details.
                    querySku(params);
                } else {
                    // Handle any other error codes.
                    BillingManager.result_code = mBillingClientResponseCode;
                    // A failed setup shows the result dialog and also reports the error callback.
                    // Both paths call destroy, and the second one finds the client already null.
                    finishPurchase(result_code);
                    onQueryBillingManagerFailed(ClassLogTitle + "Setup failed. Response code " + mBillingClientResponseCode);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect counts as a failed lookup, which also releases the client.
                onQueryBillingManagerFailed("BillingClient setup failed: disconnected");
            }
        });

    }

    /**
     * Builds a map keyed by product id, where each value is a string map of the fields below. For
     * example, a price of 990000 micros is stored as "990000" under PriceAmountMicros. The client
     * is destroyed before the success callback runs, so it is released even if the callback
     * throws.
     */
    private void querySku(final SkuDetailsParams.Builder params) {
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            Map<String, Object> getSkuPriceList = new HashMap<>();
                            // A null list still counts as success and reports an empty map.
                            if (skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    Map<String, String> skuPrice = new HashMap<>();

                                    skuPrice.put("productId", skuDetails.getSku());
                                    skuPrice.put("type", skuDetails.getType());
                                    skuPrice.put("name", skuDetails.getDescription());
                                    skuPrice.put("price", skuDetails.getPrice());
                                    skuPrice.put("PriceAmountMicros", skuDetails.getPriceAmountMicros() + "");
                                    skuPrice.put("CurrencyCode", skuDetails.getPriceCurrencyCode());
                                    skuPrice.put("title", skuDetails.getTitle());

                                    // Entries are keyed by SKU, so a repeated SKU keeps only its
                                    // last details.
                                    getSkuPriceList.put(skuDetails.getSku(), skuPrice);
                                }
                            }
                            GtLog.i("Gtv3", ClassLogTitle + "querySkuDetailsAsync success, getSkuPriceList: " + getSkuPriceList.toString());
                            destroy();
                            Gtv3.searchCurrencyCallback.success(getSkuPriceList);
                        } else {
                            onQueryBillingManagerFailed("querySkuDetailsAsync resultCode: " + billingResult.getResponseCode());
                        }
                    }
                });
    }

    /**
     * Start a purchase or subscription replace flow
     */
    public void initiatePurchaseFlow(final SkuDetails skuDetails,
                                     final ArrayList<String> oldSkus) {
        // Wrapped in a runnable so executeServiceRequest can reconnect first when the client is
        // not ready.
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                if(GtSetting.isTesting()) {
                    Log.d("Gtv3",
                            ClassLogTitle + "Launching in-app purchase flow. Replace old SKU? "
                                    + (oldSkus != null));
                }

                BillingFlowParams purchaseParams =
                        BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setObfuscatedAccountId(UserInfo.getUserId()).build();

                Log.d("Gtv3", ClassLogTitle + "initiatePurchaseFlow: new ver");

                mBillingClient.launchBillingFlow(mainActivity, purchaseParams);

            }
        };
        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Clear billingManager
     */
    public void destroy() {
        Log.d("Gtv3", ClassLogTitle + "Destroying the manager.");
        if (mBillingClient != null) {
            if (mBillingClient.isReady()) {
                mBillingClient.endConnection();
            }
            mBillingClient = null;
            BillingManagerWorking = false;
            Log.d("Gtv3", ClassLogTitle + "BillingClient has been clear");
        }
    }

    /**
     * executeServiceRequest uses this to choose between running now and reconnecting first.
     */
    public boolean isBillingClientReady() {
        if (mBillingClient == null) {
            Log.i("Gtv3", ClassLogTitle + "isBillingClientReady: null");
            return false;
        }
        Boolean bReady = mBillingClient.isReady();
        Log.i("Gtv3", ClassLogTitle + "isBillingClientReady: " + bReady);
        return bReady;
    }

    /**
     * Adds a purchase to mPurchases only if its signed JSON verifies against the stored key.
     * Outside testing a failed check is skipped without logging. A RuntimeException from
     * verifyValidSignature is not caught here.
     */
    private void handlePurchase(Purchase purchase) {
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            if(GtSetting.isTesting()) {
                Log.i("Gtv3", ClassLogTitle + "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            }
            return;
        }
        if(GtSetting.isTesting()) {
            Log.d("Gtv3", ClassLogTitle + "Got a verified purchase: " + purchase);
        }

        mPurchases.add(purchase);
    }

    /**
     * Any non-OK code counts as unsupported and is logged. It uses mBillingClient directly, so
     * call it only while a client exists.
     */
    public boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(
                BillingClient.FeatureType.SUBSCRIPTIONS);
        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w("Gtv3",
                    ClassLogTitle + "areSubscriptionsSupported() got an error response: " + responseCode
                        + ", message: " + billingResult.getDebugMessage());
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Inside a runnable, queries owned in-app items synchronously and adds subscriptions when they
     * are supported and their query returns OK. It then passes the in-app result to
     * startCheckAndPurchase. Running through executeServiceRequest means a client that is not
     * ready is reconnected once before the query.
     */
    public void queryPurchases_new() {

        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();

                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                List<Purchase> listPurchase = purchasesResult.getPurchasesList();

                // Only logs each owned SKU; the list is not filtered here.
                for(final Purchase everyPurchase:listPurchase) {
                    Log.i("Gtv3", ClassLogTitle + "Querying purchases content: " + everyPurchase.getSku());
                }

                Log.i("Gtv3",
                        ClassLogTitle + "Querying purchases elapsed time: "
                                + (System.currentTimeMillis() - time) + "ms");

                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);

                    if(subscriptionResult.getPurchasesList() != null) {
                        Log.i("Gtv3",
                                ClassLogTitle + "Querying purchases and subscriptions "
                                        + "elapsed time: "
                                        + (System.currentTimeMillis() - time) + "ms");
                        if(GtSetting.isTesting()) {
                            Log.i("Gtv3", ClassLogTitle + "Querying subscriptions result code: "
                                    + subscriptionResult.getResponseCode()
                                    + ", msg: " + subscriptionResult.getBillingResult().getDebugMessage()
                                    + ", res: " + subscriptionResult.getPurchasesList().size());

                        }
                        if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            listPurchase.addAll(subscriptionResult.getPurchasesList());
                        } else {
                            Log.e("Gtv3",
                                    ClassLogTitle + "Got an error response trying to query "
                                            + "subscription purchases");
                        }
                    }

                } else if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("Gtv3",
                            ClassLogTitle + "Skipped subscription purchases query since they are not "
                                    + "supported");
                } else {
                    if(GtSetting.isTesting()) {
                        Log.w("Gtv3",
                                ClassLogTitle + "queryPurchases() got an error response code: "
                                        + purchasesResult.getResponseCode());
                    }
                }
                // Called on every path, including errors, because startCheckAndPurchase checks the
                // code itself.
                startCheckAndPurchase(purchasesResult);
            }
        };
        executeServiceRequest(queryToExecute);
    }

    /* Purchase process*/
    private void startCheckAndPurchase(Purchase.PurchasesResult purchasesResult) {
        if (mBillingClient == null ||
                purchasesResult .getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w("Gtv3", ClassLogTitle + "Billing client was null or result code ("
                    + purchasesResult.getResponseCode() + ") was bad - quitting");
            return;
        }
        Log.d("Gtv3", ClassLogTitle + "startCheckAndPurchase: " + "result.getResponseCode()= "
                + purchasesResult.getResponseCode());

        mPurchases.clear();

        Log.i("Gtv3", ClassLogTitle + "Gtv3.startGooglePurchase: " + Gtv3.startGooglePurchase);
        // 看有哪些沒有consume的就會取得內容
        final List<Purchase> purchases = purchasesResult.getPurchasesList();
        if(purchases == null)
            return;
        // 如果有回傳東西，且沒東西是未完成的wip，就接著consume和進行server的勘驗
        if (purchases.size() > 0) {
            Log.i("Gtv3", ClassLogTitle + "purchases.size():" + purchases.size());
            // 還原錯誤訊息
            result_code = BillingClient.BillingResponseCode.OK;
            BillingError = false;

            // Leftovers are consumed only while a purchase is starting; otherwise nothing further
            // happens in this call.
            if(Gtv3.startGooglePurchase) {
                Log.i("Gtv3", ClassLogTitle + "Consume before starting purchase");
                // Define ConsumePurchase listener for previous failed payments
                onConsume_beforeBilling = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        // Process the result.
                        int responseCode = billingResult.getResponseCode();
                        if(GtSetting.isTesting()) {
                            Log.d("Gtv3", ClassLogTitle + "Consumption finished. Purchase token: "
                                    + purchaseToken + ", result: " + responseCode);
                        }
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            // For server to check the payment order

                            prevBillingNotifyServer(previousPurchase);

                            Log.d("Gtv3",
                                    ClassLogTitle + "Consumption successful. Provisioning.");
                            initiatePurchaseFlow(orderTrace.getProductId(), BillingClient.SkuType.INAPP);
                        } else {
                            Log.d("Gtv3", ClassLogTitle + "onConsumeResponse: Consume failed and retry again, code=" + responseCode + ", msg=" + billingResult.getDebugMessage());
                            BillingError = true;
                            finishPurchase(responseCode);
                        }
                    }

                };

                // Check if there was had been purchased item not be consumed
                for (Purchase purchase : purchases) {
                    if(GtSetting.isTesting())
                        Log.d("Gtv3", ClassLogTitle + "Not consume purchase: " + purchase.getOriginalJson());
                    // Set before the consume so the listener can read it when the result arrives.
                    previousPurchase = purchase;
                    // handlePurchase only fills mPurchases; the consume on the next line runs
                    // whether or not the signature check passed.
                    handlePurchase(purchase);
                    consumePuchase(purchase, onConsume_beforeBilling);
                }
            }

        } else {
            // Start a purchase flow
            // Store current transaction for further payment order check
            Log.i("Gtv3", ClassLogTitle + "start init purchase");
            // Saves the order as JSON under a fixed preferences key so prevBillingNotifyServer can
            // rebuild it if this purchase is left unconsumed. Keys: sid server, uid user, rid
            // role, oid source order id, purchase order id from getGtOrderId, pid product, money,
            // point.
            JSONObject product = new JSONObject();
            try {
                product.put("sid", orderTrace.getServerId());
                product.put("uid", UserInfo.getUserId());
                product.put("rid", UserInfo.getRoleId());
                product.put("oid", orderTrace.getSrcOrderId());
                product.put("purchase", orderTrace.getGtOrderId());
                product.put("pid", orderTrace.getProductInfo().productId);
                product.put("money", orderTrace.getProductInfo().money);
                product.put("point", orderTrace.getProductInfo().point);
            } catch (JSONException e) {
                // A JSON error is only printed, and whatever fields were set are still saved
                // below.
                e.printStackTrace();
            }
            SharedPreferences sp = mainActivity.getSharedPreferences("Gtv3SDK", Activity.MODE_PRIVATE);
            // apply writes asynchronously and replaces any earlier record under this key.
            sp.edit().putString("IxrelioAndroidIAPOrderTrace", product.toString()).apply();
            initiatePurchaseFlow(orderTrace.getProductId(), BillingClient.SkuType.INAPP);
        }
    }

    /**
     * Start a connection of BillingService
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("Gtv3", ClassLogTitle + "Setup finished. Response code: " + billingResult.getResponseCode() + ", msg: " + billingResult.getDebugMessage());
                mBillingClientResponseCode = billingResult.getResponseCode();

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    // Handle any other error codes.
                    BillingManager.result_code = mBillingClientResponseCode;
                    finishPurchase(result_code);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i("Gtv3", ClassLogTitle + "Init failed, Billing Service Disconnected," +
                        "The BillingClient is not ready");
            }
        });
    }

    /**
     * Pre-process a Runnable of BillingService request before process the runnable
     */
    private void executeServiceRequest(Runnable runnable) {
        // Runs at once when ready. Otherwise it reconnects and runs only after an OK setup; a
        // failed setup drops the runnable and calls finishPurchase instead.
        if (isBillingClientReady()) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Check the legal and verified signature of purchase
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // Reject the placeholder key
        if (BASE_64_ENCODED_PUBLIC_KEY.contains("CONSTRUCT_YOUR")) {
            // Thrown to the caller, since handlePurchase does not catch it.
            throw new RuntimeException("Please update your app's public key at: "
                    + "BASE_64_ENCODED_PUBLIC_KEY");
        }

        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IllegalArgumentException e) {
            Log.e("Gtv3", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Reports a price-lookup failure to the shared search callback and releases the client.
     * Concatenating with "" turns a null message into the text "null".
     */
    public void onQueryBillingManagerFailed(String errMsg) {
        Log.d("Gtv3", "" + errMsg);
        Gtv3.searchCurrencyCallback.error("" + errMsg);
        destroy();
    }
    /**
     * Acknowledge Purchase
     */
    private void acknowledgePurchase(final Purchase purchase) {
        AcknowledgePurchaseParams params =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("Gtv3", "BillingManager - acknowledgePurchase: Acknowledge purchase success");
                } else {
                    Log.i("Gtv3", "BillingManager - acknowledgePurchase: Acknowledge purchase failed,code=" + billingResult.getResponseCode() + ", Msg=" + billingResult.getDebugMessage());
                }
            }
        };
        mBillingClient.acknowledgePurchase(params, acknowledgePurchaseResponseListener);
    }

    /**
     * Consume a purchase with response listener mConsumeListener
     */
    private void consumePuchase(final Purchase purchase, final ConsumeResponseListener mConsumeListener) {
        Log.i("Gtv3", ClassLogTitle + "consumePuchase");

        final ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                mBillingClient.consumeAsync(consumeParams, mConsumeListener);
            }
        };
        executeServiceRequest(consumeRequest);
    }

    // Notify server for Google
    private void prevBillingNotifyServer(Purchase purchase){
        Log.i("Gtv3", ClassLogTitle + "Retry consume purchase successfully, and upload server now.");

        SharedPreferences sp = mainActivity.getSharedPreferences("Gtv3SDK", Activity.MODE_PRIVATE);
        if (sp.contains("IxrelioAndroidIAPOrderTrace")) {
            JSONObject product;
            try {
                product = new JSONObject(sp.getString("IxrelioAndroidIAPOrderTrace", ""));
                // A missing sid becomes -1; missing string fields come back from optString as "".
                int serverId = product.optInt("sid", -1);
                String productId = product.optString("pid");
                String roleOrderId = product.optString("oid");
                String money = product.optString("money");
                String point = product.optString("point");
                String srcOrderId = product.optString("purchase");

                // 確認Preferences記錄的ProductID是否與現在付款的ProductID一致
                if(productId.equals(purchase.getSku())) {
                    // 重現之前商品的OrderTrace
                    OrderTrace prevOrderTrace = new OrderTrace(serverId, productId, roleOrderId);
                    prevOrderTrace.setProductInfo(new ProductInfo(productId, money, point));
                    prevOrderTrace.setGtOrderId(srcOrderId);
                    prevOrderTrace.fromGoogleBilling(purchase);
                    prevOrderTrace.setGoogleKey(BillingManager.orderTrace.getGoogleKey());

                    // 通知Server
                    new ApiTaskNotifyGoogleBilling(mainActivity, prevOrderTrace, purchase).executeOnExecutor(Gtv3.Cached_Thread_Pool);
                } else {
                    Log.i("Gtv3", ClassLogTitle + "upload canceled- ProductID between preference and current purchase is inconsistent.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i("Gtv3", ClassLogTitle + "No information about the order.");
        }

    }

    /**
     * Shows the result dialog for the code and destroys the client. It is the common end of the
     * purchase and setup paths, so further billing needs a start method to build a new client.
     */
    public void finishPurchase(int errorCode) {
        Log.d("Gtv3", ClassLogTitle + "finishPurchase, result code="+errorCode);
        // Show the appropriate Dialog for result code
        GPBL_GoogleWrapper.showResultDialog(errorCode);
        destroy();
    }
}
