/*
 * Collects the payer's name, bank name, routing number and account number for an ACH payment,
 * cleaning the name fields as they are typed. onCreate reads the amount and fee from the extras
 * that createIntent sets. On submit, onClick runs local checks and then a server check of the
 * routing number. Only when that check returns no error does submitPayment build a
 * PaymentAchRequest, fetch the user payment agreement and open the agreement screen with the
 * request and the total. The request is stored in onSaveInstanceState and restored in onCreate, so
 * it outlives a recreation of the activity.
 */
package com.zalnolio.cobradirectbill.activities.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseEditActivity;
import com.zalnolio.cobradirectbill.activities.agreement.AccountPaymentAgreementActivity;
import com.zalnolio.cobradirectbill.activities.agreement.AgreementActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AchService;
import com.zalnolio.cobradirectbill.communication.retrofit.api.UserService;
import com.zalnolio.cobradirectbill.enums.AchAccountType;
import com.zalnolio.cobradirectbill.enums.AgreementType;
import com.zalnolio.cobradirectbill.models.PaymentAchRequest;
import com.zalnolio.cobradirectbill.models.User;
import com.zalnolio.cobradirectbill.models.payments.ValidateRoutingNumberRequest;
import com.zalnolio.cobradirectbill.utils.Global;
import com.zalnolio.cobradirectbill.utils.PaymentType;
import com.zalnolio.cobradirectbill.utils.TextObfuscator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Activity for processing ACH payments.
 *
 */
public class BankAccountPaymentActivity extends BaseEditActivity implements View.OnClickListener {

    /**
     * Both values stay 0.0 when their extra is absent, and they are added together only when the
     * agreement screen is opened.
     */
    private double amount;
    private double convenienceFee;
    private EditText firstName;
    private EditText middleInitial;
    private EditText lastName;
    private EditText bankName;
    private EditText routingNumber;
    private EditText accountNumber;
    /**
     * Null until submitPayment first runs. It is the value written to and read back from the
     * saved-state bundle under "PaymentAchRequest".
     */
    private PaymentAchRequest paymentAchRequest;

