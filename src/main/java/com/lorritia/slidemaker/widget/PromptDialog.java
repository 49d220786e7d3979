/*
 * An activity shown as a dialog that asks whether to go to another app. The prompt and button text
 * are chosen by the "type" extra. It returns RESULT_OK when the go-to text is tapped and
 * RESULT_CANCELED when the cancel image is tapped, finishing in both cases.
 */
package com.lorritia.slidemaker.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritia.longan.slidemaker.R;

public class PromptDialog extends Activity implements View.OnClickListener {

	private ImageView cancel;

	private TextView tvGoto;

	private TextView tvPrompt;

	public static final String INTENT_KEY_TYPE = "type";

	public static final int GO_VIDDY = 0;

	public static final int GO_INSTAGRAM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_prompt);
		init();
	}

	private void init() {
		cancel = (ImageView) findViewById(R.id.img_cancel_prompt_dialog);
		tvGoto = (TextView) findViewById(R.id.tv_go_to);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);

		// 根据跳转类型来更改显示文字
		int type = getIntent().getIntExtra(INTENT_KEY_TYPE, -1);
		if (type == GO_VIDDY) {
			tvPrompt.setText(getResources().getString(R.string.viddy_prompt));
			tvGoto.setText(getResources().getString(R.string.go_to_viddy));
		} else if (type == GO_INSTAGRAM) {
			tvPrompt.setText(getResources().getString(R.string.instagram_prompt));
			tvGoto.setText(getResources().getString(R.string.go_to_instagram));
		}

		tvGoto.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cancel_prompt_dialog:
			// Tells the caller not to continue.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_go_to:
			// The caller decides what to open based on RESULT_OK.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
