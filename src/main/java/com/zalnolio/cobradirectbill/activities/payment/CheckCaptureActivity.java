/*
 * Shows a full-screen live preview from camera 0. When the capture button is pressed, it
 * autofocuses, takes a picture, writes the JPEG to a file under the app's files directory and
 * opens CheckImageActivity, which reads that same path. The camera is opened in onCreate, released
 * in onPause and reopened in onResume. A null mCamera means no camera is held. A failed open shows
 * a toast and finishes the activity.
 */
package com.zalnolio.cobradirectbill.activities.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.utils.CameraPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Activity for displaying the check capture screen.
 *
 */
public class CheckCaptureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null before the camera is opened, after onPause releases it, or when opening failed. Each
     * lifecycle method checks it before use.
     */
    private Camera mCamera;
    private CameraPreview mPreview;

    protected static final String TAG = "CheckCaptureActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_check_capture);

        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The hardware check result is only logged. Opening the camera is attempted either way.
        if (checkCameraHardware(this)) {
            Log.d(TAG, "True");
        } else {
            Log.d(TAG, "False");
        }

        mCamera = getCameraInstance(this);
        // getCameraInstance has already shown a toast and called finish, so setup stops here
        // without a preview.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        // Auto focus mode is set only when the camera supports it. onClick still calls autoFocus
        // in every case.
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(params);
        }
        mPreview = new CameraPreview(this, mCamera);
        FrameLayout preview = findViewById(R.id.camera_preview);
        preview.addView(mPreview);
        DisplayMetrics metrics = preview.getResources().getDisplayMetrics();
        mPreview.setCameraParams(mCamera, metrics.widthPixels, metrics.heightPixels);
        Button captureButton = findViewById(R.id.button_capture);
        captureButton.bringToFront();
        captureButton.setOnClickListener(this);

        // The back key finishes the screen on key release. Every key event is also passed on to
        // the activity's onKeyDown.
        mPreview.setOnKeyListener((view, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    finish();
                }
            }
            return CheckCaptureActivity.super.onKeyDown(keyCode,event);
        });
    }

    /**
     * Saves the captured picture and opens the check image screen.
     */
    private Camera.PictureCallback mPicture = (data, camera) -> {

        try {
            // This directory and the "Capture.jpg" name must match the fixed path that
            // CheckImageActivity reads.
            String filePath = getFilesDir() + "/Wex";
            File destination = new File(filePath);
            if (!destination.exists()) {
                // The result of mkdir is ignored. If the directory is still missing,
                // FileOutputStream throws an IOException, which is handled below.
                destination.mkdir();
            }
            File imageFile = new File(filePath, "Capture.jpg");

            // Any earlier capture is overwritten. The stream is closed before the next screen
            // starts, so the whole file is on disk when CheckImageActivity reads it.
            try (FileOutputStream fOut = new FileOutputStream(imageFile)) {
                fOut.write(data);
            }
            Intent intent_forward = new Intent();
            intent_forward.setClass(this, CheckImageActivity.class);
            startActivity(intent_forward);
            finish();
        } catch (IOException e) {
            Log.e(TAG, String.valueOf(e));
            Toast.makeText(this, getString(R.string.error_image_save), Toast.LENGTH_LONG).show();
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        Log.i("BUTTON CLICK", "'Capture' clicked on CheckCaptureActivity");
        // The picture is taken only if focusing succeeds. After a failed focus nothing happens
        // until the button is pressed again.
        mCamera.autoFocus((success, cam) -> {

            if (success) {
                cam.takePicture(null, null, mPicture);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is already open when resuming right after onCreate
        if (mCamera == null) {
            mCamera = getCameraInstance(this);
            if (mCamera == null) {
                return;
            }
            Camera.Parameters params = mCamera.getParameters();
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(params);
            }
            mPreview = new CameraPreview(this, mCamera);
            FrameLayout preview = findViewById(R.id.camera_preview);
            preview.addView(mPreview);
        }

        // The listener is set again on every resume because mPreview may be a new instance.
        mPreview.setOnKeyListener((view, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    finish();
                }
            }
            return CheckCaptureActivity.super.onKeyDown(keyCode,event);
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when the camera could not be opened.
        if (mCamera == null) {
            return;
        }
        // Clearing the callback and stopping the preview come before release. Setting the field to
        // null afterwards tells onResume to reopen.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mPreview = new CameraPreview(this, mCamera);
        FrameLayout preview = findViewById(R.id.camera_preview);
        // The frame is emptied so the preview added in onResume is the only one shown.
        preview.removeAllViews();
        mCamera = null;
    }

    @Override
    protected void onDestroy() {
        // Runs only if onPause has not already released the camera.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onDestroy();
    }

    public static Camera getCameraInstance(Activity activity) {

        Camera camera = null;

        try {
            // Camera.open throws a RuntimeException when the camera is in use or unavailable. In
            // that case null is returned after the activity is told to finish.
            camera = Camera.open(0);
        } catch (RuntimeException e) {
            Log.d(TAG, "Camera Open Failure");
            Toast.makeText(activity, activity.getString(R.string.error_camera_open), Toast.LENGTH_LONG).show();
            activity.finish();
        }

        return camera;
    }

    private boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