    /**
     * Creates a new intent to launch a bank account payment activity.
     *
     * @param context       context
     * @param amount        amount due
     * @param convenienceFee convenience fee
     * @return returns a new intent
     */
    public static Intent createIntent(Context context, double amount, double convenienceFee) {

        // These extra keys must match the ones onCreate checks with hasExtra, or the amount and
        // fee silently stay 0.0.
        Intent intent = new Intent(context, BankAccountPaymentActivity.class);
        intent.putExtra("payment.amount.due.extra", amount);
        intent.putExtra("convenience.fee.extra", convenienceFee);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A fresh start has no bundle. A recreated activity gets back the request built before
        // recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("PaymentAchRequest")) {
                paymentAchRequest = (PaymentAchRequest) savedInstanceState.getSerializable("PaymentAchRequest");
            }
        }

        setContentView(R.layout.activity_bank_account_payment);
        setupToolbar(true);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("payment.amount.due.extra")) {
                amount = intent.getDoubleExtra("payment.amount.due.extra", 0.0);
            }
            if (intent.hasExtra("convenience.fee.extra")) {
                convenienceFee = intent.getDoubleExtra("convenience.fee.extra", 0.0);
            }
        }

        // Names may not contain special characters
        firstName = findViewById(R.id.bank_account_edit_firstname);
        // First and last names keep only letters, digits and spaces. The middle initial keeps only
        // letters and spaces. The bank name keeps letters, periods, spaces and hyphens, since the
        // trailing "-" in its class is literal. Each watcher also cuts its field to its Global
        // limit.
        firstName.addTextChangedListener(createTextWatcher(firstName, Global.MAX_FIRST_NAME_INPUT_LENGTH, "[^a-zA-Z0-9 ]"));

        middleInitial = findViewById(R.id.bank_account_edit_middle_initial);
        middleInitial.addTextChangedListener(createTextWatcher(middleInitial, Global.MAX_MIDDLE_INITIAL_INPUT_LENGTH, "[^a-zA-Z ]"));

        lastName = findViewById(R.id.bank_account_edit_lastname);
        lastName.addTextChangedListener(createTextWatcher(lastName, Global.MAX_LAST_NAME_INPUT_LENGTH, "[^a-zA-Z0-9 ]"));

        bankName = findViewById(R.id.bank_account_edit_bank_name);
        bankName.addTextChangedListener(createTextWatcher(bankName, Global.MAX_BANK_NAME_INPUT_LENGTH, "[^a-zA-Z. -]"));

        TextObfuscator textObfuscator = new TextObfuscator();

        routingNumber = findViewById(R.id.bank_account_edit_routing_number);
        // The routing number has only a length cap and no character filter. Its format is checked
        // at submit, where exactly 9 characters are required.
        routingNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Global.MAX_ROUTING_NUMBER_INPUT_LENGTH)});

        accountNumber = findViewById(R.id.bank_account_edit_account_number);
        accountNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Global.MAX_ACCOUNT_NUMBER_INPUT_LENGTH)});
        // A transformation method changes only what is drawn, so getText still returns the typed
        // digits that submitPayment sends.
        accountNumber.setTransformationMethod(textObfuscator);

        Button submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit) {
            // Both checks run on every click, but a routing format error takes priority. For
            // example, with an 8-character routing number and an empty first name, only the
            // routing field is focused this time.
            final EditText errorView = validateAllFields();
            final EditText requiredView = enforceRequiredFields();
            if (errorView != null) {
                errorView.requestFocusFromTouch();
            } else if (requiredView != null) {
                requiredView.setError(getString(R.string.error_required_field));
                requiredView.requestFocusFromTouch();
            } else {
                // The trimmed routing number goes to the server. A non-empty error string from the
                // response is shown on the routing field, and the payment is not submitted.
                apiManager.resolveService(AchService.class)
                        .validateRoutingNumber(new ValidateRoutingNumberRequest(routingNumber.getText().toString().trim()))
                        .subscribe(this, (response, finishLoading) -> {
                            // TextUtils.isEmpty treats both null and "" as no error.
                            if (TextUtils.isEmpty(response.getError())) {
                                submitPayment();
                                finishLoading.call();
                            } else {
                                finishLoading.call();
                                routingNumber.setError(response.getError());
                            }
                        });
            }
        }
    }

    /**
     * Creates a text watcher for the edit text in order to constrain the acceptable values.
     *
     * @param editText   edit text
     * @param limit      character limit
     * @param constraint regular expression matching the characters to remove
     * @return returns a text watcher
     */
    private TextWatcher createTextWatcher(final EditText editText, final int limit, final String constraint) {
        // Each call returns a new watcher with its own length field, so fields never share state.
        return new TextWatcher() {
            private int length = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                length = before + count;
                String text = editText.getText().toString();
                // Every character that matches the negated class is removed. For example,
                // "Ann-Marie" with "[^a-zA-Z0-9 ]" becomes "AnnMarie".
                String replacedText = BankAccountPaymentActivity.stringFilter(text, constraint);
                if (!text.equals(replacedText)) {
                    // setText calls this watcher again. The second pass finds nothing left to
                    // remove, so the nesting stops after one level.
                    editText.setText(replacedText);
                    // setText resets the caret, so it is moved back to the end; any other edit
                    // keeps it where the user put it.
                    editText.setSelection(editText.length());
                }
                // The field's real length after filtering is what afterTextChanged compares with
                // the limit.
                length = editText.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This removes everything past the limit. For example, limit 32 with 35
                // characters deletes the last 3.
                if (length > limit) {
                    s.delete(limit, s.length());
                }
            }
        };
    }

    /**
     * Filters a string based on the pattern.
     *
     * @param str     string to filter
     * @param pattern regular expression string
     * @return returns the filtered string
     * @throws PatternSyntaxException exception if the pattern is invalid
     */
    public static String stringFilter(String str, String pattern) throws PatternSyntaxException {
        // The pattern is compiled on every call, so it runs on every keystroke. The patterns
        // passed in this class are fixed literals.
        Pattern r = Pattern.compile(pattern);

        Matcher m = r.matcher(str);
        // Every match is deleted. An empty input string returns an empty string.
        return m.replaceAll("");
    }

    /**
     * Checks to see if any text fields are missing text.
     *
     * @return returns an edit text which has not satisfied the requirement of having a value
     */
    private EditText enforceRequiredFields() {
        // The order of the checks decides which empty field is reported first. The middle initial
        // is optional, and the routing number is covered by validateAllFields instead.
        if (firstName.getText().length() == 0) {
            return firstName;
        } else if (lastName.getText().length() == 0) {
            return lastName;
        } else if (bankName.getText().length() == 0) {
            return bankName;
        } else if (accountNumber.getText().length() == 0) {
            return accountNumber;
        } else {
            return null;
        }
    }

    /**
     * Validates all of the fields.
     *
     * @return returns the first field detected which is not valid
     */
    private EditText validateAllFields() {
        // Only the routing number format is checked here. The field is returned so onClick can
        // focus it.
        if (!isValidRoutingNumberFormat()) {
            return routingNumber;
        } else {
            return null;
        }
    }


    /**
     * Ensures that the routing number is in the correct format.
     *
     * @return returns true if it is acceptable
     */
    private boolean isValidRoutingNumberFormat() {
        // The check counts characters, not digits. The error is set here as a side effect, so
        // onClick only needs to move focus.
        if (routingNumber.getText().length() != 9) {
            routingNumber.setError(getString(R.string.error_routing_number));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Submits the payment.
     */
    public void submitPayment() {
        String firstNameStr = firstName.getText().toString();
        String middleInitialStr = middleInitial.getText().toString();
        String lastNameStr = lastName.getText().toString();
        String bankNameStr = bankName.getText().toString();
        String routingNumberStr = routingNumber.getText().toString();
        String accountNumberStr = accountNumber.getText().toString();
        Spinner accountTypeSpinner = findViewById(R.id.account_type_spinner);
        // The spinner's displayed label is mapped through AchAccountType to the description that
        // goes into the request.
        String selectedAccountType = AchAccountType.getAccountTypeDescription(accountTypeSpinner.getSelectedItem().toString());

        User user = getSignedInUser();
        // The argument order follows the PaymentAchRequest constructor. The amount and fee are
        // passed separately, not as a sum.
        paymentAchRequest = new PaymentAchRequest(user.getMemberId(), user.getMemberType(), firstNameStr, middleInitialStr,
                lastNameStr, routingNumberStr, accountNumberStr, selectedAccountType, bankNameStr, convenienceFee, amount);

        // The request is built before the agreement call, and the callback reads it from the field
        // once the agreement arrives.
        apiManager.resolveService(UserService.class).getUserAgreement(AgreementType.UserPayment).subscribe(this, agreement -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("agreement.bundle", paymentAchRequest);
            // The agreement screen receives the total. For example, 50.00 due plus a 2.50 fee
            // gives 52.50.
            bundle.putDouble("payment.amount.due.extra", amount + convenienceFee);
            bundle.putSerializable("payment.type.extra", PaymentType.ACCOUNT);
            Intent intent = AgreementActivity.createIntent(BankAccountPaymentActivity.this,
                    AccountPaymentAgreementActivity.class,
                    agreement, bundle);
            startActivity(intent);
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the value is in the bundle the system keeps. It is null if no
        // submission has happened yet.
        outState.putSerializable("PaymentAchRequest", paymentAchRequest);
        super.onSaveInstanceState(outState);
    }

}
