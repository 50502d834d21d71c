/*
 * Error screen for a failed validation-email request: it shows the generic validation error text,
 * and its action logs the user out.
 */
package com.zalnolio.cobradirectbill.activities.email_validation;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.ErrorActivity;

public class ValidationEmailErrorActivity extends ErrorActivity {

    @Override
    protected String getErrorMessage() {
        return getString(R.string.validation_email_generic_error);
    }

    @Override
    protected void onAction() {
        logout(false);
    }
}
