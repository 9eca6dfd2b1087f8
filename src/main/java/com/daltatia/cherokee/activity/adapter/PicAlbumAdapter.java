/*
 * Shows one row per image album: its name, formatted by AlbumHelper, with the image count in
 * brackets, and a preview picture. The preview comes from the first available of three sources:
 * the album's first image path, a resized full-size image from BitMapHelpr, and the blank_car
 * drawable.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.AlbumHelper;
import com.daltatia.cherokee.utils.BitMapHelpr;
import com.daltatia.cherokee.vo.ImageAlbumVo;

import java.util.List;

public class PicAlbumAdapter extends BaseAdapter {

    Activity context;
    
    List<ImageAlbumVo> imageAlbumVos;
    
    public PicAlbumAdapter(Activity context, List<ImageAlbumVo> imageAlbumVos) {
        this.context = context;
        this.imageAlbumVos = imageAlbumVos;
    }

    @Override
    public int getCount() {
        if (imageAlbumVos == null) {
            return 0;
        }
        return imageAlbumVos.size();
    }

    @Override
    public Object getItem(int position) {
        if (imageAlbumVos == null) {
            return null;
        }
        return imageAlbumVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every position, and all image decoding runs synchronously
        // inside getView.
        View view = View.inflate(context, R.layout.pic_album_item_layout, null);
        
        ImageView image = (ImageView) view.findViewById(R.id.pic_album_item_image);
        TextView text = (TextView) view.findViewById(R.id.pic_album_item_text);
        
        ImageAlbumVo imageAlbumVo = imageAlbumVos.get(position);
        
        // Example: a formatted name "Camera" with count 12 gives "Camera(12)".
        text.setText(AlbumHelper.formatCnName(imageAlbumVo.getBucketDisplayName())+ "("+imageAlbumVo.getCount() +")");
        
        Bitmap bitmap = null;
        if (imageAlbumVo.getFirstImagePath() != null) {
            bitmap = BitmapFactory.decodeFile(imageAlbumVo.getFirstImagePath());
        }
        // decodeFile returns null when the file cannot be decoded, which triggers the full-size
        // fallback.
        if (bitmap == null && imageAlbumVo.getFirstFullImagePath() != null) {
            bitmap = BitMapHelpr.revitionImageSize(imageAlbumVo.getFirstFullImagePath());
        }
        
        // Last resort, so the image view always receives a bitmap from one of the three sources.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.blank_car);
        }
        
        image.setImageBitmap(bitmap);
        return view;
    }

}
