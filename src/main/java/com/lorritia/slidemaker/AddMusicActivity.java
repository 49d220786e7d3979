/*
 * Previews a slideshow of the photos in Constant.list, lets the user pick a soundtrack and a pace,
 * then renders the result into an MP4 and opens ShareActivity with it. The pace lives in
 * dynamicSecPerImg. It is either the default total spread over the photos or, when the switch is
 * on, the value set by the seek bar. Playback copies the pace into secPerImg, and a self-reposting
 * Runnable on the main Handler steps through the photos while SimplePlayer plays the music from
 * the scrolled start ratio. Saving builds an FFmpeg command and runs it in FFmpegAsyncTask, whose
 * completion callbacks go through the Handler; that Handler registers the video in MediaStore
 * before opening the share screen.
 */
package com.lorritia.slidemaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorritia.longan.slidemaker.R;
import com.lorritia.slidemaker.bean.ImgInfo;
import com.lorritia.slidemaker.constant.Constant;
import com.lorritia.slidemaker.util.BitmapUtils;
import com.lorritia.slidemaker.util.FFmpegAsyncTask;
import com.lorritia.slidemaker.util.FFmpegCommand;
import com.lorritia.slidemaker.util.MediaUtil;
import com.lorritia.slidemaker.util.NumberUtil;
import com.lorritia.slidemaker.util.SimplePlayer;
import com.lorritia.slidemaker.widget.SimpleHorizontalScrollView;
import com.lorritia.slidemaker.widget.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * The activity listens for clicks on its own buttons and for the completion of the FFmpeg task
 * started in combineVideo.
 */
