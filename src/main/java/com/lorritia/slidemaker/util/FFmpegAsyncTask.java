/*
 * Runs an ffmpeg command line as a child process on a background thread while a modal progress
 * dialog is shown. Then it reports to the listener on the UI thread. The arguments come from
 * setCommandStrings and not from execute's params, so that call must come before execute.
 * setFilePath sets the path handed back on success. Merged output is read until the process ends,
 * and another thread can stop the work through setTerminate.
 */
package com.lorritia.slidemaker.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * FFmpeg调用类
 */
public class FFmpegAsyncTask extends AsyncTask<String, Integer, Long> {

	private ProgressDialog progressDialog;
	private Context rootActivity;
	// FFmpeg参数
	private String[] commandStrings;
	// 生成的视频的文件路径
	private String filePath = "";
	// 是否结束任务
	private volatile boolean isTerminate = false;

	/**
	 * Must be set before execute; doInBackground builds the process from this field.
	 */
	public void setCommandStrings(String[] commandStrings) {
		this.commandStrings = commandStrings;
	}

	private OnFFmpegCompleteListener listener;

	public FFmpegAsyncTask(Context rootActivity, OnFFmpegCompleteListener listener) {
		this.rootActivity = rootActivity;
		this.listener = listener;
	}

	public interface OnFFmpegCompleteListener {
		public void onFFmpegCompleted(String filePath);

		public void onError();
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog cannot be cancelled by the user and stays up until onPostExecute.
		progressDialog = ProgressDialog.show(rootActivity, "", "Composing video, please wait...");
	}

	@Override
	protected Long doInBackground(String... params) {
		// 0: 完成, 1: 出错, 2: 被终止
		long result = 0L;
		BufferedReader reader = null;
		// Resetting here means a setTerminate(true) made before the background work starts is
		// lost.
		isTerminate = false;
		ProcessBuilder processBuilder = new ProcessBuilder(commandStrings);
		// Merging stderr into stdout leaves one stream to drain. ffmpeg writes its progress to
		// stderr, and an undrained pipe could fill and stall the process.
		processBuilder.redirectErrorStream(true);
		Process ffmpegProcess = null;
		try {
			// If start fails, ffmpegProcess stays null. The getInputStream call below then throws,
			// and the catch turns that into result 1.
			ffmpegProcess = processBuilder.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			reader = new BufferedReader(new InputStreamReader(ffmpegProcess.getInputStream()));
			while (reader.readLine() != null) {
				// Termination is checked only when a new output line arrives, so a silent process
				// is not interrupted.
				if (isTerminate) {
					result = 2L;
					break;
				}
			}
			// ffmpeg that ran but failed (exit code other than 0) counts as an error.
			if (result == 0L && ffmpegProcess.waitFor() != 0) {
				result = 1L;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 1L;
		} finally {
			CloseUtils.closIO(reader);
			if (ffmpegProcess != null) {
				// Kills the process if it is still running, for example after termination broke
				// the loop early.
				ffmpegProcess.destroy();
			}
		}
		return result;
	}

	protected void onPostExecute(Long result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Result 2 (terminated) calls neither callback; the dialog is still dismissed.
		if (result == 0L) {
			listener.onFFmpegCompleted(filePath);
		} else if (result == 1L) {
			listener.onError();
		}
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setTerminate(boolean isTerminate) {
		this.isTerminate = isTerminate;
	}

}
