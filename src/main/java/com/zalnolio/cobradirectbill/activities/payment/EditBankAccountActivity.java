/*
 * Edits the member's recurring ACH bank account, prefilling the fields from a
 * RecurringAchPaymentInfo extra when the member already has an account. Text watchers strip
 * disallowed characters and cut over-long names as the user types. onClick checks the routing
 * number's length and the required fields before sending the routing number to the ACH service.
 * When the service accepts it, the form becomes a SaveRecurringAchPaymentRequest, the recurring
 * payment agreement is fetched and the agreement screen is started for a result. A RESULT_OK from
 * that screen returns the new account info to the caller and finishes this screen. The pending
 * request is kept in instance state so it survives recreation while the agreement screen is open.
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
import com.zalnolio.cobradirectbill.activities.agreement.AgreementActivity;
import com.zalnolio.cobradirectbill.activities.agreement.RecurringPaymentAgreementActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AchService;
import com.zalnolio.cobradirectbill.communication.retrofit.api.UserService;
import com.zalnolio.cobradirectbill.enums.AchAccountType;
import com.zalnolio.cobradirectbill.enums.AchStatus;
import com.zalnolio.cobradirectbill.enums.AgreementType;
import com.zalnolio.cobradirectbill.models.payments.RecurringAchPaymentInfo;
import com.zalnolio.cobradirectbill.models.payments.SaveRecurringAchPaymentRequest;
import com.zalnolio.cobradirectbill.models.payments.ValidateRoutingNumberRequest;
import com.zalnolio.cobradirectbill.utils.Constants;
import com.zalnolio.cobradirectbill.utils.Global;
import com.zalnolio.cobradirectbill.utils.TextObfuscator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class EditBankAccountActivity extends BaseEditActivity implements View.OnClickListener{

    private EditText firstName;
    private EditText lastName;
    private EditText bankName;
    private EditText routingNumber;
    private EditText accountNumber;
    private Spinner accountType;

    /**
     * Set only when the intent carries the extra; fillBankAccountData and checkEditText read it.
     */
    private RecurringAchPaymentInfo existingAccount;

    /**
     * Built after server validation and read in onActivityResult, possibly after this activity has
     * been recreated.
     */
    private SaveRecurringAchPaymentRequest recurringAchPaymentRequest;

    public static Intent createIntent(Context context, RecurringAchPaymentInfo existingAccount) {
        Intent intent = new Intent(context, EditBankAccountActivity.class);
        intent.putExtra("RecurringAchPaymentInfo", existingAccount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bank_account);
        setupToolbar(true);

        firstName = findViewById(R.id.bank_account_edit_firstname);
        // Name fields keep letters, digits and spaces; the bank name keeps letters, dots, spaces
        // and hyphens.
        firstName.addTextChangedListener(createTextWatcher(firstName, Global.MAX_FIRST_NAME_INPUT_LENGTH, "[^a-zA-Z0-9 ]"));
        lastName = findViewById(R.id.bank_account_edit_lastname);
        lastName.addTextChangedListener(createTextWatcher(lastName, Global.MAX_LAST_NAME_INPUT_LENGTH, "[^a-zA-Z0-9 ]"));
        bankName = findViewById(R.id.bank_account_edit_bank_name);
        bankName.addTextChangedListener(createTextWatcher(bankName, Global.MAX_BANK_NAME_INPUT_LENGTH, "[^a-zA-Z. -]"));

        routingNumber = findViewById(R.id.bank_account_edit_routing_number);
        // Routing and account numbers are capped by a LengthFilter, which refuses input past the
        // limit instead of cutting it afterwards.
        routingNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Global.MAX_ROUTING_NUMBER_INPUT_LENGTH)});

        accountNumber = findViewById(R.id.bank_account_edit_account_number);
        accountNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Global.MAX_ACCOUNT_NUMBER_INPUT_LENGTH)});
        accountNumber.setTransformationMethod(new TextObfuscator());

        accountType = findViewById(R.id.account_type_spinner);

        Button proceedButton = findViewById(R.id.submit);
        proceedButton.setOnClickListener(this);

        if (getIntent().hasExtra("RecurringAchPaymentInfo")) {
            existingAccount = (RecurringAchPaymentInfo)getIntent().getSerializableExtra("RecurringAchPaymentInfo");
            fillBankAccountData();
        }

        // Restores only the pending request; it stays null on a first launch or when none had been
        // built.
        if(savedInstanceState != null && savedInstanceState.containsKey("RecurringAchPaymentRequest")){
            this.recurringAchPaymentRequest =(SaveRecurringAchPaymentRequest) savedInstanceState.getSerializable("RecurringAchPaymentRequest");
        }
    }

    private void fillBankAccountData() {
        // Leaves the form empty when the member has no account yet.
        if(existingAccount.isMemberHasAchAccount()) {
            firstName.setText(existingAccount.getFirstName());
            lastName.setText(existingAccount.getLastName());
            bankName.setText(existingAccount.getBankName());
            routingNumber.setText(existingAccount.getRoutingNumber());
            accountNumber.setText(existingAccount.getAccountNumber());
            if(existingAccount.getAchAccountType() != null) {
                // The spinner position is taken from the enum ordinal, so the spinner's items must
                // follow AchAccountType's declaration order.
                accountType.setSelection(existingAccount.getAchAccountType().ordinal());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any click reaches this method, since only the submit button registers the listener; a
        // format error takes priority over a missing required field.
        EditText focusField = validateAllFields();
        EditText requiredField = enforceRequiredFields();
        if (focusField != null) {
            focusField.requestFocusFromTouch();
        } else if (requiredField != null) {
            requiredField.setError(getString(R.string.error_required_field));
            requiredField.requestFocusFromTouch();
        } else {
            submitBankAccountInformation();
        }
    }

    private EditText validateAllFields() {
        EditText invalidField = null;
        if (!isValidRoutingNumberFormat()) {
            invalidField = routingNumber;
        }
        return invalidField;
    }

    private boolean isValidRoutingNumberFormat() {
        boolean valid = true;
        // Exactly nine characters are accepted; both 8 and 10 set the error.
        if (routingNumber.getText().length() != 9) {
            routingNumber.setError(getString(R.string.error_routing_number));
            valid = false;
        }
        return valid;
    }

    /**
     * Each watcher is bound to one field and its own pattern; regEx is a negated character class,
     * so every character outside the allowed set is removed.
     */
    public TextWatcher createTextWatcher(EditText editText, int maxLength, String regEx) {
        return new TextWatcher() {
            private int length = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                length = before + count;

                String text = editText.getText().toString();
                // Example: with "[^a-zA-Z0-9 ]", typing "O'Neil" leaves "ONeil". The setText call
                // fires this watcher again, and on that pass the text already matches the filter,
                // so the recursion stops.
                String filteredText = stringFilter(text, regEx);
                if (!text.equals(filteredText)) {
                    editText.setText(filteredText);
                    // setText resets the cursor, so it is moved to the end; any other edit keeps
                    // it where the user put it.
                    editText.setSelection(editText.length());
                }
                // Holds the field's current length for afterTextChanged, which runs after this
                // method.
                length = editText.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Truncates to maxLength by deleting from maxLength to the end. With max 32 and
                // 35 characters, characters 32 to 34 are removed.
                if (length > maxLength) {
                    s.delete(maxLength, s.length());
                }
            }
        };
    }

    private EditText enforceRequiredFields() {
        EditText invalidField = null;
        if (firstName.getText().length() == 0) {
            invalidField = firstName;
        } else if (lastName.getText().length() == 0) {
            invalidField = lastName;
        } else if (bankName.getText().length() == 0) {
            invalidField = bankName;
        } else if (accountNumber.getText().length() == 0) {
            invalidField = accountNumber;
        }
        return invalidField;
    }

    @Override
    public boolean checkEditText() {
        // Falls back to the base check when there is no complete existing account to compare
        // against.
        if(existingAccount.getFirstName() == null ||
                existingAccount.getLastName() == null ||
                existingAccount.getBankName() == null ||
                existingAccount.getRoutingNumber() == null ||
                existingAccount.getAccountNumber() == null ||
                existingAccount.getAchAccountType() == null ||
                existingAccount.isMemberHasAchAccount() == false) {
            return super.checkEditText();
        }

        // Returns true when any field differs from the stored account; the account type is
        // compared by enum name against the spinner's text.
        return !(existingAccount.getFirstName().equals(firstName.getText().toString())
                && existingAccount.getLastName().equals(lastName.getText().toString())
                && existingAccount.getBankName().equals(bankName.getText().toString())
                && existingAccount.getRoutingNumber().equals(routingNumber.getText().toString())
                && existingAccount.getAccountNumber().equals(accountNumber.getText().toString())
                && existingAccount.getAchAccountType().name().equals(accountType.getSelectedItem().toString()));

    }

    /**
     * The pattern is compiled on each call, and an invalid pattern throws PatternSyntaxException.
     */
    public static String stringFilter(String str, String pattern) throws PatternSyntaxException {
        // Remove every match of the given pattern.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    private SaveRecurringAchPaymentRequest getSaveRecurringAchPaymentRequest() {
        String firstname = firstName.getText().toString();
        String lastname = lastName.getText().toString();
        String bank = bankName.getText().toString();
        String routing = routingNumber.getText().toString();
        String account = accountNumber.getText().toString();
        // valueOf needs the spinner text to equal an AchAccountType constant name exactly; any
        // other text throws IllegalArgumentException.
        AchAccountType achAccountType = AchAccountType.valueOf(accountType.getSelectedItem().toString());
        // The account is saved with status ACTIVE whether it is new or edited.
        return new SaveRecurringAchPaymentRequest(account, achAccountType, AchStatus.ACTIVE, bank, routing, firstname, lastname);
    }

    public void submitBankAccountInformation() {
        // Only the routing number is sent for server validation, with surrounding whitespace
        // trimmed.
        apiManager.resolveService(AchService.class)
                .validateRoutingNumber(new ValidateRoutingNumberRequest(routingNumber.getText().toString().trim()))
        .subscribe(this,
        (response, callback) -> {
            if (TextUtils.isEmpty(response.getError())) {
                // The request is built and stored before the agreement is fetched, so
                // onActivityResult can later turn it into the returned info.
                this.recurringAchPaymentRequest = this.getSaveRecurringAchPaymentRequest();
                Bundle bundle = new Bundle();
                bundle.putSerializable("agreement.bundle", this.recurringAchPaymentRequest);

                apiManager.resolveService(UserService.class).getUserAgreement(AgreementType.UserRecurringPayment)
                .subscribe(this,
                (agreement) -> {
                    // request code 1: recurring payment agreement
                    startActivityForResult(AgreementActivity.createIntent(this, RecurringPaymentAgreementActivity.class, agreement, bundle),
                            Constants.AGREEMENT_CONFIRMATION_REQUEST_CODE);
                });
                // callback.call() runs right after the agreement request is subscribed, not after
                // that request completes.
                callback.call();
            } else {
                callback.call();
                routingNumber.setError(response.getError());
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than RESULT_OK, leaves this screen open.
        if (requestCode == Constants.AGREEMENT_CONFIRMATION_REQUEST_CODE && resultCode == RESULT_OK) {
            // The result intent carries a RecurringAchPaymentInfo built from the stored request
            // with the flag set to true.
            setResult(RESULT_OK, RecurringPaymentsActivity.createIntent(this, RecurringAchPaymentInfo.createRecurringAchPaymentInfo(recurringAchPaymentRequest, true)));
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("RecurringAchPaymentRequest", recurringAchPaymentRequest);
        super.onSaveInstanceState(outState);
    }
}
