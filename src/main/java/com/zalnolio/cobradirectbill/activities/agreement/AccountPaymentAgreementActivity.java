/*
 * Shows the payment agreement and, once it is accepted, submits the ACH payment request carried in
 * the agreement bundle. It then opens the payment confirmation screen with the amount due. The
 * toolbar title and the continue button label are set for making a payment.
 */
package com.zalnolio.cobradirectbill.activities.agreement;

import android.os.Bundle;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.payment.PaymentConfirmationActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AchService;
import com.zalnolio.cobradirectbill.models.PaymentAchRequest;

public class AccountPaymentAgreementActivity extends AgreementActivity {
    /**
     * Amount due, taken from the bundle at submit time so the response callback can pass it on;
     * CardPaymentAgreementActivity reuses it.
     */
    protected double amount;

    @Override
    protected void initToolbar() {
        ((TextView) findViewById(R.id.title_text_view)).setText(R.string.title_activity_make_payment);
    }

    @Override
    protected void processSubmitHandling(Object model, Bundle bundle) {
        // Without the amount key nothing is submitted and the click has no visible effect.
        if (bundle.containsKey("payment.amount.due.extra")) {
            amount = bundle.getDouble("payment.amount.due.extra");
            PaymentAchRequest paymentAchRequest = (PaymentAchRequest) model;
            apiManager.resolveService(AchService.class).isAchPaymentExecuted(paymentAchRequest)
                    .subscribe(this, res -> {
                        // The success flag passed to the confirmation screen is the constant true;
                        // res is not inspected.
                        startActivity(PaymentConfirmationActivity.createIntent(
                                AccountPaymentAgreementActivity.this, amount, true));
                        finish();
                    });
        }
    }

    @Override
    protected int getContinueButtonResourceId() {
        return R.string.button_make_payment;
    }
}
