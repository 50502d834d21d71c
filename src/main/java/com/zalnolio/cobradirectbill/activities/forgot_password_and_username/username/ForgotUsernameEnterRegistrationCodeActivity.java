/*
 * Second step of the forgot-username flow, for accounts whose email is not validated. The screen
 * receives the email and portal URL from its launch intent. The user enters a registration code,
 * which must be non-empty and exactly the configured length. Only then is a forgot-username
 * request sent with the email and code. The outcome opens either the email-sent confirmation or
 * the shared error screen with the server message.
 */
package com.zalnolio.cobradirectbill.activities.forgot_password_and_username.username;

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
import com.zalnolio.cobradirectbill.models.forgot_username.ForgotUsernameRequest;
import com.zalnolio.cobradirectbill.utils.EditTextValidationUtils;
import com.zalnolio.cobradirectbill.utils.Global;
import com.zalnolio.cobradirectbill.utils.TextUtils;

public class ForgotUsernameEnterRegistrationCodeActivity extends BaseActivity implements View.OnClickListener{

    private static final String EMAIL_EXTRA = "email";
    private String email;
    private EditText regCodeField;
    private String memberPortalWebsiteUrl;

    /**
     * Both extras are written here and read back in onCreate; a null email is stored as-is and
     * sent unchanged in the request.
     */
    public static Intent createIntent(Context context, String email, String webSiteUrl){
        Intent intent = new Intent(context, ForgotUsernameEnterRegistrationCodeActivity.class);
        intent.putExtra(EMAIL_EXTRA, email);
        intent.putExtra("web.site.url", webSiteUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_field_form);
        setupToolbar(false);

        ((TextView) findViewById(R.id.submit_field_form_title_text_view)).setText(R.string.title_activity_forgot_username);
        ((TextView) findViewById(R.id.submit_field_form_text_view)).setText(R.string.text_forgot_username_enter_regcode);
        ((TextView) findViewById(R.id.submit_field_form_field_text_view)).setText(R.string.field_regcode);

        regCodeField = findViewById(R.id.field_edit_text);
        // Validates when the field loses focus, so the required-field error can appear before the
        // user presses submit.
        regCodeField.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                EditTextValidationUtils.validateRequiredField(regCodeField);
            }
        });

        findViewById(R.id.submit_button).setOnClickListener(this);
        // Cancel calls forceLogin rather than finish, unlike the email screen.
        findViewById(R.id.cancel_text_view).setOnClickListener(view -> forceLogin());

        if(getIntent().hasExtra("web.site.url"))
            this.memberPortalWebsiteUrl = getIntent().getStringExtra("web.site.url");
        if(getIntent().hasExtra(EMAIL_EXTRA))
            this.email = getIntent().getStringExtra(EMAIL_EXTRA);
    }

    /**
     * The activity itself is the submit button's click listener, wired in onCreate.
     */
    @Override
    public void onClick(View view) {
        // validate the field before submission
        if(!EditTextValidationUtils.validateRequiredField(regCodeField))
            return;

        String code = regCodeField.getText().toString();
        // only 8-character registration codes are submitted
        if(code.length() == Global.REGISTRATION_CODE_LENGTH) {
            // Sends the typed code with the flag false, where the email screen sends no code and
            // true.
            ForgotUsernameRequest request = new ForgotUsernameRequest(email, code, false, "android",
                    TextUtils.getBaseURL(memberPortalWebsiteUrl));
            apiManager.resolveService(AnonymousService.class).forgotUsername(request).subscribe(this, response -> {
                if (response.isSuccess()) {
                    showConfirmation();
                } else {
                    requestErrorActivity(response.getMessage());
                }
            });

        }else{
            // A code of the wrong length never reaches the server; the error screen opens with a
            // local message instead.
            requestErrorActivity(getResources().getString(R.string.text_invalid_information_entered_error));
        }
    }

    private void requestErrorActivity(String message){
        startActivity(ForgotPasswordAndUsernameErrorActivity.createIntent(this, message));
    }

    private void showConfirmation() {
        startActivity(new Intent(this, EmailSentActivity.class));
    }
}
