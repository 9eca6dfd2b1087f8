/*
 * Shows the cost entries recorded for one offer, with their total, and links to screens for adding
 * and editing entries. onCreate only reads the Title and offerId extras and sets the headers. The
 * data is loaded in onResume, so the list is fetched again every time the screen returns to the
 * front, including after AddCostActivity or EditCostActivity closes. A successful response is
 * sorted in place by sortUptoDownByTime and then handed to initUI, which builds a fresh mAdapter
 * and recomputes the total from the same list.
 */
package com.daltatia.cherokee.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.DateUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.CostInfoVo;
import com.daltatia.cherokee.vo.CostInfoWrapperVo;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 成本明细Activity
 */
public class CostActivity extends Activity {
	@ViewInject(R.id.title) private MarqueeTextView title;
	@ViewInject(R.id.title_text) private TextView title_text;
	@ViewInject(R.id.total) private TextView total;
	@ViewInject(R.id.category) private ListView category;
	
	/**
	 * Both extras are read once in onCreate and passed on unchanged to AddCostActivity and
	 * EditCostActivity.
	 */
	private String stitle;
	private String offerId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cost);
		stitle=getIntent().getStringExtra("Title");
		offerId=getIntent().getStringExtra("offerId");
		ViewUtils.inject(this);
		title.setText(stitle);
		title_text.setText("成本明细");
	}
	
	/**
	 * Each call replaces the list with the server's cost entries for this offer. On failure the
	 * list keeps whatever it showed before, and a toast says the network failed.
	 */
	private void init(){
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("token",SharedPreferenceUtils.getToken(this));
		params.addBodyParameter("offerId", offerId);
		String url=UrlUtils.FIND_COSTINFO_BY_OFFERID_URL;
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.alertBadNetwork(CostActivity.this);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson=new Gson();
				// The body is parsed straight into a CostInfoWrapperVo, and the list it returns is
				// sorted in place before display.
				CostInfoWrapperVo costInfoWrapperVo=gson.fromJson(responseInfo.result, CostInfoWrapperVo.class);
				List<CostInfoVo>costInfoVos=costInfoWrapperVo.getCostInfoVos();
				sortUptoDownByTime(costInfoVos);
				initUI(costInfoVos);
			}
		});
	}
	@Override
	protected void onResume() {
		// Loading here rather than in onCreate makes entries added or edited on another screen
		// show up when this one resumes.
		init();
		super.onResume();
	}
	
	private void initUI(List<CostInfoVo> costInfoVos) {
		// The adapter and the total are set together from the same list while holding a lock on
		// the class object.
		synchronized(CostActivity.class){
			category.setAdapter(new mAdapter(costInfoVos));
			total.setText(calculatetotal(costInfoVos));
		}
		
	}

	/**
	 * Sums every costAmount as a BigDecimal, then divides by 10000; each amount must be a numeric
	 * string, since new BigDecimal throws otherwise. For example, amounts 12000 and 3000 sum to
	 * 15000 and are shown as "1.5". An empty list gives "0". Division by 10000 always terminates,
	 * so divide without a scale cannot throw here.
	 */
	private String calculatetotal(List<CostInfoVo> costInfoVos) {
		BigDecimal total=BigDecimal.ZERO;
		for (CostInfoVo vo : costInfoVos) {
			total=total.add(new BigDecimal(vo.getCostAmount()));
		}
		return total.divide(new BigDecimal(10000)).toString();
	}
	
	@OnClick(R.id.title_back_img)
	public void title_back_img(View v){
		this.finish();
	}
	
	/**
	 * The save button opens AddCostActivity for this offer, and the new entry appears when
	 * onResume reloads the list.
	 */
	@OnClick(R.id.save)
	public void save(View v){
		Intent intent=new Intent(this,AddCostActivity.class);
		intent.putExtra("offerId",offerId);
		intent.putExtra("Title", stitle);
		startActivity(intent);
	}
	
	// newest invoice first; equal dates put the larger amount first
	private void sortUptoDownByTime(List<CostInfoVo> costInfoVos){
		Collections.sort(costInfoVos,new Comparator<CostInfoVo>() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public int compare(CostInfoVo lhs, CostInfoVo rhs) {
				// Starting at 1 places lhs after rhs, both when lhs is older and when equal dates
				// have the smaller amount.
				int i = 1;
	   			// An entry named "车辆成本" (shown as "收车价") sorts before any other entry,
	   			// pulling that entry toward the top.
	   			boolean lhsVehicle = "车辆成本".equals(lhs.getCategoryName());
	   			boolean rhsVehicle = "车辆成本".equals(rhs.getCategoryName());
	   			if (lhsVehicle != rhsVehicle) {
					return lhsVehicle ? -1 : 1;
				}
	   			 try {
	   				// Dates are parsed as yyyy-MM-dd, and a later lhs date returns -1, so newer
	   				// entries come first.
	   				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	   				Date d1 = format.parse(lhs.getInvoiceDate());
					Date d2 = format.parse(rhs.getInvoiceDate());
					if (d1.getTime() > d2.getTime()) {
						i = -1;
					} else if (d1.getTime() == d2.getTime()) {
						// Amounts are parsed with Integer.valueOf, so on equal dates they must be
						// integer strings. A larger lhs amount returns -1, and equal amounts
						// return 0.
						if (Integer.valueOf(lhs.getCostAmount()) > Integer.valueOf(rhs.getCostAmount())) {
							i = -1;
						} else if (Integer.valueOf(lhs.getCostAmount()).equals(Integer.valueOf(rhs.getCostAmount()))) {
							i = 0;
						}
					}
				} catch (ParseException e) {
					// If either date fails to parse, the pair compares as equal.
					i = 0;
				}
				return i;
			}
		});
	}
	
	/**
	 * Binds the sorted list to rows; getItem and getItemId both return the position itself.
	 */
	private class mAdapter extends BaseAdapter{
		private List<CostInfoVo> costInfoVos;
		
		mAdapter(List<CostInfoVo> costInfoVos){
			this.costInfoVos=costInfoVos;
		}
		
		@Override
		public int getCount() {
			return costInfoVos.size();
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView=View.inflate(CostActivity.this, R.layout.costactivity_category_0_listview_0_item, null);
			}
			// Because rows are recycled, the arrow is set explicitly in both branches, and only
			// the first row hides it.
			if(position==0){
				((ImageView)convertView.findViewById(R.id.icon_arrow)).setVisibility(View.GONE);
			}else{
				((ImageView)convertView.findViewById(R.id.icon_arrow)).setVisibility(View.VISIBLE);
			}
			final CostInfoVo vo=costInfoVos.get(position);
			TextView categoryName=(TextView) convertView.findViewById(R.id.categoryName);
			TextView costAmount=(TextView) convertView.findViewById(R.id.costAmount);
			TextView invoiceDate=(TextView) convertView.findViewById(R.id.invoiceDate);
			MarqueeTextView comment=(MarqueeTextView) convertView.findViewById(R.id.comment);
			MarqueeTextView vendorName=(MarqueeTextView) convertView.findViewById(R.id.vendorName);
			// Vehicle-cost entries are displayed under the label "收车价", while the stored category
			// name stays unchanged.
			categoryName.setText(("车辆成本".equals(vo.getCategoryName())?"收车价":vo.getCategoryName()));
			costAmount.setText(vo.getCostAmount());
			invoiceDate.setText(DateUtils.formateTime(vo.getInvoiceDate(),"yy-mm-dd"));
			comment.setText(vo.getComment());
			vendorName.setText(vo.getVendorName());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first row ignores taps. Any other row opens EditCostActivity with the
					// offer, the title and the entry serialised as JSON. Since vehicle-cost
					// entries sort first, when the list holds one, a vehicle-cost entry fills that
					// fixed first row.
					if(position!=0){
						Intent intent=new Intent(CostActivity.this,EditCostActivity.class);
						intent.putExtra("offerId",offerId);
						intent.putExtra("Title", stitle);
						intent.putExtra("CostInfoVo",new Gson().toJson(vo));
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}
}
