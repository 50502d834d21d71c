/*
 * Error screen for the forgot-password flow whose text is supplied by the caller instead of a
 * string resource.
 */
package com.zalnolio.cobradirectbill.activities.forgot_password_and_username;

import android.content.Context;
import android.content.Intent;

import com.zalnolio.cobradirectbill.activities.ErrorActivity;

public class ForgotPasswordAndUsernameErrorActivity extends ErrorActivity {

    /**
     * Key that createIntent writes and getErrorMessage reads.
     */
    private static final String FORGOT_PASSWORD_AND_USERNAME_ERROR_TEXT_EXTRA = "forgot.error.text.extra";

    public static Intent createIntent(Context context, String errorText) {
        Intent intent = new Intent(context, ForgotPasswordAndUsernameErrorActivity.class);
        intent.putExtra(FORGOT_PASSWORD_AND_USERNAME_ERROR_TEXT_EXTRA, errorText);
        return intent;
    }

    @Override
    protected String getErrorMessage() {
        // Returns null when the screen was started without createIntent's extra, because
        // getStringExtra yields null for a missing key.
        return getIntent().getStringExtra(FORGOT_PASSWORD_AND_USERNAME_ERROR_TEXT_EXTRA);
    }

    @Override
    protected void onAction() {
        // Finishing returns to the form that launched this screen, so the user can correct the
        // entry.
        finish();
    }
}
