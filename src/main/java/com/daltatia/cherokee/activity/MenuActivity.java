/*
 * Shows a set of menu entries that each open another screen, plus an image animation played once
 * after the stored source-activity marker reads saveOffer. onCreate hides that image and seeds an
 * empty OfferDetailVo as JSON in shared preferences. onResume checks the marker, resets it to menu
 * so later resumes skip the animation, plays the animation, and hides the image again when it
 * ends. The sell entry first asks the server about the listing limit, and opens the add-offer
 * screen only when the reply is neither an error nor overlimit.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.ResultVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 功能activity
 *
 */
public class MenuActivity extends Activity{
	/**
	 * The image moved by the animation; it is visible only while the animation runs.
	 */
	@ViewInject(R.id.trans_car_image)
	ImageView imageView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);
        ViewUtils.inject(this);
        
        // Hidden from the start so it appears only during the onResume animation.
        imageView.setVisibility(View.GONE);
        
        //执行创建offerdetailvo对象，在发布报盘界面用到这个对象
        OfferDetailVo offerDetailVo = new OfferDetailVo();
        SharedPreferenceUtils.addOfferDetailVo(this, new Gson().toJson(offerDetailVo));
    }

	@Override
	protected void onResume() {
		super.onResume();
		
		 // Calling equals on the constant handles a null marker without throwing.
		 if("saveOffer".equals(SharedPreferenceUtils.getFromActivity(this))) {
			 // The marker is reset before animating, so the next onResume, for example after
			 // coming back from another menu screen, skips this block.
			 SharedPreferenceUtils.addFromActivity(this,"menu");
			 
			 // Made visible just before the animation starts; onAnimationEnd hides it again.
			 imageView.setVisibility(View.VISIBLE);
			 Animation animation = AnimationUtils.loadAnimation(this, R.anim.trans_car);
			 animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imageView.setVisibility(View.GONE);	
				}
			 });
			 
			 imageView.startAnimation(animation);
		 }
	}

	/**
     * 在售库存
     * @param v
     */
    @OnClick(R.id.menu_selling)
    public void sellingMenuAction(View v){
    		// Uses the same offer_manager_type key and values that MainActivity passes as fragment
    		// arguments, but here as intent extras.
    		Intent intent = new Intent(this, InventoryOfferListActivity.class);
    		intent.putExtra("offer_manager_type", "selling");
		startActivity(intent);
    }
    /**
     * 已售库存
     * @param v
     */
    @OnClick(R.id.menu_sold)
    public void soldMenuAction(View v){
    		Intent intent = new Intent(this, InventoryOfferListActivity.class);
    		intent.putExtra("offer_manager_type", "sold");
		startActivity(intent);
    }
    /**
     * 我要卖车
     * @param v
     */
    @OnClick(R.id.menu_sell)
    public void sellMenuAction(View v){
    		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		httpHelper.send(this, params, UrlUtils.CHECK_SELL_LIMIT, new ResponseCallBack(){
			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				ResultVo resultVo = gson.fromJson(responseInfo, ResultVo.class);
				// A null parse result or an error flag falls through quietly, with neither a toast
				// nor navigation.
				if(resultVo != null && !resultVo.isError()){//未出错
					// The overlimit signal arrives in the error-message field while isError is
					// false, which is why this check sits inside the no-error branch.
					if("overlimit".equals(resultVo.getErrorMsg())){//超过在售上限
						ToastUtils.alertOverlimit(MenuActivity.this);
					}
					else{
						Intent intent = new Intent(MenuActivity.this, AddOfferActivity.class);
						startActivity(intent);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network or HTTP failure shows the bad-network alert instead of opening the
				// form.
				ToastUtils.alertBadNetwork(MenuActivity.this);
			}
		});
    }
    /**
     * 定价工具
     * @param v
     */
    @OnClick(R.id.menu_pricingTool)
    public void pricingToolMenuAction(View v){
    		Intent intent = new Intent(this, OfferVinActivity.class);
    		// The same extra and value that MineActivity sends for its pricing entry.
    		intent.putExtra("vinInputType", "pricingTool");
		startActivity(intent);
    }
    /**
     * 报表
     * @param v
     */
    @OnClick(R.id.menu_reports)
    public void reportsMenuAction(View v){
    		Intent intent = new Intent(this, ReportsMenuActivity.class);
		startActivity(intent);
    }
    /**
     * 进入我的批发
     * @param v
     */
    @OnClick(R.id.menu_wholesale)
    public void myWholesaleAction(View v){
    		Intent intent = new Intent(this, NewWholesaleFilterActivity.class);
		startActivity(intent);
    }
    /**
     * 我的
     * @param v
     */
    @OnClick(R.id.menu_my)
    public void myMenuAction(View v){
    		Intent intent = new Intent(this, MyActivity.class);
		startActivity(intent);
    }
}
