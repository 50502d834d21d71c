/*
 * Collects card and billing details for a one-off card payment of an amount due plus a convenience
 * fee, both passed in as intent extras by createIntent. A submit click runs local format checks,
 * then required-field checks, then an expiry check. Only when all of them pass does performPayment
 * ask the ACH service to validate the card number. On success the form becomes a
 * PaymentBankCardRequest held in the payment field, and submitPayment fetches the user payment
 * agreement and opens the card agreement screen with that request and the total. The payment field
 * is kept across recreation through the saved instance state.
 */
package com.zalnolio.cobradirectbill.activities.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseEditActivity;
import com.zalnolio.cobradirectbill.activities.agreement.AgreementActivity;
import com.zalnolio.cobradirectbill.activities.agreement.CardPaymentAgreementActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AchService;
import com.zalnolio.cobradirectbill.communication.retrofit.api.UserService;
import com.zalnolio.cobradirectbill.enums.AgreementType;
import com.zalnolio.cobradirectbill.models.User;
import com.zalnolio.cobradirectbill.models.payments.CardInfoRequest;
import com.zalnolio.cobradirectbill.models.payments.PaymentBankCardRequest;
import com.zalnolio.cobradirectbill.utils.Global;
import com.zalnolio.cobradirectbill.utils.PaymentType;
import com.zalnolio.cobradirectbill.utils.TextObfuscator;

import java.util.ArrayList;
import java.util.Calendar;

public class CreditCardPaymentActivity extends BaseEditActivity implements View.OnClickListener{
    private Spinner cardTypeSpinner;
    private EditText creditCard;
    private EditText cvv;
    private EditText name;
    private EditText address;
    private EditText city;
    private EditText zip;
    private EditText country;
    private Spinner monthSpinner;
    private Spinner yearSpinner;

    /**
     * Amount before the fee; it stays 0 when the intent has no matching extra.
     */
    private double amountDue;

    private double convenienceFee;

    /**
     * Built only after the server accepts the card number, so it is null until then and is saved
     * as null in onSaveInstanceState.
     */
    private PaymentBankCardRequest payment;

    /**
     * The extra keys written here must match the keys onCreate reads back.
     */
    public static Intent createIntent(Context context, double amountDue, double convenienceFee) {
        Intent intent = new Intent(context, CreditCardPaymentActivity.class);
        intent.putExtra("payment.amount.due.extra", amountDue);
        intent.putExtra("convenience.fee.extra", convenienceFee);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the request built before the activity was recreated; on a first launch the key
        // is absent and payment stays null.
        if(savedInstanceState != null && savedInstanceState.containsKey("PaymentBankCardRequest")){
            payment = (PaymentBankCardRequest) savedInstanceState.getSerializable("PaymentBankCardRequest");
        }

        setContentView(R.layout.activity_credit_card_payment);
        setupToolbar(true);

        Intent intent = this.getIntent();
        if (intent != null) {
            if (intent.hasExtra("payment.amount.due.extra")) {
                amountDue = intent.getDoubleExtra("payment.amount.due.extra", 0);
            }
            if (intent.hasExtra("convenience.fee.extra")) {
                convenienceFee = intent.getDoubleExtra("convenience.fee.extra", 0);
            }
        }

        cardTypeSpinner = findViewById(R.id.card_type_spinner);
        creditCard = findViewById(R.id.credit_card_edit);
        cvv = findViewById(R.id.cvv_edit);
        name= findViewById(R.id.name_on_card_edit);

        address = findViewById(R.id.billing_address_edit);
        city = findViewById(R.id.city_edit);
        zip = findViewById(R.id.zip_code_edit);
        country = findViewById(R.id.country_edit);
        monthSpinner = findViewById(R.id.mm_spinner);
        yearSpinner = findViewById(R.id.yy_spinner);

        // The year spinner lists four-digit year strings, a form that both
        // validateCreditCardExpiration and populatePaymentBankCardRequest depend on.
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, getNearestYears());
        yearSpinner.setAdapter(yearAdapter);

