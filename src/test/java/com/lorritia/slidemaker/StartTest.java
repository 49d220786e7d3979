/*
 * Tests start-up and the settings screen: a launch opens Home under LeyiApplication, which copies
 * an executable ffmpeg into the app's data folder on a background thread and sets
 * Constant.FFMPEG_FILE_PATH. A copy that fails must leave no file, and a later start copies again.
 * Settings opens from Home, closes with back, and feedback either starts a mail app or toasts.
 */
package com.lorritia.slidemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.lorritia.longan.slidemaker.R;
import com.lorritia.slidemaker.constant.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import phone.Phone;

/** Job 1 (start) and job 2 (settings). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void install() {
		Phone.install();
	}

	@Test
	public void launcherOpensHomeAndInstallsFfmpeg() throws Exception {
		Activity home = Phone.launch();
		assertTrue(home instanceof HomeActivity);
		assertTrue(home.getApplication() instanceof LeyiApplication);
		// The copy runs off the main thread, so the path is polled until it names the ffmpeg file.
		Gallery.waitFor(5000, () -> Constant.FFMPEG_FILE_PATH.endsWith("ffmpeg"));
		assertEquals("/data/data/com.lorritia.longan.slidemaker/ffmpeg", Constant.FFMPEG_FILE_PATH);
		assertTrue(new File(Constant.FFMPEG_FILE_PATH).canExecute());
		// stderr is merged into stdout so the version banner is read whatever stream it goes to.
		Process ffmpeg = new ProcessBuilder(Constant.FFMPEG_FILE_PATH, "-version").redirectErrorStream(true).start();
		try (InputStream out = ffmpeg.getInputStream()) {
			assertTrue(new String(out.readAllBytes()).startsWith("ffmpeg version"));
		}
	}

	/** The application as it starts on a phone whose assets can't be read. */
	static class UnreadableAssets extends LeyiApplication {
		/**
		 * Attached directly because it is built outside the framework's start-up.
		 */
		UnreadableAssets(Context base) {
			attachBaseContext(base);
		}

		@Override
		public AssetManager getAssets() {
			// System assets lack the app's own assets, so the ffmpeg copy cannot read its source.
			return Resources.getSystem().getAssets();
		}
	}

	@Test
	public void failedFfmpegCopyLeavesNoFileAndTheNextStartCopiesAgain() throws Exception {
		// No earlier copy may still be writing when the file is deleted.
		Gallery.joinAppThreads();
		File ffmpeg = new File(Constant.FFMPEG_FILE_PATH);
		ffmpeg.delete();
		new UnreadableAssets(RuntimeEnvironment.getApplication().getBaseContext()).onCreate();
		Gallery.joinAppThreads();
		// A failed copy must not leave a partial file.
		assertFalse(ffmpeg.exists());
		RuntimeEnvironment.getApplication().onCreate();
		Gallery.joinAppThreads();
		// The real application's next start copies a runnable, non-empty file.
		assertTrue(ffmpeg.canExecute());
		assertTrue(ffmpeg.length() > 0);
	}

	@Test
	public void settingsOpensFromHomeAndBackFinishes() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.img_setting).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
		setting.findViewById(R.id.img_back_setting).performClick();
		assertTrue(setting.isFinishing());
	}

	@Test
	public void feedbackOpensMailAppOrToastsWithoutOne() throws Exception {
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.img_feedback).performClick();
		// With no app for mailto, feedback only toasts.
		assertEquals(setting.getString(R.string.no_email_app), ShadowToast.getTextOfLatestToast());

		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addDataScheme("mailto");
		// Installs an activity that answers SENDTO on mailto, so the next tap starts it.
		Gallery.otherApp(new ComponentName("org.example.mail", "org.example.mail.Compose"), filter);
		setting.findViewById(R.id.img_feedback).performClick();
		Intent started = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, started.getAction());
		assertEquals("mailto", started.getData().getScheme());
		// The subject carries the report string.
		assertEquals(setting.getString(R.string.slidemaker_report), started.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
