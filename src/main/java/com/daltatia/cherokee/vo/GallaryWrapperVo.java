/*
 * Groups an image's local path and remote path with the containing View and three ImageViews, so
 * each shown image stays together with its controls and a cover flag. The constructor fills every
 * field except the cover flag, which stays false until setCover is called. Any field can be
 * replaced later through its setter.
 */
package com.daltatia.cherokee.vo;

import android.view.View;
import android.widget.ImageView;

public class GallaryWrapperVo {
	boolean isCover;
	View view;
	String path;
	String remotePath;
	ImageView image;
	ImageView first;
	ImageView delete;

	/**
	 * The path argument comes first and remotePath second, and both are Strings, so swapping them
	 * still compiles and goes unnoticed.
	 */
	public GallaryWrapperVo(String path, String remotePath, View view,
			ImageView image, ImageView first, ImageView delete) {
		this.view = view;
		this.path = path;
		this.remotePath = remotePath;
		this.image = image;
		this.first = first;
		this.delete = delete;
	}

	public boolean isCover() {
		return isCover;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	public void setCover(boolean isCover) {
		this.isCover = isCover;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public ImageView getImage() {
		return image;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	public ImageView getFirst() {
		return first;
	}

	public void setFirst(ImageView first) {
		this.first = first;
	}

	public ImageView getDelete() {
		return delete;
	}

	public void setDelete(ImageView delete) {
		this.delete = delete;
	}

}
