// Stand-in for the phone that runs the app (the start command): it makes the app's data folder as
// an install does, puts the pictures of the folder named by -Dphotos on the external storage (one
// album a sub-folder; the media shadows are told each audio file's real length, as a phone reads
// it), registers the MediaStore stand-in, sends the manifest's launcher intent, lets the main
// looper run and writes a PNG of the screen to -Dscreenshot.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.lorritia.slidemaker.constant.Constant;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	public static final String PACKAGE = "com.lorritia.longan.slidemaker";

	public static void main(String[] args) {
		install();
		Result result = new JUnitCore().run(Phone.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The app's data folder, made as a phone does at install. */
	public static void install() {
		new File("/data/data/" + PACKAGE).mkdirs();
	}

	/** Copies each sub-folder of pictures into an album of that name on the external storage. */
	public static void putPictures(File folder) throws IOException {
		File[] albums = folder.listFiles();
		if (albums == null) {
			return;
		}
		for (File album : albums) {
			File[] pictures = album.listFiles();
			if (pictures == null) {
				continue;
			}
			File target = new File(Environment.getExternalStorageDirectory(), album.getName());
			target.mkdirs();
			for (File picture : pictures) {
				File copy = new File(target, picture.getName());
				Files.copy(picture.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
				if (picture.getName().matches("(?i).*\\.(mp3|m4a|wav|ogg)")) {
					audio(copy);
				}
			}
		}
	}

	/** Tells the media shadows the audio file's length as ffprobe reads it, as a phone reads it from the file. */
	public static void audio(File file) throws IOException {
		String ms = String.valueOf(Math.round(Double.parseDouble(probe(file.getPath(), "format=duration")) * 1000));
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(Integer.parseInt(ms), 0));
	}

	/** What ffprobe reads of the entries in the media file, as comma-separated values. */
	public static String probe(String file, String entries) throws IOException {
		Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file).start();
		return new String(probe.getInputStream().readAllBytes()).trim();
	}

	/** Sends the launcher intent of the manifest and returns the activity it opens. */
	public static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(PACKAGE);
		Class<? extends Activity> activityClass = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Draws the activity's window into a PNG. */
	public static void screenshot(Activity activity, File png) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void run() throws Exception {
		String photos = System.getProperty("photos", "");
		if (!photos.isEmpty()) {
			putPictures(new File(photos));
		}
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Activity activity = launch();
		// The application copies its ffmpeg asset on a thread of its own.
		for (int i = 0; i < 100 && Constant.FFMPEG_FILE_PATH.isEmpty(); i++) {
			Thread.sleep(100);
		}
		File screenshot = new File(System.getProperty("screenshot", "screen.png"));
		screenshot(activity, screenshot);
		System.out.println("Started " + activity.getClass().getName() + " under "
				+ activity.getApplication().getClass().getName() + "; ffmpeg: " + Constant.FFMPEG_FILE_PATH
				+ "; screen: " + screenshot);
	}
}
