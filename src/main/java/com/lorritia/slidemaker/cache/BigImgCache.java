/*
 * Keeps large bitmaps in memory in a single process-wide map keyed by image path. Callers get the
 * one instance through instance() and then read with get or store with write2Cache; nothing is
 * ever evicted.
 */
package com.lorritia.slidemaker.cache;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 大图缓存
 */
public class BigImgCache {
	public static final String TAG = BigImgCache.class.getSimpleName();
	private static BigImgCache instance;

	/**
	 * 使用单例来保证对象不会被重复创建
	 *
	 * @return
	 */
	public static BigImgCache instance() {
		// The instance is created lazily on first use, so the log line and the empty map appear
		// only then.
		if (instance == null) {
			instance = new BigImgCache();
		}
		return instance;
	}

	private Map<String, Bitmap> mCache;

	private BigImgCache() {
		Log.d(TAG, "BigImgCache is created.");
		initCache();
	}

	private void initCache() {
		mCache = new HashMap<String, Bitmap>();
	}

	private void clear() {
		if (mCache != null) {
			mCache.clear();
		}
	}

	private boolean isContain(String path) {
		return mCache.containsKey(path);
	}

	/**
	 * Returns null both for an unknown path and for a path stored with a null bitmap.
	 */
	public Bitmap get(String url) {
		if (mCache.containsKey(url)) {
			return mCache.get(url);
		} else {
			return null;
		}
	}

	/**
	 * 将图片放入缓存中,已存在则不覆盖
	 *
	 * @param path
	 * @param bitmap
	 */
	public void write2Cache(String path, Bitmap bitmap) {
		// The first bitmap stored for a path wins; a later write with the same path is ignored
		// rather than replacing it.
		if (!mCache.containsKey(path)) {
			mCache.put(path, bitmap);
		}
	}
}
