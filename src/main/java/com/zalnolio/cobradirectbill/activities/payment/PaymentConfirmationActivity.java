/*
 * Shows the outcome of a payment. On success it shows the paid amount and a home button. On
 * decline the layout switches to a warning icon and text, hides the amount, and offers cancel and
 * correct-payment-info buttons instead. createIntent passes the amount and the success flag as
 * extras, and onCreate reads them before adjusting the views. Home, cancel and back on success all
 * route through the inherited election-status forwarding. The correct button and back on decline
 * both return to the previous screen.
 */
package com.zalnolio.cobradirectbill.activities.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.election.ElectionStatusForwarderActivity;

public class PaymentConfirmationActivity extends ElectionStatusForwarderActivity implements View.OnClickListener {
    private static final String PAYMENT_STATUS_SUCCESS_EXTRA = "payment.status.success.extra";

    /**
     * Stays true unless the intent carries the status extra.
     */
    private boolean isSuccess = true; // By default, show success screen.

    public static Intent createIntent(Context context, double totalAmount, boolean isSuccessScreen) {
        Intent intent = new Intent(context, PaymentConfirmationActivity.class);
        // The amount is stored under the same key string that PaymentAmountActivity uses for its
        // amount-due extra.
        intent.putExtra("payment.amount.due.extra", totalAmount);
        intent.putExtra(PAYMENT_STATUS_SUCCESS_EXTRA, isSuccessScreen);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirmation);
        setupToolbar(false);

        View homeButton = findViewById(R.id.button_home);
        View cancelButton = findViewById(R.id.button_cancel);
        View correctPaymentInfo = findViewById(R.id.button_correct_payment_info);
        TextView paymentAmount = findViewById(R.id.payment_amount);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("payment.amount.due.extra")) {
                paymentAmount.setText(getString(R.string.dollar_amount_format, intent.getDoubleExtra("payment.amount.due.extra", 0)));
            }

            if (intent.hasExtra(PAYMENT_STATUS_SUCCESS_EXTRA)) {
                // The default of true means an intent that has the key but no boolean value still
                // shows success.
                isSuccess = intent.getBooleanExtra(PAYMENT_STATUS_SUCCESS_EXTRA, true);
            }
        }

        homeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        correctPaymentInfo.setOnClickListener(this);

        // The success case keeps the layout as inflated; only a decline changes icon, texts,
        // colors and button visibility.
        if (!isSuccess) {
            // Show the warning icon, title, description and appropriate buttons
            ImageView iconImageView = findViewById(R.id.icon);
            iconImageView.setImageResource(R.drawable.alert_icon_large);

            TextView title = findViewById(R.id.title);
            title.setText(R.string.textview_payment_declined);

            TextView message = findViewById(R.id.message);
            message.setText(R.string.textview_decliened_payment);
            message.setTextColor(ContextCompat.getColor(this, R.color.colorWarning));
            paymentAmount.setVisibility(View.GONE);

            homeButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            correctPaymentInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Fall through
            case R.id.button_cancel:
            // Both cancel and home leave through the same forwarding path.
            case R.id.button_home:
                navigateToMain();
                break;
            case R.id.button_correct_payment_info:
                // Closes this screen and returns to whichever activity started it.
                finish();
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // After a success, back does not return to the payment form but forwards like the home
        // button. After a decline, back behaves by default.
        if (isSuccess) {
            navigateToMain();
        } else {
            super.onBackPressed();
        }
    }

    private void navigateToMain() {
        // Delegates to the forwarding method inherited from ElectionStatusForwarderActivity.
        goOnBaseOnElectionStatus();
    }
}
