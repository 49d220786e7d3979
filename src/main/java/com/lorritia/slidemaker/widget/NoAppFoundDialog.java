/*
 * An activity shown as a dialog. It sets its message from the "type" intent extra and, when OK is
 * tapped, returns RESULT_OK and finishes. Types 0 and 1 show fixed "not found" strings. Type 2
 * shows the saved video path taken from the second extra.
 */
package com.lorritia.slidemaker.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritia.longan.slidemaker.R;

public class NoAppFoundDialog extends Activity implements View.OnClickListener {

	private ImageView ok;

	private TextView tvPrompt;

	/**
	 * Callers put these extras in the launching intent.
	 */
	public static final String INTENT_KEY_TYPE = "type";

	public static final String INTENT_KEY_VIDEO_PATH = "videoPath";

	/**
	 * These three values are the accepted values of INTENT_KEY_TYPE.
	 */
	public static final int GO_VIDDY = 0;

	public static final int GO_INSTAGRAM = 1;

	public static final int SHARE_TO_LOCAL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_no_app_found);

		init();
	}

	private void init() {

		ok = (ImageView) findViewById(R.id.img_ok_no_app_found_dialog);
		tvPrompt = (TextView) findViewById(R.id.tv_no_app_prompt);

		// Defaults to -1 when the extra is absent, which matches no branch and leaves the layout's
		// own text.
		int type = getIntent().getIntExtra(INTENT_KEY_TYPE, -1);

		if (type == GO_VIDDY) {
			tvPrompt.setText(getResources().getString(R.string.viddy_not_found));
		} else if (type == GO_INSTAGRAM) {
			tvPrompt.setText(getResources().getString(R.string.instagram_not_found));
		} else if (type == SHARE_TO_LOCAL) {
			String videoPath = getIntent().getStringExtra(INTENT_KEY_VIDEO_PATH);
			tvPrompt.setText("Saved in:" + videoPath);
		}

		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_ok_no_app_found_dialog:
			// Reaches a caller that started this activity for a result.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
