/*
 * One editing screen serves four modes, picked by the ADD_OR_EDIT extra: adding or renaming a
 * category, and adding, renaming or deleting a payee. onCreate reads the mode and the prefilled
 * name from the intent and sets the matching title. Both the save and delete buttons route to
 * excute, which picks the endpoint from the mode and posts the token, the typed name and, when
 * editing, the record id. A successful reply shows a toast and closes the screen, and errors map
 * to toasts by the server's message.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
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

public class ADD_OR_EDITCostActivity extends Activity {
    /**
     * Mode taken from the ADD_OR_EDIT extra, defaulting to 0 when the extra is missing. It decides
     * both the title and the endpoint used by excute.
     */
    private int type;
    @ViewInject(R.id.put)
    private EditText put;
    @ViewInject(R.id.title_text)
    private TextView title_text;
    @ViewInject(R.id.delete)
    private Button delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_or_edit_cost);
        ViewUtils.inject(this);
        type = getIntent().getIntExtra("ADD_OR_EDIT", 0);
        // The name extra prefills the field, which is how the edit modes show the current name.
        put.setText(getIntent().getStringExtra("name"));
        switch (type) {
            case IntentNameUtils.ADD_CATEGORYNAME:
                title_text.setText("添加类目");
                break;
            case IntentNameUtils.EDIT_CATEGORYNAME:
                title_text.setText("编辑类目");
                break;
            case IntentNameUtils.ADD_VENDORNAME:
                title_text.setText("添加收款人");
                break;
            case IntentNameUtils.EDIT_VENDORNAME:
                title_text.setText("编辑收款人");
                // Only the payee-edit mode makes the delete button visible. The other modes leave
                // it as the layout declares it.
                delete.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick(R.id.save)
    public void save(View v) {
        // Passing null tells excute to update rather than delete in the payee-edit mode.
        excute(null);
    }

    @OnClick(R.id.delete)
    public void delete(View v) {
        excute(UrlUtils.DELETE_VENDOR_URL);
    }

    @OnClick(R.id.title_back_img)
    public void title_back_img(View v) {
        finish();
    }


    /**
     * The url argument matters only in the payee-edit mode: null chooses the update endpoint and
     * any non-null value chooses delete. In the other modes it is overwritten by the mode's own
     * endpoint.
     */
    private void excute(String url) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
        params.addBodyParameter("name", put.getText().toString());
        switch (type) {
            case IntentNameUtils.ADD_CATEGORYNAME:
                url = UrlUtils.ADD_CATEGORY_URL;
                break;
            case IntentNameUtils.EDIT_CATEGORYNAME:
                url = UrlUtils.UPDATE_CATEGORY_URL;
                // The value extra carries the id of the record being edited, sent as settingsId.
                params.addBodyParameter("settingsId", getIntent().getStringExtra("value"));
                break;
            case IntentNameUtils.ADD_VENDORNAME:
                url = UrlUtils.ADD_VENDOR_URL;
                break;
            case IntentNameUtils.EDIT_VENDORNAME:
                if (url == null) {
                    url = UrlUtils.UPDATE_VENDOR_URL;
                } else {
                    url = UrlUtils.DELETE_VENDOR_URL;
                }
                params.addBodyParameter("settingsId", getIntent().getStringExtra("value"));
                break;
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.alertReleaseFailed(ADD_OR_EDITCostActivity.this);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                ResultVo resultVo = gson.fromJson(responseInfo.result, ResultVo.class);

                // The server's message picks the toast. "repeat" means a duplicate name and
                // "overlimit" means a limit was reached; any other non-null text is shown as-is. A
                // null message or "failed" gives the generic failure toast.
                if (resultVo.isError()) {
                    if (resultVo.getErrorMsg() != null && !"failed".equals(resultVo.getErrorMsg())) {
                        if ("repeat".equals(resultVo.getErrorMsg())) {
                            ToastUtils.alertReleaseRepeat(ADD_OR_EDITCostActivity.this);
                        } else if ("overlimit".equals(resultVo.getErrorMsg())) {
                            ToastUtils.alertOverlimit(ADD_OR_EDITCostActivity.this);
                        } else {
                            ToastUtils.alertReleaseError(ADD_OR_EDITCostActivity.this, resultVo.getErrorMsg());
                        }
                    } else {
                        ToastUtils.alertReleaseFailed(ADD_OR_EDITCostActivity.this);
                    }
                } else {
                    ToastUtils.alertReleaseSuccess(ADD_OR_EDITCostActivity.this);
                    // The screen closes only on success, so after an error the typed name is still
                    // there to correct and resend.
                    finish();
                }

            }
        });
    }
}
