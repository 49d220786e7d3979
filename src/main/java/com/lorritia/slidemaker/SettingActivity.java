/*
 * Settings screen with two image buttons: back closes it, and feedback opens a mail app with a
 * prefilled subject, or shows a long toast when no app handles the mail intent. Both buttons share
 * one click listener, the activity itself, which tells them apart by view id.
 */
package com.lorritia.slidemaker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorritia.longan.slidemaker.R;

/**
 * Settings: back to the start screen, or feedback by mail.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private ImageView imgBack;
	private ImageView imgFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		imgBack = (ImageView) findViewById(R.id.img_back_setting);
		imgFeedback = (ImageView) findViewById(R.id.img_feedback);
		imgBack.setOnClickListener(this);
		imgFeedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_setting:
			finish();
			break;
		case R.id.img_feedback:
			onFeedback();
			break;
		default:
			break;
		}
	}

	private void onFeedback() {
		// ACTION_SENDTO with a bare mailto: Uri matches only mail apps, and no recipient is filled
		// in.
		Intent sendMail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		sendMail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.slidemaker_report));
		// Without this check startActivity would throw ActivityNotFoundException on a phone with
		// no mail app.
		if (sendMail.resolveActivity(getPackageManager()) != null) {
			startActivity(sendMail);
		} else {
			Toast.makeText(this, getResources().getString(R.string.no_email_app), Toast.LENGTH_LONG).show();
		}
	}
}
