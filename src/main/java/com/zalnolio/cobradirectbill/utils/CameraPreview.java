/*
 * Shows a live camera preview on a SurfaceView and picks picture and preview sizes for the camera
 * it is given. The constructor registers the view as its own surface callback, so the preview
 * starts when the surface is created and restarts on each surface change. setCameraParams picks
 * sizes through getProperSize, resizes the view to the chosen picture's aspect and writes the
 * parameters back using the camera field, not its camera argument.
 */
package com.zalnolio.cobradirectbill.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "main";

    private SurfaceHolder mHolder;
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mHolder = getHolder();
        mHolder.addCallback(this);
        // This call is deprecated and ignored on newer platforms, where the type is set
        // automatically.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setCameraParams(Camera camera, int width, int height) {
        Log.i(TAG, "setCameraParams  width=" + width + "  height=" + height);

        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
        for (Camera.Size size : pictureSizeList) {
            Log.i(TAG, "pictureSizeList size.width=" + size.width  + "  size.height="+ size.height);
        }

        // This is height over width, while getProperSize compares it with each size's width over
        // height; a 1080x1920 view gives 1.777..., which matches a 1920x1080 camera size.
        float screenRatio = height / (float) width;

        Camera.Size picSize = getProperSize(pictureSizeList, screenRatio);
        if (null == picSize) {
            Log.i(TAG, "null == picSize");
            // With no exact or 4:3 match, the camera's current picture size is kept.
            picSize = parameters.getPictureSize();
        }
        Log.i(TAG, "picSize.width=" + picSize.width + "  picSize.height=" + picSize.height);

        parameters.setPictureSize(picSize.width, picSize.height);

        // Width is scaled from height by the picture's height/width: height 1920 with a 1920x1080
        // picture gives 1920 * 0.5625 = 1080.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (height * ((float) picSize.height / picSize.width)), height);
        setLayoutParams(params);

        List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : previewSizeList) {
            Log.i(TAG, "previewSizeList size.width=" + size.width + "  size.height=" + size.height);
        }

        Camera.Size pre_size = getProperSize(previewSizeList, screenRatio);
        // Without a match, the preview size is left as it was.
        if (null != pre_size) {
            Log.i(TAG, "preSize.width=" + pre_size.width + "  preSize.height="
                    + pre_size.height);
            parameters.setPreviewSize(pre_size.width, pre_size.height);
        }

        parameters.setJpegQuality(100);

        //continuous focus, where the camera has it
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // None of the changes above reach the camera until this call.
        mCamera.setParameters(parameters);
    }

    /**
     * Returns the first size whose width/height equals screenRatio exactly, else the first size
     * that is exactly 4:3, else null; because floats are compared exactly, a ratio that differs
     * only by rounding is not taken.
     */
    private Camera.Size getProperSize(List<Camera.Size> pictureSizeList,
                                      float screenRatio) {
        Log.i(TAG, "screenRatio=" + screenRatio);

        Camera.Size result = null;
        for (Camera.Size size : pictureSizeList) {
            float currentRatio = size.width / (float) (size.height);
            if (currentRatio - screenRatio == 0.0f) {
                result = size;
                break;
            }

        }

        // fall back to a 4:3 size
        if (null == result) {
            for (Camera.Size size : pictureSizeList) {
                float curRatio = size.width / (float) (size.height);
                if (curRatio == 4.0f / 3.0f) {
                    result = size;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "Preview error");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // With no surface yet, there is nothing to bind.
        if (mHolder.getSurface() == null) {
            return;
        }

        try {
            // The preview must stop before the display is re-bound; failures here, such as a
            // preview not yet running, are only logged.
            mCamera.stopPreview();
        } catch (Exception e) {
            Log.d(TAG, "Stop preview error after Surface change");
        }

        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.d(TAG, "Start preview error");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
