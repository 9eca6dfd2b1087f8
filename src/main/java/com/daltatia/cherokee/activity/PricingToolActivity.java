/*
 * Displays nine read-only values from a PricingToolVo passed in the intent extras under
 * "pricingToolVo", one value per text field. A back button closes the screen. Nothing is fetched
 * or computed here; the fields are filled once in onCreate.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.vo.PricingToolVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PricingToolActivity extends Activity {
	@ViewInject(R.id.title_back_img)
	ImageView backImg;

	@ViewInject(R.id.title_text)
	TextView titleText;

	@ViewInject(R.id.w_h_td)
	TextView w_h_td;

	@ViewInject(R.id.w_a_td)
	TextView w_a_td;

	@ViewInject(R.id.w_l_td)
	TextView w_l_td;

	@ViewInject(R.id.r_h_td)
	TextView r_h_td;

	@ViewInject(R.id.r_a_td)
	TextView r_a_td;

	@ViewInject(R.id.r_l_td)
	TextView r_l_td;

	@ViewInject(R.id.m_h_td)
	TextView m_h_td;

	@ViewInject(R.id.m_a_td)
	TextView m_a_td;

	@ViewInject(R.id.m_l_td)
	TextView m_l_td;

	PricingToolVo pricingToolVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pricing_tool);
		ViewUtils.inject(this);

		titleText.setText(getResources().getString(R.string.title_pricing_tool));

		Intent it = getIntent();
		// Each step guards against a missing link. With no intent, no extras or no object under
		// the key, the fields keep whatever text the layout gives them.
		if (it != null) {
			Bundle bd = it.getExtras();
			if (bd != null) {
				pricingToolVo = (PricingToolVo) bd.getSerializable("pricingToolVo");
				if (pricingToolVo != null) {

					// Each getter fills the field with the same suffix, so the pairing relies on
					// the names matching between the value object and the layout ids.
					w_h_td.setText(pricingToolVo.getW_h_td());
					w_a_td.setText(pricingToolVo.getW_a_td());
					w_l_td.setText(pricingToolVo.getW_l_td());
					r_h_td.setText(pricingToolVo.getR_h_td());
					r_a_td.setText(pricingToolVo.getR_a_td());
					r_l_td.setText(pricingToolVo.getR_l_td());
					m_h_td.setText(pricingToolVo.getM_h_td());
					m_a_td.setText(pricingToolVo.getM_a_td());
					m_l_td.setText(pricingToolVo.getM_l_td());

				}
			}
		}
	}

	@OnClick(value = R.id.title_back_img)
	public void backImgAction(View view) {
		finish();
	}

}
