/*
 * At process start, copies an executable binary from the assets into the app's private data
 * directory on a background thread. It then stores that file's absolute path in
 * Constant.FFMPEG_FILE_PATH for other code to use. The copy happens only when the file is missing,
 * so later starts reuse it, and the path is assigned when the thread finishes, not when onCreate
 * returns.
 */
package com.lorritia.slidemaker;

import android.app.Application;

import com.lorritia.slidemaker.constant.Constant;
import com.lorritia.slidemaker.util.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LeyiApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// The file copy runs off the main thread so application start is not held up by disk I/O.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Constant.FFMPEG_FILE_PATH = getFFmpegLibFile();
			}
		}).start();
	}

	private String getFFmpegLibFile() {
		// java.io.File collapses the doubled separators, so this resolves to /data/data/<package
		// name>/ffmpeg.
		File ffmpegLibFile = new File("//data//data//" + getPackageName() + "//ffmpeg");
		/*
		 * 判断是否存在ffmpeg库文件,如果不存在，从assets中拷贝过去，否则直接设置ffmpeg路径为已存在的文件路径
		 */
		if (!ffmpegLibFile.exists()) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				ffmpegLibFile.createNewFile();
				is = getAssets().open("ffmpeg");
				int length = -1;
				// Copied in 1024-byte chunks; read returns -1 at end of stream, and each pass
				// writes only the count actually read.
				byte[] buffer = new byte[1024];
				fos = new FileOutputStream(ffmpegLibFile);
				while ((length = is.read(buffer, 0, buffer.length)) != -1) {
					fos.write(buffer, 0, length);
				}
			} catch (IOException e) {
				// copy failed; the partial file is removed so that the next start copies again,
				// and the path is returned anyway
				ffmpegLibFile.delete();
			} finally {
				CloseUtils.closIO(is, fos);
			}
		}
		// Marked executable on every start, whether the file was just copied or was already there.
		ffmpegLibFile.setExecutable(true);
		return ffmpegLibFile.getAbsolutePath();
	}
}
