/*
 * Grid screen for choosing photos from a list of ids passed in the launching intent, with
 * ChildAdapter holding the selection. The adapter is capped at the editor's maximum minus the
 * count already chosen there. Confirming returns the chosen paths, and the ids as strings, under
 * the same keys the home screen reads, then finishes. Confirming with nothing chosen only shows a
 * toast, and cancel behaves like the back button.
 */
package com.lorritia.slidemaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorritia.longan.slidemaker.R;
import com.lorritia.slidemaker.adapter.ChildAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShowPhotosActivity extends Activity implements ChildAdapter.onClickItemListener {

	public static final String INTENT_KEY_IMG_ID_LIST = "imgIdList";
	public static final String INTENT_KEY_IMG_PATH_LIST = "imgPathList";
	private GridView mGridView;
	private List<Long> list;
	private ChildAdapter adapter;
	private ImageView ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_photos);
		init();
	}

	private void init() {
		mGridView = (GridView) findViewById(R.id.gridview_select_photo);
		ok = (ImageView) findViewById(R.id.img_ok_show_photos);
		// The "data" extra is cast without a check and must hold Long ids; getExtras() returns
		// null when the intent carries no extras at all.
		list = (List<Long>) getIntent().getExtras().get("data");
		adapter = new ChildAdapter(this, list, mGridView);
		// Remaining allowance: with a maximum of 20 and 5 already chosen, the adapter would allow
		// 15 more.
		adapter.setMaxSelected(EditActivity.MAX_IMG_SELECTED_COUNT - EditActivity.CURRENT_IMG_SELECTED_COUNT);
		adapter.setOnClickItemListener(this);
		mGridView.setAdapter(adapter);
	}

	@Override
	public void onCLickItem() {

	}

	public void onClickOK(View view) {
		List<String> imgPathList = adapter.getSelectImagePath();
		List<Long> imgIdList = adapter.getSelectImageId();
		if (imgIdList != null && imgPathList.size() != 0) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra(INTENT_KEY_IMG_PATH_LIST, (ArrayList<String>) imgPathList);
			// Ids are sent as strings because putStringArrayListExtra takes only strings; a Long
			// 42 becomes "42" by concatenation.
			List<String> imgIdStrList = new ArrayList<String>(imgIdList.size());
			for (Long imgId : imgIdList) {
				imgIdStrList.add("" + imgId);
			}
			intent.putStringArrayListExtra(INTENT_KEY_IMG_ID_LIST, (ArrayList<String>) imgIdStrList);
			// The caller receives both lists in onActivityResult with RESULT_OK, while leaving
			// through back keeps the default RESULT_CANCELED.
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(this, getResources().getString(R.string.at_least_one_photo), Toast.LENGTH_LONG).show();
		}
	}

	public void onClickCancel(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
