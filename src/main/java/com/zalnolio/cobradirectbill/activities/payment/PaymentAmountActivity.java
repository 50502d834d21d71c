/*
 * Lets the member pay either the full amount due or a custom amount, and shows the selected
 * amount, the convenience fee and their total before sending the member on to a payment-details
 * screen. createIntent packs the amount due, the fee and the payment type into extras, and
 * onCreate reads them back. The screen then starts with the full-amount option selected. The input
 * filter limits the custom field to a dollar format, while the text watcher and the radio clicks
 * both run invalidateAmountFields so the three labels stay current. The continue button checks a
 * custom amount against the amount due. It then opens the bank-account or credit-card screen and
 * closes this one.
 */
package com.zalnolio.cobradirectbill.activities.payment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseEditActivity;
import com.zalnolio.cobradirectbill.models.MemberResponse;
import com.zalnolio.cobradirectbill.utils.KeyboardUtils;
import com.zalnolio.cobradirectbill.utils.PaymentType;

public class PaymentAmountActivity extends BaseEditActivity implements View.OnClickListener {
    /**
     * Up to eight integer digits, optionally followed by a dot and up to two decimals. The empty
     * string also matches, so the field can be cleared. For example, "12345678.99" and ".5" pass,
     * while "1.234" and "123456789" fail.
     */
    private static final String AMOUNT_FILTER_REGEX = "^\\d{0,8}(\\.\\d{0,2})?$";
    private static final String AMOUNT_PAYMENT_DUE_EXTRA = "payment.amount.due.extra";
    private static final String CONVENIENCE_FEE_EXTRA = "convenience.fee.extra";
    private static final String PAYMENT_TYPE_EXTRA = "payment.type.extra";

    private AppCompatRadioButton fullAmountRadioButton;
    private AppCompatRadioButton otherAmountRadioButton;
    private EditText amountEditText;
    private TextView amountDueTextView;
    private TextView convenienceFeeTextView;
    private TextView selectedAmountTextView;
    private TextView totalTextView;
    private PaymentType paymentType;
    /**
     * Amount due from the intent, 0 if the extra is absent. It is both the full-amount choice and
     * the upper bound for a custom amount in isValidAmountFormat.
     */
    private double amount;
    private double convenienceFee;
    /**
     * Mirrors which radio is checked. When true, the continue button skips validation of the text
     * field.
     */
    private boolean isFullAmount;

    // Ensures that the amount is properly formatted when entered by the user
    private final InputFilter filter = (source, sourceStart, sourceEnd, dest, destStart, destEnd) -> {
        // Form the updated string as it will be after the current change is applied
        StringBuilder builder = new StringBuilder(dest);
        // For example, with dest "12.3" and a "4" typed at the end the candidate is "12.34", which
        // passes; typing "5" next gives "12.345", which fails.
        builder.replace(destStart, destEnd, source.subSequence(sourceStart, sourceEnd).toString());

        // If the string that would result matches our pattern, accept the change
        if (builder.toString().matches(AMOUNT_FILTER_REGEX)) {
            // Under the InputFilter contract, returning null keeps the proposed change as it is.
            return null;
        } else {
            // If the source is empty, this is a deletion that would break the format, so keep the removed text
            if (source.length() == 0) {
                // For example, deleting the dot from "1234567.12" would leave nine digits, so the
                // dot is put back and the deletion has no effect.
                return dest.subSequence(destStart, destEnd);
            } else {
                // Do not accept this change
                return "";
            }
        }
    };

