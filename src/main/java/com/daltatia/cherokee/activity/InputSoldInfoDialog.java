/*
 * Shows a modal dialog for recording a sale, with a date field prefilled with today and a price
 * field prefilled with the given retail value. inputDeal inflates the layout, hands the date field
 * and its layout to EditTextHelper.formatUI with a Calendar for now, and builds the AlertDialog.
 * OK checks the price with ValidateUtils and either passes both texts to the caller's callback or
 * shows an invalid-deal toast.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.EditTextHelper;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.ValidateUtils;
import com.daltatia.cherokee.utils.YYYYMMDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InputSoldInfoDialog {
	
	/**
	 * Reassigned by every inputDeal call; the OK listener reads them at click time, so they hold
	 * the views of the latest dialog built by this instance.
	 */
	EditText dealEdit;
	TextView timeEdit;
	
	public void inputDeal(final Activity context,String retail,final InputSoldInfoDialogCallback callback){

		LayoutInflater factory = LayoutInflater.from(context);
		final View myView = factory.inflate(R.layout.offer_sold_layout, null);
		
		LinearLayout offerSaleTimeLayout = (LinearLayout)myView.findViewById(R.id.offer_sale_time_layout);
		timeEdit = (TextView)myView.findViewById(R.id.offer_sale_time_edit);
		dealEdit = (EditText)myView.findViewById(R.id.offer_sale_deal_edit);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Today in yyyy-MM-dd form; this is the time text the callback gets unless the field is
		// changed.
		timeEdit.setText(df.format(new Date()));
		dealEdit.setText(retail);
		
		Calendar c = Calendar.getInstance();
		EditTextHelper.formatUI(offerSaleTimeLayout, timeEdit, context, YYYYMMDialog.CUT_NO, null, c);
		
		 Dialog dialog = new AlertDialog.Builder(context)
	        .setIcon(R.drawable.login_pic3)
	        .setTitle(R.string.offer_sale_info)
	        .setView(myView)
	        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	// Standard AlertDialog buttons dismiss the dialog after their listener runs,
	            	// so an invalid price closes it with only the toast and the callback is not
	            	// called.
	            	if(ValidateUtils.isValidePrice(dealEdit.getText().toString())){
	            		callback.afterInputRetail(dealEdit.getText().toString(), timeEdit.getText().toString());
	            	}else{
	            		ToastUtils.alertInvalidDeal(context);
	            	}
	            }
	        })
	        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
	            // Nothing happens beyond the button's default dismissal.
	            public void onClick(DialogInterface dialog, int whichButton) {

	            }
	        })
	        .create();
		 dialog.show();
	}

	public interface InputSoldInfoDialogCallback{
		/**
		 * price is the raw field text that passed isValidePrice; time is the date field's text.
		 */
		void afterInputRetail(String price,String time);
	}
}
