/*
 * Robolectric tests of EditActivity with native graphics and a fixed screen size, under which its
 * big PhotoView lays out at 600x400. Each test writes solid-colour photos into the media store,
 * opens the activity with an intent holding paths and ids the way the picker sends them, and then
 * reads the outcome back. It checks the pixel colours in the thumbnail strip and the big view, the
 * image matrix, the static CURRENT_IMG_SELECTED_COUNT, Constant.list and the JPEG frames saved
 * under Constant.TEMP_FULL_PATH. Drags are faked by feeding DragEvents straight to the monitor
 * area's listener, and next() polls until the crop thread has finished.
 */
package com.lorritia.slidemaker;

import static com.lorritia.slidemaker.Gallery.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorritia.longan.slidemaker.R;
import com.lorritia.slidemaker.constant.Constant;
import com.lorritia.slidemaker.widget.NoPhotoPromptDialog;
import com.lorritia.slidemaker.widget.RestartDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

/** Jobs 5 (edit) and 6 (crop): EditActivity opened as HomeActivity opens it; its big PhotoView is 600x400. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h536dp")
public class EditTest {

	/**
	 * Five colours far enough apart that assertColour cannot take one for another.
	 */
	static final int A = Color.RED, B = Color.GREEN, C = Color.BLUE, D = Color.YELLOW, E = Color.CYAN;
	EditActivity edit;
	ImageView big;
	ViewGroup strip;

	@Before
	public void reset() {
		// Statics outlive a test while the storage is new in each.
		File temp = new File(Constant.TEMP_FULL_PATH);
		// mkdirs comes first so listFiles returns an array rather than null. Old frames must go
		// because frame(i) reads fixed file names.
		temp.mkdirs();
		for (File frame : temp.listFiles()) {
			frame.delete();
		}
		// Cleared so each test reads only the list that its own next() produced.
		Constant.list = null;
	}

	static void pics(int... colours) throws Exception {
		for (int i = 0; i < colours.length; i++) {
			// The names are zero-padded so that sorting by path follows the index: p10 sorts after
			// p09, while an unpadded p10 would sort before p2.
			Gallery.picture("Cam", String.format("p%02d.jpg", i), 300, 300, colours[i]);
		}
	}

	/** The photos from..to-1 (by path) as the picker hands them on: ids as decimal strings. */
	static Intent picked(int from, int to) {
		// Sorted by _data, so the index is the photo's rank by path; picked(1, 3), for example,
		// gives p01 and p02.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "_data");
		ArrayList<String> paths = new ArrayList<>(), ids = new ArrayList<>();
		for (int i = 0; c.moveToNext(); i++) {
			if (i >= from && i < to) {
				ids.add(c.getString(c.getColumnIndex(MediaStore.Images.Media._ID)));
				paths.add(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
			}
		}
		c.close();
		// Two parallel lists: entry i of each describes the same photo.
		return new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
				.putStringArrayListExtra("imgPathList", paths).putStringArrayListExtra("imgIdList", ids);
	}

	void open(int count) {
		Gallery.mediaStore();
		edit = Robolectric.buildActivity(EditActivity.class, picked(0, count)).setup().get();
		// Lets posted work such as thumbnail loading run before the views are examined.
		idle();
		big = edit.findViewById(R.id.img_big_photo);
		strip = edit.findViewById(R.id.movieLayout_parent);
	}

	static void assertColour(int expected, int actual) {
		// The sum of the channel differences. For example, FF0000 against FA0305 gives 5 + 3 + 5 =
		// 13, which passes; the bound of 60 leaves room for JPEG and scaling errors.
		int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), d < 60);
	}

	static int centre(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The centre pixel is used, clear of the edges of the scaled image.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	ImageView thumb(int slot) {
		return strip.getChildAt(slot).findViewById(R.id.img_movie_item);
	}

	void tap(int slot) {
		strip.getChildAt(slot).performClick();
	}

	void assertThumbs(int... colours) {
		assertEquals(colours.length, strip.getChildCount());
		for (int i = 0; i < colours.length; i++) {
			assertColour(colours[i], centre(thumb(i)));
		}
	}

	/** The photo at slot is shown big and its thumbnail alone is framed with select_bg. */
	void assertShown(int slot, int colour) {
		for (int i = 0; i < strip.getChildCount(); i++) {
			// The thumbnail's frame is a ColorDrawable; the cast fails if it is ever anything
			// else.
			int bg = ((ColorDrawable) thumb(i).getBackground()).getColor();
			assertEquals(edit.getColor(i == slot ? R.color.select_bg : R.color.default_bg), bg);
		}
		assertColour(colour, centre(big));
	}

	Matrix matrix() {
		// Copied, since getImageMatrix hands back the view's own matrix object, which changes as
		// the view is zoomed or switched.
		return new Matrix(big.getImageMatrix());
	}

	Matrix zoom(float scale) {
		((uk.co.senab.photoview.PhotoView) big).setScale(scale, 100, 100, false);
		return matrix();
	}

	/**
	 * Long-presses the thumbnail at slot from; View.startDrag carries no drag in Robolectric, so the
	 * listener on the monitor area gets the DragEvents the phone sends: a drop on slot to, or (to < 0)
	 * an exit from the area.
	 */
	void drag(int from, int to) {
		View item = strip.getChildAt(from);
		assertTrue(item.performLongClick());
		View monitor = edit.findViewById(R.id.layout_monitor_area);
		// The listener is read from the view's private mListenerInfo.mOnDragListener fields, since
		// the drag is never delivered on its own.
		View.OnDragListener listener = ReflectionHelpers.getField(
				ReflectionHelpers.getField(monitor, "mListenerInfo"), "mOnDragListener");
		// Slots sit side by side, one item width each. With width 100, a drop on slot 2 lands at x
		// = 250; an exit is sent at the centre of the dragged item's own slot.
		float x = (to < 0 ? from : to) * item.getWidth() + item.getWidth() / 2f;
		int[] actions = {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DRAG_LOCATION,
				to < 0 ? DragEvent.ACTION_DRAG_EXITED : DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED};
		for (int action : actions) {
			listener.onDrag(monitor, DragEventBuilder.newBuilder().setAction(action).setX(x).setY(40)
					.setResult(to >= 0).build());
		}
		idle();
	}

	IntentForResult clickFor(int id, Class<? extends Activity> opened) {
		edit.findViewById(id).performClick();
		IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
		// Only the class of the started activity is checked; its extras are not.
		assertEquals(opened.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	@Test
	public void opensWithStripOfPickedPhotosAndFirstShown() throws Exception {
		pics(A, B, C);
		open(3);
		assertThumbs(A, B, C);
		assertShown(0, A);
		// The static count equals the number of photos in the strip.
		assertEquals(3, EditActivity.CURRENT_IMG_SELECTED_COUNT);
	}

	@Test
	public void tapShowsPhotoAndKeepsZoomOfTheOneLeft() throws Exception {
		pics(A, B);
		open(2);
		// The zoom is set on photo 0 before switching. Photo 1 opens unzoomed, and photo 0 gets
		// its zoom back when it is shown again.
		Matrix zoomed = zoom(2);
		tap(1);
		assertThumbs(A, B);
		assertShown(1, B);
		assertNotEquals(zoomed, matrix());
		tap(0);
		assertShown(0, A);
		assertEquals(zoomed, matrix());
	}

	@Test
	public void dropOnAnotherSlotReordersAndKeepsShownPhoto() throws Exception {
		pics(A, B, C);
		open(3);
		Matrix zoomed = zoom(2);
		// Moving A from slot 0 to slot 2 shifts B and C left. The shown photo follows A to its new
		// slot and keeps its zoom.
		drag(0, 2);
		assertThumbs(B, C, A);
		assertShown(2, A);
		assertEquals(zoomed, matrix());
	}

	@Test
	public void dragOutOfStripRemovesAndShowsFirst() throws Exception {
		pics(A, B, C);
		open(3);
		tap(2);
		// Removing B while C is shown resets the view to the first photo, and the count drops to
		// 2.
		drag(1, -1);
		assertThumbs(A, C);
		assertShown(0, A);
		assertEquals(2, EditActivity.CURRENT_IMG_SELECTED_COUNT);
	}

	@Test
	public void addAppendsPickedPhotos() throws Exception {
		pics(A, B, C);
		open(1);
		IntentForResult picker = clickFor(R.id.img_add_photo, GetMultiPhotosActivity.class);
		// Photos p01 and p02 are appended after A; the big view keeps showing A.
		shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, picked(1, 3));
		idle();
		assertThumbs(A, B, C);
		assertColour(A, centre(big));
		assertEquals(3, EditActivity.CURRENT_IMG_SELECTED_COUNT);
	}

	@Test
	public void backAsksRestartDoneLeavesCancelStays() throws Exception {
		pics(A, B);
		open(2);
		// Cancel comes first, so the activity is still open when done is tried; only done finishes
		// it.
		for (int button : new int[] {R.id.img_restart_cancel_edit, R.id.img_restart_done_edit}) {
			IntentForResult asked = clickFor(R.id.img_back_edit, RestartDialog.class);
			RestartDialog dialog = Robolectric.buildActivity(RestartDialog.class, asked.intent).setup().get();
			dialog.findViewById(button).performClick();
			assertTrue(dialog.isFinishing());
			assertEquals(button == R.id.img_restart_done_edit ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
					shadowOf(dialog).getResultCode());
			shadowOf(edit).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), null);
			assertEquals(button == R.id.img_restart_done_edit, edit.isFinishing());
		}
		// The count is reset once the edit is left.
		assertEquals(0, EditActivity.CURRENT_IMG_SELECTED_COUNT);
	}

	@Test
	public void nextWithNoPhotoLeftPrompts() throws Exception {
		pics(A, B);
		open(1);
		// Removing the only photo empties the strip, shows the placeholder and leaves the big view
		// with no bitmap.
		drag(0, -1);
		assertEquals(0, strip.getChildCount());
		assertEquals(0, EditActivity.CURRENT_IMG_SELECTED_COUNT);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.img_no_photo_show).getVisibility());
		assertNull(((BitmapDrawable) big.getDrawable()).getBitmap());
		IntentForResult prompt = clickFor(R.id.img_next_edit, NoPhotoPromptDialog.class);
		NoPhotoPromptDialog dialog = Robolectric.buildActivity(NoPhotoPromptDialog.class, prompt.intent).setup().get();
		// The prompt text is searched for anywhere in the dialog's views.
		assertTrue(shadowOf(dialog.getWindow().getDecorView()).innerText().contains(dialog.getString(R.string.at_least_one_photo)));
		dialog.findViewById(R.id.img_no_photo_ok_edit).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// Photos added to the empty strip are shown again.
		shadowOf(edit).receiveResult(clickFor(R.id.img_add_photo, GetMultiPhotosActivity.class).intent,
				Activity.RESULT_OK, picked(1, 2));
		idle();
		assertThumbs(B);
		assertShown(0, B);
		assertEquals(View.GONE, edit.findViewById(R.id.img_no_photo_show).getVisibility());
	}

	/** Waits for the crop thread: next opens AddMusicActivity when every frame is saved. */
	Intent next() throws InterruptedException {
		edit.findViewById(R.id.img_next_edit).performClick();
		Intent[] started = new Intent[1];
		// Polls, with 10000 as the limit, storing the started intent in the array because the
		// lambda cannot assign a local variable.
		Gallery.waitFor(10000, () -> (started[0] = shadowOf(edit).getNextStartedActivity()) != null);
		assertEquals(AddMusicActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	static Bitmap frame(int index) {
		// Frames are named by strip index with two digits: 00.jpg, 01.jpg and so on.
		File file = new File(Constant.TEMP_FULL_PATH, String.format("%02d.jpg", index));
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		// outMimeType checks that the frame really was saved as a JPEG.
		assertEquals("image/jpeg", options.outMimeType);
		return bitmap;
	}

	@Test
	public void nextCropsEveryPhotoAtViewSizeInStripOrder() throws Exception {
		pics(A, C);
		open(2);
		// After this C is in slot 0 and A in slot 1, and A is the photo shown.
		drag(1, 0);
		assertEquals(600, big.getWidth());
		assertEquals(400, big.getHeight());
		// The 300x300 photo fits as 400x400 between black bars; zoomed 2x it covers the whole view.
		Bitmap screen = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		big.draw(new Canvas(screen));
		assertColour(Color.BLACK, screen.getPixel(40, 200));
		((uk.co.senab.photoview.PhotoView) big).setScale(2, false);
		next();
		Bitmap cropped = frame(0), zoomed = frame(1);
		assertEquals(600, zoomed.getWidth());
		assertEquals(400, zoomed.getHeight());
		assertColour(A, zoomed.getPixel(40, 200));
		// The unzoomed C frame is C even at its corners, so a photo that was never adjusted is
		// cropped to fill the frame rather than barred.
		assertColour(C, cropped.getPixel(2, 2));
		assertColour(C, cropped.getPixel(597, 397));
		assertEquals(2, Constant.list.size());
		// Constant.list follows the strip order: C, which is p01, comes first.
		assertTrue(Constant.list.get(0).getPath().endsWith("p01.jpg"));
	}

	@Test
	public void nextGivesABlackFrameForAPhotoDeletedSinceItWasPicked() throws Exception {
		pics(A, B);
		open(2);
		// Deletes p01 on disk after it was picked, so the crop step finds no file for it.
		assertTrue(new File(picked(1, 2).getStringArrayListExtra("imgPathList").get(0)).delete());
		next();
		assertColour(A, frame(0).getPixel(300, 200));
		// The missing photo still yields a frame at full view size, filled with black.
		assertColour(Color.BLACK, frame(1).getPixel(300, 200));
		assertEquals(600, frame(1).getWidth());
	}

	@Test
	public void swapKeepsSelectionOnTheSamePhoto() throws Exception {
		pics(A, B, C, D);
		open(4);
		tap(1);
		drag(0, 2); // B between the slots shifts down
		assertThumbs(B, C, A, D);
		assertShown(0, B);
		tap(2);
		drag(3, 1); // A between the slots shifts up
		assertThumbs(B, D, C, A);
		assertShown(3, A);
		drag(1, 2); // A outside the slots stays
		assertThumbs(B, C, D, A);
		assertShown(3, A);
		drag(3, 0); // the moved photo itself
		assertThumbs(A, B, C, D);
		assertShown(0, A);
	}

	@Test
	public void removeKeepsZoomOfShownPhotoUnderItsNewIndex() throws Exception {
		pics(A, B, C, D, E);
		open(5);
		tap(1);
		Matrix zoomB = zoom(2);
		drag(3, -1); // after B: B keeps slot 1
		// Removing another photo resets the view to the first slot.
		assertShown(0, A);
		tap(1);
		assertShown(1, B);
		assertEquals(zoomB, matrix());
		zoomB = zoom(3);
		drag(0, -1); // before B: B moves to slot 0
		assertThumbs(B, C, E);
		assertShown(0, B);
		assertEquals(zoomB, matrix());
		tap(1);
		Matrix zoomC = zoom(2.5f);
		drag(1, -1); // C itself: nothing is kept for it or for E that takes its slot
		tap(1);
		assertShown(1, E);
		// Neither C's zoom nor B's carries over to E.
		assertNotEquals(zoomC, matrix());
		assertNotEquals(zoomB, matrix());
	}

	@Test
	public void centreCropFillsTheViewFromTheMiddle() throws Exception {
		Gallery.picture("Cam", "p00.jpg", 300, 300, A);
		Gallery.picture("Cam", "p01.jpg", 300, 300, B);
		Gallery.picture("Cam", "p02.jpg", 600, 300, C);
		open(3);
		next();
		// 300x300 in 600x400: scale 2, shifted up (600 - 400) / 2; 600x300: scale 4/3, shifted left 100.
		assertEquals(scaled(2, 0, -100), Constant.list.get(1).getBigImgMatrix());
		assertEquals(scaled(4 / 3f, -100, 0), Constant.list.get(2).getBigImgMatrix());
	}

	static Matrix scaled(float scale, float dx, float dy) {
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// The scale is applied first and the shift after it, so a point p maps to scale * p + (dx,
		// dy).
		matrix.postTranslate(dx, dy);
		return matrix;
	}

	@Test
	public void addIsRefusedAtThirtyPhotos() throws Exception {
		// Thirty tiny photos, because only their number matters here.
		for (int i = 0; i < 30; i++) {
			Gallery.picture("Cam", String.format("p%02d.jpg", i), 8, 8, A);
		}
		open(30);
		edit.findViewById(R.id.img_add_photo).performClick();
		assertEquals(edit.getString(R.string.no_more_pics), ShadowToast.getTextOfLatestToast());
		// At thirty photos the add button refuses with a toast and starts nothing.
		assertNull(shadowOf(edit).getNextStartedActivity());
		drag(0, -1);
		// Once one photo is removed, adding opens the picker again.
		assertEquals(29, EditActivity.CURRENT_IMG_SELECTED_COUNT);
		clickFor(R.id.img_add_photo, GetMultiPhotosActivity.class);
	}
}
