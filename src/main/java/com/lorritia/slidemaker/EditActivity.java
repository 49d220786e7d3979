/*
 * Lets the user review the photos picked for a slideshow, frame each one by panning and zooming it
 * in a large PhotoView, and add, remove or reorder them in the thumbnail strip before building the
 * slides. onCreate reads ids and paths from the intent into imgInfoList, which is the list handed
 * to MovieLayout in init and edited by its callbacks here. Each photo's framing is stored as a
 * matrix in its ImgInfo whenever the user leaves it. On Next, crop() renders every photo at the
 * preview size into JPEG files on a worker thread. Its finish message then sets Constant.list and
 * opens AddMusicActivity.
 */
package com.lorritia.slidemaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorritia.longan.slidemaker.R;
import com.lorritia.slidemaker.bean.ImgInfo;
import com.lorritia.slidemaker.constant.Constant;
import com.lorritia.slidemaker.util.BitmapUtils;
import com.lorritia.slidemaker.util.NumberUtil;
import com.lorritia.slidemaker.widget.MovieLayout;
import com.lorritia.slidemaker.widget.NoPhotoPromptDialog;
import com.lorritia.slidemaker.widget.RestartDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class EditActivity extends Activity implements View.OnClickListener, MovieLayout.OnItemClickListener,
		MovieLayout.OnItemRemoveListener, MovieLayout.OnItemSwapListener,
		PhotoViewAttacher.OnMatrixChangedListener {


	public static final String TAG = EditActivity.class.getSimpleName();
	public static final String INTENT_KEY_IMGINFO_LIST = "imgInfoList";
	private List<ImgInfo> imgInfoList;
	private MovieLayout movieLayoutImgs;
	private PhotoView imgBigPhoto;
	private ImageView imgAddPhoto, imgNext, imgBack, imgNoPhotoShow;
	/**
	 * Index of the photo now shown in the big view, or -1 when none is shown; showBigPhoto uses it
	 * to know whose matrix to save before switching.
	 */
	private int currentSelectedPosition = -1;
	private FrameLayout layoutMonitorArea;
	private HorizontalScrollView scroll;
	public static final int REQUEST_CODE_GET_MORE_PHOTOS = 0x100;
	public static final int REQUEST_CODE_RESTART_DIALOG = 0x101;
	public static final int REQUEST_CODE_NO_PHOTO_PROMPT_DIALOG = 0x102;
	private Handler handler;
	public static final int MSG_WHAT_CROP_FINISH = 0x200;
	/**
	 * Static, so the limit and the running count are shared by every instance; the count is reset
	 * to 0 only when the restart dialog confirms.
	 */
	public static int MAX_IMG_SELECTED_COUNT = Constant.DEFAULT_MAX_IMG_SELECTED_COUNT;
	public static int CURRENT_IMG_SELECTED_COUNT = 0;
	private ProgressDialog progressDialog;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		getExtraInfo();
		init();
		initHandler();
		// Always attempts index 0; on an empty list showBigPhoto shows the no-photo placeholder
		// instead.
		showBigPhoto(0);
		initAds();
	}

	/**
	 * Builds the imgInfo list from the image ids and paths passed in the intent.
	 */
	private void getExtraInfo() {
		// Ids arrive as decimal strings and are parsed to Long, so a non-numeric entry throws
		// NumberFormatException here.
		List<String> imgPathList = getIntent().getStringArrayListExtra("imgPathList");
		List<String> imgIdStrList = getIntent().getStringArrayListExtra("imgIdList");
		List<Long> imgIdList = new ArrayList<Long>(imgIdStrList.size());
		for (String imgIdStr : imgIdStrList) {
			Long imgId = Long.parseLong(imgIdStr);
			imgIdList.add(imgId);
		}
		imgInfoList = generateImgInfoList(imgIdList, imgPathList);
		CURRENT_IMG_SELECTED_COUNT = imgInfoList.size();
	}

	/**
	 * Pairs ids and paths into ImgInfo objects; returns an empty list if the sizes differ.
	 * @param eImgIdList
	 * @param eImgPathList
	 * @return
	 */
	private List<ImgInfo> generateImgInfoList(List<Long> eImgIdList, List<String> eImgPathList) {
		
		List<ImgInfo> eImgInfoList = new ArrayList<ImgInfo>();
		if (eImgIdList.size() == eImgPathList.size()) {
			for (int i =0; i < eImgIdList.size(); i++) {
				ImgInfo imgInfo = new ImgInfo();
				imgInfo.setThumbnailImgId(eImgIdList.get(i));
				imgInfo.setPath(eImgPathList.get(i));
				eImgInfoList.add(imgInfo);
			}
		}
		return eImgInfoList;
	}

	private void init() {
		imgAddPhoto = (ImageView) findViewById(R.id.img_add_photo);
		imgNext = (ImageView) findViewById(R.id.img_next_edit);
		imgBack = (ImageView) findViewById(R.id.img_back_edit);
		movieLayoutImgs = (MovieLayout) findViewById(R.id.movieLayout_parent);
		layoutMonitorArea = (FrameLayout) findViewById(R.id.layout_monitor_area);
		scroll = (HorizontalScrollView) findViewById(R.id.scroll);
		imgBigPhoto = (PhotoView) findViewById(R.id.img_big_photo);
		imgNoPhotoShow = (ImageView) findViewById(R.id.img_no_photo_show);
		imgAddPhoto.setOnClickListener(this);
		
		
		imgNext.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		imgBigPhoto.setOnMatrixChangeListener(this);
		movieLayoutImgs.init(imgInfoList, layoutMonitorArea, scroll);
		movieLayoutImgs.setOnItemClickListener(this);
		movieLayoutImgs.setOnItemRemoveListener(this);
		movieLayoutImgs.setOnItemSwapListener(this);
	}
	
	private void initHandler() {
		// The handler is created on the main thread in onCreate, so crop()'s worker thread can
		// post to it and have the UI work run here.
		handler =  new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Every message closes the progress dialog that crop() opened, whatever its what
				// value.
				dismissProgressDialog();
				switch(msg.what) {
				case MSG_WHAT_CROP_FINISH :
					Intent toAddMusicActivity = new Intent();
					toAddMusicActivity.setClass(EditActivity.this, AddMusicActivity.class);
					// Constant.list is how the edited list, with the saved matrices, reaches
					// AddMusicActivity.
					Constant.list = imgInfoList;
					if (toAddMusicActivity.resolveActivity(getPackageManager()) != null)  {
						startActivity(toAddMusicActivity);
					}
					break;
				default :
					break;
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_add_photo :
				EasyTracker.getTracker().sendEvent("EditActivity", "btn_press", "press_add_photo", null);
				onAddMorePhoto();
				break;
			case R.id.img_back_edit:
				EasyTracker.getTracker().sendEvent("EditActivity", "btn_press", "press_back", null);
				onBackPressed();
				break;
			case R.id.img_next_edit:
				EasyTracker.getTracker().sendEvent("EditActivity", "btn_press", "press_next", null);
				toAddMusicActivity();
				break;
			default :
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back does not leave directly: it opens RestartDialog, and the activity only finishes
		// when that dialog returns RESULT_OK (see onActivityResult).
		Intent showRestartDialog = new Intent();
		showRestartDialog.setClass(this, RestartDialog.class);
		if (showRestartDialog.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(showRestartDialog, REQUEST_CODE_RESTART_DIALOG);
		}
	}
	
	/**
	 * Saves the current photo's matrix and crops all photos, or prompts if there are none.
	 */
	private void toAddMusicActivity() {
		if (imgInfoList != null && imgInfoList.size() > 0) {
			// showBigPhoto only saves a matrix when leaving a photo, so the framing of the photo
			// still on screen is copied here before cropping.
			if (currentSelectedPosition != -1 && currentSelectedPosition < imgInfoList.size()) {
				Matrix matrix = new Matrix(imgBigPhoto.getImageMatrix());
				imgInfoList.get(currentSelectedPosition).setBigImgMatrix(matrix);
			}
			crop();
		} else {
			Intent showNoPhotoPromptDialog = new Intent();
			showNoPhotoPromptDialog.setClass(this, NoPhotoPromptDialog.class);
			if (showNoPhotoPromptDialog.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(showNoPhotoPromptDialog, REQUEST_CODE_NO_PHOTO_PROMPT_DIALOG);
			}
		}
	}
	
	private void crop() {
		
		progressDialog = ProgressDialog.show(this, "Processing...", "Wait a moment", true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The output size is the big view's size, so a matrix recorded from that view
				// draws the same framing onto a canvas of that size.
				int cropWidth = imgBigPhoto.getWidth();
				int cropHeight = imgBigPhoto.getHeight();
				for (int i=0; i < imgInfoList.size(); i++) {
					ImgInfo imgInfo = imgInfoList.get(i);
					// Decoded with the same bounds as showBigPhoto, so the bitmap has the same
					// dimensions the saved matrix was recorded against.
					Bitmap bigPhoto = BitmapUtils.decodeBitmapFromFile(imgInfo.getPath(), Constant.DEFAULT_ORIGINAL_PHOTO_WIDTH, Constant.DEFAULT_ORIGINAL_PHOTO_HEIGHT);
					if (bigPhoto == null) {
						// A photo deleted or unreadable since it was picked gives a black frame.
						bigPhoto = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
					}
					// Photos the user never opened have no matrix and get a computed center-crop
					// instead.
					if (imgInfo.getBigImgMatrix() == null) {
						// Center-crop: scale to fill the crop area, then center along the overflowing axis
						Matrix matrix = new Matrix ();
						int width = bigPhoto.getWidth();
						int height = bigPhoto.getHeight();
						float scaleW = (float) cropWidth / width;
						float scaleH = (float) cropHeight / height;
						float scaleSize;
						// The larger factor makes the photo cover the whole area. E.g. a 1080x720
						// area and an 800x800 photo give scaleW 1.35 and scaleH 0.9, so the scale
						// is 1.35.
						if(scaleW > scaleH) {
							scaleSize = scaleW;
						} else {
							scaleSize = scaleH;
						}
						matrix.setScale(scaleSize, scaleSize);
						float translateX = (width * scaleSize - cropWidth) / 2;
						float translateY = (height * scaleSize - cropHeight) / 2;
						// Continuing the example: the 1080x1080 result overflows only vertically,
						// by 360, so it is shifted up by 180 to center it.
						if(scaleW > scaleH) {
							matrix.postTranslate(0, -translateY);
						} else {
							matrix.postTranslate(-translateX, 0);
						}
						imgInfo.setBigImgMatrix(matrix);
					}
					Bitmap newBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(newBitmap);
					canvas.drawBitmap(bigPhoto, imgInfo.getBigImgMatrix(), new Paint());
					String filename = NumberUtil.getFilenameByIndex(i);
					// Each photo is written as a numbered file derived from its list index, so the
					// file order follows the order in the strip.
					File saveFile = new File(Constant.TEMP_FULL_PATH + File.separator + filename + ".jpg");
					try {
						BitmapUtils.save(newBitmap, saveFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 80);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Both bitmaps are recycled per photo so that only one full-size decode is
						// held at a time across the loop.
						if (newBitmap != null) {
							newBitmap.recycle();
						}
						if (bigPhoto != null) {
							bigPhoto.recycle();
						}
					}
				}
				// Sent once, after every photo is processed, even if some saves failed and were
				// only logged.
				handler.sendEmptyMessage(MSG_WHAT_CROP_FINISH);
			}
				
		}).start();
	}
	
	/**
	 * Opens the photo picker unless the selection limit is reached.
	 */
	private void onAddMorePhoto() {
		// The count reflects the current list size, so this blocks the picker once the limit is
		// reached.
		if (CURRENT_IMG_SELECTED_COUNT >= MAX_IMG_SELECTED_COUNT) {
			Toast.makeText(EditActivity.this, getResources().getText(R.string.no_more_pics), Toast.LENGTH_LONG).show();
		} else {
			Intent toGetMultiPhotosActivity = new Intent();
			toGetMultiPhotosActivity.setClass(EditActivity.this, GetMultiPhotosActivity.class);
			if (toGetMultiPhotosActivity.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(toGetMultiPhotosActivity, REQUEST_CODE_GET_MORE_PHOTOS);
			}
		}
	}

	// Keep the selection on the same photo after items are reordered
	@Override
	public void onItemSwapLisener(int oldIndex, int newIndex) {
		// Mirrors a move of one item in the list. E.g. moving 1 to 3 with photo 2 selected shifts
		// it to 1, and moving 3 to 1 with photo 2 selected shifts it to 3. A selected item that is
		// itself moved follows to newIndex.
		int resIndex = currentSelectedPosition;
		if (oldIndex < newIndex) {
			if (currentSelectedPosition == oldIndex) {
				resIndex = newIndex;
			} else if (currentSelectedPosition > oldIndex && currentSelectedPosition <= newIndex) {
				resIndex = currentSelectedPosition - 1;
			}
		} else if (oldIndex > newIndex) {
			if (currentSelectedPosition == oldIndex) {
				resIndex = newIndex;
			} else if (currentSelectedPosition >= newIndex && currentSelectedPosition < oldIndex) {
				resIndex = currentSelectedPosition + 1;
			}
		}
		currentSelectedPosition = resIndex;
		// Re-showing the same photo at its new index saves its current matrix there and reloads
		// it.
		showBigPhoto(currentSelectedPosition);
	}
	
	@Override
	public void onItemRemove(int position) {
		CURRENT_IMG_SELECTED_COUNT = imgInfoList.size();
		// The matrix of the photo on screen is saved before the selection is reset. Below the
		// removed index the photo keeps its index; above it, it has shifted down by one. When the
		// removed photo itself was selected, nothing is saved.
		if (currentSelectedPosition < position) {
			Matrix matrix = new Matrix(imgBigPhoto.getImageMatrix());
			imgInfoList.get(currentSelectedPosition).setBigImgMatrix(matrix);
		} else if (currentSelectedPosition != position && currentSelectedPosition > position) {
			Matrix matrix = new Matrix(imgBigPhoto.getImageMatrix());
			imgInfoList.get(currentSelectedPosition - 1).setBigImgMatrix(matrix);
		}
		// Cleared so that showBigPhoto(0) does not write the on-screen matrix onto photo 0.
		currentSelectedPosition = -1;
		showBigPhoto(0);
	}

	@Override
	public void onMatrixChanged(RectF rect) {
	}

	@Override
	public void onItemClick(int position, View v) {
		showBigPhoto(position);
	}
	

	private void showBigPhoto(int position) {
		imgNoPhotoShow.setVisibility(View.GONE);
		// Out-of-range positions, including any position on an empty list, clear the view and show
		// the no-photo placeholder.
		if (position >= 0 && position < imgInfoList.size()) {
			if (currentSelectedPosition != -1) {
				// Save the matrix of the photo being left
				Matrix matrix = new Matrix(imgBigPhoto.getImageMatrix());
				imgInfoList.get(currentSelectedPosition).setBigImgMatrix(matrix);
			}
			currentSelectedPosition = position;
			// The selection is updated before loading so the strip highlight matches the new
			// photo.
			movieLayoutImgs.changeItemBackground(currentSelectedPosition);
			if (position < imgInfoList.size()) {
				ImgInfo imgInfo = imgInfoList.get(position);
				Bitmap bigPhoto = BitmapUtils.decodeBitmapFromFile(imgInfo.getPath(), Constant.DEFAULT_ORIGINAL_PHOTO_WIDTH, Constant.DEFAULT_ORIGINAL_PHOTO_HEIGHT);
				imgBigPhoto.setImageBitmap(bigPhoto);
				// Restore the saved matrix, if any
				if (imgInfo.getBigImgMatrix() != null) {
					Matrix matrix = imgInfo.getBigImgMatrix();
					imgBigPhoto.setImageMatrix(matrix);
				}
			}
		} else {
			currentSelectedPosition = -1;
			imgBigPhoto.setImageBitmap(null);
			imgNoPhotoShow.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case REQUEST_CODE_GET_MORE_PHOTOS:
			switch(resultCode) {
			case Activity.RESULT_OK :
				// The picker's result uses the same extras as the launch intent, so it is
				// converted the same way and appended through MovieLayout.
				List<String> extraImgPathList = data.getStringArrayListExtra("imgPathList");
				List<String> extraImgIdStrList = data.getStringArrayListExtra("imgIdList");
				List<Long> extraImgIdList = new ArrayList<Long>(extraImgIdStrList.size());
				for (String imgIdStr : extraImgIdStrList) {
					Long imgId = Long.parseLong(imgIdStr);
					extraImgIdList.add(imgId);
				}
				List<ImgInfo> extraImgInfo = generateImgInfoList(extraImgIdList, extraImgPathList);
				movieLayoutImgs.appendImages(extraImgInfo);
				CURRENT_IMG_SELECTED_COUNT = imgInfoList.size();
				// If nothing was on screen, for example after the list became empty, the first
				// photo is shown.
				if (currentSelectedPosition == -1) {
					showBigPhoto(0);
				}
				break;
			default :
				break;
			}
			break;
		case REQUEST_CODE_RESTART_DIALOG:
			switch(resultCode) {
			case Activity.RESULT_OK :
				CURRENT_IMG_SELECTED_COUNT = 0;
				// Calls the base back behavior, which finishes the activity, bypassing this
				// class's dialog override.
				super.onBackPressed();
				break;
			default:
				break;
			}
		default:
			break;
		}
	}
	
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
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
	
	/**
	 * Loads the banner ad and shows it once loaded.
	 */
	private void initAds() {
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The banner is only made visible once an ad has loaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * The AdView is paused, resumed and destroyed together with the activity's lifecycle.
	 */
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
	}
	
	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

}
