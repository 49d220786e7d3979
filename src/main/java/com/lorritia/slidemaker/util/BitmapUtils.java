package com.lorritia.slidemaker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtils {

	/**
	 * Decodes the file sampled down by a power of two while both sides stay at least the
	 * requested size; returns null when the file is missing or is no image.
	 */
	public static Bitmap decodeBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int inSampleSize = 1;
		// A size of 0 (a view not laid out yet) keeps the full size.
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (inSampleSize * 2) >= reqWidth
					&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
				inSampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static void save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) throws IOException {
		FileOutputStream fos = new FileOutputStream(path);
		try {
			bitmap.compress(format, quality, fos);
		} finally {
			CloseUtils.closIO(fos);
		}
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Loads the MediaStore thumbnail of imageId off the main thread and hands it to the callback
	 * on the main thread, with the position that the view was tagged with when asked.
	 */
	public static void asyncImageLoader(final Context context, final ImageView imageView, final long imageId,
			final ImageCallback callback) {
		// No view carries this position now, so there is nothing to show the thumbnail in.
		if (imageView == null) {
			return;
		}
		final int position = (Integer) imageView.getTag();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId,
						MediaStore.Images.Thumbnails.MICRO_KIND, null);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(bitmap, imageView, position, imageId);
					}
				});
			}
		}).start();
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, ImageView imageView, int position, long imageId);
	}
}
