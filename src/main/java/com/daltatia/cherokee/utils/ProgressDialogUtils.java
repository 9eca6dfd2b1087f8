/*
 * Builds the progress dialogs for loading and submitting steps. Each method creates a
 * ProgressDialog on the given context, sets its message, shows it at once and returns it, so the
 * caller holds the dialog and must dismiss it when the work ends. The context has to be able to
 * display a window, such as an Activity.
 */
package com.daltatia.cherokee.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.daltatia.cherokee.R;

public class ProgressDialogUtils {

    /**
     * Tapping outside does not close the dialog, but the back key still can, since setCancelable
     * is left at its default.
     */
    public static ProgressDialog buildLoginProgress(Context context) {
        ProgressDialog proDia;
        proDia = new ProgressDialog(context);
        proDia.setCanceledOnTouchOutside(false);
        proDia.setMessage(context.getResources().getString(R.string.login_tips_progress));
        proDia.show();
        return proDia;
    }

    /**
     * Unlike most builders here, this one leaves outside-touch cancelling at the platform default.
     */
    public static ProgressDialog buildLoadOfferProgress(Context context) {
        ProgressDialog proDia = new ProgressDialog(context);
        proDia.setMessage(context.getResources().getString(R.string.title_refresh_footer));
        proDia.show();
        return proDia;
    }

    public static ProgressDialog buildOperatorProgress(Context context) {
        ProgressDialog proDia = new ProgressDialog(context);
        proDia.setCanceledOnTouchOutside(false);
        proDia.setMessage(context.getResources().getString(R.string.offer_operator_tips));
        proDia.show();
        return proDia;
    }
    public static ProgressDialog buildReleaseProgress(Context context) {
        ProgressDialog proDia = new ProgressDialog(context);
        proDia.setCanceledOnTouchOutside(false);
        // The message is a fixed Chinese literal rather than a string resource, so it does not
        // change with the app's locale.
        proDia.setMessage("正在提交，请稍后...");
        proDia.show();
        return proDia;
    }

    public static ProgressDialog buildOfferListProgress(Context context) {
        ProgressDialog proDia = new ProgressDialog(context);
        proDia.setCanceledOnTouchOutside(false);
        proDia.setMessage(context.getResources().getString(R.string.offer_operator_offer_list_info));
        proDia.show();
        return proDia;
    }

    public static ProgressDialog buildMailListProgress(Context context) {
        ProgressDialog proDia = new ProgressDialog(context);
        proDia.setCanceledOnTouchOutside(false);
        proDia.setMessage(context.getResources().getString(R.string.mail_operator_mail_list_info));
        proDia.show();
        return proDia;
    }
    public static ProgressDialog buildLeadListProgress(Context context) {
        ProgressDialog proDia = new ProgressDialog(context);
        proDia.setCanceledOnTouchOutside(false);
        // Fixed literal message, as in buildReleaseProgress.
        proDia.setMessage("加载客户列表");
        proDia.show();
        return proDia;
    }
    public static ProgressDialog buildWorksheetListProgress(Context context) {
        ProgressDialog proDia = new ProgressDialog(context);
        proDia.setCanceledOnTouchOutside(false);
        // Fixed literal message, as in buildReleaseProgress.
        proDia.setMessage("加载成交列表");
        proDia.show();
        return proDia;
    }

    public static ProgressDialog buildDataListProgress(Context context) {
        ProgressDialog proDia = new ProgressDialog(context);
        proDia.setCanceledOnTouchOutside(false);
        proDia.setMessage(context.getResources().getString(R.string.reports_operator_list_info));
        proDia.show();
        return proDia;
    }


    /**
     * As in buildLoadOfferProgress, outside-touch cancelling is left at the default.
     */
    public static ProgressDialog buildVinParseProgress(Context context) {
        ProgressDialog proDia = new ProgressDialog(context);
        proDia.setMessage(context.getResources().getString(R.string.vin_check_progress));
        proDia.show();
        return proDia;
    }
}
