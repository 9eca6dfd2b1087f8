/*
 * Serializable holder of an image's thumbnail path, full path and id, with a selection flag that
 * starts false.
 */
package com.daltatia.cherokee.vo;

import java.io.Serializable;

public class ImageWrapperVo implements Serializable {

	private static final long serialVersionUID = 1808348565856933263L;

	public String thumbnailPath;

	public String imagePath;

	public String imageId;

	public boolean isSelected = false;

}
