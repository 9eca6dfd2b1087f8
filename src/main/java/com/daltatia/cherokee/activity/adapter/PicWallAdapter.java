/*
 * Shows a grid of pictures, each with a checkbox, and caps how many can be selected at
 * MAX_PIC_COUNT. Rows are recycled through a Holder kept on the view tag. Each bitmap is loaded
 * through AnsyHelper.loadBitmap, which receives the item and a callback that picks thumbnail,
 * resized original or the bad_image drawable. Selection state lives in each
 * ImageWrapperVo.isSelected, so a recycled row can show the right checkbox, while the running
 * count is kept in selectTotal.
 */
package com.daltatia.cherokee.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.AnsyHelper;
import com.daltatia.cherokee.utils.BitMapHelpr;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.vo.ImageWrapperVo;

import java.util.List;

public class PicWallAdapter extends BaseAdapter {

    Activity activity;

    List<ImageWrapperVo> imageWrapperVos;

    /**
     * Public, static and not final, so assigning it changes the cap for every PicWallAdapter.
     */
    public static int MAX_PIC_COUNT = 21;

    /**
     * Starts at zero and changes only in the checkbox click handler: up on an accepted selection,
     * down on a deselection.
     */
    int selectTotal = 0;

    public PicWallAdapter(Activity activity, List<ImageWrapperVo> imageWrapperVos) {
        this.activity = activity;
        this.imageWrapperVos = imageWrapperVos;
    }

    @Override
    public int getCount() {
        if (imageWrapperVos == null) {
            return 0;
        }
        return imageWrapperVos.size();
    }

    @Override
    public Object getItem(int position) {
        if (imageWrapperVos == null) {
            return null;
        }
        return imageWrapperVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the picture and checkbox views of a row, so recycled rows skip findViewById.
     */
    class Holder {
        private ImageView iv, selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder clickedHolder;
        // Inflates and builds a Holder only when no recycled view is supplied; otherwise the
        // Holder comes back from the tag.
        if (convertView == null) {
            clickedHolder = new Holder();
            convertView = View.inflate(activity, R.layout.pic_wall_item_layout, null);

            clickedHolder.iv = (ImageView) convertView.findViewById(R.id.pic_item);
            clickedHolder.selected = (ImageView) convertView.findViewById(R.id.pic_item_select);

            convertView.setTag(clickedHolder);
        } else {
            clickedHolder = (Holder) convertView.getTag();
        }

        final ImageWrapperVo imageWrapperVo = imageWrapperVos.get(position);

        // Tags the image view with the path of the item now bound to this possibly recycled row.
        clickedHolder.iv.setTag(imageWrapperVo.imagePath);
        AnsyHelper.loadBitmap(imageWrapperVo, clickedHolder.iv,
                new AnsyHelper.DoInBackgroundListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public Bitmap doInBackground(Object obj) {

                        ImageWrapperVo vo = (ImageWrapperVo) obj;

                        Bitmap bitmap = null;

                        String path;
                        // path is only checked for null; it is null only when both paths are
                        // missing, since an empty thumbnail makes it fall back to imagePath.
                        if (TextUtils.isEmpty(vo.thumbnailPath)) {
                            path = vo.imagePath;
                        } else {
                            path = vo.thumbnailPath;
                        }

                        if (path != null) {

                            if (vo.thumbnailPath != null) {
                                bitmap = BitmapFactory.decodeFile(vo.thumbnailPath);

                            }
                            // Reached when the thumbnail is absent or failed to decode, and tries
                            // a resized decode of the original image.
                            if (bitmap == null) {
                                bitmap = BitMapHelpr.revitionImageSize(vo.imagePath);
                            }
                            if (bitmap == null) {
                                bitmap = Bitmap.createBitmap(((BitmapDrawable) activity.getResources()
                                        .getDrawable(R.drawable.bad_image)).getBitmap());
                            }

                        } else {
                            bitmap = Bitmap.createBitmap(((BitmapDrawable) activity.getResources()
                                    .getDrawable(R.drawable.bad_image)).getBitmap());
                        }
                        return bitmap;
                    }
                }, activity);

        // The checkbox is reset from the item on each bind, because a recycled row may still show
        // another item's state.
        if (imageWrapperVo.isSelected) {
            clickedHolder.selected.setImageResource(R.drawable.checkbox_selected);
        } else {
            clickedHolder.selected.setImageResource(R.drawable.checkbox_unselect);
        }

        // A new listener is set on each bind, so it always acts on the item and holder bound here.
        clickedHolder.selected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The state is flipped first and reverted if the limit is hit. A selection is
                // accepted while selectTotal is below MAX_PIC_COUNT, so the count cannot exceed
                // MAX_PIC_COUNT.
                imageWrapperVo.isSelected = !imageWrapperVo.isSelected;

                if (imageWrapperVo.isSelected) {
                    // With a cap of 21 and selectTotal already 21, a further tap is undone, the
                    // box is shown unchecked and a toast appears.
                    if (selectTotal >= MAX_PIC_COUNT) {
                        imageWrapperVo.isSelected = !imageWrapperVo.isSelected;
                        clickedHolder.selected.setImageResource(R.drawable.checkbox_unselect);
                        ToastUtils.alertMaxPic(activity);
                    } else {
                        clickedHolder.selected.setImageResource(R.drawable.checkbox_selected);
                        selectTotal++;
                    }
                } else {
                    clickedHolder.selected.setImageResource(R.drawable.checkbox_unselect);
                    // A deselection always frees one slot in the count.
                    selectTotal--;
                }

            }
        });

        return convertView;
    }
}
