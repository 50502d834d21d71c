/*
 * Runs the first step of the forgot-username flow. The user enters an email, which is checked
 * locally and then sent to the anonymous service to learn how many accounts use it. If no account
 * uses it, the email-sent confirmation opens; if one does, the account's security validation info
 * is fetched; any other answer opens the contact-administrator error. A member whose email
 * validation is enabled and marked validated gets the username request sent at once. Other members
 * go on to the registration code screen, which receives the same email and portal URL.
 */
package com.zalnolio.cobradirectbill.activities.forgot_password_and_username.username;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.activities.ContactAdministratorErrorActivity;
import com.zalnolio.cobradirectbill.activities.forgot_password_and_username.EmailSentActivity;
import com.zalnolio.cobradirectbill.activities.forgot_password_and_username.ForgotPasswordAndUsernameErrorActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AnonymousService;
import com.zalnolio.cobradirectbill.enums.EmailOccurrenceEnum;
import com.zalnolio.cobradirectbill.enums.EmailValidationStatusEnum;
import com.zalnolio.cobradirectbill.enums.EntityTypeEnum;
import com.zalnolio.cobradirectbill.models.forgot_username.ForgotUsernameRequest;
import com.zalnolio.cobradirectbill.utils.TextUtils;
import com.zalnolio.cobradirectbill.view.EditEmailText;

public class ForgotUsernameEnterEmailActivity extends BaseActivity {

    /**
     * Custom email field; its isValid() result gates every submission.
     */
    private EditEmailText emailText;
    /**
     * Portal URL taken from the launching intent; it stays null when the extra is absent and is
     * handed on to each request and to the next screen.
     */
    private String memberPortalWebsiteUrl;

    /**
     * Callers should build the launch intent here so the "web.site.url" extra key matches the one
     * onCreate reads.
     */
    public static Intent createIntent(Context context, String webSiteUrl){
        Intent intent = new Intent(context, ForgotUsernameEnterEmailActivity.class);
        intent.putExtra("web.site.url", webSiteUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_email_form);
        setupToolbar(false);

        ((TextView) findViewById(R.id.submit_email_form_title_text_view)).setText(R.string.title_activity_forgot_username);
        ((TextView) findViewById(R.id.submit_email_form_text_view)).setText(R.string.textview_forgot_username_form);

        emailText = findViewById(R.id.email_address_text);
        Button button = findViewById(R.id.submit_email_button);
        button.setText(R.string.button_submit);
        button.setOnClickListener(sendEmailListener);

        // Cancel closes only this screen, returning to whatever launched it.
        findViewById(R.id.cancel_submit_email_text_view).setOnClickListener(view -> finish());

        if(getIntent().hasExtra("web.site.url"))
            this.memberPortalWebsiteUrl = getIntent().getStringExtra("web.site.url");
    }

    /**
     * Kept as a field so onCreate can attach it to the submit button; the field's initializer runs
     * before onCreate, so it is non-null by then.
     */
    private final View.OnClickListener sendEmailListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // validate the field before submission
            if(!emailText.isValid())
                return;

            String email = emailText.getText().toString();
            apiManager.resolveService(AnonymousService.class)
                    .determineEmailAddressOccurrence(email)
                    .subscribe(ForgotUsernameEnterEmailActivity.this, emailOccurrence -> {
                        // The raw integer from the service is mapped to an enum; every value other
                        // than NoOccurrence and SingleOccurrence falls to the default branch.
                        EmailOccurrenceEnum status = EmailOccurrenceEnum.fromInt(emailOccurrence);
                        switch (status){
                            case NoOccurrence:
                                //email is not registered
                                showConfirmation();
                                break;
                            case SingleOccurrence:
                                //got one result
                                trySendForgotUsernameEmail(email);
                                break;
                            default: {
                                // email has multiple or unknown occurrences
                                showContactAdministratorError();
                                break;
                            }
                        }
                    });
        }
    };


    /**
     * Called only after exactly one account matched the email; it branches on entity type, then on
     * email validation state.
     */
    private void trySendForgotUsernameEmail(final String email) {
        apiManager.resolveService(AnonymousService.class).getUserSecurityValidationInfoByEmail(email).subscribe(this, (validationInfo, callback) -> {
            if(EntityTypeEnum.MEMBER.equalsTo(validationInfo.getEntityTypeName())) {
                // Both conditions must hold: validation must be enabled and the status must equal
                // Validated. If either fails, the user must prove ownership with a registration
                // code instead.
                if(validationInfo.getIsEmailValidationEnabled() && EmailValidationStatusEnum.Validated.equalsTo(validationInfo.getIsEmailValidated())){
                    // No code is sent here (null) and the flag is true; the registration code
                    // screen sends a code with false.
                    ForgotUsernameRequest request = new ForgotUsernameRequest(email, null, true, "android",
                            TextUtils.getBaseURL(memberPortalWebsiteUrl));
                    apiManager.resolveService(AnonymousService.class).forgotUsername(request).subscribe(this, (response) -> {
                        if (response.isSuccess()) {
                            showConfirmation();
                        }else{
                            requestErrorActivity(response.getMessage());
                        }
                    });
                    // callback.call() runs right after the forgotUsername request is started,
                    // without waiting for its response.
                    callback.call();
                }else{
                    callback.call();
                    requestRegistrationCode(email);
                }
            }else{
                callback.call();
                showContactAdministratorError();
            }
        });
    }

    private void requestRegistrationCode(String email) {
        startActivity(ForgotUsernameEnterRegistrationCodeActivity.createIntent(this, email, memberPortalWebsiteUrl));
    }

    private void showConfirmation() {
        startActivity(new Intent(this, EmailSentActivity.class));
    }

    private void requestErrorActivity(String message){
        startActivity(ForgotPasswordAndUsernameErrorActivity.createIntent(this, message));
    }

    /**
     * Unlike the other outcomes, this one also finishes the form, so pressing back from the error
     * does not return to it.
     */
    private void showContactAdministratorError() {
        startActivity(new Intent(this, ContactAdministratorErrorActivity.class));
        finish();
    }
}
