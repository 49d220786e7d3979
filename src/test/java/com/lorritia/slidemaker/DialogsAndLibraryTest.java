/*
 * Robolectric tests of the dialog activities, the DialogUtils alert dialogs, the two bitmap
 * caches, and LeyiVideoPicker driven from a small host activity. Each test gets a fresh Host, and
 * the Gallery helpers install other apps' activities, fill the media store, drain the main looper
 * (idle) and poll for work done on background threads (waitFor). Dialog activities are opened from
 * the intent a screen would start; then a button is tapped and the result code it finishes with is
 * read back through its shadow.
 */
package com.lorritia.slidemaker;

import static com.lorritia.slidemaker.Gallery.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.lorritia.common.LeyiVideoPicker;
import com.lorritia.longan.slidemaker.R;
import com.lorritia.slidemaker.cache.BigImgCache;
import com.lorritia.slidemaker.cache.ThumbnailsImgCache;
import com.lorritia.slidemaker.util.DialogUtils;
import com.lorritia.slidemaker.widget.NoAppFoundDialog;
import com.lorritia.slidemaker.widget.PromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Jobs 11 (dialog screens), 12 (video picker in a host activity) and 13 (library calls). */
@RunWith(RobolectricTestRunner.class)
public class DialogsAndLibraryTest {

	/** A host activity using the picker as its comments say. */
	public static class Host extends Activity implements LeyiVideoPicker.CallBack {
		/**
		 * The host is both the activity and the callback. The picker sees results only because
		 * onActivityResult forwards them.
		 */
		LeyiVideoPicker picker = new LeyiVideoPicker(this, this);
		/**
		 * Set only by the callbacks; answer() polls these two fields to learn that the picker's
		 * thread has finished.
		 */
		String taken;
		boolean cancelled;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Every result is forwarded, so the picker must tell its own requests apart by request
			// code.
			picker.handleRootActivityResultIntent(requestCode, resultCode, data);
		}

		public void videoTaken(String filePath) {
			taken = filePath;
		}

