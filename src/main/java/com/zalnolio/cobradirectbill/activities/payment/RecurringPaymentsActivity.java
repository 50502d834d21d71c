/*
 * Shows whether recurring ACH payments are enabled and, if so, the bank name, routing number,
 * masked account number and account type. The starting state comes from the intent extra and is
 * rendered by populateOrHideFields, which all view updates go through. The edit-or-add icon
 * fetches fresh data from AchService before opening EditBankAccountActivity for a result, and
 * onActivityResult re-renders from the info it returns. Delete asks for confirmation, calls the
 * delete service and switches the screen to its disabled state.
 */
package com.zalnolio.cobradirectbill.activities.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AchService;
import com.zalnolio.cobradirectbill.models.payments.RecurringAchPaymentInfo;
import com.zalnolio.cobradirectbill.utils.Global;

import java.util.Arrays;

public class RecurringPaymentsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matches the editor's result in onActivityResult to the request made from the edit-or-add
     * click.
     */
    private static final int EDIT_BANK_ACCOUNT_REQUEST_CODE = 1;

    private ImageView editOrAddIcon;
    private TextView enabledOrDisabledText;
    /**
     * Holds the info from the intent, replaced by each fetch and cleared after a delete.
     */
    private RecurringAchPaymentInfo recurringAchPaymentInfo;

    public static Intent createIntent (Context context, RecurringAchPaymentInfo recurringAchPaymentInfo) {
        Intent intent = new Intent(context, RecurringPaymentsActivity.class);
        // The same key is read back here in onCreate and from the editor's result in
        // onActivityResult.
        intent.putExtra("RecurringAchPaymentInfo", recurringAchPaymentInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recurring_payments);
        setupToolbar(true);

        editOrAddIcon = findViewById(R.id.edit_or_add);
        enabledOrDisabledText = findViewById(R.id.enabled_or_disabled);
        Button deleteBankAccountButton = findViewById(R.id.delete_bank_account_button);

        // Without the extra, the layout keeps its inflated state.
        if (getIntent().hasExtra("RecurringAchPaymentInfo")) {
            recurringAchPaymentInfo = (RecurringAchPaymentInfo) getIntent().getSerializableExtra("RecurringAchPaymentInfo");
            populateOrHideFields(recurringAchPaymentInfo);
        }

        editOrAddIcon.setOnClickListener(this);
        deleteBankAccountButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_or_add:
                // The icon fetches current data from the service for both add and edit, so the
                // editor is opened with that data instead of the intent's copy.
                apiManager.resolveService(AchService.class)
                        .getRecurringAchPaymentInfo(getSignedInUser().getMemberId())
                        .subscribe(this, recurringAchPaymentInfo -> {
                            this.recurringAchPaymentInfo = recurringAchPaymentInfo;

                            Intent intent = EditBankAccountActivity.createIntent(RecurringPaymentsActivity.this, recurringAchPaymentInfo);
                            startActivityForResult(intent, EDIT_BANK_ACCOUNT_REQUEST_CODE);
                        });

                break;
            case R.id.delete_bank_account_button:
                AlertDialog.Builder builder = new AlertDialog.Builder(RecurringPaymentsActivity.this);
                builder.setMessage(getString(R.string.warning_stop_recurring_payments));
                builder.setTitle(getString(R.string.warning));

                // Nothing is deleted unless Yes is pressed. After the delete call responds, the
                // screen shows its disabled state and the stored info is dropped.
                builder.setPositiveButton(getString(R.string.yes), (dialog, id) -> {
                    dialog.dismiss();
                    apiManager.resolveService(AchService.class)
                            .deleteRecurringAchPayment(getSignedInUser().getMemberId(), getSignedInUser().getMemberType())
                            .subscribe(RecurringPaymentsActivity.this, response -> {
                                // Passing null selects the disabled branch of
                                // populateOrHideFields.
                                populateOrHideFields(null);
                                recurringAchPaymentInfo = null;
                            });
                });

                builder.setNegativeButton(getString(R.string.no), (dialog, id) -> dialog.dismiss());

                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            default:
                break;
        }
    }


    private void populateOrHideFields(RecurringAchPaymentInfo recurringAchPaymentInfo) {
        // A null info object and one without an ACH account are shown the same way: disabled, with
        // an add icon.
        if (recurringAchPaymentInfo == null || !recurringAchPaymentInfo.isMemberHasAchAccount()) {

            editOrAddIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_add, null));
            enabledOrDisabledText.setText(getString(R.string.textview_disabled));

            findViewById(R.id.bank_name_layout).setVisibility(View.GONE);
            findViewById(R.id.routing_number_layout).setVisibility(View.GONE);
            findViewById(R.id.account_number_layout).setVisibility(View.GONE);
            findViewById(R.id.account_type_layout).setVisibility(View.GONE);
            findViewById(R.id.delete_bank_account_button).setVisibility(View.GONE);
            findViewById(R.id.no_bank_account_layout).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.no_bank_account_layout).setVisibility(View.GONE);
            findViewById(R.id.bank_name_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.routing_number_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.account_number_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.account_type_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.delete_bank_account_button).setVisibility(View.VISIBLE);

            editOrAddIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_editicon, null));
            enabledOrDisabledText.setText(getString(R.string.textview_enabled));

            ((TextView) findViewById(R.id.bank_name)).setText(recurringAchPaymentInfo.getBankName());

            ((TextView) findViewById(R.id.routing_number)).setText(recurringAchPaymentInfo.getRoutingNumber());

            ((TextView) findViewById(R.id.account_type)).setText(recurringAchPaymentInfo.getAchAccountType().name());

            // Only the last Global.NUMBER_OF_VISIBLE_CHARACTERS characters stay readable and the
            // rest become bullets. With a limit of 4, "123456789" would show five bullets then
            // "6789"; numbers no longer than the limit are shown unchanged.
            String num = recurringAchPaymentInfo.getAccountNumber();
            if (num.length() > Global.NUMBER_OF_VISIBLE_CHARACTERS) {
                char[] starArray = new char[num.length()-Global.NUMBER_OF_VISIBLE_CHARACTERS];
                Arrays.fill(starArray, '\u2022');
                num = new String(starArray) + num.substring(num.length()-Global.NUMBER_OF_VISIBLE_CHARACTERS);
            }
            ((TextView) findViewById(R.id.account_number)).setText(num);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_BANK_ACCOUNT_REQUEST_CODE) {
            // The info is read only on RESULT_OK, and data must then be non-null, because hasExtra
            // is called on it directly.
            if (resultCode == RESULT_OK && data.hasExtra("RecurringAchPaymentInfo")) {
                populateOrHideFields((RecurringAchPaymentInfo) data.getSerializableExtra("RecurringAchPaymentInfo"));
            }
        }
    }


}
