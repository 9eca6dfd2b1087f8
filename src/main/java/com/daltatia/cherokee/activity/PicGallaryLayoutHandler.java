/*
 * Manages a horizontal strip of picture thumbnails in which one picture is marked as the cover.
 * Each picture is added as an inflated item view plus a GallaryWrapperVo, kept in a list in
 * display order. A long press moves the cover mark to the pressed picture, and the delete button
 * removes the entry from both the list and the layout. reflesh puts the cover on the first entry.
 * addImagePathValue then turns the list into numbered upload parameters with the cover placed
 * first.
 */
package com.daltatia.cherokee.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.BitMapHelpr;
import com.daltatia.cherokee.vo.GallaryWrapperVo;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class PicGallaryLayoutHandler {

    Context context;

    LinearLayout picGallaryLayout;

    /**
     * Holds one wrapper per thumbnail in display order. That order decides which entry reflesh
     * makes the cover and the order of the uploaded paths, and the listeners search it by local
     * path.
     */
    public List<GallaryWrapperVo> gallaryWrapperVos = new ArrayList<GallaryWrapperVo>();

    BitmapUtils bitmapUtils;

    public PicGallaryLayoutHandler(Context context, LinearLayout picGallaryLayout) {

        this.context = context;
        this.picGallaryLayout = picGallaryLayout;

        bitmapUtils = new BitmapUtils(context);
    }

    /**
     * Each incoming path is kept as the remote path, while the name derived by formatMinFilename
     * becomes the local path used for display, tagging and lookup. reflesh runs once after all
     * entries are added, so the first entry becomes the cover.
     */
    public void initView(List<String> path) {

        for (String intent_path : path) {

            String minpath = BitMapHelpr.formatMinFilename(intent_path);

            addView(minpath, intent_path, true);

        }

        reflesh();

    }

    public void addView(String path, String remotePath, boolean isFromEdit) {

        View view = LayoutInflater.from(context).inflate(R.layout.pic_gallary_item_layout, null);

        ImageView image = (ImageView) view.findViewById(R.id.pic_gallary_item);
        ImageView first = (ImageView) view.findViewById(R.id.pic_gallary_item_first);
        ImageView delete = (ImageView) view.findViewById(R.id.pic_gallary_item_delete);

        // The thumbnail and its delete button both carry the local path as their tag, which is how
        // the listeners find this entry's wrapper later.
        image.setTag(path);
        delete.setTag(path);

        // Entries coming from edit are shown through BitmapUtils by path; other entries are
        // decoded through BitMapHelpr and set directly.
        if (isFromEdit) {
            bitmapUtils.display(image, path);
        } else {
            Bitmap bm = BitMapHelpr.revitionImageSize(path);

            image.setImageBitmap(bm);
        }

        gallaryWrapperVos.add(new GallaryWrapperVo(path, remotePath, view, image, first, delete));

        image.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                String tag = (String) v.getTag();

                GallaryWrapperVo gw = findGallaryWrapperVo(tag);

                // Clearing every cover mark before setting the new one leaves at most one cover
                // after a long press.
                clearCover();

                if (gw != null) {
                    gw.getFirst().setVisibility(View.VISIBLE);
                    gw.setCover(true);
                }

                return true;
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                boolean isCover = false;

                String tag = (String) view.getTag();

                GallaryWrapperVo gw = findGallaryWrapperVo(tag);

                if (gw != null) {

                    gallaryWrapperVos.remove(gw);

                    picGallaryLayout.removeView(gw.getView());

                    isCover = gw.isCover();

                }


                // Only removing the cover re-runs reflesh, which promotes the new first entry.
                // Removing any other entry leaves the current cover in place, and removing the
                // last entry leaves nothing marked.
                if (isCover) {
                    reflesh();
                }
            }
        });

        picGallaryLayout.addView(view);

    }

    public void clearCover() {

        if (!gallaryWrapperVos.isEmpty()) {
            for (GallaryWrapperVo gallaryWrapperVo : gallaryWrapperVos) {
                gallaryWrapperVo.getFirst().setVisibility(View.GONE);
                gallaryWrapperVo.setCover(false);
            }
        }
    }

    public void reflesh() {

        clearCover();

        if (!gallaryWrapperVos.isEmpty()) {

            GallaryWrapperVo gw = gallaryWrapperVos.get(0);

            gw.getFirst().setVisibility(View.VISIBLE);
            gw.setCover(true);
        }

    }

    /**
     * Returns the first wrapper whose local path equals the given tag, or null if none does; with
     * duplicate paths only the earliest entry is ever matched.
     */
    private GallaryWrapperVo findGallaryWrapperVo(String path) {

        GallaryWrapperVo result = null;

        for (GallaryWrapperVo gallaryWrapperVo : gallaryWrapperVos) {
            if (gallaryWrapperVo.getPath().equals(path)) {
                result = gallaryWrapperVo;
                break;
            }
        }

        return result;
    }

    /**
     * Appends one offerImage[i].filePath=remotePath entry per picture, with the cover at index 0
     * and the rest following in list order; nothing is added when the list is empty. For entries
     * A, B and C with B as cover, it adds 0 B, 1 A, 2 C; with no cover it adds A, B, C.
     */
    public void addImagePathValue(List<String> sellValueResults) {

        if (!gallaryWrapperVos.isEmpty()) {

            // 首图
            GallaryWrapperVo first = null;

            for (GallaryWrapperVo gallaryWrapperVo : gallaryWrapperVos) {
                if (gallaryWrapperVo.isCover()) {
                    first = gallaryWrapperVo;
                }
            }

            int i = 0;

            // 设置封面
            if (first != null) {
                sellValueResults.add("offerImage[" + i + "].filePath=" + first.getRemotePath());
                i++;
            }

            // 将首图设置到第一个元素
            for (GallaryWrapperVo gallaryWrapperVo : gallaryWrapperVos) {

                // 没有标记首图，那么按原顺序添加
                if (first == null) {
                    sellValueResults.add("offerImage[" + i + "].filePath=" + gallaryWrapperVo.getRemotePath());
                    i++;
                    continue;
                }

                // 首图已添加，跳过
                if (gallaryWrapperVo == first) {
                    continue;
                }

                sellValueResults.add("offerImage[" + i + "].filePath=" + gallaryWrapperVo.getRemotePath());
                i++;
            }

        }

    }

    public int getCount() {
        return gallaryWrapperVos.size();
    }
}
