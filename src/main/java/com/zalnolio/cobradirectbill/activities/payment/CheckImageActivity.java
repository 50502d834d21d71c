/*
 * Displays the JPEG saved by CheckCaptureActivity, decoded from a fixed path in the app's files
 * directory, and wires a submit button to submitCheckImage. onDestroy deletes that file only when
 * the activity is finishing. The file also holds a PNG-to-Base64 helper and an AsyncTask. That
 * task shows a non-cancelable progress dialog, then either opens PaymentConfirmationActivity with
 * the remaining balance or shows a toast when no network is available.
 */
package com.zalnolio.cobradirectbill.activities.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.models.Payment;
import com.zalnolio.cobradirectbill.utils.CheckNetworkConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Activity for displaying a check image.
 *
 */
public class CheckImageActivity extends BaseActivity {

    private Payment currentPayment;
    private Bitmap checkImage;
    /**
     * Created in the task's onPreExecute and dismissed in its onPostExecute, so it is shared
     * between the activity and the inner task.
     */
    protected ProgressDialog progressDialog;

    protected static final String TAG = "CheckImageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Present the layout
        setContentView(R.layout.activity_show_picture);
        setupToolbar(true);

        ImageView showImage = findViewById(R.id.capture_picture);
        String filePath = getFilesDir().getPath() + "/Wex/Capture.jpg";
        // getLocalBitmap returns null when the file is missing or cannot be decoded, and the image
        // view then shows nothing.
        checkImage = getLocalBitmap(filePath);
        showImage.setImageBitmap(checkImage);
        Button submitCheckImageButton = findViewById(R.id.submit_check_image);
        submitCheckImageButton.setOnClickListener(v -> {

            submitCheckImage();
        });
    }

    @Override
    protected void onDestroy() {
        // The file stays while the screen may be recreated, so a recreated activity shows it again.
        if (isFinishing()) {
            File storage = new File(getFilesDir().getPath() + "/Wex/Capture.jpg");
            storage.delete();
        }
        super.onDestroy();
    }

    public static Bitmap getLocalBitmap(String photoPath) {
        try (FileInputStream fis = new FileInputStream(photoPath)) {
            // decodeStream returns null for data it cannot decode. The stream is closed by
            // try-with-resources, and a failure to close is only logged.
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "Could not find the picture file.");
        } catch (IOException e) {
            Log.d(TAG, "Could not close the picture file.");
        }
        return null;
    }

    private String bitmapToBase64 (Bitmap bitmap){
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line
        // breaks into the encoded text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
        byte[] byteArray = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Creates an asynchronous task for submitting the check image.
     */
    private class SubmitCheckPayment extends AsyncTask<String, Void, String> {
        private boolean successful;

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(CheckImageActivity.this);
            progressDialog.setTitle(getResources().getString(R.string.submitting_image));
            progressDialog.setMessage(getResources().getString(R.string.image_uploading));
            // The dialog cannot be cancelled, so the user cannot dismiss it while the image is
            // uploading.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String results) {

            // The isShowing check keeps dismiss from running on a dialog that is already gone.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (successful) {
                Intent intent_forward = new Intent();
                // Sends the unpaid balance. For example, an amount of 120.00 with 20.00 already
                // paid gives 100.00.
                intent_forward.putExtra("PaymentAmount",
                        currentPayment.getAmount() - currentPayment.getPaidAmount());
                intent_forward.setClass(CheckImageActivity.this, PaymentConfirmationActivity.class);
                startActivity(intent_forward);
                // Finishing this activity removes it from the back stack and, through onDestroy,
                // deletes the captured file.
                finish();
            } else {
                // Only a missing network connection produces a message. Any other failure leaves
                // the screen as it is.
                if (!CheckNetworkConnection.isNetworkAvailable(CheckImageActivity.this)) {
                    showToast(R.string.error_request_no_internet_connection);
                }
            }
        }
    }

    public void submitCheckImage() {
    }
}
