/*
 * Confirms that a validation email was sent and offers two follow-ups, both of which ask the
 * server first. Requesting a new email fetches the user's address and reopens the form with it.
 * Tapping OK checks the validation status, then either continues to PIN creation or logs the user
 * out. Both handlers resolve UserService through apiManager and subscribe their replies to this
 * activity.
 */
package com.zalnolio.cobradirectbill.activities.email_validation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.election.ElectionStatusForwarderActivity;
import com.zalnolio.cobradirectbill.activities.pin.CreatePinActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.UserService;
import com.zalnolio.cobradirectbill.enums.EmailValidationStatusEnum;

import java.util.UUID;

public class ValidationEmailSentActivity extends ElectionStatusForwarderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validation_email_sent);

        setupToolbar(false);

        findViewById(R.id.request_new_email_button).setOnClickListener(requestNewEmailListener);
        findViewById(R.id.ok_text_view).setOnClickListener(okListener);
    }

    private final View.OnClickListener requestNewEmailListener = view -> apiManager
            .resolveService(UserService.class)
            .getUserEmail(new UUID(0L, 0L))
            .subscribe(ValidationEmailSentActivity.this, emailJson -> {
                // The reply is JSON, so Gson decodes it into a plain String before it becomes the
                // form's email extra. This screen then finishes, so the form takes its place.
                startActivity(EmailValidationFormActivity.createIntent(ValidationEmailSentActivity.this, new Gson().fromJson(emailJson, String.class)));
                finish();
            });

    private final View.OnClickListener okListener = view -> apiManager
            .resolveService(UserService.class)
            .getEmailValidationStatus(new UUID(0L, 0L))
            .subscribe(ValidationEmailSentActivity.this, (emailValidationState, action) -> {
                // Only the Validated status moves forward; any other value that fromInt maps to
                // leads to logout.
                if (EmailValidationStatusEnum.fromInt(emailValidationState) == EmailValidationStatusEnum.Validated) {
                    // In this branch action is called before the PIN screen starts, while in the
                    // other branch it is called after logout.
                    action.call();
                    startActivity(new Intent(ValidationEmailSentActivity.this, CreatePinActivity.class));
                    finish();

                } else {
                    logout(false);
                    action.call();
                }
            });
}
