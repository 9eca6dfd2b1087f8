/*
 * Full-screen viewer for one offer's images. The images arrive as an OfferDetailVo serialized to
 * JSON in the "offerDetailVo" intent extra. onCreate decodes the offer and calls initImage, which
 * builds two position-aligned lists of image layouts: one for the thumbnail Gallery and one for
 * the ViewPager. It then attaches an adapter and a listener to each widget. Selecting a pager page
 * selects the same gallery item, and selecting a gallery item moves the pager, so the two stay in
 * step. Both adapters report imagePageViewsSize as their count, so it must match the list sizes
 * that initImage builds.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.BitMapHelpr;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ShowBigImageActivity extends Activity {

	@ViewInject(R.id.show_list_image)
	Gallery gallery;

	@ViewInject(R.id.show_big_image)
	ViewPager vp;

	/**
	 * Refers only to the most recently built ImageView, because getImageLayout overwrites it on
	 * each call.
	 */
	ImageView iv;
	OfferDetailVo offerDetailVo;
	/**
	 * Number of offer images, set once in onCreate. initImage loops up to it, and both adapters
	 * return it as their count.
	 */
	int imagePageViewsSize;
	/**
	 * Thumbnail layouts, index-aligned with realBigImagePageViews. Two separate lists are needed
	 * because a View can have only one parent, and the Gallery and the ViewPager each hold their
	 * own copy.
	 */
	private ArrayList<View> realSmallImagePageViews = null;
	private ArrayList<View> realBigImagePageViews = null;

	/** 屏幕宽度和高度 */
	int width, height;
	
	/**
	 * Covers the deprecated Display getWidth and getHeight calls below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.show_big_image);
		ViewUtils.inject(this);
		
		//获取屏幕的宽度和高度
		WindowManager manager = this.getWindowManager();
		// Screen size in pixels, used later to size the gallery cells.
		width = manager.getDefaultDisplay().getWidth();
		height = manager.getDefaultDisplay().getHeight();
		
		//获取前一个页面中的数据
		Gson gson = new Gson();
		// The extra must hold OfferDetailVo JSON whose image list is non-null, because size() is
		// read on the next line.
		offerDetailVo = gson.fromJson(getIntent().getStringExtra("offerDetailVo"), OfferDetailVo.class);
		// Set before initImage and the adapters, all of which read it.
		imagePageViewsSize = offerDetailVo.getOfferImages().size();

		
		/** 初始化图片数据 */
		initImage();
		
		/** 初始化图片滚动的视图 */
		vp.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return imagePageViewsSize;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is its own view, because instantiateItem returns the view
				// it added.
				return (arg0 == arg1);
			}

			@Override
			public int getItemPosition(Object object) {
				// Keeps the default result, so existing pages keep their positions when the data
				// set changes.
				return super.getItemPosition(object);
			}

			// Removes only the pager's reference. The view stays in realBigImagePageViews and is
			// added again when its page comes back into range.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(realBigImagePageViews
						.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(realBigImagePageViews.get(position));
				// Returns the view itself as the page key that isViewFromObject compares against.
				return realBigImagePageViews.get(position);
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View container) {
			}

			@Override
			public void finishUpdate(View container) {
			}
		});
	
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the thumbnail strip on the same index as the page being shown.
				gallery.setSelection(arg0);
			}
		});
		
		/** 初始化画廊视图 */
		gallery.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Returns the prebuilt thumbnail layout for the position and ignores convertView.
				// Each cell is a third of the screen width minus 50 by a sixth of the height; for
				// example, a 720x1280 screen gives 190x213, since integer division drops the
				// fraction.
				LinearLayout galleryLinerLayout = (LinearLayout) realSmallImagePageViews
						.get(position);
				galleryLinerLayout
						.setLayoutParams(new Gallery.LayoutParams(
								width/3-50, height/6));

				return galleryLinerLayout;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				// Returns the boxed position rather than an image, as nothing needs the item
				// itself.
				return position;
			}
			
			@Override
			public int getCount() {
				return imagePageViewsSize;
			}
		});
		
		
		/** 画廊的监听器 */
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves the pager to the thumbnail the user selected.
				vp.setCurrentItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
   

	/** 初始化图片数据 */
	private void initImage() {
		realSmallImagePageViews = new ArrayList<View>();
		realBigImagePageViews = new ArrayList<View>();
		
		// Prints the image count to standard output.
		System.out.println(imagePageViewsSize);
		for (int i = 0; i < imagePageViewsSize; ++i) {
			// Each path produces two independent layouts loading the same large image: one for the
			// Gallery and one for the ViewPager.
			String imagePath = offerDetailVo.getOfferImages().get(i);
			LinearLayout simageLinerLayout = (LinearLayout)getImageLayout(imagePath);
			LinearLayout bimageLinerLayout = (LinearLayout)getImageLayout(imagePath);
			
			realSmallImagePageViews.add(simageLinerLayout);
			realBigImagePageViews.add(bimageLinerLayout);
		}
	}

	/** 根据图片地址获取布局 */
	private View getImageLayout(String imagePath) {
		// A new BitmapUtils is created for each layout built.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		
		LinearLayout imageLinerLayout = new LinearLayout(this);
		LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		// Centers the image inside its horizontal wrapper. Weight 1 lets it take the wrapper's
		// spare width.
		imageLinerLayoutParames.gravity = Gravity.CENTER;
		
		iv = new ImageView(this);
	
		// Both the thumbnail and the page use the large-format filename that BitMapHelpr derives
		// from the path.
		bitmapUtils.display(iv, BitMapHelpr.formatLargeFilename(imagePath));

		imageLinerLayout.addView(iv, imageLinerLayoutParames);
		
		// Max width and height only take effect with adjustViewBounds enabled, capping each image
		// at 640x480. CENTER_CROP then fills the bounds, cropping any overflow.
		iv.setAdjustViewBounds(true);
		iv.setMaxHeight(480);
		iv.setMaxWidth(640);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
	
		return imageLinerLayout;
	}
}
