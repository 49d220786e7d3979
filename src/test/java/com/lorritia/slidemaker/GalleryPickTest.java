/*
 * Robolectric tests of the photo-picking flow: Home's select button starts the albums screen for a
 * result, an album tap starts the photo screen for a result, and the photo screen's OK result is
 * handed back through albums to Home, which starts the edit screen with the picks. Each test first
 * writes JPEGs into external storage and only then calls Gallery.mediaStore(), because the
 * provider indexes what storage holds at that moment. Thumbnails arrive after the screens are set
 * up, so the helpers poll with Gallery.waitFor until every grid cell shows a bitmap. The fields
 * carry the screens and their starting intents from one helper to the next.
 */
package com.lorritia.slidemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritia.longan.slidemaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 3 and 4: browse the phone's albums and pick photos, from Home's select button on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryPickTest {

	private HomeActivity home;
	/**
	 * Kept because receiveResult must be given the same intent that started the screen whose
	 * result it delivers.
	 */
	private Intent toAlbums, toPhotos;
	private GetMultiPhotosActivity albums;

	/**
	 * Without this, a test that raises the static count, such as the allowance test, would leave
	 * later tests starting near the limit.
	 */
	@Before
	public void reset() throws Exception {
		// Outlives a test.
		EditActivity.CURRENT_IMG_SELECTED_COUNT = 0;
	}

	/** A 64x48 JPEG of one colour, modified at the given minute. */
	private static void photo(String album, String name, int color, int minute) throws Exception {
		// The base time plus whole minutes gives each photo a distinct, ordered modification time;
		// for example, minute 3 gives 1_600_000_180_000 ms.
		Gallery.picture(album, name, 64, 48, color).setLastModified(1_600_000_000_000L + minute * 60_000L);
	}

	/** Centre colour (each channel rounded to 0 or 255) of the thumbnail shown, or 0 while none. */
	private static int shown(View cell, int imageId) {
		ImageView image = cell.findViewById(imageId);
		// A missing drawable or one that is not a BitmapDrawable, such as a placeholder, counts as
		// no thumbnail.
		Bitmap bitmap = image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
		if (bitmap == null) {
			return 0;
		}
		int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Integer division by 128 maps 0..127 to 0 and 128..255 to 255, so JPEG error is absorbed:
		// a decoded red of (254, 1, 0) gives Color.RED. Color.rgb sets alpha to 255, so even black
		// gives Color.BLACK and never 0, which keeps 0 free for a cell without a thumbnail.
		return Color.rgb(Color.red(c) / 128 * 255, Color.green(c) / 128 * 255, Color.blue(c) / 128 * 255);
	}

	/** Polls until the grid is laid out and each of its cells shows a thumbnail. */
	private static void waitForThumbnails(GridView grid, int imageId) throws InterruptedException {
		Gallery.waitFor(5000, () -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (shown(grid.getChildAt(i), imageId) == 0) {
					return false;
				}
			}
			// A grid with no children yet would pass the loop trivially, so an empty grid keeps
			// the wait going.
			return grid.getChildCount() > 0;
		});
	}

	private static GridView grid(Activity activity) {
		// Both screens use this id for their grid, so one helper serves albums and photos.
		return activity.findViewById(R.id.gridview_select_photo);
	}

	/** Taps Home's select button and opens the albums screen it asks for. */
	private void openAlbums() {
		home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.img_buttone).performClick();
		toAlbums = shadowOf(home).getNextStartedActivityForResult().intent;
		// The albums screen is built from the exact intent Home asked for, so any extras Home put
		// on it reach the screen.
		albums = Robolectric.buildActivity(GetMultiPhotosActivity.class, toAlbums).setup().get();
	}

	/** Waits for the album cells and their covers; returns the cell with that name. */
	private View album(String name) throws Exception {
		GridView grid = grid(albums);
		// Cells and their covers must be present before the names can be searched.
		waitForThumbnails(grid, R.id.img_select_photo_main);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (name.equals(((TextView) cell.findViewById(R.id.tv_group_bucketname)).getText().toString())) {
				return cell;
			}
		}
		// Reached when no cell's bucket name matches, including a name that differs only in folder
		// path.
		throw new AssertionError("no album " + name);
	}

	/** Opens the albums, taps the named one and opens the photo screen it asks for. */
	private ShowPhotosActivity openAlbum(String name) throws Exception {
		openAlbums();
		View cell = album(name);
		GridView grid = grid(albums);
		int position = grid.indexOfChild(cell);
		// The position and the adapter's item id are passed as a real tap would deliver them to
		// the item-click listener.
		grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
		toPhotos = shadowOf(albums).getNextStartedActivityForResult().intent;
		ShowPhotosActivity photos = Robolectric.buildActivity(ShowPhotosActivity.class, toPhotos).setup().get();
		// Returns only once every photo cell shows its thumbnail.
		waitForThumbnails(grid(photos), R.id.img_show_bucket);
		return photos;
	}

	private static void tap(ShowPhotosActivity photos, int position) {
		// Child index equals adapter position only while the grid's first item is at the top,
		// which holds for the small albums used here.
		grid(photos).getChildAt(position).findViewById(R.id.img_show_bucket).performClick();
	}

	/** The running number shown on the photo, or null when it is not selected. */
	private static String number(ShowPhotosActivity photos, int position) {
		View cell = grid(photos).getChildAt(position);
		// A cell counts as selected only while its badge layout is visible; its text is then the
		// running number.
		return cell.findViewById(R.id.layout_selected_icon).getVisibility() == View.VISIBLE
				? ((TextView) cell.findViewById(R.id.tv_selected_index)).getText().toString() : null;
	}

	@Test
	public void browseAlbumsShowsOneCellPerFolderNameWithCoverAndCount() throws Exception {
		// Folders of one name make one album; its cover is the earliest modified photo.
		photo("DCIM/Beach", "a.jpg", Color.RED, 2);
		photo("Pictures/Beach", "b.png", Color.BLUE, 1);
		photo("Cats", "c.jpg", Color.GREEN, 3);
		photo("Cats", "d.jpg", Color.BLACK, 4);
		photo("Cats", "e.gif", Color.BLACK, 0); // neither JPEG nor PNG: left out
		// Registered after all files are written, so all five are indexed.
		Gallery.mediaStore();
		openAlbums();
		// Beach's cover is BLUE because b.png (minute 1) precedes a.jpg (minute 2); Cats' is GREEN
		// from c.jpg (minute 3), since e.gif at minute 0, which would otherwise be earliest, is
		// left out.
		View beach = album("Beach"), cats = album("Cats");
		// DCIM/Beach and Pictures/Beach merge into one album, so there are two albums, not three.
		assertEquals(2, grid(albums).getChildCount());
		assertEquals("2", ((TextView) beach.findViewById(R.id.tv_group_count)).getText().toString());
		assertEquals(Color.BLUE, shown(beach, R.id.img_select_photo_main));
		assertEquals("2", ((TextView) cats.findViewById(R.id.tv_group_count)).getText().toString());
		assertEquals(Color.GREEN, shown(cats, R.id.img_select_photo_main));
	}

	@Test
	public void noGalleryCursorToastsNoPhotoFound() throws Exception {
		// A phone whose MediaStore answers with no cursor.
		ShadowContentResolver.registerProviderInternal("media", null);
		openAlbums();
		// The toast can come after openAlbums returns, so the latest toast is polled for.
		Gallery.waitFor(5000, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(albums.getString(R.string.no_photo_found), ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid(albums).getChildCount());
	}

	@Test
	public void openAlbumShowsItsPhotosThumbnails() throws Exception {
		photo("Beach", "a.jpg", Color.RED, 2);
		photo("Beach", "b.jpg", Color.BLUE, 1);
		photo("Cats", "c.jpg", Color.GREEN, 3);
		Gallery.mediaStore();
		ShowPhotosActivity photos = openAlbum("Beach");
		assertEquals(2, grid(photos).getChildCount());
		// Photos appear earliest-modified first: b.jpg (minute 1, blue) before a.jpg (minute 2,
		// red); c.jpg in Cats does not appear.
		assertEquals(Color.BLUE, shown(grid(photos).getChildAt(0), R.id.img_show_bucket));
		assertEquals(Color.RED, shown(grid(photos).getChildAt(1), R.id.img_show_bucket));
	}

	private ShowPhotosActivity albumOfThree() throws Exception {
		for (int i = 0; i < 3; i++) {
			// Minutes 0, 1 and 2 make the grid order match the names 0.jpg, 1.jpg and 2.jpg.
			photo("Beach", i + ".jpg", Color.RED, i);
		}
		Gallery.mediaStore();
		return openAlbum("Beach");
	}

	@Test
	public void tapsSelectAndDeselectWithNumbersThatNeverGoBack() throws Exception {
		ShowPhotosActivity photos = albumOfThree();
		tap(photos, 0);
		tap(photos, 1);
		tap(photos, 0);
		tap(photos, 2);
		// Trace: 0 gets "1", 1 gets "2", tapping 0 again clears it while 1 keeps "2", and 2 then
		// gets "3" rather than reusing "1".
		assertEquals(Arrays.asList(null, "2", "3"), Arrays.asList(number(photos, 0), number(photos, 1), number(photos, 2)));
		tap(photos, 2);
		assertNull(number(photos, 2));
	}

	@Test
	public void selectionStopsAtTheRemainingAllowance() throws Exception {
		// Two picks remain, so the first two taps pass and the third is refused.
		EditActivity.CURRENT_IMG_SELECTED_COUNT = EditActivity.MAX_IMG_SELECTED_COUNT - 2;
		ShowPhotosActivity photos = albumOfThree();
		tap(photos, 0);
		tap(photos, 1);
		// No toast after the two allowed picks shows the limit is only reported when exceeded.
		assertNull(ShadowToast.getTextOfLatestToast());
		tap(photos, 2);
		assertNull(number(photos, 2));
		assertEquals(photos.getString(R.string.reach_max_count), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void okWithNothingPickedToastsAndStays() throws Exception {
		ShowPhotosActivity photos = albumOfThree();
		photos.findViewById(R.id.img_ok_show_photos).performClick();
		assertEquals(photos.getString(R.string.at_least_one_photo), ShadowToast.getTextOfLatestToast());
		// Still running, so the user can go on picking.
		assertFalse(photos.isFinishing());
	}

	@Test
	public void okHandsPicksInTapOrderThroughAlbumsAndHomeToEdit() throws Exception {
		ShowPhotosActivity photos = albumOfThree();
		// Tapped in reverse of grid order, so the result must follow tap order, not position.
		tap(photos, 2);
		tap(photos, 0);
		photos.findViewById(R.id.img_ok_show_photos).performClick();
		assertTrue(photos.isFinishing());
		// Robolectric does not route results between activities, so each result is handed on with
		// receiveResult and the intent that started the screen.
		shadowOf(albums).receiveResult(toPhotos, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		assertTrue(albums.isFinishing());
		shadowOf(home).receiveResult(toAlbums, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());

		Intent toEdit = shadowOf(home).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), toEdit.getComponent().getClassName());
		ArrayList<String> paths = toEdit.getStringArrayListExtra(HomeActivity.INTENT_KEY_IMG_PATH_LIST);
		File beach = new File(Environment.getExternalStorageDirectory(), "Beach");
		assertEquals(Arrays.asList(new File(beach, "2.jpg").getPath(), new File(beach, "0.jpg").getPath()), paths);
		ArrayList<String> ids = new ArrayList<String>();
		for (String path : paths) {
			// Each pick's id is looked up by its _data path, so the id list must match the path
			// list position for position.
			ids.add(Gallery.column(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id", "_data=?", path));
		}
		assertEquals(ids, toEdit.getStringArrayListExtra(HomeActivity.INTENT_KEY_IMG_ID_LIST));
	}

	@Test
	public void okLeavesOutAPickDeletedSinceItWasTapped() throws Exception {
		ShowPhotosActivity photos = albumOfThree();
		tap(photos, 0);
		tap(photos, 2);
		File beach = new File(Environment.getExternalStorageDirectory(), "Beach");
		new File(beach, "2.jpg").delete();
		// Re-indexing after the delete leaves only 0.jpg and 1.jpg in the provider, with ids
		// starting again at 1.
		Gallery.mediaStore();
		photos.findViewById(R.id.img_ok_show_photos).performClick();
		assertTrue(photos.isFinishing());
		Intent result = shadowOf(photos).getResultIntent();
		assertEquals(Arrays.asList(new File(beach, "0.jpg").getPath()), result.getStringArrayListExtra(HomeActivity.INTENT_KEY_IMG_PATH_LIST));
		// The pick of the deleted 2.jpg is dropped from both lists, and 0.jpg's new id is "1".
		assertEquals(Arrays.asList("1"), result.getStringArrayListExtra(HomeActivity.INTENT_KEY_IMG_ID_LIST));
	}

	@Test
	public void cancelReturnsToTheAlbums() throws Exception {
		ShowPhotosActivity photos = albumOfThree();
		tap(photos, 0);
		ArrayList<View> cancel = new ArrayList<View>();
		// The cancel control is found by its content description "Cancel".
		photos.getWindow().getDecorView().findViewsWithText(cancel, "Cancel", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		cancel.get(0).performClick();
		assertTrue(photos.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(photos).getResultCode());
		shadowOf(albums).receiveResult(toPhotos, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		// Unlike the OK path, a cancelled result leaves the albums screen open.
		assertFalse(albums.isFinishing());
	}
}
