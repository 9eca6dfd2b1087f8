/*
 * Shows fixed user messages as Android toasts, one static method per message. Each method builds a
 * new Toast from the given Context and shows it at once. Most messages come from string resources,
 * so their wording lives in the resource files. alertUploadPicFailed uses a literal string, and
 * alertReleaseError shows whatever text the caller passes. The five login-related alerts are
 * centred on screen and six alerts use the short duration; the rest use the long duration at the
 * default position. No state is kept between calls, so repeated calls each queue their own toast.
 */
package com.daltatia.cherokee.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.daltatia.cherokee.R;

/**
 * 消息提示
 *
 */
public class ToastUtils {

    /**
     * Every method here must run on a thread with a Looper, normally the main thread, because
     * Toast needs one. context must not be null.
     */
    public static void alertNullSdcard(Context context) {
        Toast.makeText(context, R.string.sys_no_sdcard, Toast.LENGTH_LONG).show();
    }

    /**
     * Uses LENGTH_SHORT. The condition it reports is not checked here; the method only displays
     * the message.
     */
    public static void alertMaxPic(Context context) {
        Toast.makeText(context, R.string.info_max_pic, Toast.LENGTH_SHORT).show();
    }

    public static void alertNullPic(Context context) {
        Toast.makeText(context, R.string.info_no_pic, Toast.LENGTH_LONG).show();
    }

    public static void alertUploadPicFailed(Context context) {
        // The text is a literal in code rather than a resource, so it is the same in every locale
        // and can only be changed by editing this line.
        Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
    }

