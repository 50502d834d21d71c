/*
 * Agreement for saving recurring ACH payment details. It submits the request for the signed-in
 * member, returns RESULT_OK to the caller and closes. The toolbar shows the edit account info
 * title.
 */
package com.zalnolio.cobradirectbill.activities.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AchService;
import com.zalnolio.cobradirectbill.models.payments.SaveRecurringAchPaymentRequest;

public class RecurringPaymentAgreementActivity extends AgreementActivity {
    @Override
    protected void initToolbar() {
        ((TextView) findViewById(R.id.title_text_view)).setText(R.string.title_activity_edit_account_info);
    }

    @Override
    protected void processSubmitHandling(Object model, Bundle bundle) {
        // No bundle key is checked here; a model of another type fails this cast with a
        // ClassCastException.
        SaveRecurringAchPaymentRequest achPaymentRequest = (SaveRecurringAchPaymentRequest) model;
        apiManager.resolveService(AchService.class)
                .submitRecurringAchPayment(getSignedInUser().getMemberId(), achPaymentRequest)
                .subscribe(this, (res) -> {
                    // The caller can test for RESULT_OK to learn that the recurring payment was
                    // saved.
                    setResult(Activity.RESULT_OK);
                    finish();
                });
    }

    @Override
    protected int getContinueButtonResourceId() {
        return R.string.button_update_bank_info_agreement;
    }
}
