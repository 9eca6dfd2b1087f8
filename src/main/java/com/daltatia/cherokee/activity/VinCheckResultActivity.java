/*
 * Lists the vehicle models matched for a VIN and lets the user confirm it. onCreate takes the VIN
 * from the offer detail stored as JSON in shared preferences. It takes the candidate models from
 * the "vinVo" intent extra, a JSON array of MakeModelType4VinVo, and shows them through
 * VinCheckResultAdapter. The confirm button writes that VIN back into the stored offer detail and
 * closes the screen.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.VinCheckResultAdapter;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.vo.MakeModelType4VinVo;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class VinCheckResultActivity extends Activity {
	private List<MakeModelType4VinVo> vinVos;
	@ViewInject(R.id.car_list) private ListView car_list;
	@ViewInject(R.id.title_text) private TextView title_text;
	@ViewInject(R.id.vin) private TextView vin;
	private String mvin;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vin_checkresult);
		ViewUtils.inject(this);
		Gson gson = new Gson();
		// The stored offer detail is parsed here and its vin is captured once; btn() reuses it.
		mvin = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(VinCheckResultActivity.this), OfferDetailVo.class).getVin();
		vinVos = new ArrayList<MakeModelType4VinVo>();
		// A TypeToken carries the generic List element type, which a plain class literal loses to
		// erasure.
		vinVos.addAll(gson.fromJson(getIntent().getStringExtra("vinVo"), new TypeToken<List<MakeModelType4VinVo>>(){}.getType()));
		title_text.setText("车型识别结果");
		car_list.setAdapter(new VinCheckResultAdapter(VinCheckResultActivity.this,vinVos));
		// The count is read from the list view after the adapter is set, so three matches show 3
		// in parentheses after the VIN.
		vin.setText(mvin+" "+"识别结果("+car_list.getCount()+")");
	}
	@OnClick(R.id.btn)public void btn(View v){
		Gson gson = new Gson();
		// The store is read again rather than reusing the earlier parse, so other fields changed
		// since onCreate are kept and only vin is replaced.
		OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(VinCheckResultActivity.this), OfferDetailVo.class);
		offerDetailVo.setVin(mvin);
		String mofferDetailVo = gson.toJson(offerDetailVo);
		SharedPreferenceUtils.addOfferDetailVo(VinCheckResultActivity.this, mofferDetailVo);
		finish();
	}
	@OnClick(R.id.title_back_img)public void title_back_img(View v){this.finish();}
}
