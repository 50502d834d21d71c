/*
 * Runs the payment screens against Backend. It covers one-off payments by bank account and by
 * card, including a declined card. It also covers payment history with its premium chart, editing,
 * stopping and re-adding recurring payments, and input validation on the amount, card and bank
 * account forms. Flow tests start from a PIN sign-in and follow each started activity in turn.
 * Validation tests launch a single screen directly with its extras. After each submission the
 * tests read Backend's recorded payments or recurring account to confirm what was sent.
 */
package com.zalnolio.cobradirectbill.activities.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.zalnolio.cobradirectbill.AppTestCase;
import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.MainActivity;
import com.zalnolio.cobradirectbill.activities.agreement.AccountPaymentAgreementActivity;
import com.zalnolio.cobradirectbill.activities.agreement.CardPaymentAgreementActivity;
import com.zalnolio.cobradirectbill.activities.agreement.RecurringPaymentAgreementActivity;
import com.zalnolio.cobradirectbill.utils.PaymentType;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentsTest extends AppTestCase {

    /**
     * The signed-in member whose payments, plans and recurring account these tests seed or check.
     */
    private Backend.Member alice() {
        return backend.member(Backend.MEMBER_ACTIVE);
    }

    /**
     * Signs in and opens make-payments from home. It passes the welcome screen, which must mention
     * the 2.50 fee, presses the given method button on the picker, and returns the amount screen
     * that opens.
     */
    private PaymentAmountActivity amountScreen(int methodButton) throws Exception {
        MainActivity home = (MainActivity) signInWithPin(Backend.USER_ACTIVE);
        home.findViewById(R.id.make_payments).performClick();
        WelcomePaymentActivity welcome = Host.next(WelcomePaymentActivity.class);
        assertTrue(text(welcome, R.id.election_welcome).contains("convenience fee of 2.50 is added"));
        welcome.findViewById(R.id.continue_button).performClick();
        Host.next(MakePaymentActivity.class).findViewById(methodButton).performClick();
        return Host.next(PaymentAmountActivity.class);
    }

    @Test
    public void paysOnceFromABankAccount() throws Exception {
        PaymentAmountActivity amount = amountScreen(R.id.bank_account_button);
        amount.findViewById(R.id.radio_other_amount).performClick();
        type(amount, R.id.edittext_other_amount, "100");
        amount.findViewById(R.id.next_button).performClick();
        BankAccountPaymentActivity form = Host.next(BankAccountPaymentActivity.class);
        type(form, R.id.bank_account_edit_lastname, "Anders");
        type(form, R.id.bank_account_edit_bank_name, "First Harbor Bank");
        EditText routing = type(form, R.id.bank_account_edit_routing_number, "123456789");
        type(form, R.id.bank_account_edit_account_number, "55501234");
        // The first name is still empty here, so the first submit stops with a required-field
        // error before anything is sent.
        form.findViewById(R.id.submit).performClick();
        assertEquals("This field is required.",
                String.valueOf(((EditText) form.findViewById(R.id.bank_account_edit_firstname)).getError()));

        type(form, R.id.bank_account_edit_firstname, "Alice");
        form.findViewById(R.id.submit).performClick();
        // 123456789 passes the nine-digit rule but is rejected as invalid; that check finishes
        // asynchronously, so the test waits for the error.
        Host.await(() -> routing.getError() != null);
        assertEquals("The routing number is not valid.", routing.getError().toString());

        // 011000015 is a routing number the check accepts, so this submit reaches the agreement.
        routing.setText("011000015");
        form.findViewById(R.id.submit).performClick();
        accept(Host.next(AccountPaymentAgreementActivity.class));
        PaymentConfirmationActivity done = Host.next(PaymentConfirmationActivity.class);
        // The confirmation shows amount plus fee, 100 + 2.50 = 102.50. Backend records the amount
        // and the fee apart, with only the last four account digits.
        assertEquals("$102.50", text(done, R.id.payment_amount));
        assertEquals(View.VISIBLE, done.findViewById(R.id.button_home).getVisibility());

        Backend.PaymentRec paid = backend.history(alice()).get(0);
        assertEquals(new BigDecimal("100.00"), paid.amount.setScale(2));
        assertEquals("ACH xxxx1234 2.50", paid.type + " " + paid.number + " " + paid.fee.setScale(2));
    }

    @Test
    public void paysOnceByCardApprovedThenDeclined() throws Exception {
        // Next is pressed without choosing another amount. Backend records 977.00, and 977.00 plus
        // the 2.50 fee gives the 979.50 shown.
        amountScreen(R.id.credit_card_button).findViewById(R.id.next_button).performClick();
        CreditCardPaymentActivity form = Host.next(CreditCardPaymentActivity.class);
        EditText card = type(form, R.id.credit_card_edit, "4111111111111111");
        type(form, R.id.cvv_edit, "123");
        type(form, R.id.name_on_card_edit, "Alice Anders");
        type(form, R.id.billing_address_edit, "1 Harbor Street");
        type(form, R.id.city_edit, "Portland");
        type(form, R.id.zip_code_edit, "97201");
        ((Spinner) form.findViewById(R.id.mm_spinner)).setSelection(Calendar.getInstance().get(Calendar.MONTH));
        form.findViewById(R.id.submit_payment).performClick();
        accept(Host.next(CardPaymentAgreementActivity.class));
        assertEquals("$979.50", text(Host.next(PaymentConfirmationActivity.class), R.id.payment_amount));
        Backend.PaymentRec paid = backend.history(alice()).get(0);
        assertEquals("Credit Card xxxx1111 977.00", paid.type + " " + paid.number + " " + paid.amount.setScale(2));

        // The card form is still alive behind the confirmation, so it is reused with Backend's
        // declined number.
        card.setText(Backend.DECLINED_CARD);
        form.findViewById(R.id.submit_payment).performClick();
        accept(Host.next(CardPaymentAgreementActivity.class));
        PaymentConfirmationActivity declined = Host.next(PaymentConfirmationActivity.class);
        assertEquals("Payment declined", text(declined, R.id.title));
        assertEquals(View.VISIBLE, declined.findViewById(R.id.button_correct_payment_info).getVisibility());
        assertEquals(View.GONE, declined.findViewById(R.id.button_home).getVisibility());
        // Seven is the six seeded payments the history test counts plus the approved one; the
        // declined attempt adds none.
        assertEquals(7, alice().payments.size());
        declined.findViewById(R.id.button_correct_payment_info).performClick();
        // Correct-info finishes the confirmation rather than going home.
        assertTrue(declined.isFinishing());
    }

    @Test
    public void showsPaymentHistoryAndPremiumChart() throws Exception {
        ((MainActivity) signInWithPin(Backend.USER_ACTIVE)).findViewById(R.id.payment_history).performClick();
        PaymentHistoryActivity history = Host.next(PaymentHistoryActivity.class);

        ListView list = history.findViewById(R.id.payment_history_list);
        ListAdapter rows = list.getAdapter();
        List<Backend.PaymentRec> seeded = backend.history(alice());
        // Six seeded payments of $977.00 each, exactly one voided. Row i matches Backend record i
        // in the same order.
        assertEquals(6, rows.getCount());
        SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        int voided = 0;
        for (int i = 0; i < 6; i++) {
            View row = rows.getView(i, null, list);
            assertEquals("$977.00", ((TextView) row.findViewById(R.id.payment_amount)).getText().toString());
            assertEquals(date.format(seeded.get(i).postmark),
                    ((TextView) row.findViewById(R.id.payment_date)).getText().toString());
            boolean isVoided = row.findViewById(R.id.payment_voided).getVisibility() == View.VISIBLE;
            assertEquals(!seeded.get(i).voidReason.isEmpty(), isVoided);
            voided += isVoided ? 1 : 0;
        }
        assertEquals(1, voided);

        BarDataSet bars = ((BarChart) history.findViewById(R.id.chart)).getData().getDataSets().get(0);
        int red = ContextCompat.getColor(history, R.color.colorChartRed);
        int green = ContextCompat.getColor(history, R.color.colorChartGreen);
        int grey = ContextCompat.getColor(history, R.color.colorChartGrey);
        // Builds the expected entries: each of the 12 positions has a 977 premium bar. Positions 0
        // to 5 are red and each is followed by a green paid bar, 977 for 0 to 4 and 0 for 5.
        // Positions 6 to 11 are grey with no paid bar, 18 entries in all.
        List<String> expected = new ArrayList<>();
        for (int x = 0; x < 12; x++) {
            expected.add(x + " 977.0 " + (x <= 5 ? red : grey));
            if (x <= 5) {
                expected.add(x + (x < 5 ? " 977.0 " : " 0.0 ") + green);
            }
        }
        List<String> actual = new ArrayList<>();
        for (int i = 0; i < bars.getEntries().size(); i++) {
            BarEntry e = bars.getEntries().get(i);
            // Encodes each entry as x, y and its color by index, so order, values and colors are
            // compared in one list.
            actual.add((int) e.getX() + " " + e.getY() + " " + bars.getColor(i));
        }
        assertEquals(expected, actual);
    }

    @Test
    public void chartsTheLastPremiumsWhenNoneIsDueAhead() throws Exception {
        // Ending every plan last month leaves no premium due ahead of today.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        for (Backend.Plan plan : alice().plans) {
            plan.lastDay = lastMonth.getTime();
        }
        ((MainActivity) signInWithPin(Backend.USER_ACTIVE)).findViewById(R.id.payment_history).performClick();
        PaymentHistoryActivity history = Host.next(PaymentHistoryActivity.class);

        BarDataSet bars = ((BarChart) history.findViewById(R.id.chart)).getData().getDataSets().get(0);
        // The chart then holds at most seven past premiums, each as a red and a green bar. With
        // seven or more periods that gives 14 entries alternating red and green.
        int premiums = Math.min(7, backend.schedule(alice()).periods.size());
        assertEquals(2 * premiums, bars.getEntries().size());
        for (int i = 0; i < bars.getEntries().size(); i++) {
            assertEquals(ContextCompat.getColor(history, i % 2 == 0 ? R.color.colorChartRed : R.color.colorChartGreen),
                    bars.getColor(i));
        }
    }

    /**
     * Opens the edit screen and fills the first names.length fields of first name, last name, bank
     * name and routing, in that order. It then sets the account number and type, submits and
     * accepts the agreement. Robolectric does not deliver activity results, so the agreement's
     * result goes back to the edit screen by hand. The edit screen must then finish on its own,
     * and its result goes back to the recurring screen.
     */
    private RecurringPaymentsActivity saveAccount(RecurringPaymentsActivity screen, String account, int accountType,
                                                  String... names) throws Exception {
        screen.findViewById(R.id.edit_or_add).performClick();
        EditBankAccountActivity edit = Host.next(EditBankAccountActivity.class);
        int[] ids = {R.id.bank_account_edit_firstname, R.id.bank_account_edit_lastname,
                R.id.bank_account_edit_bank_name, R.id.bank_account_edit_routing_number};
        for (int i = 0; i < names.length; i++) {
            type(edit, ids[i], names[i]);
        }
        type(edit, R.id.bank_account_edit_account_number, account);
        ((Spinner) edit.findViewById(R.id.account_type_spinner)).setSelection(accountType);
        edit.findViewById(R.id.submit).performClick();
        RecurringPaymentAgreementActivity agreement = Host.next(RecurringPaymentAgreementActivity.class);
        accept(agreement);
        Host.await(agreement::isFinishing);
        shadowOf(edit).receiveResult(agreement.getIntent(), shadowOf(agreement).getResultCode(), null);
        assertTrue(edit.isFinishing());
        shadowOf(screen).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        return screen;
    }

    @Test
    public void editsStopsAndAddsRecurringPayments() throws Exception {
        ((MainActivity) signInWithPin(Backend.USER_ACTIVE)).findViewById(R.id.recurring_payments).performClick();
        RecurringPaymentsActivity screen = Host.next(RecurringPaymentsActivity.class);
        assertEquals("••••••••6789", text(screen, R.id.account_number));
        assertEquals("First Harbor Bank", text(screen, R.id.bank_name));

        // With no names given, only the account and type change, and the saved record keeps the
        // stored bank name and first name. Type position 1 is stored as Savings.
        saveAccount(screen, "987654321", 1);
        // Masking shows the last four digits and one dot per hidden digit: nine digits give five
        // dots.
        assertEquals("•••••4321 Savings", text(screen, R.id.account_number) + " " + text(screen, R.id.account_type));
        Backend.RecurringAch saved = alice().recurring;
        assertEquals("987654321 Savings First Harbor Bank Alice",
                saved.accountNumber + " " + saved.accountType + " " + saved.bankName + " " + saved.firstName);

        screen.findViewById(R.id.delete_bank_account_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> text(screen, R.id.enabled_or_disabled).equals("Recurring payments are disabled."));
        assertNull(alice().recurring);
        assertEquals(View.GONE, screen.findViewById(R.id.account_number_layout).getVisibility());

        // Re-enables recurring payments with every field filled; type position 0 is stored as
        // Checking.
        saveAccount(screen, "4444", 0, "Alice", "Anders", "Second Bank", "011000015");
        assertEquals("Recurring payments are enabled.", text(screen, R.id.enabled_or_disabled));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.account_number_layout).getVisibility());
        assertEquals("4444 Checking Second Bank", alice().recurring.accountNumber + " "
                + alice().recurring.accountType + " " + alice().recurring.bankName);
    }

    @Test
    public void checksTheAmount() {
        // Due amount 977 and fee 2.5 are passed directly as extras, so no sign-in is needed.
        Intent intent = new Intent(Host.app(), PaymentAmountActivity.class)
                .putExtra("payment.amount.due.extra", 977.0)
                .putExtra("convenience.fee.extra", 2.5)
                .putExtra("payment.type.extra", PaymentType.ACCOUNT);
        PaymentAmountActivity screen = Host.launch(PaymentAmountActivity.class, intent);
        screen.findViewById(R.id.radio_other_amount).performClick();
        EditText amount = screen.findViewById(R.id.edittext_other_amount);
        // An empty field, one cent over the due amount and zero are each rejected with an error on
        // the field, and no screen is started.
        String[][] rejected = {{"", "Please enter an amount."}, {"977.01", "Amount cannot exceed $977.00"},
                {"0", "Please enter an amount."}};
        for (String[] c : rejected) {
            amount.setText(c[0]);
            screen.findViewById(R.id.next_button).performClick();
            assertEquals(c[1], String.valueOf(amount.getError()));
        }
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        amount.setText("");
        // Typing character by character runs the input filter, which allows 8 digits before the
        // point and 2 after. The ninth integer digit and the third decimal are dropped, so
        // 123456789.999 becomes 12345678.99.
        for (char c : "123456789.999".toCharArray()) {
            amount.getText().append(c);
        }
        assertEquals("12345678.99", amount.getText().toString());
        // Deleting the point at index 8 would leave 10 integer digits, so the edit is refused and
        // the text is unchanged.
        amount.getText().delete(8, 9);
        assertEquals("12345678.99", amount.getText().toString());

        amount.setText("977");
        // The total shown is amount plus fee, 977 + 2.50 = 979.50, while the next screen receives
        // 977 alone under the amount-due key.
        assertEquals("$979.50", text(screen, R.id.total_text_view));
        screen.findViewById(R.id.next_button).performClick();
        Intent next = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(BankAccountPaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(977.0, next.getDoubleExtra("payment.amount.due.extra", 0), 0);

        // After an over-limit amount is typed, the screen is rebuilt. The other-amount choice and
        // its text survive recreate, so the next press still fails validation.
        ActivityController<PaymentAmountActivity> rotated = Robolectric.buildActivity(PaymentAmountActivity.class, intent).setup();
        rotated.get().findViewById(R.id.radio_other_amount).performClick();
        type(rotated.get(), R.id.edittext_other_amount, "977.01");
        rotated.recreate();
        rotated.get().findViewById(R.id.next_button).performClick();
        assertEquals("Amount cannot exceed $977.00",
                String.valueOf(((EditText) rotated.get().findViewById(R.id.edittext_other_amount)).getError()));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void checksTheCardFields() {
        CreditCardPaymentActivity form = Host.launch(CreditCardPaymentActivity.class,
                CreditCardPaymentActivity.createIntent(Host.app(), 100, 2.5));
        View submit = form.findViewById(R.id.submit_payment);
        EditText card = type(form, R.id.credit_card_edit, "411111111111");
        // Moving focus from the card field to the CVV field validates the 12-digit card number on
        // focus loss, before any submit.
        card.requestFocus();
        form.findViewById(R.id.cvv_edit).requestFocus();
        assertEquals("The card number must have at least 13 digits.", String.valueOf(card.getError()));

        // Each step fixes one field and submits, and the next field in check order shows its
        // error. This fixes the order: card, CVV, ZIP, name, address, city.
        Object[][] steps = {{R.id.credit_card_edit, "4111111111111", R.id.cvv_edit, "The CVV must have at least 3 digits."},
                {R.id.cvv_edit, "123", R.id.zip_code_edit, "The ZIP code must have at least 5 digits."},
                {R.id.zip_code_edit, "97201", R.id.name_on_card_edit, "This field is required."},
                {R.id.name_on_card_edit, "Alice", R.id.billing_address_edit, "This field is required."},
                {R.id.billing_address_edit, "1 Main St", R.id.city_edit, "This field is required."}};
        for (Object[] step : steps) {
            type(form, (Integer) step[0], (String) step[1]);
            submit.performClick();
            assertEquals(step[3], String.valueOf(((EditText) form.findViewById((Integer) step[2])).getError()));
        }

        type(form, R.id.city_edit, "Portland");
        // With positions matching Calendar's zero-based months, month - 1 is last month and the
        // form rejects it with a toast. In January there is no earlier position, so that check is
        // skipped.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        if (month > 0) {
            ((Spinner) form.findViewById(R.id.mm_spinner)).setSelection(month - 1);
            submit.performClick();
            assertEquals("The card has expired.", ShadowToast.getTextOfLatestToast());
        }
        // None of the failed submits started a screen.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void checksTheBankAccountFields() {
        BankAccountPaymentActivity form = Host.launch(BankAccountPaymentActivity.class,
                BankAccountPaymentActivity.createIntent(Host.app(), 100, 2.5));
        // Input filters strip characters as they are typed. O'Brien-2! keeps only letters and
        // digits, J.3 keeps only J, and the bank name drops # and the digit but keeps spaces and
        // dots. The last name is capped at 32 characters.
        assertEquals("OBrien2", type(form, R.id.bank_account_edit_firstname, "O'Brien-2!").getText().toString());
        assertEquals("J", type(form, R.id.bank_account_edit_middle_initial, "J.3").getText().toString());
        assertEquals("Bank  of N.Y.", type(form, R.id.bank_account_edit_bank_name, "Bank #1 of N.Y.").getText().toString());
        assertEquals(32, type(form, R.id.bank_account_edit_lastname, "A234567890123456789012345678901234")
                .getText().length());

        // The routing field takes at most 9 digits, so the tenth is dropped. Eight digits then
        // fail the length rule on submit, and at that point the empty account field shows no
        // error.
        EditText routing = type(form, R.id.bank_account_edit_routing_number, "0110000151");
        assertEquals("011000015", routing.getText().toString());
        routing.setText("01100001");
        form.findViewById(R.id.submit).performClick();
        assertEquals("The routing number must have 9 digits.", String.valueOf(routing.getError()));
        EditText account = form.findViewById(R.id.bank_account_edit_account_number);
        assertNull(account.getError());

        // Three digits display unmasked. At nine digits the layout shows five dots and the last
        // four, while the stored text keeps every digit.
        account.getText().append("123");
        assertEquals("123", account.getLayout().getText().toString());
        account.getText().append("456789");
        assertEquals("•••••6789", account.getLayout().getText().toString());
        assertEquals("123456789", account.getText().toString());
    }
}
