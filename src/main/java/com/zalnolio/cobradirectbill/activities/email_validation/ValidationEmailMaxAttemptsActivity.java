/*
 * Tells the user the validation email limit has been reached, and puts the support phone number
 * into the message when the caller supplies it. The phone extra key must match the one
 * EmailValidationFormActivity writes.
 */
package com.zalnolio.cobradirectbill.activities.email_validation;

import android.os.Bundle;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.utils.TextUtils;

public class ValidationEmailMaxAttemptsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_with_one_action);
        setupToolbar(false);
        TextView errorTitle = findViewById(R.id.error_title);
        errorTitle.setText(R.string.title_activity_validation_email_max_attempts);
        TextView errorMessage = findViewById(R.id.error_text);
        // Without the extra, the message view keeps whatever text the layout gives it.
        if(getIntent().hasExtra("customer.phonenumber.extra")) {
            String customerPhoneNumber = getIntent().getStringExtra("customer.phonenumber.extra");
            // The phone number is formatted by TextUtils.getFormattedPhone before it fills the
            // string resource's placeholder.
            errorMessage.setText(getResources().getString(R.string.textview_validation_email_max_attempts, TextUtils.getFormattedPhone(customerPhoneNumber)));
        }
        // The only way out of this screen is logging out.
        findViewById(R.id.ok_text_view).setOnClickListener(view -> logout(false));
    }
}
