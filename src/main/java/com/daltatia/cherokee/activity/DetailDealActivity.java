/*
 * Edits the deal figures of an offer's worksheet, keeps that worksheet stored as JSON in shared
 * preferences in step with the screen, and posts it as an order. Deal, loan and trade prices give
 * a total (deal + loan − trade) in calculationTotal. initServiceUI then rebuilds one row per
 * service setting, and percentage rows derive an amount from that total. calculationfinaldeal adds
 * the total and every row into the final figure, so the three must run in this order because each
 * reads what the previous one set. Picker screens are opened after saveView stores the typed
 * prices, and onResume reloads everything from storage.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.ParamsUtil;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.Option;
import com.daltatia.cherokee.vo.OptionResultVo;
import com.daltatia.cherokee.vo.ResultVo;
import com.daltatia.cherokee.vo.SettingsVo;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Completes the deal information of an offer.
 */
public class DetailDealActivity extends Activity {

    /**
     * Deal, trade and loan price inputs. Each has an mTextWatcher, so any edit reruns the whole
     * calculation chain.
     */
    @ViewInject(R.id.put_dealprice)
    private EditText put_dealprice;
    @ViewInject(R.id.put_tradePrice)
    private EditText put_tradePrice;
    @ViewInject(R.id.put_loanPrice)
    private EditText put_loanPrice;
    @ViewInject(R.id.result_customer)
    private TextView result_customer;
    @ViewInject(R.id.result_saleman)
    private TextView result_saleman;

    @ViewInject(R.id.result_payType)
    private TextView result_payType;
    @ViewInject(R.id.result_dealDate)
    private TextView result_dealDate;

    @ViewInject(R.id.totaldeal)
    private TextView totaldeal;
    @ViewInject(R.id.resultdeal)
    private TextView resultdeal;

    /**
     * Parsed price inputs, with blank or unparseable text becoming zero. total is deal + loan −
     * trade and must be set before priceCalculation runs, since it multiplies by it.
     */
    private BigDecimal dealprice;
    private BigDecimal tradeprice;
    private BigDecimal loanprice;
    private BigDecimal total;

    @ViewInject(R.id.title_text)
    private TextView title_text;

    @ViewInject(R.id.service)
    private LinearLayout service;

