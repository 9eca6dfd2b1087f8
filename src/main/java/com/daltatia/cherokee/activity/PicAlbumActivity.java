/*
 * Lists the device's image albums and relays the pictures chosen in one of them. onCreate builds
 * the album list through AlbumHelper and binds it to the list view. Tapping a row opens
 * PicWallActivity for that album's bucket with request code 2. When that returns OK with data, its
 * "selected_pic_path" list is passed on unchanged, with action "select_pic_done", as this
 * activity's own result, and the screen finishes. The caller therefore receives the paths in one
 * step.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.PicAlbumAdapter;
import com.daltatia.cherokee.utils.AlbumHelper;
import com.daltatia.cherokee.vo.ImageAlbumVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class PicAlbumActivity extends Activity {
	@ViewInject(R.id.title_text)
	TextView titleText;
	
	@ViewInject(R.id.title_back_img)
	ImageView backImg;
	
	@ViewInject(R.id.pic_album_list)
	ListView picAlbumListView;
	
	List<ImageAlbumVo> imageAlbumVos;
	PicAlbumAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pic_album);
		ViewUtils.inject(this);
		
		titleText.setText(this.getResources().getString(R.string.d_select_pic_info));
		
		// The shared helper is initialised with this activity before buildAlbum is asked for the
		// list.
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(this);
		imageAlbumVos = helper.buildAlbum();
		adapter = new PicAlbumAdapter(this, imageAlbumVos);
		picAlbumListView.setAdapter(adapter);
		
		picAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes imageAlbumVos directly, the same list the adapter displays.
				if(imageAlbumVos != null && imageAlbumVos.size() >= position) {
					ImageAlbumVo imageAlbumVo = imageAlbumVos.get(position);
					Intent intent = new Intent(PicAlbumActivity.this, PicWallActivity.class);
					// Request code 2 ties this launch to the check in onActivityResult.
					intent.putExtra("buckedId", imageAlbumVo.getBucketId());
					startActivityForResult(intent, 2);
				}
				
			}
			
		});
	}
	
	@OnClick(R.id.title_back_img)
	public void backImgAction(View view) {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 2 that carries data is relayed; a cancelled picker leaves
		// the album list open.
		if(Activity.RESULT_OK == resultCode && 2 == requestCode && data != null) {
			ArrayList<String> picPaths = data.getStringArrayListExtra("selected_pic_path");
			Intent intent = new Intent();
			// The result reuses the "selected_pic_path" key, so the caller reads the paths under
			// the same name PicWallActivity used.
			intent.setAction("select_pic_done");
			intent.putStringArrayListExtra("selected_pic_path", picPaths);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

}
