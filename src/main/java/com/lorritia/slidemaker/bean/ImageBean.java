package com.lorritia.slidemaker.bean;

/**
 * 相册(bucket)信息: name, number of images and the id of its cover image
 */
public class ImageBean {

	private String bucketName;

	private int imageCount;

	private long topImageId;

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public long getTopImageId() {
		return topImageId;
	}

	public void setTopImageId(long topImageId) {
		this.topImageId = topImageId;
	}
}
