package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.BitMapHelpr;
import com.lidroid.xutils.BitmapUtils;

/**
 * Builds the views of an offer's image pager: one page per image, which opens
 * ShowBigImageActivity when tapped, and one indicator dot per image.
 */
public class SlideImageLayout {

	private Activity activity;
	private BitmapUtils bitmapUtils;
	/** The offer detail as JSON, handed on to ShowBigImageActivity as "offerDetailVo". */
	private String offerJson;

	public SlideImageLayout(Activity activity, BitmapUtils bitmapUtils, String offerJson) {
		this.activity = activity;
		this.bitmapUtils = bitmapUtils;
		this.offerJson = offerJson;
	}

	/** Told the image count before the dots are made; each dot is made on its own, so nothing is kept. */
	public void setCircleImageLayout(int size) {
	}

	/** A page showing the middle-size image at path; a tap opens the big images. */
	public View getSlideImageLayout(String path) {
		LinearLayout imageLinerLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		params.gravity = Gravity.CENTER;
		ImageView iv = new ImageView(activity);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (path != null) {
			bitmapUtils.display(iv, BitMapHelpr.formatMiddleFilename(path));
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShowBigImageActivity.class);
				intent.putExtra("offerDetailVo", offerJson);
				activity.startActivity(intent);
			}
		});
		imageLinerLayout.addView(iv, params);
		return imageLinerLayout;
	}

	/** The dot for image index; the first starts selected. */
	public ImageView getCircleImageLayout(int index) {
		ImageView imageView = new ImageView(activity);
		imageView.setBackgroundResource(index == 0 ? R.drawable.radio_selected : R.drawable.radio_unselect);
		return imageView;
	}

	/** Wraps a dot in a layout of width by height dp with a 5 dp gap on each side. */
	public View getLinearLayout(ImageView view, int width, int height) {
		float density = activity.getResources().getDisplayMetrics().density;
		LinearLayout linerLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (width * density), (int) (height * density));
		params.leftMargin = (int) (5 * density);
		params.rightMargin = (int) (5 * density);
		linerLayout.addView(view, params);
		return linerLayout;
	}

	/** Told the page now showing; the pager's owner marks the dots itself, so nothing is kept. */
	public void setPageIndex(int index) {
	}
}
