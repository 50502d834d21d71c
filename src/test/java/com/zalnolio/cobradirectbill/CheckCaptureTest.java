package com.zalnolio.cobradirectbill;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;

import com.zalnolio.cobradirectbill.activities.payment.CheckCaptureActivity;
import com.zalnolio.cobradirectbill.activities.payment.CheckImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric's ShadowCamera only records autofocus requests and hands the JPEG callback an empty
 * byte array, so this camera focuses at once and takes a real 40x30 JPEG.
 */
@Config(shadows = CheckCaptureTest.FocusingCamera.class)
public class CheckCaptureTest extends AppTestCase {

    @Implements(Camera.class)
    public static class FocusingCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            callback.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            jpeg.onPictureTaken(picture.toByteArray(), camera);
        }
    }

    @Test
    public void capturesACheckAndShowsThePicture() {
        CheckCaptureActivity capture = Host.launch(CheckCaptureActivity.class);
        capture.findViewById(R.id.button_capture).performClick();
        assertTrue(capture.isFinishing());
        CheckImageActivity image = Host.next(CheckImageActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) image.findViewById(R.id.capture_picture)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        assertFalse(new File(image.getFilesDir(), "Wex/Capture.jpg").exists());
    }
}
