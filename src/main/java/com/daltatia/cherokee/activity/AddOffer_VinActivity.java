/*
 * Lets the user enter a 17-character VIN for the offer draft kept in shared preferences, checks it
 * with the server, and on success stores it in that draft and opens VinCheckResultActivity.
 * onCreate prefills the field from the stored draft and attaches mTextWatcher, which keeps the
 * length counter and the invalid-character label up to date. The confirm handler refuses while
 * that label is visible or the field is empty, then checkVin checks the length and posts token and
 * vin. On a valid answer the callback rewrites the draft's vin, forwards the matches and the
 * "VinFrom" extra, and closes this screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.StringUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.MakeModelType4VinVo;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写VIN码
 * **/
public class AddOffer_VinActivity extends Activity{
	/**
	 * Latest full text seen by the watcher; rewritten on every change and read only inside the
	 * watcher.
	 */
	private String Vin;
	/**
	 * Caller's "VinFrom" extra; not used here, only forwarded unchanged to the result screen.
	 */
	private String type;
	/**验证过后返回的新车数据*/
	private List<MakeModelType4VinVo> vinVos;
	@ViewInject(R.id.put_vin)
	private EditText put_vin;
	@ViewInject(R.id.error_vin)
	private TextView error_vin;
	@ViewInject(R.id.number_of_vin)
	private TextView number_of_vin;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addoffer_vin);
		ViewUtils.inject(this);
		type = getIntent().getStringExtra("VinFrom");
		title_text.setText("VIN/车架号");
		Gson gson = new Gson();
		// The draft is JSON in shared preferences, so reopening this screen shows the vin last
		// confirmed.
		OfferDetailVo vo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(AddOffer_VinActivity.this), OfferDetailVo.class);
		put_vin.setText(vo.getVin());
		// Counter shows current length against the required 17, e.g. a stored vin of 10 characters
		// shows "10/17"; later updates come from the watcher.
		number_of_vin.setText(String.valueOf(put_vin.getText().toString().length()) +"/17");
		put_vin.addTextChangedListener(new mTextWatcher());
		// A TransformationMethod only changes how text is displayed; getText() still returns the
		// characters as typed, which is why the watcher tests lower case letters too and why the
		// vin sent and saved keeps the typed case.
		put_vin.setTransformationMethod(new InputLowerToUpper());
	}
	
	/**
	 * @param view
	 * 确认按钮方法
	 */
	@OnClick(R.id.accord_to_vin)
	public void accordVin(View view){
		// The label reflects the watcher's last verdict; while it shows nothing is sent, and only
		// a non-empty field reaches checkVin.
		if (error_vin.getVisibility() == View.VISIBLE) {
			Toast.makeText(this, "请修正VIN码", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(put_vin.getText())) {
			Toast.makeText(this, "请输入VIN码", Toast.LENGTH_SHORT).show();
		}else {
			checkVin();
		}
	}
	
	/**
	 * 验证VIN码
	 */
	private void checkVin(){
		// Length must be exactly 17; with 16 or 18 characters the invalid-VIN alert shows and no
		// request is made.
		if (put_vin.getText().toString() == null || put_vin.getText().toString().length() != 17) {
			ToastUtils.alertInvalidVin(this);
		}else {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", SharedPreferenceUtils.getToken(AddOffer_VinActivity.this));
			params.addBodyParameter("vin", put_vin.getText().toString());
			// The callback runs after this method has returned, so the field may have changed by
			// the time its text is read again below.
			http.send(HttpRequest.HttpMethod.POST, UrlUtils.CHECK_VIN, params, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// A network or HTTP failure only shows an alert; the user stays here and can
					// confirm again.
					ToastUtils.alertBadNetwork(AddOffer_VinActivity.this);
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					Gson gson = new Gson();
					// Replaced on every response, so an earlier check's matches never mix with the
					// new ones.
					vinVos = new ArrayList<MakeModelType4VinVo>();
					vinVos.addAll(gson.fromJson(responseInfo.result, new TypeToken<List<MakeModelType4VinVo>>() { }.getType()));
					// Only the first match's isValid decides; an empty array counts as invalid.
					if (vinVos.isEmpty() || !vinVos.get(0).isValid()) {
						ToastUtils.alertInvalidVin(AddOffer_VinActivity.this);
					} else {
						// The draft is read again at response time and only its vin is replaced
						// before writing it back, so its other fields stay as stored.
						OfferDetailVo vo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(AddOffer_VinActivity.this), OfferDetailVo.class);
						vo.setVin(put_vin.getText().toString());
						SharedPreferenceUtils.addOfferDetailVo(AddOffer_VinActivity.this, gson. toJson(vo));
						Intent intent = new Intent(AddOffer_VinActivity.this, VinCheckResultActivity.class);
						// All matches, not just the first, go to the result screen as one JSON
						// string.
						intent.putExtra("vinVo", gson.toJson(vinVos));
						intent.putExtra("VinFrom", type);
						startActivity(intent);
						// Finishing removes this screen, so going back from the result screen
						// skips it.
						finish();
					} 
				}
			});
		}
	}
	
	@OnClick(R.id.title_back_img)
	public void title_back_img(View view){
		finish();
	}
	
	/**
	 * Only the last character typed is checked for I, O or Q. The error is hidden again once the
	 * last character is valid, and while it shows the confirm button refuses
	 * to continue.
	 */
	public class mTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Vin = s.toString();
			// Clears the error for empty text and keeps the substring calls below from running on
			// a string with no last character.
			if (!StringUtils.hasText(Vin)) {
				error_vin.setVisibility(View.GONE);
			}else if (Vin.substring(Vin.length()-1, Vin.length()).contains("I") || Vin.substring(Vin.length()-1, Vin.length()).contains("i")) {
				error_vin.setVisibility(View.VISIBLE);
				error_vin.setText("非法的VIN字符I");
			}else if (Vin.substring(Vin.length()-1, Vin.length()).contains("O") || Vin.substring(Vin.length()-1, Vin.length()).contains("o")) {
				error_vin.setVisibility(View.VISIBLE);
				error_vin.setText("非法的VIN字符O");
			}else if (Vin.substring(Vin.length()-1, Vin.length()).contains("Q") || Vin.substring(Vin.length()-1, Vin.length()).contains("q")) {
				error_vin.setVisibility(View.VISIBLE);
				error_vin.setText("非法的VIN字符Q");
			}else {
				error_vin.setVisibility(View.GONE);
			}
			// Uses the raw length, so deletions update it too, e.g. deleting one of 17 characters
			// shows "16/17".
			number_of_vin.setText(String.valueOf(Vin.length())+"/17");
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	
}
