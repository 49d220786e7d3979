package com.lorritia.slidemaker;

import android.graphics.Bitmap;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import phone.MediaStoreProvider;

/** Test helper: pictures on the phone's external storage, and the phone's MediaStore over them. */
public class Gallery {

	/** Writes a JPEG of one colour into the album folder; needs GraphicsMode NATIVE. */
	public static File picture(String album, String name, int width, int height, int color) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), album);
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Registers the MediaStore stand-in, which indexes what the storage holds now. */
	public static MediaStoreProvider mediaStore() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}
}
