/*
 * Drives the SDK's payment paths from the game-facing calls under Robolectric and checks what each
 * path reports. Results are read from three places: Unity messages, the "Payment error = " lines
 * that SDKControler logs, and the requests and orders held by PlatformServer. Each test starts the
 * game through SdkTestBase and logs in where payment needs it. It also registers a Play Store
 * activity, because the Google path reports GOOGLE_NOT_SUPPORT when no app answers a market: link.
 * Tests record the size of the server's request list before an action, so that later searches see
 * only the requests that came after it.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dranoro.plugins.SDKControler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import ixrelio.activity.GtWebView;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.standin.PlatformServer;
import ixrelio.wrapper.GoogleWrapper;

public class BillingTest extends SdkTestBase {
    /**
     * Unity's payment JSON. The first placeholder is the product id and the second is the game's
     * own order id. The server id is fixed at 2, and purchase records echo it as the "sid" form
     * field.
     */
    private static final String PAY = "{\"serverId\":2,\"productId\":\"%s\",\"orderId\":\"%s\"}";

    @Test
    public void googlePlayPurchaseIsCancelledUnlessPaidAndVerified() throws Exception {
        startGame();
        login();
        addPlayStore();
        game.Pay(String.format(PAY, "gem_60", "game-1"));
        // With no paid purchase set on BillingClient, the flow ends as a user cancel. Unity gets
        // payFail and SDKControler logs GOOGLE_USER_CANCEL.
        waitFor("cancelled", () -> unityMessages().contains("payFail"));
        assertEquals(List.of("GOOGLE_USER_CANCEL"), payErrors());

        // Only requests after this index are searched, so the cancelled attempt cannot satisfy the
        // purchase-record check.
        int from = server.received.size();
        String json = "{\"orderId\":\"GPA.0001\",\"productId\":\"gem_60\",\"purchaseToken\":\"token-gem-60\"}";
        // The server signs exactly this JSON, so verification passes. The same JSON string later
        // shows up as the order's signatureData.
        BillingClient.testPaidPurchase = new Purchase(json, server.sign(json));
        game.Pay(String.format(PAY, "gem_60", "game-2"));
        waitFor("paid", () -> unityMessages().contains("paySuccess"));
        // The server order is found by the game's order id "game-2". Its "finished" state shows
        // that the server accepted the receipt.
        Map<String, String> order = order("game-2");
        assertEquals("finished", order.get("state"));
        assertEquals(json, order.get("signatureData"));
        assertEquals("u1001", order.get("uid"));
        // The record is sent after paySuccess, so the test waits for it rather than asserting at
        // once.
        waitFor("purchase record", () -> requests(from, "PurchaseRec").stream().anyMatch(r ->
                "30".equals(r.form.get("money")) && "u1001".equals(r.form.get("uid")) && "2".equals(r.form.get("sid"))));

        // Once the store is gone, the next purchase's own callback hears so.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=foo")), "com.android.vending");
        // This calls the Google path directly with its own callback. The assert follows with no
        // wait, so GOOGLE_NOT_SUPPORT must reach that callback before startGoogleBilling returns.
        List<GtCallback.Error> errors = new ArrayList<>();
        Gtv3.startGoogleBilling(1, "gem_60", "game-3", recordingErrors(errors));
        assertEquals(List.of(GtCallback.Error.GOOGLE_NOT_SUPPORT), errors);
    }

    @Test
    public void purchaseNeedsLoginStoreKnownProductAndValidSignature() throws Exception {
        startGame();
        int from = server.received.size();
        game.Pay(String.format(PAY, "gem_60", "early"));
        waitFor("idle", () -> true);
        // Before login, Pay sends no pay-info request and gives Unity no message.
        assertTrue(requests(from, "m_get_pay_info.shtml").isEmpty());
        assertTrue(unityMessages().isEmpty());

        login();
        game.Pay(String.format(PAY, "gem_60", "no-store"));
        // Logged in but no store registered: the error is already logged when Pay returns.
        assertEquals(List.of("GOOGLE_NOT_SUPPORT"), payErrors());

        addPlayStore();
        // gem_9999 is not in the store catalogue, so the second logged error is NO_PRODUCT.
        game.Pay(String.format(PAY, "gem_9999", "unknown"));
        waitFor("no product", () -> payErrors().size() == 2);
        assertEquals("NO_PRODUCT", payErrors().get(1));

        String json = "{\"orderId\":\"GPA.0002\",\"productId\":\"gem_60\",\"purchaseToken\":\"token-forged\"}";
        // The signature covers the JSON with order id 0003, not 0002, so it does not match the
        // receipt. The server answers SERVER_ERROR and the order stays "started".
        BillingClient.testPaidPurchase = new Purchase(json, server.sign(json.replace("0002", "0003")));
        game.Pay(String.format(PAY, "gem_60", "forged"));
        waitFor("refused", () -> payErrors().size() == 3);
        assertEquals("SERVER_ERROR", payErrors().get(2));
        assertEquals("started", order("forged").get("state"));
        assertFalse(unityMessages().contains("paySuccess"));
        // Three payFail messages, one for each refused attempt after login; the pre-login Pay
        // added none.
        assertEquals(3, unityMessages().stream().filter("payFail"::equals).count());
    }

    @Test
    public void officialApkBillingReportsOnlyAPaidReceipt() {
        startGame();
        login();
        List<String> paid = new ArrayList<>();
        int from = server.received.size();
        // Testing mode lets any channel bill through the official page.
        Gtv3.startGtBilling(2, "apk-1", "role-7", "Hero", () -> paid.add("apk-1"));
        // The official billing page opens in GtWebView. Its params end with the platform, the game
        // order id, the role id and the role name, in that order.
        GtWebView page = waitForStarted(GtWebView.class);
        assertTrue(page.getIntent().getStringExtra("url").contains("mobile/apkBilling.shtml?"));
        assertTrue(page.getIntent().getStringExtra("params").endsWith("&platform=Android&oid=apk-1&rid=role-7&rname=Hero"));
        // Result code "0" with a receipt runs the paid callback once and shows the success dialog.
        // It also sends a purchase record with the receipt's money, 150, and server id 2.
        callPage(page, "apkBillingResult", "0", "{\"cmid\":\"GT77\",\"pid\":\"gem_300\",\"money\":\"150\",\"point\":\"300\"}");
        assertEquals(List.of("apk-1"), paid);
        assertEquals(i18n.get(game, TextId.apk_billing_success), latestDialogMessage());
        waitFor("purchase record", () -> requests(from, "PurchaseRec").stream().anyMatch(r ->
                "150".equals(r.form.get("money")) && "2".equals(r.form.get("sid"))));

        Gtv3.startGtBilling(2, "apk-2", "role-7", "Hero", () -> paid.add("apk-2"));
        // A non-zero code, "7" here, leaves the paid callback uncalled. The dialog shows "[code]
        // message" followed by the customer-service text.
        callPage(waitForStarted(GtWebView.class), "apkBillingResult", "7", "card declined");
        assertEquals(List.of("apk-1"), paid);
        assertEquals("[7] card declined\n" + i18n.get(game, TextId.call_customer_service), latestDialogMessage());
    }

    @Test
    public void productPricesComeFromTheStoreCatalogue() throws Exception {
        startGame();
        addPlayStore();
        // An empty string means the catalogue load for both ids succeeded.
        assertEquals("", game.InitExtraRechargeCurrency("{\"rechargeIdList\":\"gem_60,gem_300\"}"));
        JSONObject price = new JSONObject(game.GetExtraRechargeCurrenty("{\"rechargeId\":\"gem_60\"}"));
        assertEquals("NT$30.00", price.getString("price"));
        assertEquals("30000000", price.getString("PriceAmountMicros"));
        assertEquals("TWD", price.getString("CurrencyCode"));
        assertEquals("60 Gems", price.getString("title"));
        // gem_980 was not in the loaded list, so no price JSON comes back, only "".
        assertEquals("", game.GetExtraRechargeCurrenty("{\"rechargeId\":\"gem_980\"}"));

        controller.pause().stop().destroy();
        controller = null;
        // Once the activity is destroyed, init refuses with the wait message instead of loading.
        assertEquals("getCurrency: plz wait initialize finish.", game.InitExtraRechargeCurrency("{\"rechargeIdList\":\"gem_60\"}"));
    }

    @Test
    public void olderInAppBillingEndsUnpaid() {
        // Nothing in the program starts this path any more; it is reached only through GoogleWrapper.
        startGame();
        login();
        addPlayStore();
        List<GtCallback.Error> errors = new ArrayList<>();
        // GoogleWrapper reports through the static Gtv3.googleBillingCallback, so it has to be set
        // before startBilling.
        Gtv3.googleBillingCallback = recordingErrors(errors);
        GoogleWrapper.startBilling(game, new OrderTrace(2, "gem_60", "old-1"));
        assertEquals(List.of(GtCallback.Error.ERR_GOOGLE_BILLING_FAILURE), errors);
        assertFalse(GoogleWrapper.isTrading());
        // The dialog joins the billing-failure text and the version-too-old text with a newline.
        assertEquals(i18n.get(game, TextId.google_billing_fail_with) + "\n" + i18n.get(game, TextId.google_billing_version_too_old),
                latestDialogMessage());
    }

    private static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // A billing callback that fails on payment and keeps each error.
    private static GtCallback.GoogleBillingEnd recordingErrors(List<GtCallback.Error> errors) {
        return new GtCallback.GoogleBillingEnd() {
            @Override
            public void success(String gtOrderId, String money) {
                // Any payment through this callback fails the test, which proves the path never
                // reports success.
                fail("paid " + gtOrderId);
            }

            @Override
            public void error(GtCallback.Error error) {
                errors.add(error);
            }
        };
    }

    /** A Play Store app that opens market: links, as GPBL_GoogleWrapper looks for. */
    private void addPlayStore() {
        // The market: VIEW intent registered here is the same one the first test later removes to
        // take the store away.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=foo")), store);
    }

    /** The payment errors SDKControler handed on to the game, in order. */
    private static List<String> payErrors() {
        // substring(16) drops the 16-character prefix "Payment error = ", leaving only the error
        // name.
        return ShadowLog.getLogsForTag(SDKControler.TAG).stream().map(l -> l.msg)
                .filter(m -> m.startsWith("Payment error = ")).map(m -> m.substring(16)).collect(Collectors.toList());
    }

    private static List<PlatformServer.Request> requests(int from, String path) {
        // The subList is a live view of the shared list, so it is streamed while holding the
        // list's lock. An append during the stream would otherwise invalidate the view.
        synchronized (server.received) {
            return server.received.subList(from, server.received.size()).stream()
                    .filter(r -> r.path.equals(path)).collect(Collectors.toList());
        }
    }

    /** The order the server issued for the game's order id. */
    private static Map<String, String> order(String gameOrderId) {
        // Returns the first server order whose "oid" matches, and fails with the id named when
        // none does.
        return server.orders.values().stream().filter(o -> gameOrderId.equals(o.get("oid"))).findFirst()
                .orElseThrow(() -> new AssertionError("no order " + gameOrderId));
    }
}
