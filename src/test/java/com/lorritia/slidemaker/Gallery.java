package com.lorritia.slidemaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.lorritia.slidemaker.cache.ThumbnailsImgCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import phone.MediaStoreProvider;

/**
 * Test helper: pictures on the phone's external storage, the phone's MediaStore over them, and the
 * phone's other apps.
 */
public class Gallery {

	/** Writes a JPEG of one colour into the album folder; needs GraphicsMode NATIVE. */
	public static File picture(String album, String name, int width, int height, int color) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), album);
		dir.mkdirs();
		return jpeg(new File(dir, name), width, height, color);
	}

	/** Writes a JPEG of one colour into the file; needs GraphicsMode NATIVE. */
	public static File jpeg(File file, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Runs what the main looper holds now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the main looper run while the app's background threads work, until done holds; fails
	 * when it doesn't within the given time.
	 */
	public static void waitFor(long millis, BooleanSupplier done) throws InterruptedException {
		boolean isDone = done.getAsBoolean();
		for (long waited = 0; waited < millis && !isDone; waited += 20) {
			Thread.sleep(20);
			idle();
			isDone = done.getAsBoolean();
		}
		assertTrue("not done in " + millis + " ms", isDone);
	}

	/** One column of the first row that the phone's content provider gives for the query. */
	public static String column(Uri uri, String column, String where, String... args) {
		try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(uri, new String[] {column}, where, args, null)) {
			assertTrue(cursor.moveToFirst());
			return cursor.getString(0);
		}
	}

	/** Installs another app's activity that answers the filter in the default category. */
	public static void otherApp(ComponentName app, IntentFilter filter) throws Exception {
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packageManager.addActivityIfNotPresent(app);
		packageManager.addIntentFilterForActivity(app, filter);
	}

	/** Waits for the app's threads, such as the one that copies ffmpeg at each start. */
	public static void joinAppThreads() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Thread-")) {
				thread.join(5000);
			}
		}
	}

	/**
	 * Registers the MediaStore stand-in, which indexes what the storage holds now. Its ids start
	 * again at 1, so the app's thumbnail cache, keyed by id, is emptied. One thumbnail is decoded on
	 * this thread first: Robolectric's native runtime can abort the JVM ("JniConstants: Class not
	 * found: java/nio/FloatBuffer") when its first decodes run on the app's loader threads.
	 */
	public static MediaStoreProvider mediaStore() {
		ReflectionHelpers.setStaticField(ThumbnailsImgCache.class, "instance", null);
		MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		MediaStore.Images.Thumbnails.getThumbnail(RuntimeEnvironment.getApplication().getContentResolver(), 1,
				MediaStore.Images.Thumbnails.MICRO_KIND, null);
		return provider;
	}
}
