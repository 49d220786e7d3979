/*
 * An activity shown as a dialog with a fixed prompt layout; tapping OK returns RESULT_OK and
 * finishes.
 */
package com.lorritia.slidemaker.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorritia.longan.slidemaker.R;

public class NoPhotoPromptDialog extends Activity implements View.OnClickListener {

	private ImageView ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_no_photo_prompt);

		init();
	}

	private void init() {

		ok = (ImageView) findViewById(R.id.img_no_photo_ok_edit);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_no_photo_ok_edit:
			// RESULT_OK is the only result this screen sets itself.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
