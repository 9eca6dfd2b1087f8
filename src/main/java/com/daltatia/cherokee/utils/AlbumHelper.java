/*
 * Reads image records from the external MediaStore through a ContentResolver. It builds a list of
 * per-image wrappers and a list of per-bucket album summaries. Each image is linked to its
 * thumbnail path through a map keyed by image id, which getThumbnail rebuilds on every call from
 * either builder. One lazily created instance holds the Context and resolver, so init must run
 * before any query method. formatCnName turns a few bucket names into Chinese display labels.
 */
package com.daltatia.cherokee.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.daltatia.cherokee.vo.ImageAlbumVo;
import com.daltatia.cherokee.vo.ImageWrapperVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 专辑帮助类.
 */

public class AlbumHelper {

	static String NULL_NAME = "null";

	/**
	 * Set only once by init; a context passed to later init calls is ignored.
	 */
	Context context;
	/**
	 * Resolver from the first context given to init; it stays null until then, so every query
	 * method throws NullPointerException if called before init.
	 */
	ContentResolver cr;

	/**
	 * Private so that instances come only from getHelper.
	 */
	private AlbumHelper() {

	}

	private static AlbumHelper instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first call takes effect, which keeps the resolver bound to the first context
		// passed in.
		if (this.context == null) {
			this.context = context;
			cr = context.getContentResolver();
		}
	}

	/**
	 * 得到缩略图.
	 * 
	 * @return the thumbnail
	 */
	private Map<String, String> getThumbnail() {
		String[] projection = { Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA };
		// Queries every thumbnail row with no selection and no sort order.
		Cursor cur = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		Map<String, String> thumbnailMap = new HashMap<String, String>();

		// A null or empty cursor leaves the map empty, so callers get null thumbnail paths.
		if (cur != null && cur.moveToFirst()) {
			int _id;
			int image_id;
			String image_path;
			int _idColumn = cur.getColumnIndex(Thumbnails._ID);
			int image_idColumn = cur.getColumnIndex(Thumbnails.IMAGE_ID);
			int dataColumn = cur.getColumnIndex(Thumbnails.DATA);

			do {
				_id = cur.getInt(_idColumn);
				image_id = cur.getInt(image_idColumn);
				image_path = cur.getString(dataColumn);
				// The key is the image id as a decimal string (42 becomes "42") so it matches the
				// string _id read in the builders. When two rows share an image id, the later row
				// overwrites the earlier one.
				thumbnailMap.put("" + image_id, image_path);
			} while (cur.moveToNext());
		}

		// Closed whether or not any rows were read.
		if (cur != null) {
			cur.close();
		}
		return thumbnailMap;
	}

	/**
	 * 得到原图.
	 * 
	 * @param buckId
	 *            the bucket id
	 * @return the orgin picture
	 */
	public List<ImageWrapperVo> buildImagesBucketList(String buckId) {
		List<ImageWrapperVo> imageWrappertVos = new ArrayList<ImageWrapperVo>();
		Map<String, String> thunbnailMap = getThumbnail();
		Cursor cur;
		String[] projection = { Media._ID, Media.BUCKET_ID, Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME,
				Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME };

		// A null bucket id selects every image; otherwise the id is bound as a query argument.
		if (null == buckId) {
			cur = cr.query(Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		} else {
			cur = cr.query(Media.EXTERNAL_CONTENT_URI, projection, Media.BUCKET_ID + "=?", new String[] { buckId },
					null);
		}

		// A null or empty cursor yields an empty list.
		if (cur != null && cur.moveToFirst()) {
			String _id;
			String name;
			String path;
			String title;
			String size;
			String bucketName;
			String bucketId;
			String picasaId;

			// id 索引号
			int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
			// 路径 索引号
			int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
			// 显示名称 索引号
			int photoNameIndex = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
			// 标题
			int photoTitleIndex = cur.getColumnIndexOrThrow(Media.TITLE);
			// 大小
			int photoSizeIndex = cur.getColumnIndexOrThrow(Media.SIZE);
			// bucket分组名称
			int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
			// bucket分组id
			int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
			// picasa id
			int picasaIdIndex = cur.getColumnIndexOrThrow(Media.PICASA_ID);

			do {
				_id = cur.getString(photoIDIndex);
				name = cur.getString(photoNameIndex);
				path = cur.getString(photoPathIndex);
				title = cur.getString(photoTitleIndex);
				size = cur.getString(photoSizeIndex);
				bucketName = cur.getString(bucketDisplayNameIndex);
				bucketId = cur.getString(bucketIdIndex);
				picasaId = cur.getString(picasaIdIndex);
				ImageWrapperVo imageWrappertVo = new ImageWrapperVo();
				imageWrappertVo.imageId = _id;
				imageWrappertVo.imagePath = path;
				// Null when no thumbnail row carries this image id.
				imageWrappertVo.thumbnailPath = thunbnailMap.get(_id);
				imageWrappertVos.add(imageWrappertVo);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		// Reverses the cursor order, so rows A, B, C come back as C, B, A.
		Collections.reverse(imageWrappertVos);
		return imageWrappertVos;
	}

	/**
	 * 创建专辑.
	 * 
	 * @return the list< image bucket>
	 */
	public List<ImageAlbumVo> buildAlbum() {
		// Groups images by bucket id; one album per distinct id.
		Map<String, ImageAlbumVo> albumMap = new HashMap<String, ImageAlbumVo>();
		Map<String, String> thunbnailMap = getThumbnail();
		Cursor cur;
		String[] projection = { Media._ID, Media.BUCKET_ID, Media.DATA, Media.DISPLAY_NAME, Media.BUCKET_DISPLAY_NAME };
		cur = cr.query(Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

		if (cur != null && cur.moveToFirst()) {
			String _id;
			String path;

			String bucketName;
			String bucketId;

			// id 索引号
			int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
			// 路径 索引号
			int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
			// bucket分组名称
			int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
			// bucket分组id
			int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);

			do {
				_id = cur.getString(photoIDIndex);
				path = cur.getString(photoPathIndex);
				bucketName = cur.getString(bucketDisplayNameIndex);
				bucketId = cur.getString(bucketIdIndex);

				// The first row seen for a bucket fixes its name, thumbnail and full path. Later
				// rows only reach addCount, which runs once per image row, so a bucket with three
				// images is seen three times.
				ImageAlbumVo bucket = albumMap.get(bucketId);
				if (bucket == null) {
					bucket = new ImageAlbumVo();
					albumMap.put(bucketId, bucket);
					String thumbnailPath = thunbnailMap.get(_id);
					bucket.setBucketId(bucketId);
					bucket.setBucketDisplayName(bucketName);
					// May be null if that first image has no thumbnail row.
					bucket.setFirstImagePath(thumbnailPath);
					bucket.setFirstFullImagePath(path);
				}
				bucket.addCount();
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}
		List<ImageAlbumVo> result = new ArrayList<ImageAlbumVo>();
		if (!albumMap.isEmpty()) {
			// HashMap gives no defined order, so albums come back in no particular sequence.
			result.addAll(albumMap.values());
		}

		return result;
	}

	/**
	 * 图片专辑名字译文.
	 * 
	 * @param name
	 *            the name
	 * @return the string
	 */
	public static String formatCnName(String name) {
		String cnName = name;

		// Null or empty gives the default label. Only the exact, case-sensitive names below are
		// replaced ("camera" is returned unchanged), and "sdcard" maps to itself.
		if (null == name || "".equals(name)) {
			cnName = "默认";
		} else {
			if ("Camera".equals(name)) {
				cnName = "相机";
			} else if ("ScreenShots".equals(name)) {
				cnName = "屏幕截图";
			} else if ("sdcard".equals(name)) {
				cnName = "sdcard";
			}
		}
		return cnName;
	}

}