    private WorksheetVo worksheetVo;
    /**
     * One entry per service row, in settings order. Percentage rows add their computed-amount
     * TextView and fixed rows add the EditText itself, and calculationfinaldeal adds up their
     * texts.
     */
    private List<TextView> tvs = new ArrayList<TextView>();
    @ViewInject(R.id.detail_deal_img)
    private ImageView detail_deal_img;
    private String offerVoStr;
    private String managerType;
    private String offerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_deal);
        ViewUtils.inject(this);

        managerType = getIntent().getStringExtra("selling");
        offerVoStr = getIntent().getStringExtra("offervo");

        // Stores the JSON of a fresh Option as both the salesman and the customer choice each time
        // the screen is created.
        detail_deal_img.setVisibility(View.VISIBLE);
        SharedPreferenceUtils.addSalemans(this, new Gson().toJson(new Option()));
        SharedPreferenceUtils.addCustomers(this, new Gson().toJson(new Option()));

        String title = getIntent().getStringExtra("title");
        title_text.setText(title);
        // The listeners are attached here, so the setText calls in onResume trigger them too, and
        // each one recomputes the chain.
        put_dealprice.addTextChangedListener(new mTextWatcher());
        put_loanPrice.addTextChangedListener(new mTextWatcher());
        put_tradePrice.addTextChangedListener(new mTextWatcher());

        offerId = getIntent().getStringExtra("offerId");

    }

    /**
     * Rebuilds the service rows from the stored worksheet's settings. It runs on every price edit,
     * so views are removed and tvs is cleared first; otherwise rows and summed values would pile
     * up.
     */
    private void initServiceUI() {

        service.removeAllViews();

        Gson gson = new Gson();

        worksheetVo = gson.fromJson(SharedPreferenceUtils.getWorksheetVo(this), WorksheetVo.class);
        final List<SettingsVo> settingVos = worksheetVo.getSettingsVos();

        tvs.clear();

        for (final SettingsVo vo : settingVos) {

            // A useRate of "1" marks a percentage row, whose value is divided by 100 and applied
            // to the total. Any other value makes a row whose entered amount is added directly.
            if (vo.getUseRate().equals("1")) {

                View v = View.inflate(this, R.layout.activity_detail_deal_0_service_0_1, null);
                TextView tv = (TextView) v.findViewById(R.id.service1_name);
                EditText et = (EditText) v.findViewById(R.id.put_service1_value);
                final TextView tv1 = (TextView) v.findViewById(R.id.result_price);
                tv.setText(vo.getName() + ":");
                // The text is set before the watcher is attached, so filling the field neither
                // writes to storage nor recomputes.
                et.setText(vo.getValue());

                tv1.setText(priceCalculation(vo.getValue()));

                tvs.add(tv1);
                // Index 0 puts each new row at the top, so rows appear in the reverse of the
                // settings order.
                service.addView(v, 0);
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String value;
                        // An emptied field is treated as "0", so the stored setting and the
                        // recomputed amount stay numeric rather than blank.
                        if (TextUtils.isEmpty(s.toString())) {
                            value = "0";
                        } else {
                            value = s.toString();
                        }
                        vo.setValue(value);
                        // Saved on every keystroke because initServiceUI rebuilds the rows from
                        // the stored worksheet, not from these views.
                        SharedPreferenceUtils.addWorksheetVo(DetailDealActivity.this, new Gson().toJson(worksheetVo));

                        tv1.setText(priceCalculation(value));

                        calculationfinaldeal();
                    }
                });

            } else {
                View v = View.inflate(this, R.layout.activity_detail_deal_0_service_0_2, null);
                TextView tv = (TextView) v.findViewById(R.id.service2_name);
                EditText et = (EditText) v.findViewById(R.id.put_service2_value);
                tv.setText(vo.getName() + ":");
                et.setText(vo.getValue());

                // For fixed rows the EditText itself joins tvs, so its raw text is what
                // calculationfinaldeal adds.
                tvs.add(et);
                service.addView(v, 0);

                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String value;
                        if (TextUtils.isEmpty(s.toString())) {
                            value = "0";
                        } else {
                            value = s.toString();
                        }

                        vo.setValue(value);
                        SharedPreferenceUtils.addWorksheetVo(DetailDealActivity.this, new Gson().toJson(worksheetVo));
                        calculationfinaldeal();
                    }
                });
            }
        }
    }

    /**
     * Turns a percentage into an amount in ten-thousandths: rate ÷ 100 × total × 10000. For
     * example, rate 5 with total 20 gives 0.05 × 20 × 10000 = 10000.00. Blank or null input
     * computes zero the same way. total must already be set by calculationTotal.
     */
    private String priceCalculation(String value) {

        return value != null && !TextUtils.isEmpty(value) ? toDecimal(value).divide(new BigDecimal(100)).multiply(total).multiply(new BigDecimal(10000)).toString() : BigDecimal.ZERO.divide(new BigDecimal(100)).multiply(total).multiply(new BigDecimal(10000)).toString();

    }

    /**
     * Parses text as a BigDecimal and returns zero for anything that is not a number, such as
     * "12a" or a lone ".".
     */
    static BigDecimal toDecimal(String s) {
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Reads the three price fields, treating empty or unparseable text as zero, and shows deal +
     * loan − trade. For example, deal 20, loan 5 and trade 3 give 22.
     */
    private void calculationTotal() {
        if (put_dealprice.getText().toString() != null && !TextUtils.isEmpty(put_dealprice.getText().toString())) {
            dealprice = toDecimal(put_dealprice.getText().toString());
        } else {
            dealprice = BigDecimal.ZERO;
        }

        if (put_tradePrice.getText().toString() != null && !TextUtils.isEmpty(put_tradePrice.getText().toString())) {
            tradeprice = toDecimal(put_tradePrice.getText().toString());
        } else {
            tradeprice = BigDecimal.ZERO;

        }

        if (put_loanPrice.getText().toString() != null && !TextUtils.isEmpty(put_loanPrice.getText().toString())) {
            loanprice = toDecimal(put_loanPrice.getText().toString());

        } else {
            loanprice = BigDecimal.ZERO;

        }


        total = dealprice.add(loanprice).subtract(tradeprice);
        totaldeal.setText(total.toString());

    }

    /**
     * Saves the typed prices first, because coming back from the list screen runs onResume, which
     * refills the inputs from the stored worksheet.
     */
    @OnClick(R.id.result_customer)
    public void chioce_customer(View view) {
        saveView();
        initcousterme();
    }

    /**
     * Returns result code 110 with success 3. The back button uses 2 and a successful save uses 1.
     */
    @OnClick(R.id.detail_deal_img)
    public void detail_deal_img(View view) {
        Intent intent = new Intent();
        intent.putExtra("success", 3);
        setResult(110, intent);
        finish();
    }

    /**
     * Fetches the customer list with the stored token, stores the raw response as the customer
     * data, and only then opens the list screen. On network failure the screen stays where it is
     * and a network alert is shown.
     */
    private void initcousterme() {

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
        http.send(HttpRequest.HttpMethod.POST, UrlUtils.SELECT_LEADS_URL,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        SharedPreferenceUtils.addCustomers(DetailDealActivity.this, responseInfo.result);
                        Intent intent = new Intent(DetailDealActivity.this, ListViewActivity.class);
                        intent.putExtra("ListType", IntentNameUtils.ListType_customer);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.alertBadNetwork(DetailDealActivity.this);
                    }
                });
    }

    @OnClick(R.id.saleman)
    public void saleman(View view) {
        saveView();
        initsaleman();
    }

    /**
     * Unlike the customer request, this response is parsed as OptionResultVo, and only its options
     * are stored before the salesman list opens.
     */
    private void initsaleman() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
        http.send(HttpRequest.HttpMethod.POST, UrlUtils.SELECT_ASSIGN_USER_URL,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        OptionResultVo vo = gson.fromJson(responseInfo.result, OptionResultVo.class);
                        List<Option> options = vo.getOptions();

                        SharedPreferenceUtils.addSalemans(DetailDealActivity.this, gson.toJson(options));

                        Intent intent = new Intent(DetailDealActivity.this, ListViewActivity.class);
                        intent.putExtra("ListType", IntentNameUtils.ListType_saleman);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        ToastUtils.alertBadNetwork(DetailDealActivity.this);

                    }
                });
    }

    @Override
    protected void onResume() {

        Gson gson = new Gson();

        // Every visible field is reloaded from storage on each resume, so values written to the
        // stored worksheet while another screen was in front appear here.
        final OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(DetailDealActivity.this), OfferDetailVo.class);
        WorksheetVo worksheetVo = gson.fromJson(SharedPreferenceUtils.getWorksheetVo(this), WorksheetVo.class);
        result_customer.setText(worksheetVo.getMailName());
        result_saleman.setText(worksheetVo.getSalesman());
        result_dealDate.setText(worksheetVo.getDealDate());
        // With no saved deal price, the offer's retail price is used as the starting value.
        if (worksheetVo.getDealPrice() != null && !TextUtils.isEmpty(worksheetVo.getDealPrice())) {
            put_dealprice.setText(worksheetVo.getDealPrice());
        } else {
            put_dealprice.setText(offerDetailVo.getRetail());
        }

        put_tradePrice.setText(worksheetVo.getTradePrice());
        put_loanPrice.setText(worksheetVo.getLoanPrice());
        result_payType.setText(worksheetVo.getPayTypeName());


        // Each setText above has already run the chain through mTextWatcher. These calls finish it
        // in the required order once all fields are filled.
        calculationTotal();
        initServiceUI();
        calculationfinaldeal();

        super.onResume();
    }

    /**
     * Shared watcher for the three price inputs. It recomputes the total, rebuilds the service
     * rows (percentage amounts depend on the total) and then computes the final sum.
     */
    private class mTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            calculationTotal();
            initServiceUI();
            calculationfinaldeal();
        }
    }

    @OnClick(R.id.dealDate)
    public void dealDate(View v) {

        // Keeps the typed prices, since onResume refills the form from storage after the date
        // screen closes.
        saveView();
        Intent intent = new Intent(this, DatePickerActivity.class);
        intent.putExtra("ViewId", R.id.dealTime); // the picker's case that writes the worksheet's deal date
        intent.putExtra("dateStr", result_dealDate.getText());
        startActivity(intent);


    }

    @OnClick(R.id.payType)
    public void payType(View v) {
        saveView();
        Intent intent = new Intent(this, ListViewActivity.class);
        intent.putExtra("ListType", IntentNameUtils.ListType_paytype);
        startActivity(intent);

    }

    @OnClick(R.id.title_back_img)
    public void title_back_img(View v) {
        Intent intent = new Intent();
        intent.putExtra("success", 2);
        setResult(110, intent);
        finish();
    }

    /**
     * Requires a deal price. It then takes the stored worksheet, sets the offer id from the stored
     * offer detail along with the four on-screen deal fields, flattens it into request parameters
     * with ParamsUtil, and posts it as an order with 180-second timeouts.
     */
    @OnClick(R.id.save)
    public void save(View v) {


        if (TextUtils.isEmpty(put_dealprice.getText().toString())) {
            ToastUtils.alertNecessaryDeal(DetailDealActivity.this);
        } else {


            Gson gson = new Gson();

            OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(DetailDealActivity.this), OfferDetailVo.class);

            WorksheetVo worksheet = gson.fromJson(SharedPreferenceUtils.getWorksheetVo(DetailDealActivity.this), WorksheetVo.class);

            worksheet.setOfferId("" + offerDetailVo.getOfferId());
            worksheet.setDealPrice(put_dealprice.getText().toString());
            worksheet.setDealDate(result_dealDate.getText().toString());
            worksheet.setTradePrice(put_tradePrice.getText().toString());
            worksheet.setLoanPrice(put_loanPrice.getText().toString());

            String url = UrlUtils.ADD_ORDER_URL;
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configSoTimeout(180 * 1000);
            httpUtils.configTimeout(180 * 1000);
            String morder = gson.toJson(worksheet);
            RequestParams params = new RequestParams();
            ParamsUtil.addParams(morder, params, ParamsUtil.Order);
            params.addBodyParameter("token", SharedPreferenceUtils.getToken(DetailDealActivity.this));



            httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            Gson gson = new Gson();

                            ResultVo resultVo = gson.fromJson(responseInfo.result,ResultVo.class);
                            // Error replies map to messages: null or "failed" gets the generic
                            // failure, "repeat" and "overlimit" get their own alerts, and any
                            // other text is shown as given. The screen stays open in all these
                            // cases.
                            if(resultVo.isError()){
                                if(resultVo.getErrorMsg() == null || "failed".equals(resultVo.getErrorMsg())) {
                                    ToastUtils.alertReleaseFailed(DetailDealActivity.this);
                                }else{
                                    if("repeat".equals(resultVo.getErrorMsg())) {
                                        ToastUtils.alertReleaseRepeat(DetailDealActivity.this);
                                    }else if("overlimit".equals(resultVo.getErrorMsg())) {
                                        ToastUtils.alertOverlimit(DetailDealActivity.this);
                                    }else{
                                        ToastUtils.alertReleaseError(DetailDealActivity.this,resultVo.getErrorMsg());
                                    }
                                }
                            }else{
                                // Only a successful reply closes the screen, returning 110 with
                                // success 1.
                                ToastUtils.alertReleaseSuccess(DetailDealActivity.this);
                                Intent intent = new Intent();
                                intent.putExtra("success", 1);
                                setResult(110, intent);
                                finish();
                            }


                        }

                        @Override
                        public void onFailure(HttpException error,
                                              String msg) {
                            ToastUtils.alertReleaseFailed(DetailDealActivity.this);

                        }
                    });
        }
    }

    /**
     * Adds the total and every service value in ten-thousandths, then divides back. For example,
     * total 20 and a percentage amount of 10000.00 give 200000 + 10000.00 = 210000.00, shown as
     * 21.00. A fixed row's text is added unscaled, so 500 there adds 0.05. Text that BigDecimal
     * cannot parse throws here, because toDecimal is not used.
     */
    private void calculationfinaldeal() {
        BigDecimal bd = BigDecimal.ZERO;
        bd = bd.add(new BigDecimal(totaldeal.getText().toString())).multiply(new BigDecimal(10000));

        for (TextView v : tvs) {

            if (TextUtils.isEmpty(v.getText())) {
                bd = bd.add(BigDecimal.ZERO);
            } else {
                bd = bd.add(new BigDecimal(v.getText().toString()));
            }


        }


        resultdeal.setText(bd.divide(new BigDecimal(10000)).toString());


    }

    /**
     * Copies the three price inputs into the stored worksheet and leaves its other fields as they
     * are, so the prices survive the onResume reload after a picker screen.
     */
    private void saveView() {
        Gson gson = new Gson();

        WorksheetVo worksheetVo = gson.fromJson(SharedPreferenceUtils.getWorksheetVo(DetailDealActivity.this), WorksheetVo.class);
        worksheetVo.setDealPrice(put_dealprice.getText().toString());
        worksheetVo.setLoanPrice(put_loanPrice.getText().toString());
        worksheetVo.setTradePrice(put_tradePrice.getText().toString());

        SharedPreferenceUtils.addWorksheetVo(DetailDealActivity.this, gson.toJson(worksheetVo));
    }

}
