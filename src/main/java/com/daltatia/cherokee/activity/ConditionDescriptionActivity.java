/*
 * Edits the condition description of one offer, named by the "offerId" extra, keeping the offer
 * detail in shared preferences as JSON between the server, the screen and the list screens the
 * rows open. onCreate fetches the detail and stores it, onResume rereads the stored copy each time
 * the screen returns, onPause copies the two typed text fields into it and stores it again, and
 * save posts the whole object to the update URL. initEditUI turns the four coded fields into
 * display names for the rows.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.EditTextHelper;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.ParamsUtil;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.OfferDetailWrapperVo;
import com.daltatia.cherokee.vo.ResultVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 车况描述
 *
 */
public class ConditionDescriptionActivity extends Activity {
    @ViewInject(R.id.title_text)
    private TextView title_text;
    // 内饰颜色
    @ViewInject(R.id.interior_color)
    private RelativeLayout interiorColor;
    // 内饰情况
    @ViewInject(R.id.interior_info)
    private RelativeLayout interiorInfo;
    // 外观情况
    @ViewInject(R.id.exterior_info)
    private RelativeLayout exteriorInfo;
    // 事故描述
    @ViewInject(R.id.accident_info)
    private RelativeLayout accidentInfo;
    @ViewInject(R.id.onewordAd_info)
    private RelativeLayout onewordAdinfo;
    // 车况描述
    @ViewInject(R.id.edit_description)
    private RelativeLayout editDescription;
    /**
     * Sent with both the detail request and the update.
     */
    private String offerId;
    @ViewInject(R.id.result_interior_color)
    private TextView resultInteriorColor;
    @ViewInject(R.id.result_interior_info)
    private TextView resultInteriorInfo;
    @ViewInject(R.id.result_exterior_info)
    private TextView resultExteriorInfo;
    @ViewInject(R.id.result_accident_info)
    private TextView resultAccidentInfo;
    @ViewInject(R.id.result_edit_description)
    private EditText resultEditDescription;
    /**
     * Replaced from storage on every onResume and from the server reply; the views and save use
     * whichever came last.
     */
    private OfferDetailVo offerDetailVo;
    @ViewInject(R.id.result_onewordAd_info)
    private EditText resultOnewordAdinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_condition_description);
        ViewUtils.inject(this);
        title_text.setText("车况描述");
        offerId = getIntent().getStringExtra("offerId");
        // The request is asynchronous, so onResume first shows the stored copy and the reply, when
        // it arrives, overwrites it.
        init();
    }

    @OnClick(R.id.interior_color)
    public void interior_colorClick(View v) {
        Intent intent = new Intent(this, ListViewActivity.class);
        // Each row opens the same list screen; only the ListType extra differs.
        intent.putExtra("ListType", IntentNameUtils.ListType_interiorColor);
        startActivity(intent);
    }

    @OnClick(R.id.interior_info)
    public void interior_infoClick(View v) {
        Intent intent = new Intent(this, ListViewActivity.class);
        intent.putExtra("ListType", IntentNameUtils.ListType_interiorInfo);
        startActivity(intent);

    }

    @OnClick(R.id.exterior_info)
    public void exterior_infoClick(View v) {
        Intent intent = new Intent(this, ListViewActivity.class);
        intent.putExtra("ListType", IntentNameUtils.ListType_exteriorInfo);
        startActivity(intent);
    }

    @OnClick(R.id.accident_info)
    public void accident_infoClick(View v) {
        Intent intent = new Intent(this, ListViewActivity.class);
        intent.putExtra("ListType", IntentNameUtils.ListType_accidentInfo);
        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Gson gson = new Gson();
        // Rereading here picks up values written to storage while another screen was in front.
        offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(this), OfferDetailVo.class);
        initEditUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Storing on pause keeps typed text across a trip to another screen, since returning runs
        // onResume and refills the fields from storage.
        offerDetailVo.setOnewordAd(resultOnewordAdinfo.getText().toString());
        offerDetailVo.setDetail(resultEditDescription.getText().toString());
        SharedPreferenceUtils.addOfferDetailVo(this, new Gson().toJson(offerDetailVo));
    }

    private void init() {
        HttpHelper http = new HttpHelper();
        RequestParams params = new RequestParams();
        params.addBodyParameter("offerId", offerId);
        params.addBodyParameter("showCustomerDealInfo", "true");
        http.send(this, params, UrlUtils.OFFER_DETAIL_URL, new ResponseCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                Gson gson = new Gson();
                // A null wrapper or an error flag leaves the screen and storage as they were.
                OfferDetailWrapperVo offerDetailWrapperVo = gson.fromJson(responseInfo, OfferDetailWrapperVo.class);
                if (offerDetailWrapperVo != null && !offerDetailWrapperVo.isError()) {
                    offerDetailVo = offerDetailWrapperVo.getOfferDetailVo();
                    if (offerDetailVo != null) {
                        initEditUI();
                        // Stored so that later onResume calls show this offer's data.
                        SharedPreferenceUtils.addOfferDetailVo(ConditionDescriptionActivity.this, gson.toJson(offerDetailVo));
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Without this offer's detail the stored copy may belong to another offer.
                ToastUtils.alertLoadDataFail(ConditionDescriptionActivity.this);
                finish();
            }
        });
    }

    @OnClick(R.id.save)
    public void save(View v) {
        // The text fields are copied in first because they otherwise reach the object only on
        // pause.
        offerDetailVo.setOnewordAd(resultOnewordAdinfo.getText().toString());
        offerDetailVo.setDetail(resultEditDescription.getText().toString());
        HttpHelper http = new HttpHelper();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SharedPreferenceUtils.getToken(ConditionDescriptionActivity.this));
        params.addBodyParameter("offerId", offerId);
        params.addBodyParameter("phoneFlag", "true");
        ParamsUtil.addAndroidUpdateFlagWhenOfferUpdate(params);
        Gson gson = new Gson();
        String mfferDetailvo = gson.toJson(offerDetailVo);
        // The whole object, coded fields and text alike, is serialized and handed to ParamsUtil
        // with the OfferDetail constant.
        ParamsUtil.addParams(mfferDetailvo, params, ParamsUtil.OfferDetail);
        http.send(ConditionDescriptionActivity.this, params, UrlUtils.UPDATE_URL, new ResponseCallBack() {

            @Override
            public void onSuccess(String responseInfo) {
                super.onSuccess(responseInfo);
                Gson gson = new Gson();
                ResultVo resultVo = gson.fromJson(responseInfo, ResultVo.class);
                // On an error reply the screen stays open and shows the server's message, so the
                // user can change the data and save again.
                if (!resultVo.isError()) {
                    ToastUtils.alertReleaseSuccess(ConditionDescriptionActivity.this);
                    finish();
                } else {
                    ToastUtils.alertReleaseError(ConditionDescriptionActivity.this, resultVo.getErrorMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure also keeps the screen open with the edits in place.
                ToastUtils.alertReleaseFailed(ConditionDescriptionActivity.this);
            }

        });
    }

    public void initEditUI() {
        // Locks on the class object, so calls from onResume and from the detail reply never fill
        // the views at the same time.
        synchronized (ConditionDescriptionActivity.class) {
            // Each coded field is mapped to its display name by looking up the stored id in the
            // matching array resource; a null id leaves that row's text as it was.
            if (offerDetailVo.getInteriorColor() != null) {
                resultInteriorColor.setText(EditTextHelper.findNameById(this, R.array.interior_color,
                        offerDetailVo.getInteriorColor()));
            }
            if (offerDetailVo.getAccident() != null) {
                resultAccidentInfo.setText(EditTextHelper.findNameById(this, R.array.accident_items,
                        offerDetailVo.getAccident()));
            }
            if (offerDetailVo.getExterior() != null) {
                resultExteriorInfo.setText(EditTextHelper.findNameById(this, R.array.exterior_items,
                        offerDetailVo.getExterior()));
            }
            if (offerDetailVo.getInterior() != null) {
                resultInteriorInfo.setText(EditTextHelper.findNameById(this, R.array.interior_items,
                        offerDetailVo.getInterior()));
            }
            // The two text fields are refilled too; onPause stores what was typed, so it stays.
            resultOnewordAdinfo.setText(offerDetailVo.getOnewordAd());
            resultEditDescription.setText(offerDetailVo.getDetail());
        }
    }

    @OnClick(R.id.title_back_img)
    public void backImgAction(View view) {
        // Leaves without posting; typed text still reaches storage, because finishing runs
        // onPause.
        finish();
    }
}
