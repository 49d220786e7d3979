/*
 * Wraps one MediaPlayer that plays local audio files, optionally starting part way through. play
 * can be called again and again because it resets the player first. Once destory has run, the
 * wrapped player is gone.
 */
package com.lorritia.slidemaker.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.lorritia.longan.slidemaker.R;

import java.io.File;

/**
 * 播放器
 */
public class SimplePlayer {
	private MediaPlayer mediaPlayer;
	private Context context;

	public SimplePlayer(Context context) {
		this.context = context;
		mediaPlayer = new MediaPlayer();
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public void play(String path, float musicRatio, MediaPlayer.OnCompletionListener listener) {
		// reset returns the player to its idle state, so a new data source can be set even while
		// another file is loaded or playing.
		mediaPlayer.reset();
		File file = new File(path);
		if (file.exists()) {
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.setLooping(false);
				// The ratio is the fraction of the track to skip. With a 200000 ms track and 0.25,
				// playback starts at 50000 ms. A ratio of 0 or less, or above 1, starts from the
				// beginning.
				if (musicRatio > 0 && musicRatio <= 1) {
					int duration = mediaPlayer.getDuration();
					int start = (int) (duration * musicRatio);
					mediaPlayer.seekTo(start);
				}
				mediaPlayer.start();
				mediaPlayer.setOnCompletionListener(listener);
			} catch (Exception e) {
				// Any failure here is only printed, so playback simply does not start and the
				// listener is not attached.
				e.printStackTrace();
			}
		} else {
			// A missing file produces a toast instead of an exception.
			Toast.makeText(context, context.getResources().getString(R.string.audio_not_exist), Toast.LENGTH_LONG).show();
		}
	}

	public void stop() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	/**
	 * A second call does nothing; any other method called afterwards would act on a null player.
	 */
	public void destory() {
		if (mediaPlayer != null) {
			stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
