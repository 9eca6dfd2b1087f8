/*
 * Mutable holder for one album's id, name, cover paths and picture count; the strings stay null
 * until set, and the count starts at zero.
 */
package com.daltatia.cherokee.vo;

/**
 * One picture album (media bucket) of the device: its cover paths and picture count.
 */
public class ImageAlbumVo {

	private String bucketId;
	private String bucketDisplayName;
	private String firstImagePath;
	private String firstFullImagePath;
	private int count;

	/**
	 * There is no count setter, so an album is tallied by calling this once per picture.
	 */
	public void addCount() {
		count++;
	}

	public String getBucketId() {
		return bucketId;
	}

	public String getBucketDisplayName() {
		return bucketDisplayName;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public String getFirstFullImagePath() {
		return firstFullImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public void setBucketDisplayName(String bucketDisplayName) {
		this.bucketDisplayName = bucketDisplayName;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public void setFirstFullImagePath(String firstFullImagePath) {
		this.firstFullImagePath = firstFullImagePath;
	}
}
