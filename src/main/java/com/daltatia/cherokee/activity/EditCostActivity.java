/*
 * Edits one cost entry received as JSON in the intent, then updates or deletes it on the server. A
 * working copy is kept in shared preferences: onCreate stores it, and category, vendor and invoice
 * date are shown from it on every resume. save reads that copy back, overlays amount and comment
 * from the inputs and posts it. The stored copy is removed after a successful update or delete and
 * when leaving through the back button.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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

/**
 * Shows and edits the details of a cost entry.
 */
public class EditCostActivity extends Activity {


    // input
    @ViewInject(R.id.put_costAmount)
    private EditText put_costAmount;
    @ViewInject(R.id.put_comment)
    private EditText put_comment;

    // result
    @ViewInject(R.id.result_categoryName)
    private TextView result_categoryName;
    @ViewInject(R.id.result_invoiceDate)
    private TextView result_invoiceDate;
    @ViewInject(R.id.result_vendorName)
    private TextView result_vendorName;

    @ViewInject(R.id.title_text)
    private TextView title_text;

    private String stitle;

    @ViewInject(R.id.title_btn_ok_img)
    private ImageView title_btn_ok_img;
    /**
     * The entry as passed in the intent. It fills the inputs once and supplies the id sent by
     * delete, while the other shown fields come from the stored copy.
     */
    private CostInfoVo costInfoVo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_editcost);
        ViewUtils.inject(this);
        title_btn_ok_img.setVisibility(View.VISIBLE);

        stitle = getIntent().getStringExtra("Title");
        Gson gson = new Gson();

        costInfoVo = gson.fromJson(getIntent().getStringExtra("CostInfoVo"), CostInfoVo.class);

        // Stores the copy only on a fresh start. After recreation, the stored copy, which may have
        // changed since, is kept instead of being overwritten by the intent's original.
        if (savedInstanceState == null) {
            SharedPreferenceUtils.addCostInfoVo(this, gson.toJson(costInfoVo));
        }

        title_text.setText(stitle);

        initUI();

    }


    @Override
    protected void onResume() {
        Gson gson = new Gson();

        CostInfoVo costInfoVo = gson.fromJson(SharedPreferenceUtils.getCostInfoVo(this), CostInfoVo.class);
        result_categoryName.setText(costInfoVo.getCategoryName());
        result_vendorName.setText(costInfoVo.getVendorName());
        result_invoiceDate.setText(costInfoVo.getInvoiceDate());
        super.onResume();
    }

    /**
     * Runs from onCreate only, so the typed amount and comment are not reset when onResume runs on
     * return from a picker.
     */
    private void initUI() {
        put_costAmount.setText(costInfoVo.getCostAmount());
        put_comment.setText(costInfoVo.getComment());
    }

    /**
     * Amount and comment go from the inputs into the stored copy before ParamsUtil flattens it
     * into parameters. An error reply keeps the screen open, with null or "failed" shown as the
     * generic failure and any other text shown as given.
     */
    private void save() {


        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
        Gson gson = new Gson();
        CostInfoVo costInfoVo = gson.fromJson(SharedPreferenceUtils.getCostInfoVo(this), CostInfoVo.class);
        costInfoVo.setComment(put_comment.getText().toString());
        costInfoVo.setCostAmount(put_costAmount.getText().toString());

        String mcostInfoVo = gson.toJson(costInfoVo);
        ParamsUtil.addParams(mcostInfoVo, params, ParamsUtil.CostInfo);

        String url = UrlUtils.UPDATE_COSTINFO_URL;

        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        ResultVo resultVo = gson.fromJson(responseInfo.result,ResultVo.class);
                        if(resultVo.isError()){
                            if(resultVo.getErrorMsg() == null || "failed".equals(resultVo.getErrorMsg())) {
                                ToastUtils.alertReleaseFailed(EditCostActivity.this);
                            }else{
                                ToastUtils.alertReleaseError(EditCostActivity.this, resultVo.getErrorMsg());
                            }
                        }else{
                            SharedPreferenceUtils.removeCostInfoVo(EditCostActivity.this);
                            ToastUtils.alertReleaseSuccess(EditCostActivity.this);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.alertReleaseFailed(EditCostActivity.this);
                    }
                });


    }


    /**
     * The save button and the title OK image both run the same check before saving.
     */
    @OnClick(R.id.save)
    public void save(View view) {
        if (check()) {
            save();
        }
    }



    @OnClick(R.id.title_btn_ok_img)
    public void title_btn_ok_img(View view) {
        if (check()) {
            save();
        }
    }

    /**
     * Deletes by the id of the entry from the intent, without calling check. On success it removes
     * the stored copy and closes the screen.
     */
    @OnClick(R.id.delete)
    public void delete(View view) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
        params.addBodyParameter("id", "" + costInfoVo.getCostInfoId());

        http.send(HttpRequest.HttpMethod.POST, UrlUtils.DELETE_COSTINFO_URL,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        ResultVo resultVo = gson.fromJson(responseInfo.result,ResultVo.class);
                        if(resultVo.isError()){
                            if(resultVo.getErrorMsg() == null || "failed".equals(resultVo.getErrorMsg())) {
                                ToastUtils.alertReleaseFailed(EditCostActivity.this);
                            }else{
                                ToastUtils.alertReleaseError(EditCostActivity.this, resultVo.getErrorMsg());
                            }
                        }else{
                            SharedPreferenceUtils.removeCostInfoVo(EditCostActivity.this);
                            Toast.makeText(EditCostActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.alertReleaseFailed(EditCostActivity.this);
                    }
                });
    }


    @OnClick(R.id.categoryName)
    public void categoryName(View view) {

        Intent intent = new Intent(this, ListViewActivity.class);
        intent.putExtra("ListType", IntentNameUtils.ListType_categoryName);
        startActivity(intent);

    }

    @OnClick(R.id.vendorName)
    public void vendorName(View view) {

        Intent intent = new Intent(this, ListViewActivity.class);
        intent.putExtra("ListType", IntentNameUtils.ListType_vendorName);
        startActivity(intent);


    }

    /**
     * Passes the current date text only when one is set, and passes the clicked view's own id as
     * ViewId.
     */
    @OnClick(R.id.invoiceDate)
    public void invoiceDate(View v) {


        Intent intent = new Intent(this, DatePickerActivity.class);
        if (!TextUtils.isEmpty(result_invoiceDate.getText())) {
            intent.putExtra("dateStr", result_invoiceDate.getText().toString());
        }
        intent.putExtra("ViewId", v.getId());
        startActivity(intent);

    }

    /**
     * Drops the stored working copy, which discards any unsaved choices made on the picker
     * screens.
     */
    @OnClick(R.id.title_back_img)
    public void title_back_img(View view) {
        finish();
        SharedPreferenceUtils.removeCostInfoVo(this);
    }


    /**
     * Returns true only for a comment of at most 100 characters and a nonzero amount of 1 to 7
     * characters, so "0" and "000" fail. At this length Integer.valueOf sees at most 9999999, but
     * text such as "12.5" or "1e3" makes it throw NumberFormatException instead of failing the
     * check.
     */
    private boolean check() {
        boolean flag = false;
        if (put_comment.getText().toString().length() > 100) {

            Toast.makeText(EditCostActivity.this, "备注内容过长", Toast.LENGTH_SHORT).show();
        } else if (put_costAmount.getText().toString().length() > 7) {

            Toast.makeText(EditCostActivity.this, "金额格式不正确", Toast.LENGTH_SHORT).show();
        } else if (put_costAmount.getText().toString().length() == 0) {

            Toast.makeText(EditCostActivity.this, "金额格式不正确", Toast.LENGTH_SHORT).show();
        } else if (Integer.valueOf(put_costAmount.getText().toString()) == 0) {
            Toast.makeText(EditCostActivity.this, "金额格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

}
