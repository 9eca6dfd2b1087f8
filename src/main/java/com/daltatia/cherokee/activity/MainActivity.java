/*
 * Hosts a bottom tab bar of five icon-and-label buttons and shows one fragment at a time inside
 * the main_fragmet container. Each click handler compares onClickType with its own tab constant,
 * so tapping the tab that is already selected does nothing. Otherwise the handler records the tab
 * and repaints all five buttons through the matching show...View method. It then builds a new
 * fragment, adding an offer_manager_type argument where needed, and replaces the container's
 * content with it. onCreate seeds an empty OfferDetailVo in shared preferences, opens the
 * wholesale tab, sends a usage log, and later uploads device and push registration data off the
 * main thread.
 */
package com.daltatia.cherokee.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.StringUtils;
import com.daltatia.cherokee.utils.SystemUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 主界面activity
 */
@SuppressLint("ResourceAsColor")
public class MainActivity extends FragmentActivity  {
	/**
	 * Tab icons. Each show...View method sets exactly one of these to its _pre drawable and the
	 * other four to their plain drawables.
	 */
	@ViewInject(R.id.wholesale) private ImageView wholesale;
	@ViewInject(R.id.add_offer) private ImageView add_offer;
	@ViewInject(R.id.selling) private ImageView selling;
	@ViewInject(R.id.sold) private ImageView sold;
	@ViewInject(R.id.mine) private ImageView mine;
	/**
	 * Tab labels. The selected tab's label is colored bule and the other four are gray.
	 */
	@ViewInject(R.id.tv_wholesale) private TextView tv_wholesale;
	@ViewInject(R.id.tv_add_offer) private TextView tv_add_offer;
	@ViewInject(R.id.tv_selling) private TextView tv_selling;
	@ViewInject(R.id.tv_sold) private TextView tv_sold;
	@ViewInject(R.id.tv_mine) private TextView tv_mine;
	
	@ViewInject(R.id.main_fragmet) private FrameLayout main_fragment;
	/**
	 * Each field holds the most recently created fragment for its tab. Every switch to a tab
	 * creates a new instance, so returning to a tab rebuilds it instead of reusing the earlier
	 * one.
	 */
	private Fragment wholesaleactivity;
	private Fragment addofferactivity;
	private Fragment inventoryofferlistactivity_selling;
	private Fragment inventoryofferlistactivity_sold;
	private Fragment mineactivity;
	
	/**
	 * Currently selected tab. The starting value 0 matches none of the tab constants, so the first
	 * wholesale call from doEnterView passes its guard.
	 */
	private int onClickType = 0;
	/**
	 * Tab identifiers compared against onClickType. The values 1 to 5 only need to be distinct
	 * from each other and from the starting 0.
	 */
	private int wholesale_click = 1;
	private int add_offer_click = 2;
	private int selling_click = 3;
	private int sold_click = 4;
	private int mine_click = 5;
	
