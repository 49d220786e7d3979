/*
 * Tests the slideshow preview and its pace switch, picking music through another app, making an
 * MP4 with the ffmpeg binary, and the share screen, plus the command, number and media helpers.
 * Before each test the app's threads are joined and four 64x48 frames (red, green, blue, yellow)
 * are written as 00.jpg to 03.jpg into the temp folder and listed in Constant.list, as the edit
 * screen would leave them. A MediaPlayer create listener keeps the latest player in music so
 * playback can be checked. Most helpers idle the main looper after a click so posted work runs;
 * sharing instead polls up to 60 s while the video is made.
 */
package com.lorritia.slidemaker;

import static com.lorritia.slidemaker.Gallery.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorritia.longan.slidemaker.R;
import com.lorritia.slidemaker.bean.ImgInfo;
import com.lorritia.slidemaker.constant.Constant;
import com.lorritia.slidemaker.util.FFmpegCommand;
import com.lorritia.slidemaker.util.MediaUtil;
import com.lorritia.slidemaker.util.NumberUtil;
import com.lorritia.slidemaker.util.SimplePlayer;
import com.lorritia.slidemaker.widget.NoAppFoundDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import phone.Phone;

/** Jobs 7 to 10: preview and pace, music, making the video, the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicShareTest {

	/**
	 * Preview order: the first frame shown is red, then green.
	 */
	static final int[] FRAMES = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
	/**
	 * The most recently created MediaPlayer, set by the create listener.
	 */
	MediaPlayer music;

	@BeforeClass
	public static void install() {
		Phone.install();
	}

	/** What EditActivity's "next" leaves: the cropped frames in Temp and Constant.list. */
	@Before
	public void frames() throws Exception {
		// Lets start-up work from an earlier test, such as the ffmpeg copy, finish before this
		// test writes files and replaces static fields.
		Gallery.joinAppThreads();
		new File(Constant.VIDEO_FULL_PATH).mkdirs();
		new File(Constant.TEMP_FULL_PATH).mkdirs();
		List<ImgInfo> list = new ArrayList<ImgInfo>();
		for (int i = 0; i < FRAMES.length; i++) {
			// "0" + i gives two-digit names only while there are fewer than ten frames.
			File file = Gallery.jpeg(new File(Constant.TEMP_FULL_PATH, "0" + i + ".jpg"), 64, 48, FRAMES[i]);
			ImgInfo info = new ImgInfo();
			info.setPath(file.getPath());
			list.add(info);
		}
		// Static and shared with the app, so each test replaces it with a fresh list.
		Constant.list = list;
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
	}

	AddMusicActivity open() {
		AddMusicActivity activity = Robolectric.buildActivity(AddMusicActivity.class).setup().get();
		// Runs work the activity posted during setup so its first frame is shown.
		idle();
		return activity;
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void assertShows(int color, AddMusicActivity activity) {
		ImageView photo = activity.findViewById(R.id.img_big_photo_music);
		// Samples the centre pixel of the 64x48 frame.
		int pixel = ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(32, 24);
		// Each channel may differ by less than 16 to allow for JPEG error; the hex pixel is the
		// failure message.
		assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(color)) < 16
				&& Math.abs(Color.green(pixel) - Color.green(color)) < 16 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 16);
	}

	static void picker(Activity activity, String pkg) throws Exception {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
		filter.addDataScheme("content");
		// Gallery.otherApp adds the default category, which an implicit ACTION_PICK on a content
		// URI needs to resolve to the activity.
		Gallery.otherApp(new ComponentName(pkg, pkg + ".Pick"), filter);
	}

	/** Picks a 20 s tone in Music/, which the phone knows, with the add-music button; returns the chooser. */
	static Intent addMusic(AddMusicActivity activity) throws Exception {
		File tone = new File(Environment.getExternalStorageDirectory(), "Music/tone.wav");
		tone.getParentFile().mkdirs();
		// Needs an ffmpeg executable on the test machine's PATH; the lavfi sine source writes 20 s
		// of tone.
		new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=20", "-y", tone.getPath()).start().waitFor();
		Phone.audio(tone);
		// Indexed after the tone exists, so the audio query below finds it.
		Gallery.mediaStore();
		picker(activity, "org.example.music");
		click(activity, R.id.img_add_music);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		String id = Gallery.column(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID, "_data=?", tone.getPath());
		Uri picked = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
		// Answers the chooser the way a picker app would, with the tone's content URI as data.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
		return chooser;
	}

	static Intent share(AddMusicActivity activity) throws Exception {
		click(activity, R.id.img_share);
		Intent[] started = new Intent[1];
		// getNextStartedActivity consumes the intent, so it is captured inside the lambda at the
		// moment it is non-null.
		Gallery.waitFor(60000, () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	static String drag(Activity activity, int halves) {
		View scroll = activity.findViewById(R.id.scroll_music);
		long now = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		idle();
		// Scroll x is the scrollable range times halves / 2, plus 1: with a 1000 px track and a
		// 400 px view, halves 1 gives 301 and halves 2 gives 601, past the end.
		scroll.scrollTo((activity.findViewById(R.id.img_music_track).getWidth() - scroll.getWidth()) * halves / 2 + 1, 0);
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 10, 0));
		idle();
		return text(activity, R.id.tv_start_time);
	}

	@Test
	public void previewPlaysEachFrameForItsPaceAndSwitchSetsPace() {
		AddMusicActivity activity = open();
		// Before playing, the preview shows the first frame.
		assertShows(Color.RED, activity);
		click(activity, R.id.layout_music_cover);
		assertFalse(shown(activity, R.id.img_music_play));
		// 3750 ms per frame by default, so one frame on the preview shows green.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3750));
		assertShows(Color.GREEN, activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3750 * 3));
		// Three more frames finish the 15 s pass (4 × 3.75 s) and the preview stops on red with
		// the play icon back.
		assertShows(Color.RED, activity);
		assertTrue(shown(activity, R.id.img_music_play));
		click(activity, R.id.layout_music_cover);
		// A start then a stop leaves the play icon shown.
		click(activity, R.id.layout_music_cover);
		assertTrue(shown(activity, R.id.img_music_play));

		click(activity, R.id.switchBtn);
		assertTrue(shown(activity, R.id.layout_adjust_duration));
		assertEquals("3.90s per photo", text(activity, R.id.tv_sec_per_photo));
		// 4 × 3.90 s = 15.6 s, shown rounded as 00:16.
		assertEquals("00:16", text(activity, R.id.tv_duration));
		click(activity, R.id.switchBtn);
		assertFalse(shown(activity, R.id.layout_adjust_duration));
		// With the switch off the default 3.75 s gives 4 × 3.75 = 15 s.
		assertEquals("00:15", text(activity, R.id.tv_duration));
		click(activity, R.id.switchBtn);
		assertEquals("3.90s per photo", text(activity, R.id.tv_sec_per_photo));
		// Turning the switch back on shows 3.90 s again.
		assertEquals("00:16", text(activity, R.id.tv_duration));
	}

	@Test
	public void pickedMusicPlaysFromTheScrolledStart() throws Exception {
		AddMusicActivity activity = open();
		picker(activity, "com.android.ringtone");
		click(activity, R.id.img_add_music);
		// With only this package answering the pick, the button toasts instead of starting a
		// chooser.
		assertEquals("Can't find  component to select audio", ShadowToast.getTextOfLatestToast());
		Intent chooser = addMusic(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("org.example.music", pick.getPackage());
		assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// The chooser targets the picker package directly and offers no extra intents.
		assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
		assertFalse(shown(activity, R.id.layout_add_music));
		assertTrue(shown(activity, R.id.layout_music_detail));

		// Drags: to the end of what can scroll (the track, widened at the first touch, less the
		// visible part) once the touch's layout is done, then to the middle.
		assertEquals("00:20", drag(activity, 2));
		// Half the scroll range of a 20 s tone starts the music at 10 s.
		assertEquals("00:10", drag(activity, 1));

		click(activity, R.id.layout_music_cover);
		assertTrue(music.isPlaying());
		// Playback starts within 100 ms of the scrolled start.
		assertEquals(10000, music.getCurrentPosition(), 100);
		click(activity, R.id.layout_music_cover);
		assertFalse(music.isPlaying());
		click(activity, R.id.img_change_music);
		// Changing music resets the start to zero and opens the chooser again.
		assertEquals("00:00", text(activity, R.id.tv_start_time));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void shareMakesMp4OfTheSlideshowWithMusic() throws Exception {
		AddMusicActivity activity = open();
		addMusic(activity);
		// Switch on sets the pace of 3.90 s per photo.
		click(activity, R.id.switchBtn);
		Intent started = share(activity);
		assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("result", false));
		String video = started.getStringExtra("VideoPath");
		// The name is 14 digits followed by .mp4 in the video folder.
		assertTrue(video, video.matches(Constant.VIDEO_FULL_PATH + "/\\d{14}\\.mp4"));
		// 3.90 s per photo: 0.26 frames a second, 4 × 3.90 = 15.6 s rounded to 16 s as the total shows;
		// the four frames last 1 / 0.26 s each.
		String[] streams = Phone.probe(video, "stream=codec_type,r_frame_rate,duration").split("\n");
		// 13/50 is 0.26 frames a second; 4 / 0.26 = 15.384615 s.
		assertEquals("video,13/50,15.384615", streams[0]);
		// The audio is cut to the 16 s total.
		assertEquals("audio,0/0,16.000000", streams[1]);
		// The result URI's provider row points at the same file.
		assertEquals(video, Gallery.column(started.getParcelableExtra("resultUri"), MediaStore.Video.Media.DATA, null));
	}

	@Test
	public void ffmpegThatCannotStartOrFailsOpensShareWithResultFalse() throws Exception {
		AddMusicActivity activity = open();
		// ffmpeg runs, but finds no frames.
		for (File frame : new File(Constant.TEMP_FULL_PATH).listFiles()) {
			// Emptying the folder leaves ffmpeg nothing to read.
			frame.delete();
		}
		Intent started = share(activity);
		assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
		assertFalse(started.getBooleanExtra("result", true));
		// As when the copy failed at the start; the next start sets the path again.
		Constant.FFMPEG_FILE_PATH = "/data/data/" + Phone.PACKAGE + "/missing";
		assertFalse(share(activity).getBooleanExtra("result", true));
	}

	@Test
	public void shareScreenSavesSharesGoesHomeAndBack() {
		String video = Constant.VIDEO_FULL_PATH + "/20240101120000.mp4";
		Uri uri = Uri.parse("content://media/external/video/media/7");
		// Extras as the making step passes them: path, success flag and the video's content URI.
		Intent intent = new Intent().putExtra("VideoPath", video).putExtra("result", true).putExtra("resultUri", uri);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

		click(share, R.id.img_save_to_local);
		Intent saved = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(NoAppFoundDialog.class.getName(), saved.getComponent().getClassName());
		NoAppFoundDialog dialog = Robolectric.buildActivity(NoAppFoundDialog.class, saved).setup().get();
		// Saving opens the dialog screen with the path after "Saved in:".
		assertEquals("Saved in:" + video, text(dialog, R.id.tv_no_app_prompt));

		click(share, R.id.img_share);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/*", send.getType());
		// With a content URI, sharing sends it as the stream.
		assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
		ShareActivity noUri = Robolectric.buildActivity(ShareActivity.class, intent.putExtra("resultUri", (Uri) null)).setup().get();
		click(noUri, R.id.img_share);
		send = shadowOf(noUri).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Without a content URI, the stream falls back to a file URI of the path.
		assertEquals(Uri.fromFile(new File(video)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Set non-zero so the reset on going home can be seen.
		EditActivity.CURRENT_IMG_SELECTED_COUNT = 4;
		click(share, R.id.img_homepage);
		Intent home = shadowOf(share).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Going home reuses the existing Home and clears the screens above it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
		assertEquals(0, EditActivity.CURRENT_IMG_SELECTED_COUNT);
		click(share, R.id.img_back_share);
		assertTrue(share.isFinishing());
	}

	@Test
	public void ffmpegCommandWithAndWithoutMusic() {
		String ffmpeg = "/data/data/" + Phone.PACKAGE + "/ffmpeg";
		String frames = Constant.TEMP_FULL_PATH + "/%2d.jpg";
		assertArrayEquals(new String[] { ffmpeg, "-r", "0.67", "-start_number", "0", "-i", frames, "-vcodec", "mpeg4",
				"-t", "15", "-y", "-strict", "experimental", "-preset", "ultrafast", "/v.mp4" },
				FFmpegCommand.getGenerateVideoCommand(0.67f, "0", false, 0, 15, "", 15, "/v.mp4"));
		assertArrayEquals(new String[] { ffmpeg, "-r", "0.67", "-start_number", "0", "-i", frames, "-ss", "12", "-t", "15",
				"-i", "/m.wav", "-vcodec", "mpeg4", "-t", "15", "-y", "-strict", "experimental", "-preset", "ultrafast", "/v.mp4" },
				FFmpegCommand.getGenerateVideoCommand(0.67f, "0", true, 12, 15, "/m.wav", 15, "/v.mp4"));
	}

	@Test
	public void seekBarPaceRunsFromTwiceTheDefaultToTheMinimum() {
		AddMusicActivity activity = open();
		click(activity, R.id.switchBtn);
		SeekBar seekBar = activity.findViewById(R.id.seekBar_sec_per_photo);
		seekBar.setProgress(0);
		// Progress 0 gives twice the default 3.75 s; 4 × 7.5 = 30 s.
		assertEquals("7.50s per photo", text(activity, R.id.tv_sec_per_photo));
		assertEquals("00:30", text(activity, R.id.tv_duration));
		seekBar.setProgress(100);
		assertEquals("0.30s per photo", text(activity, R.id.tv_sec_per_photo));
		// Progress 100 gives the minimum 0.30 s; 4 × 0.3 = 1.2 s, shown as 00:01.
		assertEquals("00:01", text(activity, R.id.tv_duration));
	}

	@Test
	public void numberAndMediaFormatting() {
		assertEquals("1.50", NumberUtil.sub2String(1.5f));
		// 1.666 rounds to 1.67.
		assertEquals(1.67f, NumberUtil.sub2Float(1.666f), 0);
		Locale locale = Locale.getDefault();
		try {
			// A phone that writes decimals with a comma.
			Locale.setDefault(Locale.GERMANY);
			// Under a comma locale the result is still 1.67.
			assertEquals(1.67f, NumberUtil.sub2Float(1.666f), 0);
		} finally {
			// Restored in finally so a failure here does not change the locale for other tests.
			Locale.setDefault(locale);
		}
		assertEquals("00:08", NumberUtil.formatTime(7.6f));
		// 7.6 s rounds up to 8; negative times show as zero.
		assertEquals("00:00", NumberUtil.formatTime(-2));
		// Indexes below 10 get a leading zero.
		assertEquals("03", NumberUtil.getFilenameByIndex(3));
		assertEquals("12", NumberUtil.getFilenameByIndex(12));
		// 200000 ms × 0.25 = 50000 ms.
		assertEquals(50000, MediaUtil.getStartTime(200000, 0.25f));
		assertEquals("00:50", MediaUtil.getPettyStartTime(200000, 0.25f));
		// 250000 ms × 0.5 = 125 s, shown as 02:05.
		assertEquals("02:05", MediaUtil.getPettyStartTime(250000, 0.5f));
	}

	@Test
	public void missingOrFolderMusicIsRefused() {
		AddMusicActivity activity = open();
		File folder = Environment.getExternalStorageDirectory();
		// A path that does not exist is refused with the not-exist toast.
		assertFalse(activity.isValidMusicPath(folder + "/gone.mp3"));
		assertEquals(activity.getString(R.string.audio_not_exist), ShadowToast.getTextOfLatestToast());
		// An existing folder is refused with the not-an-audio toast.
		assertFalse(activity.isValidMusicPath(folder.getPath()));
		assertEquals(activity.getString(R.string.not_an_audio), ShadowToast.getTextOfLatestToast());

		SimplePlayer player = new SimplePlayer(activity);
		player.play(folder + "/gone.mp3", 0.5f, null);
		// The player does not start on a missing file and shows the same toast.
		assertFalse(player.isPlaying());
		assertEquals(activity.getString(R.string.audio_not_exist), ShadowToast.getTextOfLatestToast());
	}
}
