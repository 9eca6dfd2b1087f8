/*
 * Collects one cost entry for an offer, made of an amount, a comment, a category, a payee and an
 * invoice date, and posts it to the server. Category, payee and date are picked on separate
 * screens, and the in-progress entry lives as a JSON CostInfoVo draft in shared preferences.
 * onResume reloads that draft into the labels whenever the screen comes to the front, including
 * after those screens close. save merges the typed fields, the offer id and the shown date into
 * the draft, sends it, and clears it on success. The save-and-next button makes a successful save
 * reopen a fresh copy of this screen for the same offer.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.ParamsUtil;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.CostInfoVo;
import com.daltatia.cherokee.vo.ResultVo;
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

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class AddCostActivity extends Activity {
    /**
     * Set only by save_and_next. After a successful save it decides between reopening this screen
     * and simply closing.
     */
    private boolean flag;
    private String stitle;
    /**
     * Offer id from the intent. save parses it with Integer.valueOf, so it must be a numeric
     * string.
     */
    private String offerId;

    @ViewInject(R.id.result_categoryName)
    private TextView result_categoryName;

    @ViewInject(R.id.result_vendorName)
    private TextView result_vendorName;

    @ViewInject(R.id.result_invoiceDate)
    private TextView result_invoiceDate;

    @ViewInject(R.id.title_text)
    private TextView title_text;

    @ViewInject(R.id.put_costAmount)
    private EditText put_costAmount;

    @ViewInject(R.id.put_comment)
    private EditText put_comment;

    @ViewInject(R.id.title_btn_ok_img)
    private ImageView title_btn_ok_img;

    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_cost);
        ViewUtils.inject(this);
        put_costAmount.setFocusable(true);
        put_costAmount.setFocusableInTouchMode(true);
        // Focuses the amount field so typing starts there. The keyboard itself is raised later by
        // the timer.
        put_costAmount.requestFocus();
        title_btn_ok_img.setVisibility(View.VISIBLE);
        // Each visit starts with an empty draft, so choices from an earlier item do not carry
        // over. A screen recreated by the system keeps the draft it was editing.
        if (savedInstanceState == null) {
            SharedPreferenceUtils.addCostInfoVo(this, new Gson().toJson(new CostInfoVo()));
        }
        stitle = getIntent().getStringExtra("Title");
        offerId = getIntent().getStringExtra("offerId");
        title_text.setText(stitle);
        // The default invoice date is today. Calendar.MONTH is zero-based, hence the +1, and
        // neither month nor day is zero-padded.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        result_invoiceDate.setText(year + "-" + (month + 1) + "-" + day);
        flag = false;

        // Shows the keyboard after an 800 ms delay, then cancels the timer so its thread does not
        // linger.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(put_costAmount, 0);
                timer.cancel();
            }
        }, 800);

    }

    @Override
    protected void onResume() {
        Gson gson = new Gson();
        // Relies on a draft already being stored, as onCreate ensures. Empty category and payee
        // names clear the labels.
        CostInfoVo costInfoVo = gson.fromJson(SharedPreferenceUtils.getCostInfoVo(this), CostInfoVo.class);
        result_categoryName.setText(costInfoVo.getCategoryName());
        // Keeps today's default date when the draft holds no date.
        if (!TextUtils.isEmpty(costInfoVo.getInvoiceDate())) {
            result_invoiceDate.setText(costInfoVo.getInvoiceDate());
        }
        result_vendorName.setText(costInfoVo.getVendorName());
        super.onResume();
    }

    /**
     * 提交价格明细信息
     */
    private void save() {
        Gson gson = new Gson();
        // Re-reads the draft so picks made on the other screens are included, then overwrites the
        // fields typed on this screen.
        CostInfoVo costInfoVo = gson.fromJson(SharedPreferenceUtils.getCostInfoVo(this), CostInfoVo.class);
        costInfoVo.setComment(put_comment.getText().toString());
        costInfoVo.setCostAmount(put_costAmount.getText().toString());
        costInfoVo.setOfferId(Integer.valueOf(offerId));
        // The date comes from the label, so today's default is sent when no date was picked.
        costInfoVo.setInvoiceDate(result_invoiceDate.getText().toString());
        String mcostInfoVo = gson.toJson(costInfoVo);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
        // ParamsUtil turns the serialized draft into body parameters alongside the token.
        ParamsUtil.addParams(mcostInfoVo, params, ParamsUtil.CostInfo);
        http.send(HttpRequest.HttpMethod.POST, UrlUtils.SAVE_COSTINFO_URL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.alertReleaseFailed(AddCostActivity.this);
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        ResultVo resultVo = gson.fromJson(responseInfo.result, ResultVo.class);

                        if (resultVo.isError()) {
                            if (resultVo.getErrorMsg() != null && !"failed".equals(resultVo.getErrorMsg())) {
                                ToastUtils.alertReleaseError(AddCostActivity.this, resultVo.getErrorMsg());
                            } else {
                                ToastUtils.alertReleaseFailed(AddCostActivity.this);
                            }
                        } else {
                            // The draft is cleared only on success, so a failed send keeps the
                            // user's choices for a retry.
                            SharedPreferenceUtils.removeCostInfoVo(AddCostActivity.this);
                            ToastUtils.alertReleaseSuccess(AddCostActivity.this);
                            if (flag) {
                                // A fresh instance starts with savedInstanceState null, so its
                                // onCreate writes an empty draft for the next entry. Only the
                                // title and offer id carry over.
                                Intent intent = new Intent(AddCostActivity.this, AddCostActivity.class);
                                intent.putExtra("Title", stitle);
                                intent.putExtra("offerId", offerId);
                                finish();
                                startActivity(intent);
                            } else {
                                finish();
                            }
                        }
                    }
                });
    }


    @OnClick(R.id.title_btn_ok_img)
    public void title_btn_ok_img(View v) {
        if (check()) {
            save();
        }
    }

    @OnClick(R.id.save)
    public void save(View v) {
        if (check()) {
            save();
        }
    }

    @OnClick(R.id.save_and_next)
    public void save_and_next(View v) {
        if (check()) {
            flag = true;
            save();
        }
    }

    @OnClick(R.id.categoryName)
    public void categoryName(View v) {
        Intent intent = new Intent(AddCostActivity.this, ListViewActivity.class);
        intent.putExtra("ListType", IntentNameUtils.ListType_categoryName);
        startActivity(intent);

    }

    @OnClick(R.id.vendorName)
    public void vendorName(View v) {
        Intent intent = new Intent(AddCostActivity.this, ListViewActivity.class);
        intent.putExtra("ListType", IntentNameUtils.ListType_vendorName);
        startActivity(intent);

    }

    @OnClick(R.id.invoiceDate)
    public void invoiceDate(View v) {
        // Passes the currently shown date and the clicked view's id to the date picker.
        Intent intent = new Intent(AddCostActivity.this, DatePickerActivity.class);
        if (!TextUtils.isEmpty(result_invoiceDate.getText())) {
            intent.putExtra("dateStr", result_invoiceDate.getText().toString());
        }
        intent.putExtra("ViewId", v.getId());
        startActivity(intent);
    }


    @OnClick(R.id.title_back_img)
    public void title_back_img(View v) {
        finish();
        // Leaving with the back button discards the draft.
        SharedPreferenceUtils.removeCostInfoVo(this);
    }


    /**
     * Checks the rules in order and stops at the first failure. A comment over 100 characters is
     * rejected, as is an amount that is longer than 7 characters, empty, or equal to zero.
     * Example: "0000" is rejected as zero and "12" passes. The local flag here is separate from
     * the field of the same name.
     */
    private boolean check() {
        boolean flag = false;
        if (put_comment.getText().toString().length() > 100) {
            Toast.makeText(AddCostActivity.this, "备注内容过长", Toast.LENGTH_SHORT).show();
        } else if (put_costAmount.getText().toString().length() > 7) {
            Toast.makeText(AddCostActivity.this, "金额格式不正确", Toast.LENGTH_SHORT).show();
        } else if (put_costAmount.getText().toString().length() == 0) {
            Toast.makeText(AddCostActivity.this, "金额格式不正确", Toast.LENGTH_SHORT).show();
        } else if (Integer.valueOf(put_costAmount.getText().toString()) == 0) {
            Toast.makeText(AddCostActivity.this, "金额格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }
}