    /**
     * Centred with Gravity.CENTER and zero x and y offsets, so the toast appears mid-screen
     * instead of at the default lower position. The next two login alerts and the two
     * missing-credential alerts further down use the same placement.
     */
    public static void alertLoginFail(Context context) {
        Toast toast = Toast.makeText(context, R.string.login_tips_fail, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void alertLoginInvalidRole(Context context) {
        Toast toast = Toast.makeText(context, R.string.login_tips_invalid_role, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void alertLoginInvalidToken(Context context) {
        Toast toast = Toast.makeText(context, R.string.login_tips_invalid_token, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * From here on, the offer and share alerts use the default position; they differ only in
     * resource and duration.
     */
    public static void alertLoadDataFail(Context context) {
        Toast toast = Toast.makeText(context, R.string.f_offer_error_load, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void alertShareFail(Context context) {
        Toast toast = Toast.makeText(context, R.string.f_offer_share_error, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void alertShared(Context context) {
        Toast toast = Toast.makeText(context, R.string.f_offer_share_success, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * alertShared, alertShared2 and alertSharedQzone differ only in the resource they display.
     */
    public static void alertShared2(Context context) {
        Toast toast = Toast.makeText(context, R.string.f_offer_share_success2, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void alertSharedQzone(Context context) {
        Toast toast = Toast.makeText(context, R.string.f_offer_share_success_qzone, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void alertShareCancel(Context context) {
        Toast toast = Toast.makeText(context, R.string.f_offer_share_cancel, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void alertShareFailNoSdCard(Context context) {
        Toast.makeText(context, R.string.f_offer_share_success_qzone_no_sdcard,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Centred in the same way as the login alerts above.
     */
    public static void alertNullUsername(Context context) {
        Toast toast = Toast.makeText(context, R.string.login_tips_account, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void alertNullPassword(Context context) {
        Toast toast = Toast.makeText(context, R.string.login_tips_pwd, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Uses the short duration, as do alertNoMoreOffer, alertSendMessageCancel, alertDeleteSuccess
     * and alertNoMoreMail.
     */
    public static void alertNullUserInfo(Context context) {
        Toast.makeText(context, R.string.msg_my_error, Toast.LENGTH_SHORT).show();
    }

    public static void alertNoMoreOffer(Context context) {
        Toast.makeText(context, R.string.title_refresh_footer_null, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each of the following alerts shows a single resource with the long duration. None of them
     * inspects any value itself.
     */
    public static void alertNullMake(Context context) {
        Toast.makeText(context, R.string.f_make_tips, Toast.LENGTH_LONG).show();
    }

    public static void alertNullModel(Context context) {
        Toast.makeText(context, R.string.f_model_tips, Toast.LENGTH_LONG).show();
    }

    public static void alertNullSeries(Context context) {
        Toast.makeText(context, R.string.f_series_tips, Toast.LENGTH_LONG).show();
    }

    public static void alertNullType(Context context) {
        Toast.makeText(context, R.string.f_type_tips, Toast.LENGTH_LONG).show();
    }

    public static void alertNullColor(Context context) {
        Toast.makeText(context, R.string.f_color_tips, Toast.LENGTH_LONG).show();
    }

    public static void alertNullLicenceDate(Context context) {
        Toast.makeText(context, R.string.f_licenceDate_error, Toast.LENGTH_LONG).show();
    }

    public static void alertNullRetail(Context context) {
        Toast.makeText(context, R.string.f_retail_tips, Toast.LENGTH_LONG).show();
    }

    public static void alertInvalidLicenceNumber1(Context context) {
        Toast.makeText(context, R.string.f_licenceNumber_error_1, Toast.LENGTH_LONG).show();
    }

    public static void alertInvalidLicenceNumber2(Context context) {
        Toast.makeText(context, R.string.f_licenceNumber_error_2, Toast.LENGTH_LONG).show();
    }

    public static void alertReleaseFailed(Context context) {
        Toast.makeText(context, R.string.car_release_result_failed, Toast.LENGTH_LONG).show();
    }

    public static void alertReleaseRepeat(Context context) {
        Toast.makeText(context, R.string.car_release_result_repeat, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows erroMsg exactly as passed, with no resource lookup or fallback text.
     */
    public static void alertReleaseError(Context context, String erroMsg) {
        Toast.makeText(context, erroMsg, Toast.LENGTH_LONG).show();
    }

    public static void alertMinMileage(Context context) {
        Toast.makeText(context, R.string.f_mileage_error_min, Toast.LENGTH_LONG).show();
    }

    public static void alertInvalidMileage(Context context) {
        Toast.makeText(context, R.string.f_mileage_error_invalid, Toast.LENGTH_LONG).show();
    }

    public static void alertReleaseSuccess(Context context) {
        Toast.makeText(context, R.string.car_release_result_success, Toast.LENGTH_LONG).show();
    }

    public static void alertNullWeixin(Context context) {
        Toast.makeText(context, R.string.f_offer_no_weixin, Toast.LENGTH_LONG).show();
    }

    public static void alertInvalidRetail(Context context) {
        Toast.makeText(context, R.string.f_offer_error_retail, Toast.LENGTH_LONG).show();
    }

    public static void alertInvalidTotalCost(Context context) {
        Toast.makeText(context, R.string.f_offer_error_totalCost, Toast.LENGTH_LONG).show();
    }

    public static void alertNullTotalCost(Context context) {
        Toast.makeText(context, R.string.f_offer_null_totalCost, Toast.LENGTH_LONG).show();
    }

    public static void alertInvalidExchange(Context context) {
        Toast.makeText(context, R.string.f_offer_error_exchange, Toast.LENGTH_LONG).show();
    }

    public static void alertNullExchange(Context context) {
        Toast.makeText(context, R.string.f_offer_null_exchange, Toast.LENGTH_LONG).show();
    }

    public static void alertInvalidDeal(Context context) {
        Toast.makeText(context, R.string.f_offer_error_deal, Toast.LENGTH_LONG).show();
    }

    public static void alertNecessaryDeal(Context context) {
        Toast.makeText(context, R.string.f_offer_need_deal, Toast.LENGTH_LONG).show();
    }

    public static void alertSendMessageSuccess(Context context) {
        Toast.makeText(context, R.string.send_message_success_info, Toast.LENGTH_LONG).show();
    }

    /**
     * Send success and failure use the long duration, while cancellation uses the short one.
     */
    public static void alertSendMessageFailed(Context context) {
        Toast.makeText(context, R.string.send_message_failed_info, Toast.LENGTH_LONG).show();
    }

    public static void alertSendMessageCancel(Context context) {
        Toast.makeText(context, R.string.send_message_cancel_info, Toast.LENGTH_SHORT).show();
    }

    public static void alertDeleteSuccess(Context context) {
        Toast.makeText(context, R.string.delete_success_info, Toast.LENGTH_SHORT).show();
    }

    public static void alertNoMoreMail(Context context) {
        Toast.makeText(context, R.string.mail_refresh_footer_null, Toast.LENGTH_SHORT).show();
    }

    public static void alertNullCriteria(Context context) {
        Toast.makeText(context, R.string.criteria_nothing_info, Toast.LENGTH_LONG).show();
    }

    public static void alertOverlimit(Context context) {
        Toast.makeText(context, R.string.sell_offer_over_limit, Toast.LENGTH_LONG).show();
    }

    /**
     * Shown with the long duration at the default position, like the alerts around it.
     */
    public static void alertBadNetwork(Context context) {
        Toast.makeText(context, R.string.bad_network, Toast.LENGTH_LONG).show();
    }

    public static void alertInvalidVin(Context context) {
        Toast.makeText(context, R.string.error_invalid_vin, Toast.LENGTH_LONG).show();
    }

    public static void alertNoMatchVin(Context context) {
        Toast.makeText(context, R.string.error_match_vin, Toast.LENGTH_LONG).show();
    }

    public static void alertNoTypeName(Context context) {
        Toast.makeText(context, R.string.error_add_type_tips, Toast.LENGTH_LONG).show();
    }

    public static void alertOutOfLimitSize(Context context) {
        Toast.makeText(context, R.string.alert_edit_out_of_limit, Toast.LENGTH_LONG).show();
    }

    /**
     * The password alerts at the end follow the same long-duration pattern. A new alert needs its
     * string resource added first, because this file only compiles when every R.string id it
     * references exists.
     */
    public static void alertErrorPassword(Context context) {
        Toast.makeText(context, R.string.f_error_old_password, Toast.LENGTH_LONG).show();
    }

    public static void alertErrorSamePassword(Context context) {
        Toast.makeText(context, R.string.f_error_new_same_password, Toast.LENGTH_LONG).show();
    }

    public static void alertErrorPasswordSize(Context context) {
        Toast.makeText(context, R.string.f_error_password_size, Toast.LENGTH_LONG).show();
    }
}