		public void cancelTakeVideo() {
			cancelled = true;
		}
	}

	/**
	 * JUnit builds a new test instance for each test method, so each test starts with an untouched
	 * Host, already created, started and resumed.
	 */
	private final Host host = Robolectric.buildActivity(Host.class).setup().get();

	private static <T extends Activity> T open(Class<T> dialog, Intent intent) {
		T activity = Robolectric.buildActivity(dialog, intent).setup().get();
		// Each dialog is an activity with a floating window; the assertion checks that its theme
		// gives it one.
		assertTrue(activity.getWindow().isFloating());
		return activity;
	}

	/** Taps the button; the dialog closes and returns its answer. */
	private static int tap(Activity dialog, int button) {
		dialog.findViewById(button).performClick();
		// The button must finish the dialog, and the result code must be set by then so the caller
		// can read it.
		assertTrue(dialog.isFinishing());
		return shadowOf(dialog).getResultCode();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The "type" extra picks which text the dialog shows; the tests use types 0 and 1.
	 */
	private Intent typed(Class<?> dialog, int type) {
		return new Intent(host, dialog).putExtra("type", type);
	}

	@Test
	public void noAppFoundDialogShowsItsTextAndAnswersOk() {
		// ShareActivity is given a video path so that saving can report where the video lies.
		Intent intent = new Intent().putExtra("VideoPath", "/sdcard/SlideMaker/Video/1.mp4").putExtra("result", true);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(R.id.img_save_to_local).performClick();
		// Saving starts NoAppFoundDialog for a result, and the test opens that dialog from the
		// very intent that was started.
		IntentForResult started = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(ShareActivity.REQUEST_CODE_SHARE_TO_LOCAL, started.requestCode);
		NoAppFoundDialog saved = open(NoAppFoundDialog.class, started.intent);
		// The prompt is "Saved in:" followed by the path passed to ShareActivity.
		assertEquals("Saved in:/sdcard/SlideMaker/Video/1.mp4", text(saved, R.id.tv_no_app_prompt));
		assertEquals(Activity.RESULT_OK, tap(saved, R.id.img_ok_no_app_found_dialog));

		// Indexed by type: type 0 shows the first text and type 1 the second.
		int[] texts = {R.string.viddy_not_found, R.string.instagram_not_found};
		for (int type = 0; type < 2; type++) {
			NoAppFoundDialog dialog = open(NoAppFoundDialog.class, typed(NoAppFoundDialog.class, type));
			assertEquals(dialog.getString(texts[type]), text(dialog, R.id.tv_no_app_prompt));
		}
	}

	@Test
	public void promptDialogGoToAnswersOkAndCancelCanceled() {
		// Each row holds the prompt text, the go-to text, the button to tap and the expected
		// result. Type 0 taps go-to and expects OK; type 1 taps cancel and expects CANCELED.
		int[][] cases = {{R.string.viddy_prompt, R.string.go_to_viddy, R.id.tv_go_to, Activity.RESULT_OK},
				{R.string.instagram_prompt, R.string.go_to_instagram, R.id.img_cancel_prompt_dialog, Activity.RESULT_CANCELED}};
		for (int type = 0; type < 2; type++) {
			int[] c = cases[type];
			PromptDialog dialog = open(PromptDialog.class, typed(PromptDialog.class, type));
			assertEquals(dialog.getString(c[0]), text(dialog, R.id.tv_prompt));
			assertEquals(dialog.getString(c[1]), text(dialog, R.id.tv_go_to));
			assertEquals(c[3], tap(dialog, c[2]));
		}
	}

	@Test
	public void simpleAlertDialogInBothForms() {
		int[] clicked = new int[1];
		// The listener records the `which` argument it is given, so a button that never reaches it
		// leaves the 0 in place.
		DialogInterface.OnClickListener listener = (d, which) -> clicked[0] = which;
		// In order: message, title, positive button text and negative button text, matching the
		// four arguments of createSimpleAlertDialog.
		int[] ids = {R.string.viddy_prompt, R.string.app_name, R.string.go_to_viddy, R.string.go_to_instagram};
		String[] s = new String[4];
		for (int i = 0; i < 4; i++) {
			s[i] = host.getString(ids[i]);
		}
		// The overload taking strings and the one taking resource ids must build the same dialog.
		for (Dialog made : new Dialog[] {DialogUtils.createSimpleAlertDialog(host, listener, s[0], s[1], s[2], s[3]),
				DialogUtils.createSimpleAlertDialog(host, listener, ids[0], ids[1], ids[2], ids[3])}) {
			AlertDialog dialog = (AlertDialog) made;
			dialog.show();
			assertEquals(s[0], shadowOf(dialog).getMessage());
			assertEquals(s[1], shadowOf(dialog).getTitle());
			assertEquals(s[3], dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// Drains the main looper so that the dismissal and the click handling posted by the
			// button have run.
			idle();
			assertFalse(dialog.isShowing());
			// Still 0: the negative button closes the dialog without calling the listener, whereas
			// the positive one passes BUTTON_POSITIVE.
			assertEquals(0, clicked[0]);
			dialog.show();
			assertEquals(s[2], dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(AlertDialog.BUTTON_POSITIVE, clicked[0]);
			// Cleared so that the second dialog's check for 0 is not fooled by the first dialog's
			// positive click.
			clicked[0] = 0;
		}
	}

	@Test
	public void cachesKeepTheFirstBitmapForAKey() {
		// Two distinct bitmaps of equal size, so assertSame can only pass on the one that was
		// written first.
		Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Bitmap second = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Keys no other test uses, since the caches outlive a test.
		BigImgCache.instance().write2Cache("/first/only.jpg", first);
		BigImgCache.instance().write2Cache("/first/only.jpg", second);
		// A second write under the same key is ignored rather than replacing the entry.
		assertSame(first, BigImgCache.instance().get("/first/only.jpg"));
		assertTrue(ThumbnailsImgCache.instance().write2MemCache(-7, first));
		// write2MemCache still returns true when the key is already present, yet the cached bitmap
		// stays the first one.
		assertTrue(ThumbnailsImgCache.instance().write2MemCache(-7, second));
		assertSame(first, ThumbnailsImgCache.instance().getBitmapFromMemCache(-7));
	}

	/** Installs another app's activity answering the action (and type). */
	private void app(String pkg, String cls, String action, String type) throws Exception {
		IntentFilter filter = new IntentFilter(action);
		if (type != null) {
			filter.addDataType(type);
		}
		// Registers the component and its filter with the package manager, so intent resolution
		// finds it.
		Gallery.otherApp(new ComponentName(pkg, cls), filter);
	}

	/** The phone's system chooser and an album app; the picker checks the chooser. */
	private IntentForResult pickFromAlbum() throws Exception {
		// The picker checks that the system chooser resolves before it starts anything, so the
		// chooser must be installed as well as the album app.
		app("android", "com.android.internal.app.ChooserActivity", Intent.ACTION_CHOOSER, null);
		app("org.example.gallery", "org.example.gallery.Pick", Intent.ACTION_PICK, "video/*");
		host.picker.takeVideoFromAlbum();
		// The picker starts a chooser for a result; the pick intent travels inside it as
		// EXTRA_INTENT.
		return shadowOf(host).getNextStartedActivityForResult();
	}

	/** Answers the chooser as the phone would, and waits for the picker's thread. */
	private void answer(IntentForResult started, int resultCode, Intent data) throws Exception {
		// Delivers the result to Host.onActivityResult, which hands it on to the picker.
		shadowOf(host).receiveResult(started.intent, resultCode, data);
		// The picker finishes on another thread, so this polls, with 2000 as the limit, until one
		// of the two callbacks has fired.
		Gallery.waitFor(2000, () -> host.taken != null || host.cancelled);
	}

	@Test
	public void cameraNeedsCameraAndCameraApp() {
		File file = new File(host.getCacheDir(), "v.mp4");
		// Without the camera feature the picker toasts msg_no_camera. Once the feature is on but
		// no app records video, it toasts msg_no_camera_app; in both cases no activity is started.
		host.picker.takeVideoFromCamera(file);
		idle();
		assertEquals(host.getString(R.string.msg_no_camera), ShadowToast.getTextOfLatestToast());
		shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		host.picker.takeVideoFromCamera(file);
		idle();
		assertEquals(host.getString(R.string.msg_no_camera_app), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void cameraRecordsIntoTheFileAndGivesItsPath() throws Exception {
		// Sets up the media store so that the capture output Uri and its _data column can be
		// resolved.
		Gallery.mediaStore();
		shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		app("org.example.camera", "org.example.camera.Record", MediaStore.ACTION_VIDEO_CAPTURE, null);
		// The file lies on external storage, where the media store can index it.
		File file = new File(Environment.getExternalStorageDirectory(), "v.mp4");
		host.picker.takeVideoFromCamera(file);
		IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(LeyiVideoPicker.REQUEST_TAKE_VIDEO_FROM_CAMERA, started.requestCode);
		// The started intent is the chooser; the capture intent is carried inside it.
		Intent capture = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		// Since Android 11 the phone swaps a file EXTRA_OUTPUT for the file's MediaStore Uri.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Whatever form the output takes, its _data column must name the very file passed in.
		assertEquals(file.getAbsolutePath(), Gallery.column(output, "_data", null));
		// A camera result carries no data, so the path handed back is the one the picker already
		// holds.
		answer(started, Activity.RESULT_OK, null);
		assertEquals(file.getAbsolutePath(), host.taken);
		// The last dialog shown has been closed by the time the path reaches the callback.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void albumWithoutPickAppToastsNoAlbumApp() throws Exception {
		// The system chooser is there, but no app picks videos.
		app("android", "com.android.internal.app.ChooserActivity", Intent.ACTION_CHOOSER, null);
		host.picker.takeVideoFromAlbum();
		idle();
		assertEquals(host.getString(R.string.msg_no_album_app), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void albumPickGivesThePathTheMediaStoreKnows() throws Exception {
		File clip = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
		// Four bytes are enough: the file only has to exist for the media store to list it.
		clip.getParentFile().mkdirs();
		Files.write(clip.toPath(), new byte[4]);
		Gallery.mediaStore();
		Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// The id is looked up by path, and Uri.withAppendedPath builds the content Uri an album
		// app would return.
		String id = Gallery.column(videos, "_id", "_data=?", clip.getAbsolutePath());
		IntentForResult started = pickFromAlbum();
		assertEquals(LeyiVideoPicker.REQUEST_TAKE_VIDEO_FROM_ALBUM, started.requestCode);
		// The pick intent asks for any video type.
		assertEquals("video/*", ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		answer(started, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(videos, id)));
		assertEquals(clip.getAbsolutePath(), host.taken);
	}

	@Test
	public void pickWithoutVideoOrNotOkCancels() throws Exception {
		// A result of OK with no data Uri cancels, just as a CANCELED result does.
		answer(pickFromAlbum(), Activity.RESULT_OK, new Intent());
		assertTrue(host.cancelled);
		// Cleared so the second round proves that it, too, sets the flag.
		host.cancelled = false;
		answer(pickFromAlbum(), Activity.RESULT_CANCELED, null);
		assertTrue(host.cancelled);
		// Neither round may report a path.
		assertNull(host.taken);
	}
}
