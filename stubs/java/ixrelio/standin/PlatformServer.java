/*
 * Stand-in for the SDK's platform servers: the login, deposit and analytics hosts that
 * ixrelio.common.GtSetting names (reached here through the manifest meta-data gt.sdkHost).
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers every path the SDK
 * calls: the JSON the ApiTask* classes parse, plain HTML pages for the web views (their buttons
 * call the GtWebView "callbackApp" interface), and PNG images generated at run time. It checks each
 * request hash (MD5 key, or the analytics scheme), issues an RSA key for purchase signatures and
 * verifies them, and records every request (received) and every order it issued (orders).
 * It never pays by itself: the APK billing page only offers "Back".
 */
package ixrelio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer {
    /** One request as received: the path without the leading '/', and its query and form fields. */
    public static class Request {
        public final String path;
        public final Map<String, String> form;

        Request(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }
    }

    /** Every request, in arrival order (the analytics paths InstallRec, LoginServerRec, CustomRec, PurchaseRec among them). */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    /** Orders by the id startPurchase issued: its form fields, "state" started/finished, plus the finishPurchase fields once verified. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    // Fields each path's hash is made of, in order; KEY is the MD5 key (never sent).
    private static final Map<String, String> HASHED = new HashMap<>();
    static {
        for (String p : new String[]{"m_get_promo_info.shtml", "m_get_pay_info.shtml", "getFtMenu.shtml", "getSDKBanner.shtml"})
            HASHED.put(p, "gamecode ostype time KEY");
        for (String p : new String[]{"mobile/sdkService.shtml", "mobile/apkBilling.shtml"})
            HASHED.put(p, "gamecode sid uid ip time KEY");
        for (String p : new String[]{"InstallRec", "LoginServerRec", "CustomRec", "PurchaseRec"})
            HASHED.put(p, "gamecode uid ostype time version");
        HASHED.put("mobile/mobile/startPurchase.shtml", "gamecode sid uid oid platform ip time KEY");
        HASHED.put("mobile/finishPurchase.shtml", "gamecode sid uid oid platform purchase pid money point ip time KEY");
    }
    // Fields the SDK sends without URL encoding: a '+' in them is a plus, not a space.
    private static final Set<String> RAW = Set.of("signatureData", "signature", "token", "data");
    // code, name, currency
    private static final String[][] LANGUAGES = {{"en", "English", "USD"}, {"zh-TW", "繁體中文", "TWD"}};

    private final HttpServer http;
    private final String aesKey, aesIv, md5Key;
    private final KeyPair rsa;
    private final AtomicLong seq = new AtomicLong();

    private PlatformServer(int port, String aesKey, String aesIv, String md5Key) throws Exception {
        this.aesKey = aesKey;
        this.aesIv = aesIv;
        this.md5Key = md5Key;
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        rsa = gen.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with the keys the manifest gives the SDK (gt.aesKey, gt.aesIv, gt.md5Key). */
    public static PlatformServer start(int port, String aesKey, String aesIv, String md5Key) throws Exception {
        return new PlatformServer(port, aesKey, aesIv, md5Key);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for gt.sdkHost, e.g. "http://127.0.0.1:18080/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Signs purchase data with the private half of the key pay info hands out, as the store would (for test code). */
    public String sign(String data) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(rsa.getPrivate());
        s.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(s.sign());
    }

    /** Usage: PlatformServer PORT AES_KEY AES_IV MD5_KEY */
    public static void main(String[] args) throws Exception {
        PlatformServer s = start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        System.out.println("PlatformServer listening on " + s.getBaseUrl());
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> form = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), form);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
            received.add(new Request(path, form));
            System.out.println("PlatformServer: " + ex.getRequestMethod() + " /" + path + " " + form);

            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", png(path.substring(4)));
                return;
            }
            String reply = answer(path, form);
            if (reply == null)
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else
                send(ex, 200, (reply.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            catch (Exception ignored) {
            }
        }
    }

    // JSON or HTML for the path, or null for an unknown path.
    private String answer(String path, Map<String, String> f) throws Exception {
        if (HASHED.containsKey(path) && !hashOk(f, HASHED.get(path)))
            return path.equals("mobile/sdkService.shtml") || path.equals("mobile/apkBilling.shtml") ? page("Error", "hash mismatch", "") : result("2", "hash mismatch");
        String base = getBaseUrl();
        String center = base + "main/frontend/index.html";
        switch (path) {
            case "m_get_promo_info.shtml":
                return result("0", new JSONObject(PROMO.replace("$BASE", base)));
            case "checkLanguage.shtml":
                return result("0", language(f.get("language"))[0]);
            case "resourceLanguage.shtml":
                return result("0", new JSONObject().put("version", "1").put("map", new JSONObject(TEXTS)));
            case "getFtMenu.shtml":
                return result("0", new JSONArray(MENU.replace("$BASE", base)));
            case "getSDKBanner.shtml":
                return result("0", new JSONArray(BANNERS.replace("$BASE", base)));
            case "m_get_pay_info.shtml":
                return result("0", new JSONObject().put("key", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded()))
                        .put("info", new JSONArray(PRODUCTS)));
            case "mobile/mobile/startPurchase.shtml": {
                String id = "GT" + System.currentTimeMillis() + seq.incrementAndGet();
                Map<String, String> order = new ConcurrentHashMap<>(f);
                order.put("state", "started");
                orders.put(id, order);
                return result("0", id);
            }
            case "mobile/finishPurchase.shtml": {
                Map<String, String> order = orders.get(f.getOrDefault("purchase", ""));
                if (order == null)
                    return result("3", "unknown order");
                Signature s = Signature.getInstance("SHA1withRSA");
                s.initVerify(rsa.getPublic());
                s.update(f.getOrDefault("signatureData", "").getBytes(StandardCharsets.UTF_8));
                if (!s.verify(Base64.getMimeDecoder().decode(f.getOrDefault("signature", ""))))
                    return result("4", "bad purchase signature");
                order.putAll(f);
                order.put("state", "finished");
                return result("0", f.get("purchase"));
            }
            case "InstallRec":
            case "LoginServerRec":
            case "CustomRec":
            case "PurchaseRec":
                return result("0", "recorded");
            case "main/mobile/login_A.html":
                return page("Sign in", "",
                        button("Play as guest", "callbackApp.loginDone('0','" + (100000 + seq.incrementAndGet()) + "','" + UUID.randomUUID() + "')")
                        + button("Sign in with Facebook", "callbackApp.fbLogin('100000000000001')")
                        + button("Back", "callbackApp.pressBack()"));
            case "main/mobile/fbLogin_A.html":
                return page("Facebook sign-in", "Facebook user " + f.get("fb_id"),
                        button("Continue", "callbackApp.loginDone('0','fb" + f.get("fb_id") + "','" + UUID.randomUUID() + "')")
                        + button("Back", "callbackApp.pressBack()"));
            case "selectLanguage.shtml": {
                StringBuilder b = new StringBuilder();
                for (String[] l : LANGUAGES)
                    b.append(button(l[1], "callbackApp.SelectLanguage('" + l[0] + "','" + l[2] + "')"));
                return page("Language", "Suggested: " + language(f.get("language"))[1], b.toString());
            }
            case "mobile/sdkService.shtml":
                return page("Customer service", "Game " + f.get("gamecode") + ", server " + f.get("sid") + ", user " + f.get("uid"),
                        button("Back", "callbackApp.pressBack()"));
            case "mobile/apkBilling.shtml":
                return page("Payment", "Order " + f.get("oid") + " for " + f.get("rname") + ". Online payment is not available here.",
                        button("Back", "callbackApp.pressBack()"));
            case "main/mobile/fbComm_A.html": {
                String data = decrypt(f.getOrDefault("data", ""));
                if (data == null)
                    return page("Error", "data not readable with the AES key", "");
                String share = center + "|Come and play|Join me in the game!|" + base + "img/share.png";
                return page("Community", f.get("option") + ": " + data,
                        button("Like", "callbackApp.fbComm('GotoLike','')")
                        + button("Invite friends", "callbackApp.fbComm('GotoInvite','')")
                        + button("Share", "callbackApp.fbComm('GotoShare','" + share + "')")
                        + button("Share elsewhere", "callbackApp.fbComm('OtherShare','" + share + "')")
                        + button("Back", "callbackApp.fbComm('E017','')"));
            }
            case "main/frontend/index.html":
                return page("Game center", "News and events of the game.", button("Back", "callbackApp.pressBack()"));
        }
        return null;
    }

    private boolean hashOk(Map<String, String> f, String fields) throws Exception {
        StringBuilder s = new StringBuilder();
        for (String k : fields.split(" "))
            s.append(k.equals("KEY") ? md5Key : f.getOrDefault(k, ""));
        byte[] d = MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(d).equals(f.get("hash"));
    }

    // The SDK's AES scheme: CBC without padding over zero-padded UTF-8, Base64.
    private String decrypt(String data) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(aesIv.getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8).replace("\0", "");
        }
        catch (Exception e) {
            return null;
        }
    }

    private static String[] language(String requested) {
        for (String[] l : LANGUAGES)
            if (l[0].equalsIgnoreCase(requested))
                return l;
        return LANGUAGES[0];
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null)
            return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0)
                continue;
            String k = pair.substring(0, i), v = pair.substring(i + 1);
            into.put(k, URLDecoder.decode(RAW.contains(k) ? v.replace("+", "%2B") : v, StandardCharsets.UTF_8));
        }
    }

    private static String result(String code, Object message) throws Exception {
        return new JSONObject().put("result", code).put("message", message).toString();
    }

    private static String page(String title, String text, String buttons) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p>" + buttons + "</body></html>";
    }

    private static String button(String label, String script) {
        return "<p><button onclick=\"" + script + "\">" + label + "</button></p>";
    }

    // A plain square (banners and the share picture are wider), coloured after its name.
    private static byte[] png(String name) throws Exception {
        int w = name.startsWith("banner") ? 480 : name.startsWith("share") ? 800 : 96;
        int h = name.startsWith("banner") ? 240 : name.startsWith("share") ? 420 : 96;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * h];
        Arrays.fill(px, name.hashCode() & 0xffffff);
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // Every PromoteInfoDetail section, each enabled. UpdateNotify's Version equals gt.packageVersion 1: no update due.
    private static final String PROMO = """
            {"Shares": {"AppPackageName": "ixrelio.gtlib", "AppleID": "1000000001"},
             "Facebook": {"enableAnalytic": "true", "AppID": "100000000000001", "FansID": "100000000000002"},
             "AppsFlyer": {"enable": "true", "DevKey": "standinAppsFlyerDevKey"},
             "GameAnalytics": {"enable": "true", "GameKey": "standin0game0key0000000000000000", "SecretKey": "standin0secret0key00000000000000000000000"},
             "GoogleAnalytics": {"enable": "true", "TrackingCode": "UA-10000000-1"},
             "AdWords": {"enable": "true", "trackingID": "100000001", "Install": "installLabel", "First": "firstLabel", "New": "newLabel", "InApp": "inAppLabel"},
             "DrariNor": {"enable": "true"},
             "Firebase": {"enable": "true"},
             "Twitter": {"enable": "true"},
             "UpdateNotify": {"Version": 1, "ApkURL": "$BASEmain/frontend/index.html"},
             "KTPlay": {"enable": "true"},
             "FloatingMenu": {"enable": "true"},
             "Banner": {"enable": "true"}}
            """;

    // op 0: logo (opParam = icon size), 1: close, 2: Facebook community, 3: web page in the SDK, 4: browser.
    // The item of lowest order goes last in the SDK's list; the logo comes last and the close item in the middle.
    private static final String MENU = """
            [{"imageId": 3, "imageUrl": "$BASEimg/menu_fans.png", "name": "Community", "order": 1, "op": 2, "opParam": ""},
             {"imageId": 4, "imageUrl": "$BASEimg/menu_center.png", "name": "Game center", "order": 2, "op": 3, "opParam": "$BASEmain/frontend/index.html"},
             {"imageId": 2, "imageUrl": "$BASEimg/menu_close.png", "name": "Close", "order": 3, "op": 1, "opParam": ""},
             {"imageId": 5, "imageUrl": "$BASEimg/menu_web.png", "name": "Website", "order": 4, "op": 4, "opParam": "$BASEmain/frontend/index.html"},
             {"imageId": 1, "imageUrl": "$BASEimg/menu_logo.png", "name": "Menu", "order": 5, "op": 0, "opParam": "96"}]
            """;

    private static final String BANNERS = """
            [{"imageId": 11, "imageUrl": "$BASEimg/banner_event.png", "bannerId": 1, "showOrder": 1, "clickURL": "$BASEmain/frontend/index.html"},
             {"imageId": 12, "imageUrl": "$BASEimg/banner_sale.png", "bannerId": 2, "showOrder": 2, "clickURL": "$BASEmain/frontend/index.html"}]
            """;

    // The products of the billing stand-in's catalogue (com/android/billingclient/api/catalogue.json), prices in TWD.
    private static final String PRODUCTS = """
            [{"productid": "gem_60", "money": "30", "point": "60", "text": "60 Gems"},
             {"productid": "gem_300", "money": "150", "point": "300", "text": "300 Gems"},
             {"productid": "gem_980", "money": "490", "point": "980", "text": "980 Gems"}]
            """;

    // English text for every TextId key.
    private static final String TEXTS = """
            {"MobileSDK.Client.Android.title_billing": "Billing",
             "MobileSDK.Client.Android.title_sync_google_order": "Confirming your Google Play order...",
             "MobileSDK.Client.Android.title_get_pay_info": "Loading payment information...",
             "MobileSDK.Client.Android.title_get_promote_info": "Loading game settings...",
             "MobileSDK.Client.Android.title_get_gt_order": "Creating your order...",
             "MobileSDK.Client.Android.google_billing_title": "Google Play purchase",
             "MobileSDK.Client.Android.google_billing_success": "Purchase complete.",
             "MobileSDK.Client.Android.google_billing_last_fail": "Your last purchase did not finish. Please try again.",
             "MobileSDK.Client.Android.google_billing_another_trading": "Another purchase is in progress.",
             "MobileSDK.Client.Android.google_billing_google_not_support": "Google Play billing is not available on this device.",
             "MobileSDK.Client.Android.google_billing_version_too_old": "Please update Google Play to make purchases.",
             "MobileSDK.Client.Android.google_billing_no_product": "This product is not available.",
             "MobileSDK.Client.Android.google_billing_fail_with": "Purchase failed",
             "MobileSDK.Client.Android.google_billing_response_error": "The payment server returned an error.",
             "MobileSDK.Client.Android.google_billing_verify_failed": "Purchase verification failed",
             "MobileSDK.Client.Android.google_billing_invalid_pay_info": "The payment information is not valid.",
             "MobileSDK.Client.Android.google_billing_async_operation": "Another billing operation is in progress.",
             "MobileSDK.Client.Android.login_fail": "Sign-in failed.",
             "MobileSDK.Client.Android.login_fail_fb_error": "Facebook sign-in failed.",
             "MobileSDK.Client.gt_sign_in_google_why": "Sign in with Google to keep your progress.",
             "MobileSDK.Client.gt_sign_in": "Sign in",
             "MobileSDK.Client.Android.error_title": "Error",
             "MobileSDK.Client.Android.apk_billing_title": "Payment",
             "MobileSDK.Client.Android.apk_billing_success": "Payment complete.",
             "MobileSDK.Client.Android.permission_thanks": "Thank you!",
             "MobileSDK.Client.Android.permission_request_title": "Permission needed",
             "MobileSDK.Client.Android.permission_setting_msg": "Please allow this permission in Settings: ",
             "MobileSDK.Client.Android.permission_rationale_msg": "The game needs this permission:",
             "MobileSDK.Client.Android.permission_phone_state": "Phone",
             "MobileSDK.Client.Android.permission_storage_access": "Storage",
             "MobileSDK.Client.Android.login_fail_no_permission": "Sign-in needs the requested permission.",
             "MobileSDK.Client.GoRating": "Rate now",
             "MobileSDK.Client.NotShowToday": "Don't show again today",
             "MobileSDK.Client.Cancel": "Cancel",
             "MobileSDK.Client.Ok": "OK",
             "MobileSDK.Client.Android.btn_continue": "Continue",
             "MobileSDK.Client.Android.fb_cancel": "The Facebook action was cancelled.",
             "MobileSDK.Client.Android.fb_cant_show_dialog": "The Facebook dialog cannot be shown.",
             "MobileSDK.Client.Android.fb_return_error": "Facebook returned an error.",
             "MobileSDK.Client.Android.update_msg": "A new version is available. Please update the game.",
             "MobileSDK.Client.Android.update_recommend_msg": "You have the latest version. Visit the game center for news.",
             "MobileSDK.Client.Android.update_ok": "Update",
             "MobileSDK.Client.Android.update_cancel": "Later",
             "MobileSDK.Client.Android.update_game_room": "Game center",
             "MobileSDK.Client.Android.update_title": "Update",
             "MobileSDK.Client.Android.webview_ssl_cert_invalid": "This page's security certificate is not valid. Continue anyway?",
             "MobileSDK.Client.close_menu_notify": "Hide the floating menu until the game restarts?",
             "MobileSDK.Client.close_menu_title": "Close menu",
             "MobileSDK.Client.Capture": "Screenshot",
             "MobileSDK.Client.CommentGuide": "Tell us what you think of the game.",
             "MobileSDK.Client.GoComment": "Write a review",
             "MobileSDK.Client.RatingGuide": "Enjoying the game? Please rate it.",
             "MobileSDK.Client.RatingTitle": "Rate the game",
             "MobileSDK.Client.NoThanks": "No, thanks",
             "MobileSDK.Client.Android.call_customer_service": "Please contact customer service.",
             "MobileSDK.Client.signin_other_error": "Sign-in failed. Please try again."}
            """;
}
