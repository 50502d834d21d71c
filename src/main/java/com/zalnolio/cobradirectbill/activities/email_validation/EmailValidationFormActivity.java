/*
 * Collects an email address and asks the server to send a validation message to it, then routes to
 * a result screen. The address arrives as an intent extra set by createIntent and prefills the
 * input in onCreate. On submit, the click listener first fetches customer contact info and keeps
 * it in a field. It then builds a ValidateEmailRequest from the address and the base of the
 * contact info's website URL, and sends it. The reply picks one of three follow-up screens, and
 * the form finishes itself after starting the one that applies.
 */
package com.zalnolio.cobradirectbill.activities.email_validation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.InformationService;
import com.zalnolio.cobradirectbill.communication.retrofit.api.UserService;
import com.zalnolio.cobradirectbill.models.email_validatation.ValidateEmailRequest;
import com.zalnolio.cobradirectbill.models.help.CustomerContactInfo;
import com.zalnolio.cobradirectbill.utils.TextUtils;
import com.zalnolio.cobradirectbill.view.EditEmailText;

public class EmailValidationFormActivity extends BaseActivity {

    /**
     * Intent extra key that createIntent writes and onCreate reads back.
     */
    private static final String EMAIL_EXTRA = "email";
    /**
     * Set inside the contact-info callback and read in the nested validation callback, so the
     * support phone number can be passed to the limit screen.
     */
    private CustomerContactInfo customerContactInfo;
    private EditEmailText emailTextView;

    public static Intent createIntent(Context context, String email) {
        Intent intent = new Intent(context, EmailValidationFormActivity.class);
        intent.putExtra(EMAIL_EXTRA, email);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_email_form);
        setupToolbar(false);

        TextView title = findViewById(R.id.submit_email_form_title_text_view);
        title.setText(R.string.title_activity_email_validation);

        TextView subTitle = findViewById(R.id.submit_email_form_text_view);
        subTitle.setText(R.string.textview_email_validation_form);

        Button submitButton = findViewById(R.id.submit_email_button);
        submitButton.setText(R.string.send_validation_email_button);

        // emailTextView is looked up only inside this branch, so the send listener relies on the
        // field having been assigned here.
        if(getIntent().hasExtra(EMAIL_EXTRA)) {
            String email = getIntent().getStringExtra(EMAIL_EXTRA);
            emailTextView = findViewById(R.id.email_address_text);
            emailTextView.setText(email);
        }

        submitButton.setOnClickListener(sendEmailListener);
        // Cancelling logs the user out instead of returning to a previous screen.
        findViewById(R.id.cancel_submit_email_text_view).setOnClickListener(view -> logout(false));
    }

    private final View.OnClickListener sendEmailListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // isValid is the gate: an address it rejects sends no request at all.
            if (!emailTextView.isValid())
                return;
            // Read before any network call, so the request uses the text as it was when the button
            // was tapped.
            String email = emailTextView.getText().toString();

            apiManager.resolveService(InformationService.class).getCustomerContactInfo()
                    .subscribe(EmailValidationFormActivity.this, (customerContactInfo, action) -> {
                        // Stored on the activity so the inner reply handler can read the phone
                        // number after this lambda's parameter is no longer in use.
                        EmailValidationFormActivity.this.customerContactInfo = customerContactInfo;
                        ValidateEmailRequest request = new ValidateEmailRequest(email, "android", TextUtils.getBaseURL(customerContactInfo.getWebsiteUrl()));
                        apiManager.resolveService(UserService.class).validateUserEmail(request)
                                .subscribe(EmailValidationFormActivity.this, response -> {
                                    if (response.isSuccess()) {
                                        // A successful reply with the max-attempt flag leads to
                                        // the limit screen, carrying the phone number under the
                                        // key that screen reads. A successful reply without the
                                        // flag leads to the sent screen.
                                        if (response.isMaxAttempt()) {
                                            Intent intent = new Intent(EmailValidationFormActivity.this, ValidationEmailMaxAttemptsActivity.class);
                                            intent.putExtra("customer.phonenumber.extra", EmailValidationFormActivity.this.customerContactInfo.getPhone());
                                            EmailValidationFormActivity.this.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(EmailValidationFormActivity.this, ValidationEmailSentActivity.class);
                                            EmailValidationFormActivity.this.startActivity(intent);
                                        }
                                    } else {
                                        // Any unsuccessful reply leads to the generic validation
                                        // error screen.
                                        EmailValidationFormActivity.this.startActivity(new Intent(EmailValidationFormActivity.this, ValidationEmailErrorActivity.class));
                                    }
                                    // Runs for all three outcomes, so the form leaves the back
                                    // stack once a result screen has been started.
                                    EmailValidationFormActivity.this.finish();
                                });
                        // action is called only after the nested validation request has been set
                        // up.
                        action.call();
                    });
        }
    };
}
