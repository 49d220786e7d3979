package com.lorritia.slidemaker.util;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * 多媒体操作工具类
 */
public class MediaUtil {

	/**
	 * 获取文件时长
	 *
	 * @param path
	 * @return
	 */
	public static int getDuration(String path) {
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try {
			retr.setDataSource(path);
			String durationTemp = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Duration in milliseconds; throws NumberFormatException if the file has no duration
			// metadata.
			return Integer.parseInt(durationTemp);
		} finally {
			try {
				retr.release();
			} catch (IOException e) {
				// nothing more can be done with a retriever that fails to release
			}
		}
	}

	/**
	 * 获取开始播放时间
	 *
	 * @param duration
	 * @return int
	 */
	public static int getStartTime(int duration, float scall) {
		// scall is the fraction of the track, e.g. 200000 ms with 0.25 gives 50000.
		return (int) (duration * scall);
	}

	/**
	 * 获取简洁开始播放时间
	 *
	 * @param duration
	 * @return String
	 */
	public static String getPettyStartTime(int duration, float scall) {
		int startTime = (int) (duration * scall);// 毫秒
		// Milliseconds to whole seconds: 200000 * 0.25 = 50000 ms = 50 s, shown as "00:50".
		startTime = startTime / 1000;

		int s = startTime % 60;
		int m = startTime / 60;

		return MessageFormat.format("{0,number,00}:{1,number,00}", m, s);
	}
}
