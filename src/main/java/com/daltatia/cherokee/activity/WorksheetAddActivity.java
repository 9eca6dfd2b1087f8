/*
 * Screen for creating a deal worksheet, or confirming an existing order, from optional order,
 * offer and lead ids passed in the launching intent. Each id starts its own request, and every
 * reply runs initAction, which fills the form from whichever loaded objects are set at that time.
 * Fee and tax rows come from the order itself or from the server defaults, and text watchers on
 * them and on the price fields keep totalPrice and totalAmount current through feeMap. The form is
 * flattened into "key=value" strings in addValueResults, which the confirm click completes, checks
 * and posts as request parameters.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.DealFeeAdapter;
import com.daltatia.cherokee.activity.mmt.ClickControlledSpinner;
import com.daltatia.cherokee.activity.mmt.CustomerHandler3;
import com.daltatia.cherokee.activity.mmt.LeadTypeHandler3;
import com.daltatia.cherokee.activity.mmt.OfferHandler3;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.EditTextHelper;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.ListUtils;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.RadioGroupHelper;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.SpinnerHelper;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.CustomerVo;
import com.daltatia.cherokee.vo.LeadDetailWrapperVo;
import com.daltatia.cherokee.vo.LeadVo;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.OfferDetailWrapperVo;
import com.daltatia.cherokee.vo.OfferVo;
import com.daltatia.cherokee.vo.ResultVo;
import com.daltatia.cherokee.vo.SettingsVo;
import com.daltatia.cherokee.vo.SettingsWrapperVo;
import com.daltatia.cherokee.vo.WorksheetDetailWrapperVo;
import com.daltatia.cherokee.vo.WorksheetVo;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorksheetAddActivity extends Activity {

	@ViewInject(R.id.title_back_img)
	ImageView backImg;
	
	@ViewInject(R.id.title_text)
	TextView titleText;
	
	@ViewInject(R.id.f_offer_select)
	ClickControlledSpinner offerSpinner;
	
	@ViewInject(R.id.f_check_customer)
	LinearLayout typeGroupView;
	
	@ViewInject(R.id.f_check_customer_typeGroup)
	RadioGroup typeGroup;
	
	@ViewInject(R.id.f_customer_select)
	ClickControlledSpinner customerSpinner;
	
	@ViewInject(R.id.f_customer_add_plate)
	LinearLayout customerAddView;
	
	@ViewInject(R.id.f_customer_selete_plate)
	LinearLayout customerSelectView;
	
	@ViewInject(R.id.f_sexGroup)
	RadioGroup sexGroup;
	
	@ViewInject(R.id.f_crm_name_edit)
	EditText crmName;
	
	@ViewInject(R.id.f_crm_phone_edit)
	EditText crmPhone;
	
	@ViewInject(R.id.f_pay_method_select)
	Spinner payMethodSpinner;
	
	@ViewInject(R.id.f_deal_price_edit)
	EditText dealPriceEdit;
	
	@ViewInject(R.id.f_trade_price_edit)
	EditText tradePriceEdit;
	
	@ViewInject(R.id.f_trade_loan_edit)
	EditText tradeLoanEdit;
	
	@ViewInject(R.id.f_total_price_edit)
	TextView totalPrice;
	
	@ViewInject(R.id.f_total_amount_edit)
	TextView totalAmount;
	
	@ViewInject(R.id.add_worksheet_fee_list)
	LinearLayout feeListView;
	
	@ViewInject(R.id.add_worksheet_tax_list)
	LinearLayout taxListView;
	
	@ViewInject(R.id.add_confirm_btn)
	Button addConfirmBtn;
	
	/**
	 * Holds "key=value" strings that become request parameters. Entries added by addActionValue
	 * and initAction stay for the life of the screen, while the ones a confirm click adds are
	 * trimmed away after that click.
	 */
	List<String> addValueResults = new ArrayList<String>();
	
	String orderId = null;
	String offerId = null;
	String leadId = null;
	
	/**
	 * When this is "lead", the offer handler built from a loaded offer is left without setEnabled.
	 */
	String stemFrom;
	
	CustomerVo customerVo;
	OfferVo offerVo;
	
	LeadVo leadVo;
	
	WorksheetVo worksheetVo;
	OfferDetailVo offerDetailVo;
	CustomerHandler3 customerHandler3;
	OfferHandler3 offerHandler3;
	LeadTypeHandler3 leadTypeHandler3;
	
	DealFeeAdapter feeAdapter;
	DealFeeAdapter taxAdapter;
	
	/**
	 * Default fee and tax settings split by isUseRate; each successful default load appends to
	 * these lists.
	 */
	List<SettingsVo> feeVos = new ArrayList<SettingsVo>();
	List<SettingsVo> taxVos = new ArrayList<SettingsVo>();
	
	/**
	 * Maps a settings id to a whole-number amount: the typed fee for fee rows, the computed tax
	 * amount for tax rows. totalPriceChangeSelf sums every value into totalAmount.
	 */
	Map<String,Integer> feeMap = new HashMap<String, Integer>();
	/**
	 * Sent on confirm: fee rows store their amount text under the settings id, and tax rows store
	 * their rate text under the id plus "%", so a server can tell the two kinds apart.
	 */
	Map<String,String> feeMap2 = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, and ViewUtils.inject needs the
		// inflated layout to bind the @ViewInject fields.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_worksheet_add);
		ViewUtils.inject(this);
		
		titleText.setText(this.getResources().getString(R.string.title_worksheet_add));
		
		// Runs before the extras below are read, so orderId and offerId are still null inside it
		// and both handlers are created there on every start.
		addActionValue();
		
		Intent it = getIntent();
		orderId = it.getStringExtra("orderId");
		offerId = it.getStringExtra("offerId");
		leadId = it.getStringExtra("leadId");
		
		stemFrom = it.getStringExtra("stemFrom");
		
		// Each non-empty id starts an independent request; whichever reply arrives calls
		// initAction, so the form may be rebuilt once per loaded object.
		if(!TextUtils.isEmpty(orderId)){
			initOrderEdit();
			titleText.setText("确认成交");
		}
		if(!TextUtils.isEmpty(offerId)){
			initOfferEdit();
		}
		if (!TextUtils.isEmpty(leadId)) {
			// initAction fills this object in place when the lead arrives, so it must exist before
			// the request starts.
			customerVo = new CustomerVo();
			initLeadEdit();
		}
		

		// The new-or-existing customer choice appears only when no lead or order fixes the
		// customer; the second radio child is checked first.
		if (TextUtils.isEmpty(leadId) && TextUtils.isEmpty(orderId)) {
			typeGroupView.setVisibility(View.VISIBLE);
			typeGroup.check(typeGroup.getChildAt(1).getId());

			typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					int radioButtonId = group.getCheckedRadioButtonId();
					RadioButton rb = (RadioButton) findViewById(radioButtonId);
					// The radio tags pick which customer panel is visible; either switch resets
					// the handlers and clears the typed name and phone so nothing from the other
					// mode is sent.
					if ("check".equals(rb.getTag())) {
						customerAddView.setVisibility(View.GONE);
						customerSelectView.setVisibility(View.VISIBLE);
						clearCustomerAction();
					}
					if ("new".equals(rb.getTag())) {
						customerAddView.setVisibility(View.VISIBLE);
						customerSelectView.setVisibility(View.GONE);
						clearCustomerAction();
					}
				}
			});
		}
		
	}
	
	/**
	 * Posts the lead id with the session token. A good reply stores leadVo and runs initAction; an
	 * error reply or a failed request only shows a toast. The dialog is dismissed in every case.
	 */
	private void initLeadEdit() {

		final ProgressDialog proDia = ProgressDialogUtils.buildLoadOfferProgress(this);

		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("leadsId", leadId);
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));

		httpHelper.send(this, params, UrlUtils.LEADS_DETAIL_URL, new ResponseCallBack() {

			@Override
			public void onSuccess(String responseInfo) {

				Gson gson = new Gson();
				LeadDetailWrapperVo leadDetailWrapperVo = gson.fromJson(responseInfo, LeadDetailWrapperVo.class);
				if (leadDetailWrapperVo != null && !leadDetailWrapperVo.isError()) {
					leadVo = leadDetailWrapperVo.getLeadVo();

					initAction();
				} else {
					ToastUtils.alertLoadDataFail(WorksheetAddActivity.this);
				}
				proDia.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.alertLoadDataFail(WorksheetAddActivity.this);
				proDia.dismiss();
			}

		});
		
	}

	/**
	 * New handlers built with null replace the current ones, which drops any previously chosen
	 * customer.
	 */
	private void clearCustomerAction(){
		
		leadTypeHandler3 = new LeadTypeHandler3(WorksheetAddActivity.this, null);
		customerHandler3 = new CustomerHandler3(WorksheetAddActivity.this, null);
		crmName.setText(null);
		crmPhone.setText(null);
	}

	/**
	 * Posts the offer id. A good reply stores offerDetailVo and runs initAction, and the dialog
	 * closes on every outcome.
	 */
	private void initOfferEdit() {

		final ProgressDialog proDia = ProgressDialogUtils.buildLoadOfferProgress(this);

		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("offerId", offerId);

		httpHelper.send(this, params, UrlUtils.OFFER_DETAIL_URL, new ResponseCallBack() {

			@Override
			public void onSuccess(String responseInfo) {

				Gson gson = new Gson();
				OfferDetailWrapperVo offerDetailWrapperVo = gson.fromJson(responseInfo, OfferDetailWrapperVo.class);
				if (offerDetailWrapperVo != null && !offerDetailWrapperVo.isError()) {
					offerDetailVo = offerDetailWrapperVo.getOfferDetailVo();

					initAction();
				} else {
					ToastUtils.alertLoadDataFail(WorksheetAddActivity.this);
				}
				proDia.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.alertLoadDataFail(WorksheetAddActivity.this);
				proDia.dismiss();
			}

		});
	}

	/**
	 * Posts the order id with the token. A good reply stores worksheetVo for initAction, which
	 * then prefills prices, pay type and the order's own fee and tax rows.
	 */
	private void initOrderEdit() {

		final ProgressDialog proDia = ProgressDialogUtils.buildLoadOfferProgress(this);

		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));

		httpHelper.send(this, params, UrlUtils.WORKSHEETS_DETAIL_URL, new ResponseCallBack() {

			@Override
			public void onSuccess(String responseInfo) {

				Gson gson = new Gson();
				WorksheetDetailWrapperVo worksheetDetailWrapperVo = gson.fromJson(responseInfo, WorksheetDetailWrapperVo.class);
				if (worksheetDetailWrapperVo != null && !worksheetDetailWrapperVo.isError()) {
					worksheetVo = worksheetDetailWrapperVo.getWorksheetVo();

					initAction();
				} else {
					ToastUtils.alertLoadDataFail(WorksheetAddActivity.this);
				}
				proDia.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.alertLoadDataFail(WorksheetAddActivity.this);
				proDia.dismiss();
			}

		});

	}
	
	private void initAction(){
		
		// A local object, separate from the offerVo field; the order branch below reuses it, so
		// order data overwrites what the offer branch set.
		OfferVo offerVo = new OfferVo();
		
		if (offerDetailVo != null) {
			
			offerVo.setTitle(offerDetailVo.getTitle());
			offerVo.setOfferId(offerDetailVo.getOfferId());
			offerVo.setStockNo(offerDetailVo.getStockNo());
			offerHandler3 = new OfferHandler3(WorksheetAddActivity.this, offerVo);
			if(!"lead".equals(stemFrom)){
				offerHandler3.setEnabled();
			}
			
			// Setting the deal price fires its watcher, so totals and tax amounts are recomputed
			// straight away.
			dealPriceEdit.setText(offerDetailVo.getRetail());
		}
		
		if(leadVo != null){
			customerVo.setName(leadVo.getCustomerName());
			// The lead id is parsed as an int and used as the customer id; a non-numeric id throws
			// NumberFormatException.
			customerVo.setCustomerId(Integer.parseInt(leadVo.getLeadsId()));
			customerHandler3 = new CustomerHandler3(WorksheetAddActivity.this, customerVo);
			customerHandler3.setEnabled();
		}
		
		if(worksheetVo != null){
			
			if(worksheetVo.getOfferId() != null){
				offerVo.setTitle(worksheetVo.getTitle());
				offerVo.setOfferId(Integer.parseInt(worksheetVo.getOfferId()));
				offerVo.setStockNo(worksheetVo.getOfferStockNo());
				offerHandler3 = new OfferHandler3(WorksheetAddActivity.this, offerVo);
			}
			
			if(worksheetVo.getMailName() != null){
				customerVo = new CustomerVo();
				customerVo.setName(worksheetVo.getMailName());
				customerVo.setCustomerId(Integer.parseInt(worksheetVo.getMailId()));
				customerHandler3 = new CustomerHandler3(WorksheetAddActivity.this, customerVo);
			}
			
			// The pay type id is used directly as a spinner position and applied only when it
			// falls within the spinner's item count.
			if(worksheetVo.getPayTypeId() != null && payMethodSpinner.getCount() > Integer.parseInt(worksheetVo.getPayTypeId())){
				SpinnerHelper.addSpinnerValue(addValueResults, "dealDo.payType", Integer.valueOf(Integer.parseInt(worksheetVo.getPayTypeId())));
				payMethodSpinner.setSelection(Integer.parseInt(worksheetVo.getPayTypeId()));
			}
			
			if(worksheetVo.getDealPrice() != null){
				dealPriceEdit.setText(worksheetVo.getDealPrice());
			}
			if(worksheetVo.getTradePrice() != null){
				tradePriceEdit.setText(worksheetVo.getTradePrice());
			}
			if(worksheetVo.getLoanPrice() != null){
				tradeLoanEdit.setText(worksheetVo.getLoanPrice());
			}
			
			// When the order carries its own settings, the rows and both maps are cleared first so
			// that earlier rows and their amounts do not stay in the totals.
			if(!worksheetVo.getSettingsVos().isEmpty()){
				feeListView.removeAllViews();
				taxListView.removeAllViews();
				feeMap.clear();
				feeMap2.clear();

				for(SettingsVo feeVo:worksheetVo.getSettingsVos()){
					// A use-rate of "0" marks a fixed fee; any other value is handled by the tax
					// loop below.
					if(feeVo.getUseRate().equals("0")){//费用
						final View dealFeeItemView = LayoutInflater.from(WorksheetAddActivity.this).inflate(R.layout.worksheet_add_deal_fee_item_layout, null);
						TextView name = (TextView) dealFeeItemView.findViewById(R.id.worksheet_add_deal_fee_item_text);
						name.setText(feeVo.getName());
						final SettingsVo vo = feeVo;
						final EditText edit = (EditText) dealFeeItemView.findViewById(R.id.worksheet_add_deal_fee_item_edit);
						
						edit.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
							
							@Override
							public void afterTextChanged(Editable s) {
								
								// Records this fee's amount in feeMap and feeMap2 and refreshes
								// both totals.
								totalPriceChangeSelf(edit,null,vo.getSettingsId());
							}
						});
						// The watcher is attached before this setText, so the prefilled amount is
						// recorded in the maps at once.
						edit.setText(vo.getValue());
						feeListView.addView(dealFeeItemView);
					}
	            }
				// About 60 pixels of minimum height per row.
				feeListView.setMinimumHeight(feeListView.getChildCount()*60);
				for (final SettingsVo taxVo : worksheetVo.getSettingsVos()) {
					if(!taxVo.getUseRate().equals("0")){//税费
						final View dealTaxItemView = LayoutInflater.from(WorksheetAddActivity.this).inflate(R.layout.worksheet_add_deal_tax_item_layout, null);
						TextView name = (TextView) dealTaxItemView.findViewById(R.id.worksheet_add_deal_tax_item_text);
						name.setText(taxVo.getName());
						
						final TextView edit1 = (TextView) dealTaxItemView.findViewById(R.id.worksheet_add_deal_tax_item_edit1);
						final EditText edit2 = (EditText) dealTaxItemView.findViewById(R.id.worksheet_add_deal_tax_item_edit2);
						
						edit1.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
							
							@Override
							public void afterTextChanged(Editable s) {
								// The argument order is swapped here: the rate field goes first
								// and the amount field second, which routes totalPriceChangeSelf
								// into its tax branch.
								totalPriceChangeSelf(edit2,edit1,taxVo.getSettingsId());
							}
						});
						
						edit2.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
							
							@Override
							public void afterTextChanged(Editable s) {
								
								// Rate as a percent of totalPrice scaled by 10000, rounded half-up
								// to whole units. For example, total 18 and rate 3 give 18 × 10000
								// × 3 / 100 = 5400. Writing the amount fires the amount watcher,
								// which records it.
								BigDecimal value = new BigDecimal(TextUtils.isEmpty(totalPrice.getText()) ? "0" : totalPrice.getText().toString())
										.multiply(new BigDecimal("10000"));
								BigDecimal rate = DetailDealActivity.toDecimal(edit2 == null || TextUtils.isEmpty(edit2.getText().toString()) ? "0" : edit2.getText().toString());
								BigDecimal v = rate.multiply(value);
								
								String result = "0";
								if(v.compareTo(BigDecimal.ZERO) != 0)
									result = v.divide(new BigDecimal("100"), 0, RoundingMode.HALF_UP).toPlainString();
								
								edit1.setText(result);
								
							}
						});
						
						// Starts the chain: rate, then amount, then the map entry and totals.
						edit2.setText(taxVo.getValue());
						taxListView.addView(dealTaxItemView);
					}
				}
				taxListView.setMinimumHeight(taxListView.getChildCount()*60);
			}
		}
	}
	
	@OnClick(R.id.title_back_img)
	public void backImgAction(View view) {
		this.finish();
	}
	
	/**
	 * Registers the pay-method and sex inputs into addValueResults, starts the default fee load,
	 * and attaches the watchers that recompute everything when a price field changes.
	 */
	private void addActionValue(){
		if (orderId == null) {
			customerHandler3 = new CustomerHandler3(WorksheetAddActivity.this, customerVo);
			if (offerId == null) {
				offerHandler3 = new OfferHandler3(WorksheetAddActivity.this, offerVo);
			}
		}
		leadTypeHandler3 = new LeadTypeHandler3(WorksheetAddActivity.this, null);
		
		RadioGroupHelper.addRadioValue(addValueResults, this, sexGroup);
		SpinnerHelper.addSpinnerValue(addValueResults, payMethodSpinner, getResources().getStringArray(R.array.pay_method_items), "dealDo.payType", null);
		
		addDealFee();//费用，税费
        
		dealPriceEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				totalPriceChangeAll();
			}
		});
		
		tradePriceEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				totalPriceChangeAll();
			}
		});
		
		tradeLoanEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				totalPriceChangeAll();
			}
		});
		
	}
	
	/**
	 * totalPrice is deal minus trade plus loan; the two field arguments, when given, record one
	 * row in the maps before totalAmount is summed. Passing null for the first field skips the map
	 * update.
	 */
	private void totalPriceChangeSelf(final EditText edit1,final TextView edit2,String key){
		BigDecimal price = BigDecimal.ZERO;
		BigDecimal trade = BigDecimal.ZERO;
		BigDecimal loan = BigDecimal.ZERO;
		if(dealPriceEdit.getText() != null && !TextUtils.isEmpty(dealPriceEdit.getText().toString()))
			price = DetailDealActivity.toDecimal(dealPriceEdit.getText().toString());
		if(tradePriceEdit.getText() != null && !TextUtils.isEmpty(tradePriceEdit.getText().toString()))
			trade = DetailDealActivity.toDecimal(tradePriceEdit.getText().toString());
		if(tradeLoanEdit.getText() != null && !TextUtils.isEmpty(tradeLoanEdit.getText().toString()))
			loan = DetailDealActivity.toDecimal(tradeLoanEdit.getText().toString());
		
		totalPrice.setText(price.subtract(trade).add(loan).toPlainString());
		
		if(edit1 != null && edit1.getText() != null){
			String t = "0";
			if(TextUtils.isEmpty(edit1.getText().toString())){
				t = "0";
			}else{
				t = edit1.getText().toString();
			}
			
			if(edit2 != null && edit2.getText() != null){//taxs
				String s = "0";
				if(TextUtils.isEmpty(edit2.getText().toString())){
					s = "0";
				}else{
					s = edit2.getText().toString();
				}
				
				// For a tax row, the computed amount goes into the sum and the rate is kept for
				// sending. The amount is always a whole number because the tax watchers round to
				// scale 0.
				feeMap.put(key, Integer.parseInt(s));
				feeMap2.put(key+"%", t);
				
			}else{//feeList
				// Fee amounts are whole numbers: the fee field takes digits only.
				feeMap.put(key, Integer.parseInt(t));
				feeMap2.put(key, t);
			}
		}
		
		Integer u = 0;
		for (Map.Entry<String, Integer> e : feeMap.entrySet()) {
			u += e.getValue();
		}
		// Example: deal 20, trade 5, loan 3 give totalPrice 18. With fees and taxes summing to
		// 5900, totalAmount is 18 × 10000 + 5900 = 185900.
		totalAmount.setText(price.subtract(trade).add(loan).multiply(new BigDecimal("10000")).add(new BigDecimal(u)).toPlainString());
		
		
	}
	
	/**
	 * Recomputes every tax row's amount from its own rate and the new totalPrice. Fee rows keep
	 * their typed amounts.
	 */
	private void totalPriceChangeAll(){
		BigDecimal price = BigDecimal.ZERO;
		BigDecimal trade = BigDecimal.ZERO;
		BigDecimal loan = BigDecimal.ZERO;
		if(dealPriceEdit.getText() != null && !TextUtils.isEmpty(dealPriceEdit.getText().toString()))
			price = DetailDealActivity.toDecimal(dealPriceEdit.getText().toString());
		if(tradePriceEdit.getText() != null && !TextUtils.isEmpty(tradePriceEdit.getText().toString()))
			trade = DetailDealActivity.toDecimal(tradePriceEdit.getText().toString());
		if(tradeLoanEdit.getText() != null && !TextUtils.isEmpty(tradeLoanEdit.getText().toString()))
			loan = DetailDealActivity.toDecimal(tradeLoanEdit.getText().toString());
		
		totalPrice.setText(price.subtract(trade).add(loan).toPlainString());
		
		// Each tax row's amount watcher, fired by the setText below, refreshes totalAmount; the
		// call after the loop refreshes it too, so a price edit updates it even with no tax rows.
		int count = taxListView.getChildCount();
		for (int i = 0; i < count; i++) {
			View item = taxListView.getChildAt(i);
			TextView edit1 = (TextView) item.findViewById(R.id.worksheet_add_deal_tax_item_edit1);
			EditText edit2 = (EditText) item.findViewById(R.id.worksheet_add_deal_tax_item_edit2);
			
			// Same formula as the tax row watchers: total 18 with rate 2.5 gives 180000 × 2.5 /
			// 100 = 4500.
			BigDecimal value = new BigDecimal(TextUtils.isEmpty(totalPrice.getText()) ? "0" : totalPrice.getText().toString())
					.multiply(new BigDecimal("10000"));
			BigDecimal rate = DetailDealActivity.toDecimal(edit2 == null || TextUtils.isEmpty(edit2.getText().toString()) ? "0" : edit2.getText().toString());
			BigDecimal v = rate.multiply(value);
			
			String result = "0";
			if(v.compareTo(BigDecimal.ZERO) != 0)
				result = v.divide(new BigDecimal("100"), 0, RoundingMode.HALF_UP).toPlainString();
			else
				result = "0";
			
			edit1.setText(result);
		}
		totalPriceChangeSelf(null, null, null);
     }
	
	 /**
	  * Loads the default fee and tax settings with the token. Each default becomes a fee row or a
	  * tax row with watchers like the order rows, and a failed request shows the release-failed
	  * toast.
	  */
	 private void addDealFee(){
		final String url = UrlUtils.SHOW_DEAL_FEE_URL;
	    final ProgressDialog proDia = ProgressDialogUtils.buildReleaseProgress(this);
	    
	    HttpUtils httpUtils = new HttpUtils();
	    // Both the socket and connection timeouts are set to 180000.
	    httpUtils.configSoTimeout(180000);
	    httpUtils.configTimeout(180000);
	    
	    RequestParams params = new RequestParams();
	    params.addBodyParameter("token",SharedPreferenceUtils.getToken(this));
	    
	    httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	    	
	    	@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
	    		proDia.dismiss();
	    		
	    		Gson gson = new Gson();
				SettingsWrapperVo settingsWrapperVo = gson.fromJson(responseInfo.result, SettingsWrapperVo.class);
				// An order's own rows, when its reply came first, are not joined by the defaults.
				if (settingsWrapperVo!=null && settingsWrapperVo.hasSettings()
						&& (worksheetVo == null || worksheetVo.getSettingsVos().isEmpty())) {
					
					 for (SettingsVo settingsVo : settingsWrapperVo.getSettingVos()) {
				           if(!settingsVo.isUseRate()){//费用
				        	   feeVos.add(settingsVo);	
				           }else{//税费
				        	   taxVos.add(settingsVo);			        	  
				           }	           
				       }
					 
					 for (final SettingsVo feeVo : feeVos) {
							
						final View dealFeeItemView = LayoutInflater.from(WorksheetAddActivity.this).inflate(R.layout.worksheet_add_deal_fee_item_layout, null);
						TextView name = (TextView) dealFeeItemView.findViewById(R.id.worksheet_add_deal_fee_item_text);
						name.setText(feeVo.getName());
						final EditText edit = (EditText) dealFeeItemView.findViewById(R.id.worksheet_add_deal_fee_item_edit);
						edit.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
							
							@Override
							public void afterTextChanged(Editable s) {
								totalPriceChangeSelf(edit,null,feeVo.getSettingsId());
							}
						});
						// Setting the default value after the watcher is attached puts it into
						// feeMap and feeMap2 at once.
						edit.setText(feeVo.getValue());
						feeListView.addView(dealFeeItemView);
			        }
					 feeListView.setMinimumHeight(feeVos.size()*60);
		             for (final SettingsVo taxVo : taxVos) {
		 				
		             	final View dealTaxItemView = LayoutInflater.from(WorksheetAddActivity.this).inflate(R.layout.worksheet_add_deal_tax_item_layout, null);
		 				TextView name = (TextView) dealTaxItemView.findViewById(R.id.worksheet_add_deal_tax_item_text);
		 				name.setText(taxVo.getName());
		 				
		 				final TextView edit1 = (TextView) dealTaxItemView.findViewById(R.id.worksheet_add_deal_tax_item_edit1);
		 				final EditText edit2 = (EditText) dealTaxItemView.findViewById(R.id.worksheet_add_deal_tax_item_edit2);
		 				
		 				edit1.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
							
							@Override
							public void afterTextChanged(Editable s) {
								totalPriceChangeSelf(edit2,edit1,taxVo.getSettingsId());
							}
						});
		 				
		 				edit2.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
							
							@Override
							public void afterTextChanged(Editable s) {
								
								BigDecimal value = new BigDecimal(TextUtils.isEmpty(totalPrice.getText()) ? "0" : totalPrice.getText().toString())
										.multiply(new BigDecimal("10000"));
								BigDecimal rate = DetailDealActivity.toDecimal(edit2 == null || TextUtils.isEmpty(edit2.getText().toString()) ? "0" : edit2.getText().toString());
								BigDecimal v = rate.multiply(value);
								
								String result = "0";
								if(v.compareTo(BigDecimal.ZERO) != 0)
									result = v.divide(new BigDecimal("100"), 0, RoundingMode.HALF_UP).toPlainString();
								
								edit1.setText(result);
								
							}
						});
		 				
		 				// Fills in the default rate, which computes the row's tax amount and
		 				// records it.
		 				edit2.setText(taxVo.getValue());
		 				taxListView.addView(dealTaxItemView);
		             }
		 			
		 			taxListView.setMinimumHeight(taxVos.size()*60);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				proDia.dismiss();
				ToastUtils.alertReleaseFailed(WorksheetAddActivity.this);
			}
		});
	    
	}
	
	@OnClick(R.id.add_confirm_btn)
	public void addConfirmAction(View view){
		// Values appended by this click are removed again once the request parameters are built.
		int baseSize = addValueResults.size();
		// Both handlers are required here: onCreate always creates them and initAction only
		// replaces them, so neither is null on a click.
		customerHandler3.addCustomerValue(addValueResults);
		offerHandler3.addOfferValue(addValueResults);
		EditTextHelper.addEditDoubleValueZero(addValueResults, dealPriceEdit, "dealDo.price");
		EditTextHelper.addEditDoubleValueZero(addValueResults, tradePriceEdit, "dealDo.tradePrice");
		EditTextHelper.addEditDoubleValueZero(addValueResults, tradeLoanEdit, "dealDo.tradeLoan");
		// The trade price and loan are each sent twice, under a deal key and under a trade key.
		EditTextHelper.addEditDoubleValueZero(addValueResults, tradePriceEdit, "tradeDo.price");
		EditTextHelper.addEditDoubleValueZero(addValueResults, tradeLoanEdit, "tradeDo.loan");
		
		List<String> dealSerivceIds = new ArrayList<String>();
		List<String> dealSerivce = new ArrayList<String>();
		// Keys and values are taken in the same pass, so position n in one joined list pairs with
		// position n in the other. For example, {"7":"500","9%":"3"} gives ids 7,9% and values
		// 500,3 in the map's iteration order.
		for (Map.Entry<String, String> e : feeMap2.entrySet()) {
			dealSerivceIds.add(e.getKey());
			dealSerivce.add(e.getValue());
		}
		// The lists of an earlier, refused click are replaced, not joined.
		ListUtils.removeContain("dealSerivceIds=", addValueResults);
		ListUtils.removeContain("dealSerivce=", addValueResults);
		addValueResults.add("dealSerivceIds="+TextUtils.join(",", dealSerivceIds.toArray()));
		addValueResults.add("dealSerivce="+TextUtils.join(",", dealSerivce.toArray()));
		
		leadTypeHandler3.addMailValue(addValueResults);
		EditTextHelper.addEditValue(addValueResults, crmName, "mailDo.name");
		EditTextHelper.addEditValue(addValueResults, crmPhone, "mailDo.phone");
		
		// On a refused check nothing is sent. release builds its parameters from the list before
		// returning, so the trim below never affects a request already prepared.
		if(validate()){
			release();
		}
		addValueResults.subList(baseSize, addValueResults.size()).clear();
	}
	
	/**
	 * Succeeds only if some entry starts with "offerId", that is, if an offer was chosen;
	 * otherwise it shows a toast and returns false.
	 */
	private boolean validate(){
		
		boolean valid = true;
		
		if(!contains(addValueResults, "offerId")){
			Toast.makeText(this, "提交失败，请选择车源", Toast.LENGTH_LONG).show();
			valid = false;
		}
		
		return valid;
		
	}
	
	/**
	 * Prefix match, because entries are "key=value" strings; returns false on a null list or key.
	 */
	private boolean contains(List<String> list,String key){
		boolean b = false;
			if(list != null && key != null){
				for(String item:list){
					if(item.startsWith(key)){
						b = true;
						break;
					}
				}
			}
		return b;	
	}
	
	private void addListToRequestParams(RequestParams params,List<String> lists){
		
		for (String s : lists) {
			// Splits at the first "=", so a value containing "=" is sent whole. An entry like
			// "key=" has an empty value and is skipped rather than sent empty.
			String[] eachArray = s.split("=", 2);
			if(eachArray.length >= 2 && eachArray[1].length() > 0)
				params.addBodyParameter(eachArray[0], eachArray[1]);
		}
	}
	
	/**
	 * Posts every collected entry, then the order id under two names when confirming an order,
	 * then the token.
	 */
	private void release(){
		
		final String url = UrlUtils.ADD_WORKSHEET_URL;
		final ProgressDialog proDia = ProgressDialogUtils.buildReleaseProgress(this);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(180000);
		httpUtils.configTimeout(180000);
		RequestParams params = new RequestParams();
		
		addListToRequestParams(params, addValueResults);

		if(orderId != null){
			params.addBodyParameter("orderId", orderId);
			params.addBodyParameter("orderDo.id", orderId);
		}
		
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				proDia.dismiss();
				Gson gson = new Gson();
				ResultVo resultVo = gson.fromJson(responseInfo.result, ResultVo.class);
				// A null message or "failed" shows the generic failure toast; "repeat" and
				// "overlimit" have their own toasts, and any other message text is shown as is.
				if (resultVo.isError()) {
					if(resultVo.getErrorMsg() != null && !"failed".equals(resultVo.getErrorMsg())){
						if("repeat".equals(resultVo.getErrorMsg())){
							ToastUtils.alertReleaseRepeat(WorksheetAddActivity.this);
						}else if("overlimit".equals(resultVo.getErrorMsg())){
							ToastUtils.alertOverlimit(WorksheetAddActivity.this);
						}else{
							ToastUtils.alertReleaseError(WorksheetAddActivity.this, resultVo.getErrorMsg());
						}			 
					}else{
						ToastUtils.alertReleaseFailed(WorksheetAddActivity.this);
					}
				} else {
					ToastUtils.alertReleaseSuccess(WorksheetAddActivity.this);

					// The launching intent goes back as the result with success set to 1, so the
					// caller can tell that a worksheet was saved.
					Intent intent = getIntent();
					intent.putExtra("success", 1);
					setResult(IntentNameUtils.RESULT_CODE_FROM_WorksheetAddActivity, intent);

					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				proDia.dismiss();
				ToastUtils.alertReleaseFailed(WorksheetAddActivity.this);
			}
		
		});
		
	}

}