public class AddMusicActivity extends Activity implements View.OnClickListener,
		FFmpegAsyncTask.OnFFmpegCompleteListener {

	public static final String TAG = AddMusicActivity.class.getSimpleName();
	public static final String INTENT_KEY_VIDEO_PATH = "VideoPath";
	public static final String INTENT_KEY_RESULT = "result";
	public static final String INTENT_KEY_RESULT_URI = "resultUri";
	/**
	 * Message codes handled by the callback built in initHandler; onDestroy also purges any queued
	 * play-over message.
	 */
	public static final int MSG_WHAT_PLAY_OVER = 0x200;
	public static final int MSG_WHAT_VIDEO_SAVED_SUCCESS = 0x201;
	public static final int MSG_WHAT_VIDEO_SAVED_FAILED = 0x202;
	/**
	 * Request codes passed to pickMusic and told apart in onActivityResult; only the first pick
	 * swaps the add button for the music detail panel.
	 */
	public static final int REQUEST_CODE_PICK_MUSIC = 0x100;
	public static final int REQUEST_CODE_CHANGE_MUSIC = 0x101;

	public static final float DEFAULT_AUDIO_DURAION = Constant.DEFAULT_AUDIO_DURATION;

	/**
	 * Created in onCreate on the main thread; it runs the slideshow Runnable and receives both the
	 * play-over and the save-result messages.
	 */
	private Handler handler;

	private ImageView imgBack;
	private PhotoView imgBigPhoto;
	private FrameLayout layoutMusicCover;
	private ImageView imgMusicPlay;
	private TextView tvDuration;
	private LinearLayout layoutMusicDetail;
	private FrameLayout layoutAddMusic;
	private ImageView imgChangeMusic;
	private ImageView imgAddMusic;
	private SwitchButton switchBtn;
	private LinearLayout layoutAdjustDuration;
	private SeekBar seekbar;
	private TextView tvSecPerPhoto;
	private ImageView imgShare;
	private AdView adView;

	/**
	 * True between onPlayFlash and onPauseFlash; the timer stops reposting itself once it reads
	 * false.
	 */
	private boolean isPlaying;
	private List<ImgInfo> imgInfoList;
	/**
	 * Copied from dynamicSecPerImg when playback starts, so moving the seek bar during a preview
	 * only affects the next preview.
	 */
	private float secPerImg;
	private Runnable timer;
	/**
	 * Index of the next photo the timer will show; both play and pause reset it to 0.
	 */
	private int currentPosition;
	/**
	 * Total slideshow length in seconds as shown in tvDuration.
	 */
	private float duration;

	/**
	 * Bounds of the pace in seconds per photo; range is their difference and is used by the seek
	 * bar mapping.
	 */
	private float minDurationPerFrame;
	private float maxDurationPerFrame;
	private float range;

	/**
	 * An empty string means no music has been chosen; onPlayFlash and combineVideo both test for
	 * it.
	 */
	private String musicPath;
	/**
	 * Output file of the latest save, passed on to ShareActivity.
	 */
	private String videoPath;
	/**
	 * MediaStore row of the last successful save, or null until one succeeds.
	 */
	private Uri resultUri;
	private SimplePlayer player;
	private SimpleHorizontalScrollView scrollMusic;
	private ImageView imgMusicTrack;
	private TextView tvStartTime;
	private Animation fadeOutAnimation;
	/**
	 * Pace currently chosen in the UI; read when a preview starts and by combineVideo.
	 */
	private float dynamicSecPerImg;
	/**
	 * Length of the chosen track as returned by MediaUtil.getDuration; musicRatio is applied to it
	 * for both playback and cropping.
	 */
	private int musicDuration;
	private float musicRatio;// 从音乐开始位置到裁剪部分的开始位置的比例
	private ProgressDialog progressDialog;

	/**
	 * Photos come from the static Constant.list rather than from the launching Intent.
	 */
	private void getExtraInfo() {
		imgInfoList = Constant.list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_music);
		musicPath = "";
		videoPath = "";
		resultUri = null;
		musicRatio = 0.0f;
		minDurationPerFrame = Constant.MIN_DURATION_PER_FRAME;
		// Must run before init, which divides by the photo count, and before showBigPhoto(0); at
		// least one photo is expected.
		getExtraInfo();
		init();
		initHandler();
		initTimer();
		showBigPhoto(0);
		initAds();
	}

	private void init() {
		imgBack = (ImageView) findViewById(R.id.img_back_add_music);
		imgShare = (ImageView) findViewById(R.id.img_share);
		imgBigPhoto = (PhotoView) findViewById(R.id.img_big_photo_music);
		layoutMusicCover = (FrameLayout) findViewById(R.id.layout_music_cover);
		imgMusicPlay = (ImageView) findViewById(R.id.img_music_play);
		tvDuration = (TextView) findViewById(R.id.tv_duration);
		layoutMusicDetail = (LinearLayout) findViewById(R.id.layout_music_detail);
		layoutAddMusic = (FrameLayout) findViewById(R.id.layout_add_music);
		imgChangeMusic = (ImageView) findViewById(R.id.img_change_music);
		imgAddMusic = (ImageView) findViewById(R.id.img_add_music);
		switchBtn = (SwitchButton) findViewById(R.id.switchBtn);
		layoutAdjustDuration = (LinearLayout) findViewById(R.id.layout_adjust_duration);
		seekbar = (SeekBar) findViewById(R.id.seekBar_sec_per_photo);
		tvSecPerPhoto = (TextView) findViewById(R.id.tv_sec_per_photo);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		scrollMusic = (SimpleHorizontalScrollView) findViewById(R.id.scroll_music);
		imgMusicTrack = (ImageView) findViewById(R.id.img_music_track);

		imgBack.setOnClickListener(this);
		imgShare.setOnClickListener(this);
		layoutMusicCover.setOnClickListener(this);
		imgAddMusic.setOnClickListener(this);
		imgChangeMusic.setOnClickListener(this);
		switchBtn.setOnCheckedChangeListener(new SimpleOnCheckedChangeListener());
		seekbar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener());
		scrollMusic.setOnScrollListener(new SimpleOnScrollListener());

		fadeOutAnimation = AnimationUtils
				.loadAnimation(this, R.anim.anim_fade_out);

		// Initial pace is the default total spread evenly, for example 15 s over 7 photos gives
		// about 2.14 s each.
		player = new SimplePlayer(this);
		isPlaying = false;
		currentPosition = 0;
		dynamicSecPerImg = NumberUtil.sub2Float(DEFAULT_AUDIO_DURAION
				/ imgInfoList.size());
		// The slowest pace spreads the longest total, 30 s, twice the default, over all photos.
		maxDurationPerFrame = NumberUtil.sub2Float(Constant.MAX_AUDIO_DURATION
				/ imgInfoList.size());
		// The seek bar listener maps progress 0 to 100 linearly across this span.
		range = maxDurationPerFrame - minDurationPerFrame;
	}

	/**
	 * Turns the horizontal scroll of the track image into musicRatio, the fraction of the song
	 * skipped before playback and cropping start.
	 */
	class SimpleOnScrollListener implements SimpleHorizontalScrollView.OnScrollListener {

		/**
		 * Scrollable width in pixels; it stays 0 until the first beginScroll, and onScroll ignores
		 * events while it is 0.
		 */
		int trackLen = 0;

		@Override
		public void onScroll(int startX) {
			if (trackLen != 0) {
				// Measured again here: the padding set by the first beginScroll only widens the
				// track at the next layout, while the finger is still scrolling.
				trackLen = imgMusicTrack.getWidth() - scrollMusic.getWidth();
				// For example, startX 300 over a track length of 1200 pixels gives 0.25, a quarter
				// of the way into the song.
				musicRatio = (float) startX / trackLen;
				tvStartTime.setText(MediaUtil.getPettyStartTime(musicDuration,
						musicRatio));
			}
		}

		@Override
		public void beginScroll(int startX) {
			// Pads the track image on the right by 90% of the visible width, so its last part can
			// still be scrolled to the left edge of the window.
			generateMusicTrackPadding();
			trackLen = imgMusicTrack.getWidth() - scrollMusic.getWidth();
		}

		@Override
		public void endScroll(int endX) {
		}
	}

	/**
	 * Maps seek bar progress onto the pace: the further right the thumb, the less time each photo
	 * gets.
	 */
	class SimpleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			tvSecPerPhoto.setAlpha(1.0f);
			tvSecPerPhoto.setVisibility(View.VISIBLE);
			// Progress 100 gives the minimum pace, progress 0 gives the minimum plus the whole
			// range, and progress 50 gives the minimum plus half the range, before sub2Float.
			float res = NumberUtil.sub2Float(range * (100 - progress) / 100)
					+ minDurationPerFrame;
			dynamicSecPerImg = res >= maxDurationPerFrame ? maxDurationPerFrame
					: res;
			dynamicSecPerImg = res <= minDurationPerFrame ? minDurationPerFrame
					: res;
			tvSecPerPhoto.setText(NumberUtil.sub2String(dynamicSecPerImg)
					+ "s per photo");
			// The total is the pace times the photo count, so it follows every move of the thumb.
			duration = NumberUtil.sub2Float(dynamicSecPerImg * imgInfoList.size());
			tvDuration.setText(NumberUtil.formatTime(duration));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Cancels a fade still running from an earlier drag, so the label stays fully visible
			// while dragging.
			tvSecPerPhoto.clearAnimation();
			tvSecPerPhoto.setAlpha(1.0f);
			tvSecPerPhoto.setVisibility(View.VISIBLE);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// After release the label fades out again.
			tvSecPerPhoto.startAnimation(fadeOutAnimation);
		}
	}

	/**
	 * Off means a fixed default total length; on shows the seek bar and lets the user set the
	 * pace.
	 */
	class SimpleOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				EasyTracker.getTracker().sendEvent("AddMusicActivity",
						"btn_press", "press_cancel_fit_to_instagram", null);
				layoutAdjustDuration.setVisibility(View.VISIBLE);
				tvSecPerPhoto.clearAnimation();
				tvSecPerPhoto.setAlpha(1.0f);
				tvSecPerPhoto.setVisibility(View.VISIBLE);
				// Setting the progress recomputes the pace and duration through the seek bar
				// listener; a progress already at 50 (switched on again) is recomputed directly.
				seekbar.setProgress(50);
				new SimpleSeekBarChangeListener().onProgressChanged(seekbar, 50, false);
			} else {
				EasyTracker.getTracker().sendEvent("AddMusicActivity",
						"btn_press", "press_fit_to_instagram", null);
				layoutAdjustDuration.setVisibility(View.GONE);
				tvSecPerPhoto.clearAnimation();
				tvSecPerPhoto.setAlpha(0);
				tvSecPerPhoto.setVisibility(View.GONE);
				// The displayed total is the default itself rather than pace × count, so rounding
				// in the pace does not show.
				dynamicSecPerImg = NumberUtil.sub2Float(DEFAULT_AUDIO_DURAION
						/ imgInfoList.size());
				duration = DEFAULT_AUDIO_DURAION;
				tvDuration.setText(NumberUtil.formatTime(duration));
			}
		}
	}

	private void generateMusicTrackPadding() {
		// Recomputed at every drag start because it depends on the scroll view's current width.
		int width = (int) (scrollMusic.getWidth() * 0.9);
		imgMusicTrack.setPadding(0, 0, width, 0);
	}

	private void initHandler() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Messages come from the timer and from the FFmpeg callbacks; all of this handling
				// runs on the main thread.
				switch (msg.what) {
				case MSG_WHAT_PLAY_OVER:
					onPauseFlash();
					break;
				case MSG_WHAT_VIDEO_SAVED_SUCCESS:
					Log.d(TAG, "combine success!");
					String filePath = (String) msg.obj;
					Log.d(TAG, "filePath = " + filePath);
					// Registers the finished MP4 in the external video table; the returned Uri is
					// handed to ShareActivity.
					ContentValues content = new ContentValues(4);
					content.put(MediaStore.Video.VideoColumns.DATE_ADDED,
							System.currentTimeMillis() / 1000);
					content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
					content.put(MediaStore.MediaColumns.DATA, filePath);
					ContentResolver resolver = getBaseContext()
							.getContentResolver();
					resultUri = resolver.insert(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							content);
					toShareActivity(true);
					break;
				case MSG_WHAT_VIDEO_SAVED_FAILED:
					Log.d(TAG, "combine fail!");
					// On failure ShareActivity still opens, with result false and whatever
					// videoPath and resultUri currently hold.
					toShareActivity(false);
					break;
				}
				return true;
			}
		});
	}

	private void toShareActivity(boolean result) {
		Intent toShareActivity = new Intent();
		toShareActivity.setClass(this, ShareActivity.class);
		toShareActivity.putExtra(INTENT_KEY_VIDEO_PATH, videoPath);
		toShareActivity.putExtra(INTENT_KEY_RESULT, result);
		toShareActivity.putExtra(INTENT_KEY_RESULT_URI, resultUri);
		// The share screen starts only when a component resolves this explicit Intent.
		if (toShareActivity.resolveActivity(getPackageManager()) != null) {
			startActivity(toShareActivity);
		}
	}

	private void initTimer() {
		// Each run shows one photo and reposts itself after secPerImg seconds. One tick after the
		// last photo it sends play-over instead, so seven photos at 2 s play for 14 s.
		timer = new Runnable() {

			@Override
			public void run() {
				// removeCallbacks drops pending ticks, and this check stops a tick that runs after
				// pausing.
				if (isPlaying) {
					if (currentPosition == imgInfoList.size()) {
						Log.d(TAG, "play over");
						handler.sendEmptyMessage(MSG_WHAT_PLAY_OVER);
					} else {
						showBigPhoto(currentPosition);
						currentPosition++;
						handler.postDelayed(this, (long) (secPerImg * 1000));
					}
				}
			}
		};
	}

	/**
	 * First tries the prepared frame for this index under Constant.TEMP_FULL_PATH, decoded to the
	 * view's size. Without it, the original is decoded at the default original size and the
	 * photo's saved matrix is applied when there is one.
	 */
	private void showBigPhoto(int position) {
		// In onCreate the view has not been laid out yet, so both of these are 0 there.
		int reqWidth = imgBigPhoto.getWidth();
		int reqHeight = imgBigPhoto.getHeight();

		String indexFilePath = Constant.TEMP_FULL_PATH + File.separator
				+ NumberUtil.getFilenameByIndex(position) + ".jpg";
		Bitmap bigPhoto = BitmapUtils.decodeBitmapFromFile(indexFilePath,
				reqWidth, reqHeight);
		if (bigPhoto != null) {
			imgBigPhoto.setImageBitmap(bigPhoto);
		} else {
			String path = imgInfoList.get(position).getPath();
			bigPhoto = BitmapUtils.decodeBitmapFromFile(path,
					Constant.DEFAULT_ORIGINAL_PHOTO_WIDTH, Constant.DEFAULT_ORIGINAL_PHOTO_HEIGHT);
			imgBigPhoto.setImageBitmap(bigPhoto);
			Matrix matrix = imgInfoList.get(position).getBigImgMatrix();
			if (matrix != null) {
				imgBigPhoto.setImageMatrix(matrix);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_music_cover:
			onPlayOrPauseFlash();
			EasyTracker.getTracker().sendEvent("AddMusicActivity", "btn_press",
					"press_play_or_pause_flash", null);
			break;
		case R.id.img_change_music:
			EasyTracker.getTracker().sendEvent("AddMusicActivity", "btn_press",
					"press_change_music", null);
			onChangeMusic();
			break;
		case R.id.img_add_music:
			EasyTracker.getTracker().sendEvent("AddMusicActivity", "btn_press",
					"press_add_music", null);
			onAddMusic();
			break;
		case R.id.img_back_add_music:
			EasyTracker.getTracker().sendEvent("AddMusicActivity", "btn_press",
					"press_back", null);
			onBackPressed();
			break;
		case R.id.img_share:
			EasyTracker.getTracker().sendEvent("AddMusicActivity", "btn_press",
					"press_share", null);
			combineVideo();
			break;
		}
	}

	private void onPlayOrPauseFlash() {
		if (isPlaying) {
			onPauseFlash();
		} else {
			onPlayFlash();
		}
	}

	private void onPlayFlash() {
		imgMusicPlay.setVisibility(View.GONE);
		isPlaying = true;
		currentPosition = 0;
		// Snapshots the pace and starts the timer at once; music plays from musicRatio only when a
		// path has been picked.
		secPerImg = dynamicSecPerImg;
		handler.post(timer);
		if (musicPath != null && !"".equals(musicPath)) {
			player.play(musicPath, musicRatio, null);
		}
	}

	private void onPauseFlash() {
		imgMusicPlay.setVisibility(View.VISIBLE);
		isPlaying = false;
		currentPosition = 0;
		// Cancels the pending tick, stops the music and returns to the first photo, so a preview
		// always restarts from the beginning.
		handler.removeCallbacks(timer);
		if (player.isPlaying()) {
			player.stop();
		}
		showBigPhoto(0);
	}

	private void onAddMusic() {
		pickMusic(REQUEST_CODE_PICK_MUSIC);
	}

	private void onChangeMusic() {
		// Pausing and resetting the scroll and ratio first keeps the old start offset from being
		// applied to the new track.
		if (isPlaying) {
			onPauseFlash();
		}
		scrollMusic.scrollTo(0, 0);
		musicRatio = 0.0f;
		tvStartTime.setText("00:00");
		pickMusic(REQUEST_CODE_CHANGE_MUSIC);
	}

	private void pickMusic(int requestCode) {
		Intent selectAudio = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

		// Builds one ACTION_PICK intent per activity that can pick audio, skipping packages whose
		// name contains "ringtone". The first intent becomes the chooser's main target and the
		// rest are offered as extra initial intents. Each path that finds nothing shows the same
		// toast.
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		List<ResolveInfo> resInfos = getPackageManager()
				.queryIntentActivities(selectAudio, 0);
		if (!resInfos.isEmpty()) {
			for (ResolveInfo resInfo : resInfos) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				ActivityInfo info = resInfo.activityInfo;
				if (info.packageName.contains("ringtone")) {
					continue;
				}
				intent.setPackage(info.packageName);
				intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
				targetedShareIntents.add(intent);
			}
			if (targetedShareIntents.size() == 0) {
				Toast.makeText(this, "Can't find  component to select audio",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent chooserIntent = Intent.createChooser(
						targetedShareIntents.remove(0), "Select Audio");
				if (chooserIntent == null) {
					Toast.makeText(this,
							"Can't find  component to select audio",
							Toast.LENGTH_SHORT).show();
				} else {
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							targetedShareIntents.toArray(new Parcelable[0]));
					try {
						startActivityForResult(chooserIntent, requestCode);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(this,
								"Can't find  component to select audio",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			Toast.makeText(this, "Can't find  component to select audio",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void combineVideo() {
		if (isPlaying) {
			onPauseFlash();
		}
		// The file name is the current date and time down to the second, so two saves within one
		// second share a name.
		String fileName = DateFormat.format("yyyyMMddkkmmss", new Date())
				.toString();
		videoPath = Constant.VIDEO_FULL_PATH + File.separator + fileName
				+ ".mp4";
		File saveFile = new File(videoPath);
		int musicStartTime = 0;
		boolean hasMusic = false;
		if (!"".equals(musicPath)) {
			hasMusic = true;
			// Dividing by 1000 truncates, so 12,800 becomes 12.
			musicStartTime = MediaUtil.getStartTime(musicDuration, musicRatio) / 1000; // 音乐裁剪的最小单位是秒
		}
		// Rounded to whole seconds as the total shows it; for example, 1.65 s × 7 photos = 11.55
		// becomes 12, and 2.14 s × 7 = 14.98 becomes 15.
		int videoDuration = Math.round(dynamicSecPerImg * imgInfoList.size());
		// The frame rate in photos per second is the reciprocal of the pace, about 0.5 at 2 s per
		// photo.
		float sec = NumberUtil.sub2Float(1 / dynamicSecPerImg);
		FFmpegAsyncTask task = new FFmpegAsyncTask(this, this);
		String[] commands = FFmpegCommand.getGenerateVideoCommand(sec, "0",
				hasMusic, musicStartTime, videoDuration, musicPath,
				videoDuration, saveFile.getAbsolutePath());
		task.setCommandStrings(commands);
		task.setFilePath(saveFile.getAbsolutePath());
		// The task reports back through onFFmpegCompleted or onError.
		task.execute("sh");
	}

	@Override
	public void onBackPressed() {
		// Stops the preview and its music before leaving the screen.
		if (isPlaying) {
			onPauseFlash();
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_PICK_MUSIC:
			switch (resultCode) {
			case RESULT_OK:
				String filePath = getFilePath(data);
				if (isValidMusicPath(filePath)) {
					musicPath = filePath;
					musicDuration = MediaUtil.getDuration(musicPath);
					layoutAddMusic.setVisibility(View.GONE);
					layoutMusicDetail.setVisibility(View.VISIBLE);
				}
				break;
			case RESULT_CANCELED:
				break;
			}
			break;
		case REQUEST_CODE_CHANGE_MUSIC:
			switch (resultCode) {
			case RESULT_OK:
				String filePath = getFilePath(data);
				if (isValidMusicPath(filePath)) {
					musicPath = filePath;
					musicDuration = MediaUtil.getDuration(musicPath);
				}
				break;
			}
			break;
		}
	}

	/**
	 * Checks only that the path exists and is not a directory, not the file's format; each
	 * rejection shows a long toast.
	 */
	public boolean isValidMusicPath(String path) {
		boolean res = false;
		if (!new File(path).exists()) {
			Toast.makeText(this,
					getResources().getString(R.string.audio_not_exist),
					Toast.LENGTH_LONG).show();
		} else if (new File(path).isDirectory()) {
			Toast.makeText(this,
					getResources().getString(R.string.not_an_audio),
					Toast.LENGTH_LONG).show();
		} else {
			res = true;
		}
		return res;
	}

	/**
	 * Resolves the picked content Uri to a file path through the DATA column; it returns "" when
	 * the query gives no cursor or no row.
	 */
	private String getFilePath(Intent data) {
		String filePath = "";
		Uri uri = data.getData();

		String[] proj = { MediaStore.Audio.Media.DATA };
		Cursor cursor = this.getContentResolver().query(uri, proj, null, null,
				null);

		if (cursor != null) {
			int actualImageColumnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(actualImageColumnIndex);
			}
			cursor.close();
		}
		return filePath;
	}

	@Override
	public void onFFmpegCompleted(String filePath) {
		Message msg = handler.obtainMessage(MSG_WHAT_VIDEO_SAVED_SUCCESS,
				filePath);
		handler.sendMessage(msg);
	}

	@Override
	public void onError() {
		handler.sendEmptyMessage(MSG_WHAT_VIDEO_SAVED_FAILED);
	}
	
	@Override
	protected void onStart() {
		// Reports the activity's visible lifetime to analytics.
		EasyTracker.getInstance().activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}

	/**
	 * The ad view is made visible only once onAdLoaded fires.
	 */
	private void initAds() {
		adView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    adView.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdLoaded() {
	    		super.onAdLoaded();
	    		adView.setVisibility(View.VISIBLE);
	    	}
	    });
	}
	
	@Override
	protected void onPause() {
	  // The ad follows the activity's pause and resume.
	  if (adView != null) {
	    adView.pause();
	  }
	  super.onPause();
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	  if (adView != null) {
	    adView.resume();
	  }
	}
	
	@Override
	protected void onDestroy() {
	  if (adView != null) {
	    adView.destroy();
	  }
	  // Drops the pending slideshow tick and any queued play-over so neither touches the views
	  // after destruction, then releases the player.
	  handler.removeCallbacks(timer);
	  handler.removeMessages(MSG_WHAT_PLAY_OVER);
	  player.destory();
	  super.onDestroy();
	}
}