    /**
     * Runs for every accepted edit, so the selected amount and total follow the text as it is
     * typed.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            invalidateAmountFields();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // Creates an intent for PaymentAmountActivity
    public static Intent createIntent(Context context, MemberResponse member, PaymentType paymentType, double convenienceFee) {
        // getAmountDue is called directly on getNextPayment(), so the member must have a next
        // payment when this is called.
        Intent intent = new Intent(context, PaymentAmountActivity.class);
        intent.putExtra(AMOUNT_PAYMENT_DUE_EXTRA, member.getNextPayment().getAmountDue());
        intent.putExtra(CONVENIENCE_FEE_EXTRA, convenienceFee);
        intent.putExtra(PAYMENT_TYPE_EXTRA, paymentType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_amount);
        setupToolbar(true);

        // Views are looked up before the extras are read and before invalidateAmountFields runs,
        // because that method writes to those views.
        initViews();
        getIntentExtras();

        fullAmountRadioButton.setChecked(true);
        isFullAmount = true;

        // The amount-due label is set only here, since the amount due never changes after
        // onCreate.
        amountDueTextView.setText(getString(R.string.dollar_amount_format, amount));
        invalidateAmountFields();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The radio buttons come back checked as they were, so the flag and the cursor follow them.
        setRadioButtonState(fullAmountRadioButton.isChecked());
    }

    private void initViews() {
        fullAmountRadioButton = findViewById(R.id.radio_full_amount);
        fullAmountRadioButton.setOnClickListener(this);
        otherAmountRadioButton = findViewById(R.id.radio_other_amount);
        otherAmountRadioButton.setOnClickListener(this);

        // A leading minus on a state attribute matches views where that state is off, so unchecked
        // buttons are tinted dark gray and checked buttons get the accent color.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        };
        int[] colors = new int[]{Color.DKGRAY, ContextCompat.getColor(this, R.color.colorBlueAccent)};
        ColorStateList stateList = new ColorStateList(states, colors);

        otherAmountRadioButton.setButtonTintList(stateList);
        fullAmountRadioButton.setButtonTintList(stateList);

        Button continueButton = findViewById(R.id.next_button);
        continueButton.setOnClickListener(this);

        amountEditText = findViewById(R.id.edittext_other_amount);
        // The cursor stays hidden until the custom-amount option is chosen; setRadioButtonState
        // toggles it.
        amountEditText.setCursorVisible(false);
        amountEditText.setOnClickListener(this);
        amountEditText.addTextChangedListener(textWatcher);
        amountEditText.setFilters(new InputFilter[]{filter});

        amountDueTextView = findViewById(R.id.amount_due);
        selectedAmountTextView = findViewById(R.id.selected_amount_text_view);
        convenienceFeeTextView = findViewById(R.id.convenience_fee_text_view);
        totalTextView = findViewById(R.id.total_text_view);
    }

    private void getIntentExtras() {
        Intent intent = getIntent();

        // Any missing extra keeps its field default: 0 for the amounts and null for paymentType. A
        // null type later leads to the credit-card screen, because it is not ACCOUNT.
        if (intent != null) {
            if (intent.hasExtra(PAYMENT_TYPE_EXTRA)) {
                paymentType = (PaymentType) intent.getSerializableExtra(PAYMENT_TYPE_EXTRA);
            }
            if (intent.hasExtra(AMOUNT_PAYMENT_DUE_EXTRA)) {
                amount = intent.getDoubleExtra(AMOUNT_PAYMENT_DUE_EXTRA, 0);
            }
            if (intent.hasExtra(CONVENIENCE_FEE_EXTRA)) {
                convenienceFee = intent.getDoubleExtra(CONVENIENCE_FEE_EXTRA, 0);
            }
        }
    }

    private void invalidateAmountFields() {
        // The selected amount comes either from the amount due or from the text field, depending
        // on the checked radio.
        selectedAmountTextView.setText(getString(R.string.dollar_amount_format, getSelectedAmount()));

        convenienceFeeTextView.setText(getString(R.string.dollar_amount_format, convenienceFee));

        totalTextView.setText(getString(R.string.dollar_amount_format, calculateTotalAmount()));

    }

    /**
     * Text typed while the full-amount radio is checked does not affect the result.
     */
    private double getSelectedAmount() {
        if (fullAmountRadioButton.isChecked()) {
            return amount;
        } else {
            String amountString = amountEditText.getText().toString();
            return parseAmountValue(amountString);
        }
    }

    private double parseAmountValue(String amountString) {
        double amountValue = 0;

        // An empty string or a lone "." gives 0. Double.valueOf accepts forms such as "5." (5.0)
        // and ".5" (0.5), which the filter allows. A parse failure is printed and also leaves 0.
        if (!amountString.toString().equals(".") && amountString.length() > 0) {
            try {
                amountValue = Double.valueOf(amountString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return amountValue;
    }

    private double calculateTotalAmount() {
        // For example, a selected amount of 120.50 plus a fee of 2.95 shows a total of 123.45.
        return getSelectedAmount() + convenienceFee;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radio_full_amount:
                setRadioButtonState(true);
                break;
            case R.id.radio_other_amount:
                // Fall through
            case R.id.edittext_other_amount:
                setRadioButtonState(false);
                break;

            case R.id.next_button:
                // A full-amount payment needs no check; a custom amount must pass
                // isValidAmountFormat, which sets an error on the field when it fails.
                if (isFullAmount || isValidAmountFormat()) {
                    goToPaymentInfoScreen(paymentType);
                }
                break;
            default:
                break;
        }
    }

    private void setRadioButtonState(boolean isFullAmountSelection) {
        fullAmountRadioButton.setChecked(isFullAmountSelection);
        otherAmountRadioButton.setChecked(!isFullAmountSelection);
        View currentFocus = getCurrentFocus();
        // The keyboard is hidden only when switching to the full amount, because the custom option
        // still needs it.
        if (isFullAmountSelection && currentFocus != null) {
            KeyboardUtils.hideKeyboard(this, currentFocus);
        }
        amountEditText.setCursorVisible(!isFullAmountSelection);
        isFullAmount = isFullAmountSelection;
        invalidateAmountFields();
    }

    private void goToPaymentInfoScreen(PaymentType paymentType) {
        Intent paymentInfoIntent;
        // ACCOUNT goes to the bank-account screen, and every other value, including null, goes to
        // the credit-card screen. Both receive the selected amount and the fee separately, not the
        // total.
        if (paymentType == PaymentType.ACCOUNT) {
            paymentInfoIntent = BankAccountPaymentActivity.createIntent(this, getSelectedAmount(), convenienceFee);
        } else {
            paymentInfoIntent = CreditCardPaymentActivity.createIntent(this, getSelectedAmount(), convenienceFee);
        }

        startActivity(paymentInfoIntent);
        // Finishing removes this screen, so going back from the next screen does not return here.
        finish();
    }

    private boolean isValidAmountFormat() {
        String amountString = amountEditText.getText().toString();
        double selectedAmount = parseAmountValue(amountString);

        // The checks run in order: empty text, then above the amount due, then zero or less. For
        // example, with 100 due, "150" gets the invalid-amount error quoting 100, while "0" or "."
        // gets the no-amount error.
        if (TextUtils.isEmpty(amountString)) {
            amountEditText.setError(getString(R.string.error_no_amount_specified));
            return false;
        } else if (selectedAmount > amount) {
            amountEditText.setError(String.format(getString(R.string.error_invalid_amount), amount));
            return false;
        } else if (selectedAmount <= 0){
            amountEditText.setError(getString(R.string.error_no_amount_specified));
            return false;
        } else {
            return true;
        }
    }
}
