/*
 * Holds the lookup keys for the SDK's localized UI strings as public static String fields, one per
 * message, covering billing, sign-in, permission prompts, dialog buttons, update prompts, the
 * float menu and rating prompts. The values are keys, not display text: passing one to i18n.get
 * returns the text last stored under that exact key by i18n.init, or an empty string if the stored
 * table has no such key. The fields are not final, so any code may reassign one, and every later
 * lookup through that field then uses the new key.
 */
package ixrelio.common;

public class TextId {
    /**
     * Each key is matched exactly and case-sensitively against the keys of the text data stored by
     * i18n.init, so changing a value here without the same change in that data makes the lookup
     * return an empty string.
     */
    public static String title_billing   = "MobileSDK.Client.Android.title_billing";
    public static String title_sync_google_order   = "MobileSDK.Client.Android.title_sync_google_order";
    public static String title_get_pay_info   = "MobileSDK.Client.Android.title_get_pay_info";
    public static String title_get_promote_info   = "MobileSDK.Client.Android.title_get_promote_info";
    public static String title_get_gt_order   = "MobileSDK.Client.Android.title_get_gt_order";
    public static String google_billing_title   = "MobileSDK.Client.Android.google_billing_title";
    public static String google_billing_success   = "MobileSDK.Client.Android.google_billing_success";
    public static String google_billing_last_fail   = "MobileSDK.Client.Android.google_billing_last_fail";
    public static String google_billing_another_trading   = "MobileSDK.Client.Android.google_billing_another_trading";
    public static String google_billing_google_not_support   = "MobileSDK.Client.Android.google_billing_google_not_support";
    public static String google_billing_version_too_old   = "MobileSDK.Client.Android.google_billing_version_too_old";
    public static String google_billing_no_product   = "MobileSDK.Client.Android.google_billing_no_product";
    public static String google_billing_fail_with   = "MobileSDK.Client.Android.google_billing_fail_with";
    public static String google_billing_response_error   = "MobileSDK.Client.Android.google_billing_response_error";
    public static String google_billing_verify_failed   = "MobileSDK.Client.Android.google_billing_verify_failed";
    public static String google_billing_invalid_pay_info   = "MobileSDK.Client.Android.google_billing_invalid_pay_info";
    public static String google_billing_async_operation   = "MobileSDK.Client.Android.google_billing_async_operation";

    public static String login_fail = "MobileSDK.Client.Android.login_fail";
    public static String login_fail_fb_error = "MobileSDK.Client.Android.login_fail_fb_error";
    /**
     * Unlike the entries above, this key and the next lack the Android segment; the prefix is part
     * of the key, so it must be kept exactly as written.
     */
    public static String gt_sign_in_google_why = "MobileSDK.Client.gt_sign_in_google_why";
    public static String gt_sign_in = "MobileSDK.Client.gt_sign_in";

    public static String error_title = "MobileSDK.Client.Android.error_title";

    public static String apk_billing_title   = "MobileSDK.Client.Android.apk_billing_title";
    public static String apk_billing_success = "MobileSDK.Client.Android.apk_billing_success";

    public static String permission_thanks = "MobileSDK.Client.Android.permission_thanks";
    public static String permission_request_title = "MobileSDK.Client.Android.permission_request_title";
    public static String permission_setting_msg = "MobileSDK.Client.Android.permission_setting_msg";
    public static String permission_rationale_msg = "MobileSDK.Client.Android.permission_rationale_msg";
    public static String permission_phone_state = "MobileSDK.Client.Android.permission_phone_state";
    public static String permission_storage_access = "MobileSDK.Client.Android.permission_storage_access";

    public static String login_fail_no_permission = "MobileSDK.Client.Android.login_fail_no_permission";

    /**
     * The value's last segment, GoRating, differs from the field name; lookups depend only on the
     * value, so the field can be renamed freely but the string cannot.
     */
    public static String clinet_rating_go_rating = "MobileSDK.Client.GoRating";

    /**
     * These three keys sit under the shared MobileSDK.Client prefix rather than the Android one,
     * while btn_continue below uses the Android prefix.
     */
    public static String not_show_today = "MobileSDK.Client.NotShowToday";
    public static String cancel = "MobileSDK.Client.Cancel";
    public static String ok = "MobileSDK.Client.Ok";
    public static String btn_continue = "MobileSDK.Client.Android.btn_continue";



    public static String fb_cancel  = "MobileSDK.Client.Android.fb_cancel";
    public static String fb_cant_show_dialog  = "MobileSDK.Client.Android.fb_cant_show_dialog";
    public static String fb_return_error  = "MobileSDK.Client.Android.fb_return_error";

    public static String update_msg = "MobileSDK.Client.Android.update_msg";
    public static String update_recommend_msg = "MobileSDK.Client.Android.update_recommend_msg";
    public static String update_ok = "MobileSDK.Client.Android.update_ok";
    public static String update_cancel = "MobileSDK.Client.Android.update_cancel";
    public static String update_game_room = "MobileSDK.Client.Android.update_game_room";
    public static String update_title = "MobileSDK.Client.Android.update_title";

    public static String webview_ssl_cert_invalid = "MobileSDK.Client.Android.webview_ssl_cert_invalid";
    /**
     * The close-menu keys and the client_ group after them use MobileSDK.Client without Android;
     * only call_customer_service returns to the Android prefix.
     */
    public static String close_menu_notify     = "MobileSDK.Client.close_menu_notify";
    public static String close_menu_title       = "MobileSDK.Client.close_menu_title";

    public static String client_capture         = "MobileSDK.Client.Capture";
    public static String client_comment_guide   = "MobileSDK.Client.CommentGuide";
    public static String client_go_comment      = "MobileSDK.Client.GoComment";
    public static String client_rating_guide    = "MobileSDK.Client.RatingGuide";
    public static String client_rating_title      = "MobileSDK.Client.RatingTitle";
    public static String client_no_thanks      = "MobileSDK.Client.NoThanks";

    public static String call_customer_service      = "MobileSDK.Client.Android.call_customer_service";

    public static String signin_other_error = "MobileSDK.Client.signin_other_error";
}
