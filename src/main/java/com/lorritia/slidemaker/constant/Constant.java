/*
 * Gathers app-wide paths and limits. Loading the class creates the SlideMaker/Temp and
 * SlideMaker/Video folders under the external storage root if they are missing, so touching any
 * constant first builds those folders. It also holds a mutable static image list that any code can
 * share.
 */
package com.lorritia.slidemaker.constant;

import android.os.Environment;

import com.lorritia.slidemaker.bean.ImgInfo;

import java.io.File;
import java.util.List;

/**
 * 全局常量
 */
public class Constant {

	/** sdcard根目录 */
	public final static String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
	/** 图片缓存文件路径 */
	public final static String TEMP_FULL_PATH = SDCARD + File.separator + "SlideMaker" + File.separator + "Temp";
	/** 视频缓存输出文件路径 */
	public final static String VIDEO_FULL_PATH = SDCARD + File.separator + "SlideMaker" + File.separator + "Video";
	/** 最多可选图片数 */
	public static final int DEFAULT_MAX_IMG_SELECTED_COUNT = 30;
	/** 默认缩放大小 */
	public static final float DAFAULT_SCALL_SIZE = 1.5f;
	/** 最小的每帧动画时间 */
	public static final float MIN_DURATION_PER_FRAME = 0.3f;
	/** 默认照片的宽和高 */
	public static final int DEFAULT_ORIGINAL_PHOTO_WIDTH = 600;
	/** 默认照片的宽和高 */
	public static final int DEFAULT_ORIGINAL_PHOTO_HEIGHT = 600;
	/** 最大音频时长 */
	public static final float MAX_AUDIO_DURATION = 30.0f;
	/** 默认音频时长 */
	public static final float DEFAULT_AUDIO_DURATION = 15.0f;
	/** ffmpeg可执行文件本地路径 */
	public static String FFMPEG_FILE_PATH;
	/** jpg后缀名 */
	public static final String JPG_SUFFEX = ".jpg";
	/** mp4后缀名 */
	public static final String MP4_SUFFEX = ".mp4";

	static {
		// Temp is the folder that FFmpegCommand reads the numbered .jpg frames from.
		File dir = new File(TEMP_FULL_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File videoDir = new File(VIDEO_FULL_PATH);
		if (!videoDir.exists()) {
			videoDir.mkdirs();
		}
		
		FFMPEG_FILE_PATH = "";
	}

	/**
	 * Starts out null and has no owner here; whatever code assigns it shares it with every other
	 * reader.
	 */
	public static List<ImgInfo> list;
}
