/*
 * Assembles the argument array for an ffmpeg run that encodes the numbered JPEG frames in the temp
 * folder into an mpeg4 video. An audio track can be added as a second, trimmed input.
 */
package com.lorritia.slidemaker.util;

import com.lorritia.slidemaker.constant.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ffmpeg命令
 */
public class FFmpegCommand {

	public static String[] getGenerateVideoCommand(float fps, String startNumber, boolean hasMusic, int musicStartTime, int musicDuration, String musicPath,
			int videoDuration, String outputFilePath) {
		List<String> commands = new ArrayList<String>();
		String ffmpegLibPath = Constant.FFMPEG_FILE_PATH;
		commands.add(ffmpegLibPath);
		// Placed before the first -i, the rate applies to the image input, so each frame lasts
		// 1/fps seconds. For example, fps 0.5 gives 2 seconds per image.
		commands.add("-r"); // Frame Rate
		commands.add(String.valueOf(fps));
		commands.add("-start_number");
		commands.add(startNumber);
		commands.add("-i");
		commands.add(Constant.TEMP_FULL_PATH + File.separator + "%2d.jpg");
		// -ss and -t before the second -i are input options, so the audio is cut to musicDuration
		// seconds starting at musicStartTime.
		if (hasMusic) {
			commands.add("-ss");
			commands.add(String.valueOf(musicStartTime));// 音乐开始时间
			commands.add("-t");
			commands.add(String.valueOf(musicDuration));// 音乐持续时间
			commands.add("-i");
			commands.add(musicPath);// 音频路径
		}
		commands.add("-vcodec");
		commands.add("mpeg4");
		// After all inputs, -t limits the whole output, video and audio, to videoDuration seconds.
		commands.add("-t");
		commands.add(String.valueOf(videoDuration));// 输出视频持续时间
		commands.add("-y"); // 不加 -y 会提示确认是否覆盖之前该位置存储的同名mp4
		commands.add("-strict"); // 选项的标准遵循
		commands.add("experimental");
		commands.add("-preset"); // 编码预设
		commands.add("ultrafast");
		commands.add(outputFilePath); // 输出路径

		return commands.toArray(new String[commands.size()]);
	}
}
