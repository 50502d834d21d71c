/*
 * Member registration form. It collects a registration code, a social security number split over
 * three fields, an email, a username and a password. Several fields are checked as soon as they
 * lose focus, and every field is checked again when continue is pressed. Fixed-length fields move
 * focus to the next field once they are full. Only when all fields pass and the agreement flag is
 * set does it ask the anonymous service to validate the details. Only after that validation
 * succeeds does it submit the registration and open the success screen.
 */
package com.zalnolio.cobradirectbill.activities.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseEditActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AnonymousService;
import com.zalnolio.cobradirectbill.fragments.AgreementFragment;
import com.zalnolio.cobradirectbill.models.registration.RegistrationDetail;
import com.zalnolio.cobradirectbill.models.registration.UserRegistration;
import com.zalnolio.cobradirectbill.utils.ConfigHelper;
import com.zalnolio.cobradirectbill.utils.Global;
import com.zalnolio.cobradirectbill.utils.TextWatcherImpl;
import com.zalnolio.cobradirectbill.view.EditEmailText;

public class RegistrationActivity extends BaseEditActivity implements AgreementFragment.OnAcceptedChangedListener,
        View.OnClickListener {
    /**
     * Builds the launch intent, with the agreement text as an extra; without that extra, onCreate
     * adds no agreement fragment.
     */
    public static Intent createIntent(Context context, String agreementText) {
        Intent intent = new Intent(context, RegistrationActivity.class);
        intent.putExtra(AGREEMENT_TEXT, agreementText);
        return intent;
    }

    /**
     * The same key names both the intent extra and the fragment's argument, so the text passes
     * through under one name.
     */
    private static final String AGREEMENT_TEXT = "agreement.text";

    private EditText code;
    private EditText socialSecurity1;
    private EditText socialSecurity2;
    private EditText socialSecurity3;
    private EditEmailText email;
    private EditText username;
    private EditText password;
    private EditText confirmPassword;

    /**
     * Starts false and changes only through onAcceptedChanged; continue will not submit while it
     * is false.
     */
    private boolean isAgreementAccepted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        setupToolbar(true);

        // This activity is passed to the fragment and implements its accepted-changed listener.
        if (getIntent().hasExtra(AGREEMENT_TEXT)) {
            String agreement = getIntent().getStringExtra(AGREEMENT_TEXT);
            Bundle args = new Bundle();
            args.putString(AGREEMENT_TEXT, agreement);
            getFragmentManager().beginTransaction().add(R.id.agreement_fragment_container,
                    AgreementFragment.create(this, args)).commit();
        }

        code = findViewById(R.id.registration_code);
        socialSecurity1 = findViewById(R.id.social_security_1);
        socialSecurity2 = findViewById(R.id.social_security_2);
        socialSecurity3 = findViewById(R.id.social_security_3);
        email = findViewById(R.id.email_address);
        username = findViewById(R.id.create_username);
        password = findViewById(R.id.create_password);
        confirmPassword = findViewById(R.id.confirm_password);

        // Auto-advance chain: code, then the three social security parts, then email. The lengths
        // 3, 2 and 4 split a nine-digit number, so typing the third digit of the first part moves
        // focus to the second part.
        code.addTextChangedListener(new FieldTextWatcher(Global.REGISTRATION_CODE_LENGTH, socialSecurity1));
        socialSecurity1.addTextChangedListener(new FieldTextWatcher(3, socialSecurity2));
        socialSecurity2.addTextChangedListener(new FieldTextWatcher(2, socialSecurity3));
        socialSecurity3.addTextChangedListener(new FieldTextWatcher(4, email));

        // Only the last social security part gets a blur check, because that check covers all
        // three parts and reports its error on that field.
        code.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                validateRegistrationCodeFormat();
            }
        });
        socialSecurity3.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                validateSocialSecurityFormat();
            }
        });
        username.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                validateUsernameFormat();
            }
        });
        password.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                validatePasswordFormat();
            }
        });
        confirmPassword.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                validateMatchingPasswords();
            }
        });

        Button nextButton = findViewById(R.id.continue_button);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_button: {
                // Returns the first failing field in form order, or null, and focusing that field
                // takes the user to the error. The agreement is checked only after every field
                // passes.
                EditText firstInvalidField = validateAllFields();
                if (firstInvalidField != null) {
                    firstInvalidField.requestFocusFromTouch();

                } else if (!isAgreementAccepted) {
                    showToast(R.string.warning_accept);

                } else {
                    // The two requests run in sequence: validateRegistrationDetails checks the
                    // code and the number, and registerMember is sent only on success, with the
                    // same details plus the email, username and password.
                    RegistrationDetail details = getRegistrationDetail();
                    apiManager.resolveService(AnonymousService.class)
                            .validateRegistrationDetails(details)
                            .subscribe(this, (response, unlock) -> {
                        if (response.isSuccess()) {
                            UserRegistration registration = new UserRegistration(
                                    email.getText().toString(), username.getText().toString(),
                                    password.getText().toString(), details);
                            apiManager.resolveService(AnonymousService.class)
                                    .registerMember(registration)
                                    .subscribe(this, registrationResponse -> {
                                if (registrationResponse.isSuccess()) {
                                    startActivity(new Intent(this, SuccessfulRegistrationActivity.class));
                                    finish();
                                } else {
                                    showToast(registrationResponse.getMessage());
                                }
                            });
                            // Called right after the registration request is subscribed to, not
                            // inside its callback.
                            unlock.call();
                        } else {
                            unlock.call();
                            // A failed check with a valid code points to the social security
                            // number, so a local message replaces the server's message.
                            if (response.getIsRegistrationCodeValid()) {
                                showToast(R.string.message_invalid_social_security_number);
                            } else {
                                showToast(response.getMessage());
                            }
                        }
                    });
                }
            } break;
        }
    }

    @NonNull
    private RegistrationDetail getRegistrationDetail() {
        // The parts are joined without separators: 123, 45 and 6789 give 123456789.
        String socialSecurityNumber = socialSecurity1.getText().toString()
                + socialSecurity2.getText().toString() + socialSecurity3.getText().toString();

        // The second argument is a string resource, and the last comes from the app configuration
        // key app_customer_name.
        return new RegistrationDetail(socialSecurityNumber, getString(R.string.SSN),
                code.getText().toString(), ConfigHelper.getValue(this, "app_customer_name"));
    }

    /**
     * Checks stop at the first failure, so only that field gets an error set. A social security
     * failure returns the third part, which is where its error is shown.
     */
    private EditText validateAllFields() {
        if (!validateRegistrationCodeFormat()) {
            return code;
        }

        if (!validateSocialSecurityFormat()) {
            return socialSecurity3;
        }

        if (!email.isValid()) {
            return email;
        }

        if (!validateUsernameFormat()) {
            return username;
        }

        if (!validatePasswordFormat()) {
            return password;
        }

        if (!validateMatchingPasswords()) {
            return confirmPassword;
        }

        return null;
    }

    private boolean validateRegistrationCodeFormat() {
        // Only a minimum length is enforced here; the characters of the code are not checked.
        if (code.getText().length() < Global.REGISTRATION_CODE_LENGTH) {
            code.setError(getString(R.string.error_registration_code));
            return false;
        }
        return true;
    }

    /**
     * The minimum lengths 3, 2 and 4 match the auto-advance lengths, and longer input is not
     * rejected here.
     */
    private boolean validateSocialSecurityFormat() {
        if (socialSecurity1.getText().length() >= 3
                && socialSecurity2.getText().length() >= 2
                && socialSecurity3.getText().length() >= 4) {
            return true;
        } else {
            socialSecurity3.setError(getString(R.string.error_social_security_number));
            return false;
        }
    }

    private boolean validateUsernameFormat() {
        if (username.getText().length() < Global.MIN_USERNAME_LENGTH) {
            username.setError(getString(R.string.error_username));
            return false;
        }
        return true;
    }

    private boolean validatePasswordFormat() {
        String passwordText = password.getText().toString();

        // Length is checked first, so a short password shows only the length error.
        if (passwordText.length() < Global.MIN_PASSWORD_LENGTH) {
            password.setError(getString(R.string.error_password_length));
            return false;
        }

        // Needs at least one digit and one character that is neither an ASCII letter nor a digit:
        // abcdefg1 fails, while abcdef1! passes if it meets the minimum length.
        if (!passwordText.matches(".*[0-9].*") || !passwordText.matches(".*[^A-Za-z0-9].*")) {
            password.setError(getString(R.string.error_password_special_character));
            return false;
        }
        return true;
    }

    private boolean validateMatchingPasswords() {
        // Exact, case-sensitive comparison. Two empty fields match, but validateAllFields reaches
        // this check only after the password format has passed.
        if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            confirmPassword.setError(getString(R.string.error_password_match));
            return false;
        }
        return true;
    }


    @Override
    public void onAcceptedChanged(boolean isAccepted) {
        // Listener callback for the agreement; the stored value is read only when continue is
        // pressed.
        isAgreementAccepted = isAccepted;
    }

    /**
     * Moves focus to a given next field when the text length becomes exactly fieldLength; it
     * neither trims nor blocks extra characters.
     */
    private final class FieldTextWatcher extends TextWatcherImpl {

        private final int fieldLength;
        private final EditText nextFieldEditText;

        FieldTextWatcher(int fieldLength, EditText nextFieldEditText) {
            this.fieldLength = fieldLength;
            this.nextFieldEditText = nextFieldEditText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length must equal fieldLength, so deleting below it or typing past it does not
            // move focus; the non-empty test matters only for a zero length.
            if (s.length() > 0 && s.length() == fieldLength) {
                nextFieldEditText.requestFocus();
            }
        }
    }
}
