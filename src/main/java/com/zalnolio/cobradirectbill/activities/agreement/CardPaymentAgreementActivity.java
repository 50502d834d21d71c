/*
 * Card variant of the payment agreement: it submits a PaymentBankCardRequest and reports the
 * result through a view model. The observer opens the confirmation screen with the amount and the
 * response's own success flag, then closes. Title and button label are inherited.
 */
package com.zalnolio.cobradirectbill.activities.agreement;

import android.os.Bundle;

import com.zalnolio.cobradirectbill.activities.ApiCallActivityViewModel;
import com.zalnolio.cobradirectbill.activities.payment.PaymentConfirmationActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AchService;
import com.zalnolio.cobradirectbill.models.payments.PaymentBankCardRequest;
import com.zalnolio.cobradirectbill.models.payments.PaymentBankCardResponse;

public class CardPaymentAgreementActivity extends AccountPaymentAgreementActivity {
    /**
     * Key under which provideViewModel supplies the card payment view model.
     */
    protected static final String CREDIT_CARD_PAYMENT_VM = "card_payment_vm";
    private ApiCallActivityViewModel<PaymentBankCardResponse> cardPaymentVM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned in onCreate; processSubmitHandling only runs after a continue click, so the
        // view model is already set when it subscribes.
        cardPaymentVM = provideViewModel(CREDIT_CARD_PAYMENT_VM);
        cardPaymentVM.observe(this, (res) -> {
            // Unlike the parent class, the confirmation reflects res.isSuccess() rather than a
            // fixed true.
            startActivity(PaymentConfirmationActivity.createIntent(
                    CardPaymentAgreementActivity.this, amount, res.isSuccess()));
            finish();
        });
    }

    @Override
    protected void processSubmitHandling(Object model, Bundle bundle) {
        if (bundle.containsKey("payment.amount.due.extra")) {
            // Stored in the inherited field so the observer can read it when the response arrives.
            amount = bundle.getDouble("payment.amount.due.extra");
            PaymentBankCardRequest cardPaymentRequest = (PaymentBankCardRequest) model;
            apiManager.resolveService(AchService.class).cardPayment(cardPaymentRequest)
                    .subscribe(cardPaymentVM);
        }
    }


}
