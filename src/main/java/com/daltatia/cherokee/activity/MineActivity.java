/*
 * Fragment for the mine tab. It inflates a layout with three rows and a title bar, hides the back
 * image and sets the title text. Row clicks go through one listener class to methods that open the
 * pricing tool, reports and settings screens. The activity saved in onAttach serves as the Context
 * for those intents.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;

/**
 * 我的界面
 *
 */
public class MineActivity extends Fragment {
	private LinearLayout pricing_tool;
	private LinearLayout reports;
	private LinearLayout set;
	/**
	 * Set in onAttach and used as the Intent context, so the click handlers assume the fragment is
	 * attached.
	 */
	private Activity activity;
	
	private ImageView title_back_img;
	private TextView title_text;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_mine, container, false);
		pricing_tool = (LinearLayout) v.findViewById(R.id.pricing_tool);
		reports = (LinearLayout) v.findViewById(R.id.reports);
		set = (LinearLayout) v.findViewById(R.id.set);
		
		title_back_img = (ImageView) v.findViewById(R.id.title_back_img);
		title_text = (TextView) v.findViewById(R.id.title_text);
		
		// Each row gets its own listener instance, but all of them dispatch on the view id in
		// onClick.
		pricing_tool.setOnClickListener(new myOnClickListener());
		reports.setOnClickListener(new myOnClickListener());
		set.setOnClickListener(new myOnClickListener());
		
		// The back image is hidden, so the title bar shows only the text.
		title_back_img.setVisibility(View.GONE);
		title_text.setText("我的");
		
		return v;
	}


	
private class myOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// Ids not listed here fall to default and do nothing.
			switch (v.getId()) {
			case R.id.pricing_tool:
				pricing_tool(v);
				break;
			case R.id.reports:
				reports(v);
				break;
			case R.id.set:
				set(v);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 定价工具
	 * @param v
	 */
	private void pricing_tool(View v){
			Intent intent = new Intent(activity, OfferVinActivity.class);
			intent.putExtra("vinInputType", "pricingTool");
			// Uses the fragment's startActivity, which only works while the fragment is attached
			// to its activity.
			startActivity(intent);
	}
	/**
	 * 报表
	 * @param v
	 */
	private void reports(View v){
			Intent intent = new Intent(activity, ReportsMenuActivity.class);
			startActivity(intent);
	}
	/**
	 * 设置
	 * @param v
	 */
	private void set(View v){
			Intent intent = new Intent(activity, MyActivity.class);
			startActivity(intent);
	}
 
 
 
 
}
