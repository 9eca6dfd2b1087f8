/*
 * Lets the user pick a date for one field of a cached offer, worksheet or cost record and writes
 * the choice back into shared preferences. The caller passes the id of the view being edited as
 * ViewId and an optional current value as dateStr. onCreate seeds year, month and day from that
 * string or from today, shows them in the title, and keeps them updated from the DatePicker
 * listener. ClickOk and ClickCencel both reload the three cached objects from
 * SharedPreferenceUtils, change at most one field chosen by viewId, save all three back and
 * finish, so a caller has to read the new value from shared preferences.
 */
package com.daltatia.cherokee.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.vo.CostInfoVo;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.WorksheetVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;

public class DatePickerActivity extends Activity{

	@ViewInject(R.id.datePicker) private DatePicker dp;
	@ViewInject(R.id.title) private TextView title;
	@ViewInject(R.id.cencel) private TextView cencel;
	@ViewInject(R.id.ok) private TextView ok;
	@ViewInject(R.id.ll_cencel) private RelativeLayout ll_cencel;
	
	
	/**
	 * The current selection. Month is zero-based like Calendar.MONTH, so it is shifted by one
	 * whenever text is parsed or built.
	 */
	private int year;
	private int month;
	private int day;
	private String time;
	private int viewId;
	private String dateStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_datepicker);
		ViewUtils.inject(this);
		viewId = this.getIntent().getIntExtra("ViewId", 0);
		dateStr = this.getIntent().getStringExtra("dateStr");
		// Sets the cancel button's label or hides it, which relies on viewId being read just above
		// and on the views injected by ViewUtils.inject.
		changeCencelName();
		Calendar c = Calendar.getInstance();
		year=c.get(Calendar.YEAR);
		month=c.get(Calendar.MONTH);
		day=c.get(Calendar.DAY_OF_MONTH);
		// Only a string that splits into exactly three parts on "-" replaces today's date, and a
		// month part of 3 becomes index 2. Each part must be a number, since Integer.parseInt
		// throws otherwise.
		if(!TextUtils.isEmpty(dateStr)){
			String[] date = dateStr.split("-");
			if(date.length == 3){
				year = Integer.parseInt(date[0]);
				month = Integer.parseInt(date[1])-1;
				day= Integer.parseInt(date[2]);
			}
		}
		setTitle(year,month,day);
		// dp.init shows the seeded date. The listener keeps the title and the three fields in step
		// with every change, so ClickOk sees the last date shown.
		dp.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
				setTitle(year, monthOfYear, dayOfMonth);
				DatePickerActivity.this.year=year;
				DatePickerActivity.this.month=monthOfYear;
				DatePickerActivity.this.day=dayOfMonth;
			}
		});
	}

	/**
	 * Builds a Calendar from the parts and formats it with abbreviated weekday and month plus the
	 * year, following the device locale.
	 */
	private void setTitle(int year,int month,int day){
		Calendar mCalendar =Calendar.getInstance();
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month);
		mCalendar.set(Calendar.DAY_OF_MONTH, day);
		String mtitle = DateUtils.formatDateTime(this, mCalendar.getTimeInMillis(),DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
		title.setText(mtitle);
	}
	
	@OnClick(R.id.cencel)
    public void ClickCencel(View v ) {
		Gson gson = new Gson();
		OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(DatePickerActivity.this), OfferDetailVo.class);
		WorksheetVo worksheetVo = gson.fromJson(SharedPreferenceUtils.getWorksheetVo(DatePickerActivity.this), WorksheetVo.class);
		CostInfoVo costInfoVo = gson.fromJson(SharedPreferenceUtils.getCostInfoVo(DatePickerActivity.this), CostInfoVo.class);
		// Instead of a date, cancel stores a fixed marker: "已过期" for the expiry fields, "未上牌" for
		// licenceDate, and an empty string for invoiceDate, fallDate and saleTime. For dealTime,
		// buyTime or any other id nothing changes, yet all three objects are still rewritten
		// below.
		switch (viewId) {
		case R.id.invoiceDate: // 发票/凭证
			costInfoVo.setInvoiceDate("");
			break;
		case R.id.inspectionExpire: // 年检
			offerDetailVo.setInspectionExpire("已过期");
			break;
		case R.id.insurance1Expire: // 交强险
			offerDetailVo.setInsurance1Expire("已过期");
			break;
		case R.id.insurance2Expire: // 商业险
			offerDetailVo.setInsurance2Expire("已过期");
			break;
		case R.id.licenceDate:
			offerDetailVo.setLicenceDate("未上牌");
			break;
		case R.id.taxExpire: // 购置税
			offerDetailVo.setTaxExpire("已过期");
			break;
		case R.id.factoryWarrenty: // 出厂质保
			offerDetailVo.setFactoryWarrenty("已过期");
			break;
		case R.id.fallDate: // 降价期
			offerDetailVo.setFallDate("");
			break;
		case R.id.saleTime: // 销售期
			offerDetailVo.setSaleTime("");
			break;
		}
		SharedPreferenceUtils.addWorksheetVo(DatePickerActivity.this, gson.toJson(worksheetVo));
		SharedPreferenceUtils.addOfferDetailVo(DatePickerActivity.this, gson.toJson(offerDetailVo));
		SharedPreferenceUtils.addCostInfoVo(DatePickerActivity.this, gson.toJson(costInfoVo));
		DatePickerActivity.this.finish();
    }
    @OnClick(R.id.ok)
    @SuppressLint("SimpleDateFormat")
	public void ClickOk(View v ) {
    	// Month and day are written without zero padding, so month index 2 with day 5 makes the
    	// string end in "-3-5".
    	String time = new StringBuilder().append(year).append("-").append(month+1).append("-").append(day).toString();
    	// 从SharedPreference 获取数据转换成对象
		Gson gson = new Gson();
		OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(DatePickerActivity.this), OfferDetailVo.class);
		WorksheetVo worksheetVo = gson.fromJson(SharedPreferenceUtils.getWorksheetVo(DatePickerActivity.this), WorksheetVo.class);
		CostInfoVo costInfoVo = gson.fromJson(SharedPreferenceUtils.getCostInfoVo(DatePickerActivity.this), CostInfoVo.class);
		switch (viewId) {
		case R.id.invoiceDate: // 发票/凭证
			costInfoVo.setInvoiceDate(time);
			break;
		case R.id.inspectionExpire: // 年检
			offerDetailVo.setInspectionExpire(time);
			break;
		case R.id.insurance1Expire: // 交强险
			offerDetailVo.setInsurance1Expire(time);
			break;
		case R.id.insurance2Expire: // 商业险
			offerDetailVo.setInsurance2Expire(time);
			break;
		case R.id.licenceDate:
			offerDetailVo.setLicenceDate(time);
			break;
		case R.id.taxExpire: // 购置税
			offerDetailVo.setTaxExpire(time);
			break;
		case R.id.factoryWarrenty: // 出厂质保
			offerDetailVo.setFactoryWarrenty(time);
			break;
		case R.id.dealTime:
			worksheetVo.setDealDate(time);
				break;
		case R.id.buyTime:
			offerDetailVo.setBuyTime(time);
			break;
		case R.id.fallDate: // 降价期
			offerDetailVo.setFallDate(time);
			break;
		case R.id.saleTime: // 销售期
			offerDetailVo.setSaleTime(time);
			break;
		}
		// All three cached objects are saved even though only one field of one of them changed;
		// the others go back exactly as they were read.
		SharedPreferenceUtils.addWorksheetVo(DatePickerActivity.this, gson.toJson(worksheetVo));
		SharedPreferenceUtils.addOfferDetailVo(DatePickerActivity.this, gson.toJson(offerDetailVo));
		SharedPreferenceUtils.addCostInfoVo(DatePickerActivity.this, gson.toJson(costInfoVo));
		DatePickerActivity.this.finish();
    }
    
    private void changeCencelName(){
    	// Fields not listed here, such as fallDate and saleTime, keep the cancel label from the
    	// layout, while invoiceDate hides the whole cancel row.
    	switch (viewId) {
		case R.id.invoiceDate: // 发票/凭证
			ll_cencel.setVisibility(View.GONE);
			break;
		case R.id.inspectionExpire: // 年检
			cencel.setText("已过期");
			break;
		case R.id.insurance1Expire: // 交强险
			cencel.setText("已过期");
			break;
		case R.id.insurance2Expire: // 商业险
			cencel.setText("已过期");
			break;
		case R.id.licenceDate:
			cencel.setText("未上牌");
			break;
		case R.id.taxExpire: // 购置税
			cencel.setText("已过期");
			break;
		case R.id.factoryWarrenty: // 出厂质保
			cencel.setText("已过期");
			break;
		case R.id.dealTime:
			cencel.setText("取消");
			break;
		case R.id.buyTime:
			cencel.setText("取消");
			break;
		}
    }
}
