/*
 * Second step of password recovery, reached when the account's email is not yet validated: it asks
 * for a registration code and submits it together with the username. createIntent carries the
 * username and member portal URL in, and onCreate copies them into fields that onClick later uses
 * to build the ForgotPasswordRequest. The code is checked locally for presence and length before
 * any request is made. The server reply then leads either to the email-sent confirmation or to the
 * shared error screen showing the server's message.
 */
package com.zalnolio.cobradirectbill.activities.forgot_password_and_username.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.activities.forgot_password_and_username.EmailSentActivity;
import com.zalnolio.cobradirectbill.activities.forgot_password_and_username.ForgotPasswordAndUsernameErrorActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AnonymousService;
import com.zalnolio.cobradirectbill.models.forgot_password.ForgotPasswordRequest;
import com.zalnolio.cobradirectbill.utils.EditTextValidationUtils;
import com.zalnolio.cobradirectbill.utils.Global;
import com.zalnolio.cobradirectbill.utils.TextUtils;

public class ForgotPasswordEnterRegistrationCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the username extra; the website URL travels under a literal key that onCreate reads
     * back.
     */
    private static final String USERNAME_EXTRA = "username";
    /**
     * Stays null if the URL extra is absent, and is then passed to TextUtils.getBaseURL as it is.
     */
    private String memberPortalWebsiteUrl;
    private EditText regCodeField;
    private String username;

    public static Intent createIntent(Context context, String username, String memberPortalWebsiteUrl) {
        Intent intent = new Intent(context, ForgotPasswordEnterRegistrationCodeActivity.class);
        intent.putExtra(USERNAME_EXTRA, username);
        intent.putExtra("web.site.url", memberPortalWebsiteUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submit_field_form);
        setupToolbar(false);

        TextView title = findViewById(R.id.submit_field_form_title_text_view);
        title.setText(R.string.title_forgot_password);

        TextView subTitle = findViewById(R.id.submit_field_form_text_view);
        subTitle.setText(R.string.text_forgot_password_enter_regcode);

        TextView fieldTitle = findViewById(R.id.submit_field_form_field_text_view);
        fieldTitle.setText(R.string.field_regcode);

        regCodeField = findViewById(R.id.field_edit_text);
        // Validates when focus leaves the field, so the required-field check runs before the user
        // taps submit.
        regCodeField.setOnFocusChangeListener((view, hasFocus) -> {
            if(!hasFocus) {
                EditTextValidationUtils.validateRequiredField(regCodeField);
            }
        });

        findViewById(R.id.submit_button).setOnClickListener(this);
        // Cancel leaves through forceLogin instead of finishing back to the username step.
        findViewById(R.id.cancel_text_view).setOnClickListener(view -> forceLogin());

        if(getIntent().hasExtra("web.site.url")) {
            memberPortalWebsiteUrl = getIntent().getStringExtra("web.site.url");
        }

        if(getIntent().hasExtra(USERNAME_EXTRA)) {
            username = getIntent().getStringExtra(USERNAME_EXTRA);
        }
    }

    @Override
    public void onClick(View view) {
        // An empty field stops here, and no request is sent.
        if (!EditTextValidationUtils.validateRequiredField(regCodeField))
            return;

        String registrationCode = regCodeField.getText().toString();

        // Registration codes are exactly 8 characters long
        if (registrationCode.length() != Global.REGISTRATION_CODE_LENGTH) {
            // A code of the wrong length goes to the error screen with a generic message, without
            // contacting the server.
            requestErrorActivity(getResources().getString(R.string.text_invalid_information_entered_error));
            return;
        }

        // The code is sent along with the stored username, false as the third argument, "android"
        // and the base of the portal URL. The username-only path sends null and true in those two
        // places.
        ForgotPasswordRequest request = new ForgotPasswordRequest(username, registrationCode, false, "android", TextUtils.getBaseURL(memberPortalWebsiteUrl));

        apiManager.resolveService(AnonymousService.class).forgotPassword(request)
                .subscribe(ForgotPasswordEnterRegistrationCodeActivity.this, (response) -> {
                    // Neither outcome finishes this screen, so going back from the error screen
                    // returns here for another try.
                    if (response.isSuccess()) {
                        showConfirmation();
                    } else {
                        requestErrorActivity(response.getMessage());
                    }
                });
    }

    /**
     * Shared by the local length check and the server failure, so both show their text on the same
     * screen.
     */
    private void requestErrorActivity(String errorMessage) {
        startActivity(ForgotPasswordAndUsernameErrorActivity.createIntent(this, errorMessage));
    }

    /**
     * Starts the confirmation without finishing, which leaves this form below it on the back
     * stack.
     */
    private void showConfirmation() {
        Intent intent = new Intent(this, EmailSentActivity.class);
        startActivity(intent);
    }
}
