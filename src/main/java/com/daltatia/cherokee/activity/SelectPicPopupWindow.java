/*
 * Bottom-anchored popup offering three ways to get a picture: take one with the camera, pick one
 * from the album screen, or cancel. The constructor calls init, which inflates the layout,
 * configures the window and shows it at once over the host activity's sell_main view. It then
 * looks up the buttons and calls action to attach their click handlers. The camera choice keeps
 * its new image Uri in the static TakePhotoHolder.photoUri for the host to read. The host activity
 * receives its result under request code 1 for the camera or 4 for the album.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.vo.TakePhotoHolder;

public class SelectPicPopupWindow extends PopupWindow {

	/** 上下文 */
	Activity context;

	/** 拍照按钮 */
	Button selectTakePhoteBtn;
	
	/** 从相册选择按钮 */
	Button selectPicBtn;

	/** 取消按钮 */
	Button selectCancelBtn;

	/**
	 * The host activity's layout must contain R.id.sell_main, because init anchors and shows the
	 * window as part of construction.
	 */
	public SelectPicPopupWindow(Activity context) {
		super(context);
		this.context = context;
		init();
	}

	public void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.select_pic_layout, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.btn_style_alert_dialog_background));
		// Being focusable, with a background drawable and outside touches enabled, lets a touch
		// outside the window dismiss it.
		setFocusable(true);
		setAnimationStyle(R.anim.pop_action);

		showAtLocation((View) context.findViewById(R.id.sell_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);

		selectTakePhoteBtn = (Button) view.findViewById(R.id.select_take_photo_btn);
		selectPicBtn = (Button) view.findViewById(R.id.select_pic_btn);
		selectCancelBtn = (Button) view.findViewById(R.id.select_cancel_btn);

		action();
	}

	public void action() {
		selectCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		selectTakePhoteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sdState = Environment.getExternalStorageState();
	    		// Capture goes ahead only when external storage is mounted, since the photo's
	    		// target Uri is created in the external image store.
	    		if(Environment.MEDIA_MOUNTED.equals(sdState)){
	    			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    			ContentValues values = new ContentValues();
	    			// Inserting an empty ContentValues creates a new external image entry and
	    			// returns its Uri. EXTRA_OUTPUT tells the camera to write the photo there, and
	    			// the static holder keeps the Uri for the host to read when request code 1
	    			// returns.
	    			TakePhotoHolder.photoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    			intent.putExtra(MediaStore.EXTRA_OUTPUT, TakePhotoHolder.photoUri);
	    			context.startActivityForResult(intent, 1);
	    		}else{
	    			ToastUtils.alertNullSdcard(context);
	    			dismiss();
	    		}
				// Runs after either branch, so the window closes whether or not the camera was
				// launched.
				dismiss();
			}
		});
		selectPicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PicAlbumActivity.class);
				// Request code 4 separates the album result from the camera's code 1 in the host's
				// onActivityResult.
				context.startActivityForResult(intent, 4);
				dismiss();
			}
		});
	}
}
