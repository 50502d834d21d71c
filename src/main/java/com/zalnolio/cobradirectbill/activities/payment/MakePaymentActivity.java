/*
 * Shows the member's next payment amount and due date and lets the user choose how to pay. Either
 * choice opens PaymentAmountActivity with the member data, a PaymentType and the convenience fee
 * given to createIntent. The class also holds a camera and external-storage permission flow that
 * opens CheckCaptureActivity once permission is granted, and it explains the need in a dialog when
 * the system asks for a rationale.
 */
package com.zalnolio.cobradirectbill.activities.payment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.models.MemberResponse;
import com.zalnolio.cobradirectbill.utils.PaymentType;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MakePaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA_AND_EXTERNAL_STORAGE = 100;

    private MemberResponse memberResponse;
    private double convenienceFee;

    public static Intent createIntent(Context context, MemberResponse memberResponse, double convenienceFee) {
        Intent intent = new Intent(context, MakePaymentActivity.class);
        intent.putExtra("convenience.fee.extra", convenienceFee);
        intent.putExtra("member.payment.extra", memberResponse);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_type);
        setupToolbar(true);

        Button creditCardButton = findViewById(R.id.credit_card_button);
        creditCardButton.setOnClickListener(this);

        Button bankAccountButton = findViewById(R.id.bank_account_button);
        bankAccountButton.setOnClickListener(this);

        TextView amount = findViewById(R.id.amount_text);
        TextView dueDate = findViewById(R.id.due_date);

        // Without the member extra, the amount and due-date views are not filled and
        // memberResponse stays null.
        if (getIntent().hasExtra("member.payment.extra")) {
            memberResponse = (MemberResponse) getIntent().getSerializableExtra("member.payment.extra");
            amount.setText(getString(R.string.dollar_amount_format, memberResponse.getNextPayment().getAmountDue()));

            // The due date is shown as a two-digit month, day and year.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
            dueDate.setText(format.format(memberResponse.getNextPayment().getPremiumDueDate()));
        }

        if (getIntent().hasExtra("convenience.fee.extra")) {
            convenienceFee = getIntent().getDoubleExtra("convenience.fee.extra", 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons forward the same member and fee; they differ only in the payment type.
        switch (v.getId()) {
            case R.id.credit_card_button:
                startActivity(PaymentAmountActivity.createIntent(this, memberResponse, PaymentType.CARD,
                        convenienceFee));
                break;
            case R.id.bank_account_button:
                startActivity(PaymentAmountActivity.createIntent(this, memberResponse,PaymentType.ACCOUNT,
                        convenienceFee));
                break;
        }
    }

    public void checkPermission() {
        // If either permission is missing, a request is made; capture starts at once only when
        // both are already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {

            // When neither permission needs a rationale (a first request, or the user chose not to
            // be asked again), the request goes out directly; otherwise the dialog's OK button
            // makes it.
            if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                requestPermissions();
            } else{
                showMessageOKCancel(getString(R.string.message_camera_write_permissions), (dialog, which) -> {
                    requestPermissions();
                });
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(MakePaymentActivity.this, com.zalnolio.cobradirectbill.activities.payment.CheckCaptureActivity.class);
            startActivity(intent);
        }
    }

    private void requestPermissions(){
        ActivityCompat.requestPermissions(MakePaymentActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                MY_PERMISSIONS_REQUEST_CAMERA_AND_EXTERNAL_STORAGE);
    }

    /**
     * The cancel button has no listener, so it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), okListener)
                .setNegativeButton(getString(R.string.cancel), null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA_AND_EXTERNAL_STORAGE: {
                // Only the first result is checked, which is CAMERA because it is listed first in
                // requestPermissions.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    Intent intent = new Intent();
                    intent.setClass(MakePaymentActivity.this, com.zalnolio.cobradirectbill.activities.payment.CheckCaptureActivity.class);
                    startActivity(intent);
                } else {
                    // The OK listener does nothing, so this dialog only informs the user.
                    showMessageOKCancel(getString(R.string.message_camera_enable_permissions), (dialog, which) -> {
                        //do nothing
                    });
                }
                return;
            }

        }
    }
}
