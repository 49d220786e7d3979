/*
 * Lets the user pick a photo folder. A worker thread queries the MediaStore for external JPEG and
 * PNG images and fills mGroupMap, mapping each bucket display name to its image ids in ascending
 * modified-date order. The main-thread handler then turns the map into one ImageBean per bucket
 * and shows them in the grid. Tapping a bucket opens ShowPhotosActivity with that bucket's ids. A
 * RESULT_OK intent from it is passed back unchanged as this activity's own result, which
 * EditActivity reads for imgPathList and imgIdList.
 */
package com.lorritia.slidemaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lorritia.longan.slidemaker.R;
import com.lorritia.slidemaker.adapter.GroupAdapter;
import com.lorritia.slidemaker.bean.ImageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetMultiPhotosActivity extends Activity implements AdapterView.OnItemClickListener{

	private GridView mGroupGridView;
	private static final int MSG_WHAT_SCAN_OK = 0x100;
	private static final int MSG_WHAT_NO_IMAGE = 0x101;
	
	// Image ids grouped by bucket (folder) name
	private HashMap<String, List<Long>> mGroupMap = new HashMap<String, List<Long>>();
	/**
	 * Grid positions index this list, so onItemClick maps a tapped cell to its bucket through it.
	 */
	private List<ImageBean> list = new ArrayList<ImageBean>();
	private ProgressDialog mProgressDialog;
	private GroupAdapter adapter;
	private static final int REQUEST_CODE_SHOW_BUCKET_DETAIL = 0x01;
	public static final String INTENT_KEY_CHILD_DATA = "data";
			
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_multiphotos);
		init();
	}
	
	private void init() {
		mGroupGridView = (GridView) findViewById(R.id.gridview_select_photo);
		getImages();
		mGroupGridView.setOnItemClickListener(this);
	}
	
	/**
	 * Scans external JPEG and PNG images via the MediaStore and groups them by bucket.
	 */
	private void getImages() {
		showProgressDialog();
		new Thread(new Runnable() {
	
			@Override
			public void run() {
				Uri externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver contentResolver = GetMultiPhotosActivity.this.getContentResolver();
				String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
				String[] selectionArgs = {"image/jpeg", "image/png"};
				// No ASC/DESC is given, so rows come oldest-modified first and each bucket's id
				// list follows that order.
				String sortOrder = MediaStore.Images.Media.DATE_MODIFIED;
				Cursor externalCursor = contentResolver.query(externalImageUri, null, selection, selectionArgs, sortOrder);
				if (externalCursor != null) {
					while (externalCursor.moveToNext()) {
						long imageId = externalCursor.getLong(externalCursor.getColumnIndex(MediaStore.Images.Media._ID));
						String bucketName = externalCursor.getString(externalCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
						// Buckets are keyed by display name, so folders that share a display name
						// are merged into one group.
						if (!mGroupMap.containsKey(bucketName)) {
							List<Long> chiledList = new ArrayList<Long>();
							chiledList.add(imageId);
							mGroupMap.put(bucketName, chiledList);
						} else {
							mGroupMap.get(bucketName).add(imageId);
						}
					}
					externalCursor.close();
				} else {
					// With a null cursor both messages are posted: the no-photo toast first, then
					// SCAN_OK with an empty map.
					handler.sendEmptyMessage(MSG_WHAT_NO_IMAGE);
				}
				
				handler.sendEmptyMessage(MSG_WHAT_SCAN_OK);
			}
		}).start();
	}
	
	/**
	 * Built during construction with no Looper argument, so it runs on the thread that created the
	 * activity, here the main thread, after the worker has finished writing mGroupMap.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			hideProgressDialog();
			switch(msg.what) {
			case MSG_WHAT_SCAN_OK :
				list = subGroupOfImages(mGroupMap);
				adapter = new GroupAdapter(GetMultiPhotosActivity.this, list, mGroupGridView);
				mGroupGridView.setAdapter(adapter);
				break;
			case MSG_WHAT_NO_IMAGE :
				Toast.makeText(GetMultiPhotosActivity.this, getResources().getString(R.string.no_photo_found), Toast.LENGTH_LONG).show();
				break;
			default :
				break;
			}
		}
	};

	// Builds one ImageBean per bucket; returns null when there are no buckets
	private List<ImageBean> subGroupOfImages(HashMap<String, List<Long>> mGruopMap) {
		List<ImageBean> listImageBean = null;
		// An empty map yields null rather than an empty list, and that null is what the adapter
		// receives.
		if (mGruopMap.size() == 0) {
			return listImageBean;
		}
		listImageBean = new ArrayList<ImageBean>(mGruopMap.size());
		Iterator<Map.Entry<String, List<Long>>> iterator = mGruopMap.entrySet()
				.iterator();
		// HashMap iteration order is unspecified, so the bucket order in the grid is not fixed.
		while (iterator.hasNext()) {
			Map.Entry<String, List<Long>> entry = iterator.next();
			ImageBean mImageBean = new ImageBean();
			String key = entry.getKey();
			List<Long> values = entry.getValue();

			mImageBean.setBucketName(key);
			mImageBean.setImageCount(values.size());
			// The cover is the first id in the bucket, which is its earliest-modified image given
			// the query's sort order.
			mImageBean.setTopImageId(values.get(0));
			listImageBean.add(mImageBean);
		}
		return listImageBean;

	} 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String bucketName = list.get(position).getBucketName();
		List<Long> childList = mGroupMap.get(bucketName);
		Intent intent = new Intent(GetMultiPhotosActivity.this, ShowPhotosActivity.class);
		// The cast holds because every value in mGroupMap is an ArrayList created in getImages.
		intent.putExtra(INTENT_KEY_CHILD_DATA, (ArrayList<Long>) childList);
		startActivityForResult(intent, REQUEST_CODE_SHOW_BUCKET_DETAIL);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case REQUEST_CODE_SHOW_BUCKET_DETAIL :
			switch (resultCode) {
			case Activity.RESULT_OK :
				// A RESULT_OK with no data leaves this screen open so the user can pick another
				// bucket.
				if (data != null) {
					setResult(Activity.RESULT_OK, data);
					finish();
				}
				break;
			default : 
				break;
			}
			break;
		default :
			break;
		}
	}
	
	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(GetMultiPhotosActivity.this);
		mProgressDialog.setMessage(getResources().getString(R.string.scan_photo));
		mProgressDialog.show();
	}
	
	private void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
