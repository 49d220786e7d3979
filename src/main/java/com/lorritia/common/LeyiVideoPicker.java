/*
 * Lets an activity get a video, either recorded by a camera app into a given file or picked from
 * an album app, and reports the result through a CallBack. The take methods launch a chooser with
 * startActivityForResult, and the host activity must then pass its activity result to
 * handleRootActivityResultIntent. Outcomes are posted as ErrorType messages to a handler, which
 * dismisses any progress dialog and then calls back or shows a toast. filePath is shared state:
 * takeVideoFromCamera sets it before launching, and an album pick replaces it on a worker thread.
 */
package com.lorritia.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;

public class LeyiVideoPicker {

    /**
     * Request codes for startActivityForResult; with RESULT_OK, handleRootActivityResultIntent
     * acts only on these two.
     */
    public static final int REQUEST_TAKE_VIDEO_FROM_CAMERA = 10088;
    public static final int REQUEST_TAKE_VIDEO_FROM_ALBUM = 10089;
    private Activity rootActivity;
    private CallBack callback;
    private ProgressDialog progressDialog;
    private String filePath;
    /**
     * Every post obtains a fresh message from the handler and stores it here before sending.
     */
    private Message message;

    public enum ErrorType {
        NONE, NO_CAMERA_DEVICE, NO_CAMERA_APP_FOUND, NO_ALBUM_APP_FOUND, SAVE_VIDEO_FAILED, CANCEL, FORMAT_NOT_SUPPORT
    }

    // Delivers results on the main thread and closes any open progress dialog
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (LeyiVideoPicker.this.progressDialog != null) {
                LeyiVideoPicker.this.progressDialog.dismiss();
                LeyiVideoPicker.this.progressDialog = null;
            }
            // Every message this class sends carries an ErrorType in obj, so the cast holds for
            // its own posts.
            ErrorType errorType = (ErrorType) msg.obj;
            switch (errorType) {
                case NONE:
                    // filePath is either the camera output path or the path resolved from the
                    // album pick.
                    callback.videoTaken(filePath);
                    break;
                case NO_CAMERA_DEVICE:
                    PhoneUtils.showToast(rootActivity, R.string.msg_no_camera);
                    break;
                case NO_CAMERA_APP_FOUND:
                    PhoneUtils.showToast(rootActivity, R.string.msg_no_camera_app);
                    break;
                case NO_ALBUM_APP_FOUND:
                    PhoneUtils.showToast(rootActivity, R.string.msg_no_album_app);
                    break;
                case SAVE_VIDEO_FAILED:
                    PhoneUtils.showToast(rootActivity, R.string.msg_save_video_error);
                    break;
                case CANCEL:
                    callback.cancelTakeVideo();
                    break;
                case FORMAT_NOT_SUPPORT:
                    PhoneUtils.showToast(rootActivity, R.string.msg_file_not_found);
                    break;
            }
            return true;
        }
    });

    public LeyiVideoPicker(Activity anchor, CallBack callback) {
        this.rootActivity = anchor;
        this.callback = callback;
    }

    public void takeVideoFromCamera(File outFilePath) {
        // The path is stored before the checks so that a later NONE result can hand it to
        // videoTaken.
        this.filePath = outFilePath.getAbsolutePath();
        // Checking for camera hardware first lets a missing device be reported apart from a
        // missing camera app.
        if (PhoneUtils.hasSystemFeature(rootActivity, PackageManager.FEATURE_CAMERA)) {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (PhoneUtils.resolveActivity(rootActivity, takeVideoIntent)) {
                // The camera app is asked to write straight into outFilePath, so no copy step
                // follows.
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFilePath));
                Intent destIntent = Intent.createChooser(takeVideoIntent, rootActivity.getString(R.string.choose_video_via_camera));
                rootActivity.startActivityForResult(destIntent, REQUEST_TAKE_VIDEO_FROM_CAMERA);
            } else {
                message = handler.obtainMessage();
                message.obj = ErrorType.NO_CAMERA_APP_FOUND;
                handler.sendMessage(message);
            }
        } else {
            message = handler.obtainMessage();
            message.obj = ErrorType.NO_CAMERA_DEVICE;
            handler.sendMessage(message);
        }
    }

    public void takeVideoFromAlbum() {
        Intent pickMediaIntent = new Intent(Intent.ACTION_PICK);
        pickMediaIntent.setType("video/*");
        // The check runs against the pick intent: the chooser itself always resolves.
        Intent destIntent = Intent.createChooser(pickMediaIntent, rootActivity.getString(R.string.choose_media_via_album));
        if (PhoneUtils.resolveActivity(rootActivity, pickMediaIntent)) {
            rootActivity.startActivityForResult(destIntent, REQUEST_TAKE_VIDEO_FROM_ALBUM);
        } else {
            message = handler.obtainMessage();
            message.obj = ErrorType.NO_ALBUM_APP_FOUND;
            handler.sendMessage(message);
        }
    }

    /**
     * Must be called from the host's activity result handler. Any result other than RESULT_OK
     * reports CANCEL whatever the request code; RESULT_OK with another code does nothing.
     */
    public void handleRootActivityResultIntent(final int requestCode, int resultCode, final Intent resultIntent) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_VIDEO_FROM_ALBUM || requestCode == REQUEST_TAKE_VIDEO_FROM_CAMERA) {
                // The dialog opens on the calling thread, and the handler closes it once the
                // worker posts its result.
                progressDialog = ProgressDialog.show(rootActivity, "", rootActivity.getString(R.string.processing_prompt));
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // For camera results this branch is skipped, since filePath already holds
                        // the output path.
                        if (requestCode == REQUEST_TAKE_VIDEO_FROM_ALBUM) {
                            Uri videoUri = resultIntent.getData();
                            // An album result without a data URI is handled as a cancel.
                            if (videoUri == null) {
                                message = handler.obtainMessage();
                                message.obj = ErrorType.CANCEL;
                                handler.sendMessage(message);
                                return;
                            }
                            // A path the phone can't resolve reports SAVE_VIDEO_FAILED.
                            filePath = BitmapUtils.getImgPahtFromUri(rootActivity, videoUri);
                        }
                        message = handler.obtainMessage();
                        // For example, a camera result with filePath set by takeVideoFromCamera
                        // reports NONE; a URI that resolves to null reports SAVE_VIDEO_FAILED.
                        message.obj = filePath == null ? ErrorType.SAVE_VIDEO_FAILED : ErrorType.NONE;
                        handler.sendMessage(message);
                    }
                }).start();

            }
        } else {
            message = handler.obtainMessage();
            message.obj = ErrorType.CANCEL;
            handler.sendMessage(message);
        }
    }

    /**
     * videoTaken receives the absolute path; cancelTakeVideo runs for any result other than
     * RESULT_OK, or an album pick without data.
     */
    public interface CallBack {
        public void videoTaken(String filePath);

        public void cancelTakeVideo();
    }
}
