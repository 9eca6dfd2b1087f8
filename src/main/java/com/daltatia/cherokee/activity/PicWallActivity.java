/*
 * Shows the images of one album bucket in a grid and hands the paths the user selected back to the
 * caller. onCreate reads the bucket id from the "buckedId" extra, builds the image list through
 * AlbumHelper and gives that same list to PicWallAdapter. The isSelected flags on those list
 * objects are what finishAction reads. Back and cancel simply finish.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.PicWallAdapter;
import com.daltatia.cherokee.utils.AlbumHelper;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.vo.ImageWrapperVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class PicWallActivity extends Activity{
	
	@ViewInject(value = R.id.pic_wall_grid)
	GridView picWallGridView;
	
	@ViewInject(value = R.id.title_text)
	TextView titleText;
	
	@ViewInject(value = R.id.title_back_img)
	ImageView backImg;
	
	@ViewInject(value = R.id.d_select_cancel)
	Button cancelBtn;
	
	@ViewInject(value = R.id.d_select_finish)
	Button finishBtn;
	
	PicWallAdapter adapter;
	
	List<ImageWrapperVo> imageWrapperVos;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pic_wall);
		ViewUtils.inject(this);
		
		titleText.setText(getResources().getString(R.string.d_select_pic_info));
		picWallGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		Intent it = getIntent();
		// Stays null when the activity has no intent, and that null is then passed on to
		// buildImagesBucketList as it is.
		String buckedId = null;
		if(it != null)
			buckedId = it.getStringExtra("buckedId");
		
		AlbumHelper albumHelper = AlbumHelper.getHelper();
		albumHelper.init(this);
		
		imageWrapperVos = albumHelper.buildImagesBucketList(buckedId);
		
		adapter = new PicWallAdapter(this, imageWrapperVos);
		picWallGridView.setAdapter(adapter);
		
	}
	
	@OnClick(value = R.id.title_back_img)
	public void backImgAction(View view){
		finish();
	}
	
	
	@OnClick(value = R.id.d_select_finish)
	public void finishAction(View v){
		
		// If the list was never built, the tap does nothing and the screen stays open.
		if(imageWrapperVos!=null)
		{
			ArrayList<String> temp = new ArrayList<String>();
			for (ImageWrapperVo vo : imageWrapperVos) {
				if(vo.isSelected)
					temp.add(vo.imagePath);
			}
			
			// More than MAX_PIC_COUNT selected paths keeps the screen open with a warning; exactly
			// the maximum is accepted.
			if(temp.size() > PicWallAdapter.MAX_PIC_COUNT )
			{
				ToastUtils.alertMaxPic(this);
				return;
			}
			
			
			Intent intent = new Intent();
			intent.setAction("select_pic_done");
			
			
			intent.putStringArrayListExtra("selected_pic_path", temp);
			
			// The caller receives RESULT_OK with the selected paths, in list order, under
			// "selected_pic_path". Back and cancel finish without setting any result, so the
			// caller gets the default cancelled result.
			setResult(RESULT_OK,intent);
			finish();
		}
	}
	
	@OnClick(value = R.id.d_select_cancel)
	public void cancelAction(View v){
		finish();
	}
	
	

}
