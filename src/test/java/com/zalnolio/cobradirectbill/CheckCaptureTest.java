/*
 * Drives the check-capture screen through the FocusingCamera shadow declared here, which focuses
 * at once, returns a real 40x30 JPEG and refuses to open while its static busy flag is set. One
 * test captures a picture, builds the image screen from the intent the capture screen starts,
 * checks the picture's size, and checks that the saved capture file is gone once that screen is
 * destroyed. The other test checks that the capture screen finishes when the camera can't be
 * opened at creation or on return from the background, and when Back reaches the preview view. The
 * busy flag and the last opened camera are static, so they carry from one test to the next unless
 * reset.
 */
package com.zalnolio.cobradirectbill;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnolio.cobradirectbill.activities.payment.CheckCaptureActivity;
import com.zalnolio.cobradirectbill.activities.payment.CheckImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric's ShadowCamera only records autofocus requests and hands the JPEG callback an empty
 * byte array, so this camera focuses at once and takes a real 40x30 JPEG. While busy, another app
 * holds it and it can't be opened.
 */
@Config(shadows = CheckCaptureTest.FocusingCamera.class)
public class CheckCaptureTest extends AppTestCase {

    @Implements(Camera.class)
    public static class FocusingCamera extends ShadowCamera {
        /**
         * Static because the shadowed Camera.open is static and has no shadow instance to hold
         * state; open reads it, tests set it, and freeTheCamera clears it.
         */
        static boolean busy;
        /**
         * The last camera handed out, so a test can read the parameters the capture screen set on
         * it.
         */
        static Camera opened;

        /**
         * The real Camera behind this shadow, passed back to each callback as the camera that
         * produced the event.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected static Camera open(int cameraId) {
            // Throwing here is how the capture screen meets a camera held elsewhere; the tests
            // expect the screen to finish and show the camera-open error toast.
            if (busy) {
                throw new RuntimeException("The camera is in use");
            }
            opened = ShadowCamera.open(cameraId);
            return opened;
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Reports success synchronously, so a capture that waits for focus goes on within the
            // same click.
            callback.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // Compresses a blank 40x30 bitmap at quality 90; the test later asserts that the image
            // screen shows exactly 40 by 30, which ties the shown picture to this one.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            jpeg.onPictureTaken(picture.toByteArray(), camera);
        }
    }

    @After
    public void freeTheCamera() {
        // Reset after every test, so a busy case that fails part way can't leave later tests
        // unable to open the camera.
        FocusingCamera.busy = false;
    }

    @Test
    public void capturesACheckAndShowsThePicture() {
        CheckCaptureActivity capture = Host.launch(CheckCaptureActivity.class);
        Camera.Parameters parameters = FocusingCamera.opened.getParameters();
        // The focus mode the screen chose must be one that the camera reports as supported.
        assertTrue(parameters.getSupportedFocusModes().contains(parameters.getFocusMode()));
        capture.findViewById(R.id.button_capture).performClick();
        assertTrue(capture.isFinishing());
        ActivityController<CheckImageActivity> image =
                Robolectric.buildActivity(CheckImageActivity.class, Host.nextIntent()).setup().recreate();
        Bitmap shown = ((BitmapDrawable) ((ImageView) image.get().findViewById(R.id.capture_picture)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        image.get().finish();
        image.pause().stop().destroy();
        // Finishing and destroying the image screen must delete the capture file it displayed.
        assertFalse(new File(image.get().getFilesDir(), "Wex/Capture.jpg").exists());
    }

    @Test
    public void closesWhenTheCameraIsBusyOrBackIsPressedOnThePreview() {
        // First case: the camera is busy before the screen is created, so opening fails during
        // setup.
        FocusingCamera.busy = true;
        ActivityController<CheckCaptureActivity> capture = Robolectric.buildActivity(CheckCaptureActivity.class).setup();
        assertTrue(capture.get().isFinishing());
        assertEquals(capture.get().getString(R.string.error_camera_open), ShadowToast.getTextOfLatestToast());
        capture.pause().stop().destroy();

        FocusingCamera.busy = false;
        // Second case: the screen opens the camera and is stopped, then the camera becomes busy
        // before the screen comes back, so reopening on restart must fail too.
        capture = Robolectric.buildActivity(CheckCaptureActivity.class).setup().pause().stop();
        FocusingCamera.busy = true;
        capture.restart().resume();
        assertTrue(capture.get().isFinishing());
        capture.pause().stop().destroy();

        FocusingCamera.busy = false;
        // Third case: Back goes to the preview's first child view rather than to the activity, so
        // the preview's own key handling must close the screen.
        capture = Robolectric.buildActivity(CheckCaptureActivity.class).setup();
        ((ViewGroup) capture.get().findViewById(R.id.camera_preview)).getChildAt(0)
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(capture.get().isFinishing());
        capture.pause().stop().destroy();
    }
}
