/*
 * An activity shown as a dialog confirming a restart: done returns RESULT_OK and cancel returns
 * RESULT_CANCELED, and each then finishes.
 */
package com.lorritia.slidemaker.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorritia.longan.slidemaker.R;

public class RestartDialog extends Activity implements View.OnClickListener {

	private ImageView cancel, done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_restart);
		init();
	}

	private void init() {
		cancel = (ImageView) findViewById(R.id.img_restart_cancel_edit);
		done = (ImageView) findViewById(R.id.img_restart_done_edit);

		cancel.setOnClickListener(this);
		done.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_restart_cancel_edit:
			// Lets the caller tell a cancel apart from a confirm.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.img_restart_done_edit:
			// Confirms the restart to the caller.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
