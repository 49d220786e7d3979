/*
 * Keeps thumbnail bitmaps in an LRU memory cache keyed by a numeric id, shared through one lazily
 * created instance. Its capacity is a quarter of the heap limit, measured in kilobytes, and the
 * least recently used thumbnails are dropped once the stored sizes pass it.
 */
package com.lorritia.slidemaker.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 缩略图缓存
 */
public class ThumbnailsImgCache {
	public static final String TAG = ThumbnailsImgCache.class.getSimpleName();
	private static ThumbnailsImgCache instance;

	/**
	 * 使用单例来保证对象不会被重复创建
	 *
	 * @return
	 */
	public static ThumbnailsImgCache instance() {
		if (instance == null) {
			instance = new ThumbnailsImgCache();
		}
		return instance;
	}

	private LruCache<Long, Bitmap> mMemoryCache;

	private ThumbnailsImgCache() {
		initCache();
	}

	private void initCache() {
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// With a 64 MB heap limit, maxMemory is 65536 KB and cacheSize is 16384 KB.
		final int cacheSize = maxMemory / 4;
		mMemoryCache = new LruCache<Long, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(Long key, Bitmap bitmap) {
				// The size is in kilobytes to match cacheSize, and the +1 makes every entry count
				// at least 1. A 100x100 ARGB_8888 bitmap has 400 row bytes: 400*100/1024 = 39,
				// giving 40.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
			}
		};
	}

	/**
	 * Get cache
	 *
	 * @param bitmapId
	 * @return
	 */
	public Bitmap getBitmapFromMemCache(long bitmapId) {
		return mMemoryCache.get(bitmapId);
	}

	/**
	 * Write to cache
	 *
	 * @param bitmapId
	 * @param bitmap
	 * @return
	 */
	public boolean write2MemCache(long bitmapId, Bitmap bitmap) {
		// Returns true when the id is already cached, leaving the old bitmap in place.
		// LruCache.put rejects a null bitmap with an exception, and that case returns false.
		boolean flag = false;
		try {
			Bitmap cache = mMemoryCache.get(bitmapId);
			if (cache == null) {
				mMemoryCache.put(bitmapId, bitmap);
			}
			flag = true;
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

}
