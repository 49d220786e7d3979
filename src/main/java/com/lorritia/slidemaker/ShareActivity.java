/*
 * Final screen after a video is made. It reads the video path, a success flag and an optional
 * content Uri from the launching intent, and offers save, share, back and return-home actions.
 * Sharing sends the video through the system chooser, preferring the passed Uri over a file Uri
 * built from the path. A banner ad follows the activity lifecycle, and an interstitial is shown
 * right after the save dialog is launched and, through the hasShare flag, on the first resume
 * after the chooser. Returning home resets the edit screen's static selection count and reuses the
 * existing home screen instance.
 */
package com.lorritia.slidemaker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorritia.longan.slidemaker.R;
import com.lorritia.slidemaker.widget.NoAppFoundDialog;
import com.lorritia.slidemaker.widget.PromptDialog;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = ShareActivity.class.getSimpleName();

	/**
	 * Request codes for the prompt and no-app dialogs; of these, only the two GO codes act on
	 * their result, by launching the app's package when the dialog returns RESULT_OK.
	 */
	public static final int REQUEST_CODE_GO_VIDDY = 0x200;
	public static final int REQUEST_CODE_NO_VIDDY = 0x201;
	public static final int REQUEST_CODE_GO_INSTAGRAM = 0x100;
	public static final int REQUEST_CODE_NO_INSTAGRAM = 0x101;
	public static final int REQUEST_CODE_SHARE_TO_LOCAL = 0x300;

	/**
	 * Filled once by getExtraInfo from the launching intent; videoPath feeds the save dialog and
	 * the sharing fallback, and resultUri is null when the caller supplied none.
	 */
	private String videoPath;
	private boolean combineResult;
	private AdView adView;
	private Uri resultUri;
	/**
	 * Set when the chooser is launched and cleared by onResume after it shows the interstitial, so
	 * the ad appears once per share.
	 */
	private boolean hasShare = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		getExtraInfo();
		init();
		initAds();
		GADHandler.initInterstitialAd(this, "ca-app-pub-0000000000000000/0000000000");
	}

	private void getExtraInfo() {
		videoPath = getIntent().getStringExtra("VideoPath");
		// Defaults to false when the extra is absent, which generatePrompt treats as a failed
		// combine.
		combineResult = getIntent().getBooleanExtra("result", false);
		resultUri = getIntent().getParcelableExtra("resultUri");
	}

	private ImageView imgSave2Local;
	private ImageView imgShare;
	private ImageView imgBack;
	private ImageView imgHomePage;

	private void init() {
		imgSave2Local = (ImageView) findViewById(R.id.img_save_to_local);
		imgShare = (ImageView) findViewById(R.id.img_share);
		imgBack = (ImageView) findViewById(R.id.img_back_share);
		imgHomePage = (ImageView) findViewById(R.id.img_homepage);
		imgSave2Local.setOnClickListener(this);
		imgShare.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		imgHomePage.setOnClickListener(this);
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void generatePrompt() {
		if (combineResult) {
			Toast.makeText(ShareActivity.this, getResources().getString(R.string.video_save_to) + videoPath, Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(ShareActivity.this, getResources().getString(R.string.video_combine_fail), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_save_to_local:
			EasyTracker.getTracker().sendEvent(TAG, "btn_press", "press_share_to_local", null);
			this.onSave2Local();
			break;
		case R.id.img_share:
			EasyTracker.getTracker().sendEvent(TAG, "btn_press", "press_share_to_others", null);
			this.onShare2Others();
			break;
		case R.id.img_back_share:
			EasyTracker.getTracker().sendEvent(TAG, "btn_press", "press_back", null);
			this.onBackPressed();
			break;
		case R.id.img_homepage:
			EasyTracker.getTracker().sendEvent(TAG, "btn_press", "press_go_back_home", null);
			this.onBack2Home();
			break;
		default:
			break;
		}
	}

	private void onBack2Home() {
		// Resets the static count that ShowPhotosActivity subtracts from the maximum, so the next
		// session starts with the full selection allowance.
		EditActivity.CURRENT_IMG_SELECTED_COUNT = 0;
		Intent backToHomeActivity = new Intent();
		backToHomeActivity.setClass(ShareActivity.this, HomeActivity.class);
		// CLEAR_TOP finishes the activities above an existing home instance, and SINGLE_TOP
		// delivers the intent to that instance instead of creating a new one.
		backToHomeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (backToHomeActivity.resolveActivity(getPackageManager()) != null) {
			startActivity(backToHomeActivity);
		}
	}

	private void onShare2Others() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Title");
		// A Uri passed by the caller wins; otherwise a file Uri is built from videoPath, which
		// must then be non-null because new File(null) throws.
		if (resultUri != null) {
			sharingIntent.putExtra(Intent.EXTRA_STREAM, resultUri);
		} else {
			sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
		}
		// The MIME type limits the chooser to apps that accept video.
		sharingIntent.setType("video/*");
		startActivity(Intent.createChooser(sharingIntent, "Share to:"));
		// Read in onResume once the user comes back from the chooser or the chosen app.
		hasShare = true;
	}

	private void onSave2Local() {
		Intent showShare2LocalDialog = new Intent();
		showShare2LocalDialog.setClass(ShareActivity.this, NoAppFoundDialog.class);
		// The dialog gets the type and the path as extras; its result returns under
		// REQUEST_CODE_SHARE_TO_LOCAL, which onActivityResult sends to its default branch.
		showShare2LocalDialog.putExtra("type", NoAppFoundDialog.SHARE_TO_LOCAL);
		showShare2LocalDialog.putExtra("videoPath", videoPath);
		if (showShare2LocalDialog.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(showShare2LocalDialog, REQUEST_CODE_SHARE_TO_LOCAL);
		}
		// Shown right after the dialog launch is attempted, whether or not the dialog resolved.
		GADHandler.showInterstitialAd();
	}

	@SuppressWarnings("unused")
	@Deprecated
	private void onShare2Youtube() {
		Toast.makeText(this, "Sorry, this version do not support YouTube yet.", Toast.LENGTH_LONG).show();
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void onShare2Instagram() {
		PackageManager packageManager = getPackageManager();
		// getLaunchIntentForPackage returns null when the package is not installed, and that case
		// selects the no-app dialog.
		Intent goInstagram = packageManager.getLaunchIntentForPackage("com.instagram.android");
		if (goInstagram != null) {
			Intent goInstagramDialog = new Intent();
			goInstagramDialog.setClass(ShareActivity.this, PromptDialog.class);
			goInstagramDialog.putExtra("type", PromptDialog.GO_INSTAGRAM);
			if (goInstagramDialog.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(goInstagramDialog, REQUEST_CODE_GO_INSTAGRAM);
			}
		} else {
			Intent showNoInstagramDialog = new Intent();
			showNoInstagramDialog.setClass(ShareActivity.this, NoAppFoundDialog.class);
			showNoInstagramDialog.putExtra("type", NoAppFoundDialog.GO_INSTAGRAM);
			if (showNoInstagramDialog.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(showNoInstagramDialog, REQUEST_CODE_NO_INSTAGRAM);
			}
		}
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void onShare2Viddy() {
		PackageManager packageManager = getPackageManager();
		Intent goViddy = packageManager.getLaunchIntentForPackage("com.viddy.Viddy");
		if (goViddy != null) {
			Intent goViddyDialog = new Intent();
			goViddyDialog.setClass(ShareActivity.this, PromptDialog.class);
			goViddyDialog.putExtra("type", PromptDialog.GO_VIDDY);
			if (goViddyDialog.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(goViddyDialog, REQUEST_CODE_GO_VIDDY);
			}
		} else {
			Intent showNoViddyDialog = new Intent();
			showNoViddyDialog.setClass(ShareActivity.this, NoAppFoundDialog.class);
			showNoViddyDialog.putExtra("type", NoAppFoundDialog.GO_VIDDY);
			if (showNoViddyDialog.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(showNoViddyDialog, REQUEST_CODE_NO_VIDDY);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_GO_INSTAGRAM:
			// The launch intent is looked up again here rather than carried through the dialog,
			// and is started only when the user confirmed.
			if (resultCode == RESULT_OK) {
				PackageManager packageManager = getPackageManager();
				Intent goInstagram = packageManager.getLaunchIntentForPackage("com.instagram.android");
				startActivity(goInstagram);
			}
			break;
		case REQUEST_CODE_NO_INSTAGRAM:
			break;
		case REQUEST_CODE_GO_VIDDY:
			if (resultCode == RESULT_OK) {
				PackageManager packageManager = getPackageManager();
				Intent goViddy = packageManager.getLaunchIntentForPackage("com.viddy.Viddy");
				startActivity(goViddy);
			}
			break;
		case REQUEST_CODE_NO_VIDDY:
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		EasyTracker.getInstance().activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}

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
		// Consumes the flag set by onShare2Others, so the interstitial appears on return from
		// sharing and not on every resume.
		if (hasShare) {
			GADHandler.showInterstitialAd();
			hasShare = false;
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
