// Stand-in for the phone's MediaStore: a content provider for authority "media" over the image,
// audio and video files on the phone's external storage, indexed when it is created, as a phone's
// media scan does, in an SQLite table in memory. Register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

	private static final String[][] TYPES = {
			{"jpg", "images", "image/jpeg"}, {"jpeg", "images", "image/jpeg"}, {"png", "images", "image/png"},
			{"gif", "images", "image/gif"},
			{"mp3", "audio", "audio/mpeg"}, {"m4a", "audio", "audio/mp4"}, {"wav", "audio", "audio/x-wav"},
			{"ogg", "audio", "audio/ogg"}, {"mp4", "video", "video/mp4"}, {"3gp", "video", "video/3gpp"}};

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media TEXT, _data TEXT,"
				+ " _display_name TEXT, title TEXT, bucket_display_name TEXT, mime_type TEXT,"
				+ " date_modified INTEGER, date_added INTEGER)");
		scan(Environment.getExternalStorageDirectory());
		return true;
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file);
				continue;
			}
			String[] type = typeOf(file.getName());
			if (type != null) {
				addFile(file, type);
			}
		}
	}

	private long addFile(File file, String[] type) {
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("date_modified", file.lastModified() / 1000);
		values.put("date_added", file.lastModified() / 1000);
		values.put("mime_type", type[2]);
		return add(type[1], values);
	}

	private static String[] typeOf(String name) {
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		for (String[] type : TYPES) {
			if (type[0].equals(extension)) {
				return type;
			}
		}
		return null;
	}

	/** Fills the columns that follow from the path, as a phone does, and stores the row. */
	private long add(String media, ContentValues values) {
		values.put("media", media);
		String path = values.getAsString("_data");
		if (path != null) {
			File file = new File(path);
			String name = file.getName();
			values.put("_display_name", name);
			values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
			values.put("bucket_display_name", file.getParentFile().getName());
		}
		return db.insert("files", null, values);
	}

	/** content://media/external/{images,audio,video}/media[/id] */
	private static String mediaOf(Uri uri) {
		List<String> segments = uri.getPathSegments();
		// Only URIs of the form external/{images,audio,video}/media[/id] get through here, while
		// Android's MediaStore also serves other paths such as the internal volume and its files
		// table.
		if (segments.size() < 3 || !"media".equals(segments.get(2))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return segments.get(1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> args = new ArrayList<String>();
		String where = "media=?";
		args.add(mediaOf(uri));
		if (uri.getPathSegments().size() > 3) {
			where += " AND _id=?";
			args.add(uri.getLastPathSegment());
		}
		if (selection != null) {
			where += " AND (" + selection + ")";
			if (selectionArgs != null) {
				args.addAll(Arrays.asList(selectionArgs));
			}
		}
		return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = add(mediaOf(uri), new ContentValues(values));
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * MediaStore.scanFile ("scan_file"), which the phone's framework calls when an app hands a camera
	 * a file Uri to record into: indexes the file once and answers its Uri in EXTRA_STREAM.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		String[] type = typeOf(arg);
		if ("scan_file".equals(method) && type != null) {
			Uri media = Uri.parse("content://media/external/" + type[1] + "/media");
			Cursor cursor = query(media, new String[] {"_id"}, "_data=?", new String[] {arg}, null);
			long id = cursor.moveToFirst() ? cursor.getLong(0) : addFile(new File(arg), type);
			cursor.close();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(media, id));
		}
		return out;
	}

	@Override
	public String getType(Uri uri) {
		Cursor cursor = query(uri, new String[] {"mime_type"}, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor cursor = query(uri, new String[] {"_data"}, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			// The mode argument is ignored, so the file always opens read-only, whereas Android's
			// MediaStore opens it in the mode asked for.
			return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		} finally {
			cursor.close();
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Nothing is ever deleted in this stub and it always answers 0 rows, unlike Android's
		// MediaStore, which removes the matching rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates are ignored here and report 0 rows, unlike Android's MediaStore, which changes
		// the matching rows.
		return 0;
	}
}
