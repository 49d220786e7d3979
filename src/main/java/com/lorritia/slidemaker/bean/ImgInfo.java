/*
 * Holds the data for one picked image: its file path, a thumbnail bitmap, the id that keys that
 * thumbnail in the thumbnail cache, and a matrix kept for the large image view. All four values
 * are set and read through plain accessors, and toString reports only the id and the path.
 */
package com.lorritia.slidemaker.bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.Serializable;

/**   
 * 图片详细数据
 *   
 */
public class ImgInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 缩略图Id,作为缓存的key
	 */
	private long thumbnailImgId;
	/**
	 * 图片的地址
	 */
	private String path;
	/**
	 * 缩略图对象
	 */
	private Bitmap thumbnailImg;
	/**
	 * 大图的matrix
	 */
	private Matrix bigImgMatrix;

	public long getThumbnailImgId() {
		return thumbnailImgId;
	}

	/**
	 * The id should stay equal to the key used with ThumbnailsImgCache, so the bitmap can be found
	 * again there.
	 */
	public void setThumbnailImgId(long thumbnailImgId) {
		this.thumbnailImgId = thumbnailImgId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public Bitmap getThumbnailImg() {
		return thumbnailImg;
	}

	public void setThumbnailImg(Bitmap thumbnailImg) {
		this.thumbnailImg = thumbnailImg;
	}

	public Matrix getBigImgMatrix() {
		return bigImgMatrix;
	}

	public void setBigImgMatrix(Matrix bigImgMatrix) {
		this.bigImgMatrix = bigImgMatrix;
	}

	@Override
	public String toString() {
		return "ImgInfo [thumbnailImgId=" + thumbnailImgId + ", path=" + path + "]";
	}

}