        // set the transform

        creditCard.setTransformationMethod(new TextObfuscator());

        // Format checks also run when a field loses focus, so the error shows before submit;
        // onClick runs them again in any case.
        creditCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                public void onFocusChange(View v, boolean hasFocus) {
                                                    if (!hasFocus) {
                                                        validateCreditCardFormat();
                                                    }
                                                }
                                            }
        );

        cvv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                         public void onFocusChange(View v, boolean hasFocus) {
                                             if (!hasFocus) {
                                                 validateCvvFormat();
                                             }
                                         }
                                     }
        );

        zip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                         public void onFocusChange(View v, boolean hasFocus) {
                                             if (!hasFocus) {
                                                 validateZipFormat();
                                             }
                                         }
                                     }
        );
        Button proceedButton = findViewById(R.id.submit_payment);
        proceedButton.setOnClickListener(this);
    }

    /**
     * Returns a list of the current year and the following 8 years
     *
     * @return the list of nearest years
     */
    private ArrayList<String> getNearestYears() {
        // For a current year Y the list is Y, Y+1 … Y+8: the pre-increment in the loop adds eight
        // years after Y itself, giving nine entries in all.
        ArrayList<String> nearestYears = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        nearestYears.add(String.valueOf(year));
        for (int i = 0; i < 8; i++) {
            nearestYears.add(String.valueOf(++year));
        }
        return nearestYears;
    }

    @Override
    public void onClick(View v){
        if(v.getId() == R.id.submit_payment){
            // Both checks run on every click, but the required-field error is only set when no
            // format check fails; the format checks stop at the first failure, so at most one
            // format error is flagged per click.
            EditText focusField = validateAllFields();
            EditText requiredField = enforceRequiredFields();

            if (focusField != null) {
                focusField.requestFocusFromTouch();
            } else if (requiredField != null) {
                requiredField.setError(getString(R.string.error_required_field));
                requiredField.requestFocusFromTouch();
            } else if(validateCreditCardExpiration()){
                performPayment();
            }
        }
    }

    /**
     * The server check receives only the card data; the billing fields are read later, when the
     * full request is built.
     */
    public void performPayment(){
        apiManager.resolveService(AchService.class).validateCardNumber(this.populateCardInfoRequest())
        .subscribe(
        this,
        (response, callback) -> {
            String error = response.getError();
            // TextUtils.isEmpty is true for null or an empty string, and either one means the card
            // number was accepted.
            if (TextUtils.isEmpty(error)) {
                payment = populatePaymentBankCardRequest();
                submitPayment();
                // callback.call() is invoked on both branches; on failure it runs before the error
                // is set on the card field.
                callback.call();
            } else {
                callback.call();
                creditCard.setError(error);
            }
        });
    }

    private CardInfoRequest populateCardInfoRequest(){
        // The spinner position indexes into R.array.card_type_keys, so that array must list its
        // keys in the same order as the spinner's items.
        String cardType = getResources().getStringArray(R.array.card_type_keys)[cardTypeSpinner.getSelectedItemPosition()];
        String creditCard= this.creditCard.getText().toString();
        String cvv = this.cvv.getText().toString();
        String month = monthSpinner.getSelectedItem().toString();
        String year = yearSpinner.getSelectedItem().toString();

        return new CardInfoRequest(creditCard, cardType, cvv, month, year);
    }

    private PaymentBankCardRequest populatePaymentBankCardRequest(){
        String cardType = getResources().getStringArray(R.array.card_type_keys)[cardTypeSpinner.getSelectedItemPosition()];
        String name = this.name.getText().toString();
        String creditCard= this.creditCard.getText().toString();
        String cvv = this.cvv.getText().toString();
        String month = monthSpinner.getSelectedItem().toString();
        String year = yearSpinner.getSelectedItem().toString();
        String address = this.address.getText().toString();
        String city = this.city.getText().toString();
        // State is read directly from its spinner through findViewById, since no field holds that
        // view.
        String state = ((Spinner) findViewById(R.id.state_spinner)).getSelectedItem().toString();
        String zip = this.zip.getText().toString();
        String country = this.country.getText().toString();

        // Keeps the last two digits of the year: month "07" with a year ending in "29" gives the
        // expiration "0729".
        String yearTruncated = year.substring(year.length() - 2);
        String expiration = month + yearTruncated;

        // getSignedInUser() must return a user here; a null one throws on getMemberId().
        User user = getSignedInUser();

        return new PaymentBankCardRequest(name, creditCard, expiration, cvv, cardType, address, city, state, zip,
                convenienceFee, amountDue, user.getMemberId(), user.getMemberType());
    }

    private void submitPayment(){
        apiManager.resolveService(UserService.class).getUserAgreement(AgreementType.UserPayment).subscribe(this,
        (agreement) -> {
            Bundle bundle = new Bundle();
            // The agreement screen receives the built request under "agreement.bundle", with the
            // payment type CARD alongside it.
            bundle.putSerializable("agreement.bundle", payment);
            // The amount passed on is the total: for example, 100.00 due plus a 2.50 fee gives
            // 102.50.
            bundle.putDouble("payment.amount.due.extra", amountDue + convenienceFee);
            bundle.putSerializable("payment.type.extra", PaymentType.CARD);
            startActivity(AgreementActivity.createIntent(this,
                    CardPaymentAgreementActivity.class, agreement, bundle));
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The request is stored even when null; onCreate only checks containsKey, so a saved null
        // reads back as null.
        outState.putSerializable("PaymentBankCardRequest", payment);
        super.onSaveInstanceState(outState);
    }

    /**
     * Checks name, address and city in that order and returns the first empty one, or null when
     * all three have text.
     */
    private EditText enforceRequiredFields() {
        EditText invalidField = null;
        if (name.getText().length() == 0) {
            invalidField = name;
        } else if (address.getText().length() == 0) {
            invalidField = address;
        } else if (city.getText().length() == 0) {
            invalidField = city;
        }
        return invalidField;
    }

    /**
     * The order is card number, CVV, zip; because of the else-if chain, a later check and its
     * error message run only when the earlier checks pass.
     */
    private EditText validateAllFields() {
        EditText invalidField = null;
        if (!validateCreditCardFormat()) {
            invalidField = creditCard;
        } else if (!validateCvvFormat()) {
            invalidField = cvv;
        } else if (!validateZipFormat()) {
            invalidField = zip;
        }
        return invalidField;
    }

    private boolean validateCreditCardFormat() {
        boolean valid = true;
        // A shorter input sets the field error and fails; any length at or above the Global
        // minimum passes.
        if (creditCard.getText().length() < Global.MIN_CREDIT_CARD_INPUT_LENGTH) {
            creditCard.setError(getString(R.string.error_credit_card));
            valid = false;
        }
        return valid;
    }

    private boolean validateCvvFormat() {
        boolean valid = true;
        if (cvv.getText().length() < Global.MIN_CVV_INPUT_LENGTH) {
            cvv.setError(getString(R.string.error_cvv));
            valid = false;
        }
        return valid;
    }

    private boolean validateZipFormat() {
        boolean valid = true;
        if (zip.getText().length() < Global.MIN_ZIP_CODE_INPUT_LENGTH) {
            zip.setError(getString(R.string.error_zip));
            valid = false;
        }
        return valid;
    }

    private boolean validateCreditCardExpiration(){
        boolean valid = true;
        // Both spinner items must parse as integers, or Integer.parseInt throws
        // NumberFormatException.
        int inputMonth = Integer.parseInt(monthSpinner.getSelectedItem().toString());
        int inputYear = Integer.parseInt(yearSpinner.getSelectedItem().toString());
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the input month is shifted down by one. In June (5) an
        // input of 06 gives 5, which is not expired, while 05 gives 4 and fails. A card that
        // expires in the current month still passes.
        if (inputYear < year || (inputYear == year && inputMonth - 1 < month)) {
            showToast(R.string.error_expired_credit_card);
            valid = false;
        }
        return valid;
    }

}