	/**
	 * ARGB ints whose leading 0xff makes them fully opaque, so they can go straight to
	 * setTextColor.
	 */
	private int bule = 0xff45a5ff;//蓝色
	private int gray = 0xff95999f;//灰色
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Must follow setContentView so the @ViewInject fields resolve against the inflated layout
        // and the @OnClick methods are bound. doEnterView, two lines below, depends on those
        // fields.
        ViewUtils.inject(this);//开启注释功能
        //执行创建offerdetailvo对象，在发布报盘界面用到这个对象
        SharedPreferenceUtils.addOfferDetailVo(this, new Gson().toJson(new OfferDetailVo()));
        // Placed after injection because it calls wholesale, which repaints the injected tab
        // views.
        doEnterView();
		//发送使用历史
        HttpHelper.sendUseLog(this, null);
        Handler handler = new Handler();
        // The device upload starts 1000 ms after onCreate, on its own thread, because the push ID
        // lookup inside it may then wait up to another 60 s.
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The Handler belongs to the main thread, so its Runnable runs there. This extra
				// Thread moves the blocking sleeps and the network send in initUserToken off that
				// thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						initUserToken();
					}
				}).start();
			}
        }, 1000);
    }
    /**
     * 这页的默认activity
     */
    private void doEnterView(){
    		// Passes the real wholesale view so the call behaves like a tap. Because onClickType
    		// is still 0, this always loads the wholesale tab on start.
    		wholesale(findViewById(R.id.wholesale));
    }
    
    /**
     * 进入报盘批发
     * @param v
     */
    @OnClick(R.id.wholesale)
    public void wholesale(View v){
    		// Skips a tap on the current tab. Without this guard, the tap would repaint the bar
    		// and replace the fragment with a new instance.
    		if(onClickType != wholesale_click){
    		onClickType = wholesale_click;
    		showWholesaleView();
    		// replace removes whatever fragment the container holds, so only one tab's fragment is
    		// attached at a time.
    		FragmentTransaction tansction = getSupportFragmentManager().beginTransaction();
    		wholesaleactivity = new OfferListActivity();
    		//声明参数
    		Bundle bd = new Bundle();
    		// Tells the shared list fragment which data set to show. The selling and sold tabs use
    		// the same key with their own values.
    		bd.putString("offer_manager_type", "wholesale");
    		wholesaleactivity.setArguments(bd);
    	    // commit schedules the transaction to run later on the main thread rather than running
    	    // it at once.
    	    tansction.replace(R.id.main_fragmet, wholesaleactivity).commit();
    		}
    }
    /**
     * 进入发布报盘
     * @param v
     */
    @OnClick(R.id.add_offer)
    public void add_offer(View v){
    		// Unlike the list tabs, this fragment gets no arguments bundle.
    		if(onClickType != add_offer_click){
    		onClickType = add_offer_click;
    		showAdd_offerView();
    		FragmentTransaction tansction = getSupportFragmentManager().beginTransaction();
    		addofferactivity = new AddOfferActivity();
    	    tansction.replace(R.id.main_fragmet, addofferactivity).commit();
    		}
    }
    /**
     * 进入在售库存
     * @param v
     */
    @OnClick(R.id.selling)
    public void selling(View v){
    		if(onClickType != selling_click){
    		onClickType = selling_click;
    		showSellingView();
    		FragmentTransaction tansction = getSupportFragmentManager().beginTransaction();
    	    // Same fragment class as the sold tab. Only the selling-versus-sold bundle value tells
    	    // the two apart.
    	    inventoryofferlistactivity_selling = new InventoryOfferListActivity();
    	    Bundle bd = new Bundle();
    		bd.putString("offer_manager_type", "selling");
    		inventoryofferlistactivity_selling.setArguments(bd);
    	    tansction.replace(R.id.main_fragmet, inventoryofferlistactivity_selling).commit();
    		}
    }
    /**
     * 进入已售库存
     * @param v
     */
    @OnClick(R.id.sold)
    public void sold(View v){
    		if(onClickType != sold_click){
    		onClickType = sold_click;
    		showSoldView();
    		FragmentTransaction tansction = getSupportFragmentManager().beginTransaction();
    		// A separate instance from the selling one, so switching between selling and sold
    		// never shares fragment state.
    		inventoryofferlistactivity_sold = new InventoryOfferListActivity();
    		Bundle bd = new Bundle();
    		bd.putString("offer_manager_type", "sold");
    		inventoryofferlistactivity_sold.setArguments(bd);
    	    tansction.replace(R.id.main_fragmet, inventoryofferlistactivity_sold).commit();
    		}
    }
    /**
     * 进入我的
     * @param v
     */
    @OnClick(R.id.mine)
    public void mine(View v){
    		if(onClickType != mine_click){
    		onClickType = mine_click;
    		showMineView();
    		FragmentTransaction tansction = getSupportFragmentManager().beginTransaction();
    		// No arguments are passed, so the mine tab always shows the same content.
    		mineactivity = new MineActivity();
    	    tansction.replace(R.id.main_fragmet, mineactivity).commit();
    		}
    }
    
    /**
     * 批发点击显示颜色
     */
    private void showWholesaleView(){
    		// Sets all five buttons, not only the selected one, so the previous highlight is
    		// cleared whichever tab it was on.
    		wholesale.setBackgroundResource(R.drawable.menu_btn01_pre);
    		tv_wholesale.setTextColor(bule);
		
		add_offer.setBackgroundResource(R.drawable.menu_btn02);
		tv_add_offer.setTextColor(gray);
		
		selling.setBackgroundResource(R.drawable.menu_btn03);
		tv_selling.setTextColor(gray);
		
		sold.setBackgroundResource(R.drawable.menu_btn04);
		tv_sold.setTextColor(gray);
		
		mine.setBackgroundResource(R.drawable.menu_btn05);
		tv_mine.setTextColor(gray);
    }
    /**
     * 发布报盘点击显示颜色
     */
    private void showAdd_offerView(){
		wholesale.setBackgroundResource(R.drawable.menu_btn01);
		tv_wholesale.setTextColor(gray);
		
		add_offer.setBackgroundResource(R.drawable.menu_btn02_pre);
		tv_add_offer.setTextColor(bule);
		
		selling.setBackgroundResource(R.drawable.menu_btn03);
		tv_selling.setTextColor(gray);
		
		sold.setBackgroundResource(R.drawable.menu_btn04);
		tv_sold.setTextColor(gray);
		
		mine.setBackgroundResource(R.drawable.menu_btn05);
		tv_mine.setTextColor(gray);
    }
    /**
     * 在售点击显示颜色
     */
    private void showSellingView(){
		wholesale.setBackgroundResource(R.drawable.menu_btn01);
		tv_wholesale.setTextColor(gray);
		
		add_offer.setBackgroundResource(R.drawable.menu_btn02);
		tv_add_offer.setTextColor(gray);
		
		selling.setBackgroundResource(R.drawable.menu_btn03_pre);
		tv_selling.setTextColor(bule);
		
		sold.setBackgroundResource(R.drawable.menu_btn04);
		tv_sold.setTextColor(gray);
		
		mine.setBackgroundResource(R.drawable.menu_btn05);
		tv_mine.setTextColor(gray);
    }
    /**
     * 已售点击显示颜色
     */private void showSoldView(){
		// Same pattern as the other show methods: only the sold button gets its _pre drawable and
		// the bule label color.
		wholesale.setBackgroundResource(R.drawable.menu_btn01);
		tv_wholesale.setTextColor(gray);
		
		add_offer.setBackgroundResource(R.drawable.menu_btn02);
		tv_add_offer.setTextColor(gray);
		
		selling.setBackgroundResource(R.drawable.menu_btn03);
		tv_selling.setTextColor(gray);
		
		sold.setBackgroundResource(R.drawable.menu_btn04_pre);
		tv_sold.setTextColor(bule);
		
		mine.setBackgroundResource(R.drawable.menu_btn05);
		tv_mine.setTextColor(gray);
    }
    /**
     * 我的点击显示颜色
     */
    private void showMineView(){
    		wholesale.setBackgroundResource(R.drawable.menu_btn01);
		tv_wholesale.setTextColor(gray);
		
		add_offer.setBackgroundResource(R.drawable.menu_btn02);
		tv_add_offer.setTextColor(gray);
		
		selling.setBackgroundResource(R.drawable.menu_btn03);
		tv_selling.setTextColor(gray);
		
		sold.setBackgroundResource(R.drawable.menu_btn04);
		tv_sold.setTextColor(gray);
		
		mine.setBackgroundResource(R.drawable.menu_btn05_pre);
		tv_mine.setTextColor(bule);
    }
    
    
    //上传设备信息，用于推送
    private void initUserToken() {
		// Runs on the worker thread from onCreate. It builds the form body first, then may block
		// up to 12 × 5 s = 60 s waiting for the push registration ID before sending.
		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		params.addBodyParameter("deviceToken", SystemUtils.getUUID(this));
		// Both status flags are constant strings, identical on every upload.
		params.addBodyParameter("openStatus", "0");
		params.addBodyParameter("iosStatus", "1");
	
		// 接入Jpush
		String gtClientId = JPushInterface.getRegistrationID(getApplicationContext());
		// 如果超过1分钟没取到gtclientid，则给url传空字符串
		int i = 0;
		// Polls every 5 s, up to 12 times. If the ID first appears on the third retry, the loop
		// exits after about 15 s of sleeping; if it never appears, the loop stops after 60 s.
		while (!StringUtils.hasText(gtClientId) && i < 12) {
			try {
				// An interrupt only cuts the current sleep short; the loop still fetches again and
				// counts the attempt.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
			}
	
			gtClientId = JPushInterface.getRegistrationID(getApplicationContext());
			i++;
		}
	
		// Any ID that hasText rejects is sent as an empty string, so the gtClientId parameter is
		// always present.
		if (!StringUtils.hasText(gtClientId)) {
			gtClientId = "";
		}
		// 设备登录，推送用到的clientID
		params.addBodyParameter("gtClientId", gtClientId);
	
		// Both callbacks are empty, so nothing on screen changes whether the upload succeeds or
		// fails.
		httpHelper.send(params, UrlUtils.SAVE_DEVICE_TOKEN_URL, new ResponseCallBack() {
	
			@Override
			public void onSuccess(String responseInfo) {
	
			}
	
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		
	
	}
}
