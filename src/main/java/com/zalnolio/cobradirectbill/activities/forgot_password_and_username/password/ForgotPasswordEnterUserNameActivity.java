/*
 * First step of password recovery: it takes a username, looks up that account's security
 * validation info, and picks one of three paths from the result. No info leads straight to the
 * email-sent confirmation. Accounts with email validation enabled but not validated go on to the
 * registration code step. All other accounts get a forgot-password request sent right away. The
 * member portal URL arrives through createIntent, is kept in a field, and is passed on both to the
 * request and to the registration code step.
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
import com.zalnolio.cobradirectbill.enums.EmailValidationStatusEnum;
import com.zalnolio.cobradirectbill.models.forgot_password.ForgotPasswordRequest;
import com.zalnolio.cobradirectbill.utils.EditTextValidationUtils;
import com.zalnolio.cobradirectbill.utils.TextUtils;

public class ForgotPasswordEnterUserNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the launching intent lacks the URL extra.
     */
    private String memberPortalWebsiteUrl;
    private EditText usernameField;

    public static Intent createIntent(Context context, String memberPortalWebsiteUrl) {
        Intent intent = new Intent(context, ForgotPasswordEnterUserNameActivity.class);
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
        subTitle.setText(R.string.text_forgot_password_enter_username);

        TextView fieldTitle = findViewById(R.id.submit_field_form_field_text_view);
        fieldTitle.setText(R.string.field_username);

        usernameField = findViewById(R.id.field_edit_text);
        // Uses the same focus-loss check as the other forms, so an empty username is flagged
        // early.
        usernameField.setOnFocusChangeListener((view, hasFocus) -> {
            if(!hasFocus) {
                EditTextValidationUtils.validateRequiredField(usernameField);
            }
        });

        findViewById(R.id.submit_button).setOnClickListener(this);
        // Cancel only finishes, which returns to the screen that started recovery.
        findViewById(R.id.cancel_text_view).setOnClickListener(view -> finish());

        if(getIntent().hasExtra("web.site.url")) {
            memberPortalWebsiteUrl = getIntent().getStringExtra("web.site.url");
        }
    }

    @Override
    public void onClick(View view) {
        if (!EditTextValidationUtils.validateRequiredField(usernameField))
            return;
        // Trimmed so that surrounding spaces do not change the lookup; the same trimmed value is
        // passed to each later step.
        String username = usernameField.getText().toString().trim();
        apiManager.resolveService(AnonymousService.class).getUserSecurityValidationInfoByUsername(username)
                .subscribe(this, (userSecurityValidationInfo, action) -> {
                    // A null lookup result is not treated as an error: it shows the same
                    // confirmation as a successful request.
                    if (userSecurityValidationInfo == null) {
                        action.call();
                        showConfirmation();
                    } else if (userSecurityValidationInfo.getIsEmailValidationEnabled()
                            && !EmailValidationStatusEnum.Validated.equalsTo(userSecurityValidationInfo.getIsEmailValidated())) {
                        // Validation enabled together with any status other than Validated sends
                        // the user to enter a registration code, carrying the username and URL
                        // along.
                        action.call();
                        requestRegistrationCode(username);
                    } else {
                        // There is no registration code on this path, so null fills that slot and
                        // true is passed as the third argument, unlike in the code step.
                        ForgotPasswordRequest request = new ForgotPasswordRequest(username, null, true, "android", TextUtils.getBaseURL(memberPortalWebsiteUrl));
                        apiManager.resolveService(AnonymousService.class).forgotPassword(request)
                                .subscribe(ForgotPasswordEnterUserNameActivity.this, (response) -> {
                                    if (response.isSuccess()) {
                                        showConfirmation();
                                    } else {
                                        requestErrorActivity(response.getMessage());
                                    }
                                });
                        // Here action is called after the nested request has been set up, while in
                        // the other two branches it is called before the next screen starts.
                        action.call();
                    }
        });

    }

    private void requestErrorActivity(String errorMessage) {
        startActivity(ForgotPasswordAndUsernameErrorActivity.createIntent(this, errorMessage));
    }

    /**
     * Passes the trimmed username and the stored portal URL to the next step through its
     * createIntent.
     */
    private void requestRegistrationCode(String username) {
        startActivity(ForgotPasswordEnterRegistrationCodeActivity.createIntent(this, username, memberPortalWebsiteUrl));
    }

    /**
     * Starts the confirmation without finishing, so this form stays below it on the back stack.
     */
    private void showConfirmation() {
        Intent intent = new Intent(ForgotPasswordEnterUserNameActivity.this, EmailSentActivity.class);
        startActivity(intent);
    }
}
