/*
 * Home screen with two image buttons: one opens the settings screen, the other starts the
 * multi-photo picker for a result. When the picker returns RESULT_OK, the path list and id list
 * from its result intent are forwarded unchanged, under the same two keys, to the edit screen.
 * Each click is also sent as an analytics event. The tracker is started and stopped with the
 * activity's visible lifetime, and a banner ad is loaded at creation and then paused, resumed and
 * destroyed along with the activity.
 */
package com.lorritia.slidemaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alsdfoa.lsdfoisd.wdp.sa;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorritia.longan.slidemaker.R;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity implements View.OnClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = HomeActivity.class.getSimpleName();
	/**
	 * Extra keys shared by the picker result and the edit screen; lists pass through here only by
	 * key, so these strings must match what those screens write and read.
	 */
	public static final String INTENT_KEY_IMG_ID_LIST = "imgIdList";
	public static final String INTENT_KEY_IMG_PATH_LIST = "imgPathList";

	/**
	 * Request code matched in onActivityResult to recognise the picker's reply; results under any
	 * other code fall through to the default branch and are ignored.
	 */
	public static final int REQUEST_CODE_GET_MULTIPHOTOS = 0x100;

	private ImageView imgSetting;
	private ImageView imgButtone;

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sa.init(this);
		// The layout must be set before init and initAds, because both look up views in it and
		// findViewById returns null before that.
		setContentView(R.layout.activity_home);
		init();
		initAds();
	}

	private void init() {
		imgSetting = (ImageView) findViewById(R.id.img_setting);
		imgButtone = (ImageView) findViewById(R.id.img_buttone);
		imgSetting.setOnClickListener(this);
		imgButtone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the clicked view's id picks the action; the
		// analytics event is sent before navigating.
		switch (v.getId()) {
		case R.id.img_setting:
			EasyTracker.getTracker().sendEvent(TAG, "btn_press", "press_setting", null);
			toSettingActivity();
			break;
		case R.id.img_buttone:
			EasyTracker.getTracker().sendEvent(TAG, "btn_press", "press_select_photo", null);
			onClickButtone();
			break;
		default:
			break;
		}
	}

	private void toSettingActivity() {
		Intent toSettingActivity = new Intent();
		toSettingActivity.setClass(HomeActivity.this, SettingActivity.class);
		// The resolveActivity check means that when no activity matches, nothing happens instead
		// of startActivity throwing ActivityNotFoundException.
		if (toSettingActivity.resolveActivity(getPackageManager()) != null) {
			startActivity(toSettingActivity);
		}
	}

	private void onClickButtone() {
		Intent toGetMultiPhotosActivity = new Intent();
		toGetMultiPhotosActivity.setClass(HomeActivity.this, GetMultiPhotosActivity.class);
		if (toGetMultiPhotosActivity.resolveActivity(getPackageManager()) != null) {
			// Started for a result so the chosen photos come back through onActivityResult with
			// REQUEST_CODE_GET_MULTIPHOTOS.
			startActivityForResult(toGetMultiPhotosActivity, REQUEST_CODE_GET_MULTIPHOTOS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_GET_MULTIPHOTOS:
			switch (resultCode) {
			case RESULT_OK:
				// Only a RESULT_OK reply is read for the two lists; a cancel or any other result
				// code leaves the home screen as it is.
				List<String> imgPathList = data.getStringArrayListExtra(INTENT_KEY_IMG_PATH_LIST);
				List<String> imgIdStrList = data.getStringArrayListExtra(INTENT_KEY_IMG_ID_LIST);
				toEditActivity(imgPathList, imgIdStrList);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	private void toEditActivity(List<String> imgPathList, List<String> imgIdStrList) {
		Intent toEditActivity = new Intent();
		toEditActivity.setClass(HomeActivity.this, EditActivity.class);
		// getStringArrayListExtra returns ArrayList, so these casts hold for lists coming from
		// onActivityResult; a List of another class passed here would throw ClassCastException.
		toEditActivity.putStringArrayListExtra(INTENT_KEY_IMG_PATH_LIST, (ArrayList<String>) imgPathList);
		toEditActivity.putStringArrayListExtra(INTENT_KEY_IMG_ID_LIST, (ArrayList<String>) imgIdStrList);
		if (toEditActivity.resolveActivity(getPackageManager()) != null) {
			startActivity(toEditActivity);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		// Analytics session tracking brackets the visible period: start before super.onStart, stop
		// before super.onStop.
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
		// The banner is requested at once, and the listener makes the view visible only after an
		// ad has loaded.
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
		// The banner is paused with the activity, resumed after super.onResume and destroyed in
		// onDestroy, so its work follows the screen's lifecycle.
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
		super.onDestroy();
	}
}
