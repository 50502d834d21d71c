/*
 * Shows a welcome screen ahead of the payment flow. It reads a member, a convenience fee and an
 * HTML welcome text from its launching Intent, and renders the text with the fee filled in. The
 * continue button then opens MakePaymentActivity with the same member and fee. Callers should
 * build the Intent with createIntent so that the extra keys match what onCreate reads.
 */
package com.zalnolio.cobradirectbill.activities.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.models.MemberResponse;

public class WelcomePaymentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is a regular expression, not a plain string: the escaped braces make replaceAll match
     * the literal placeholder {{ConvenienceFee}} in the welcome text.
     */
    private static final String CONVENIENCE_FEE_WELCOME_TEXT_KEY = "\\{\\{ConvenienceFee\\}\\}";
    private static final String WELCOME_PAYMENT_TEXT_EXTRA = "welcome.payment.text";
    private MemberResponse memberResponse;
    private double convenienceFee;

    public static Intent createIntent(Context context, MemberResponse memberResponse, String welcomeText, double convenienceFee) {
        Intent intent = new Intent(context, WelcomePaymentActivity.class);
        intent.putExtra("convenience.fee.extra", convenienceFee);
        intent.putExtra(WELCOME_PAYMENT_TEXT_EXTRA, welcomeText);
        intent.putExtra("member.payment.extra", memberResponse);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_payment);

        setupToolbar(true);
        TextView titleTextView = findViewById(R.id.title_text_view);
        titleTextView.setText(getString(R.string.welcome_title_template, getString(R.string.welcome_payments_title)));
        Button continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);

        TextView paymentWelcomeTextView = findViewById(R.id.election_welcome);

        if (getIntent().hasExtra("member.payment.extra")) {
            memberResponse = (MemberResponse) getIntent().getSerializableExtra("member.payment.extra");
        }
        // The fee is read before the text because getHtmlText formats this field into it. If the
        // extra is absent, the field keeps its default of zero.
        if (getIntent().hasExtra("convenience.fee.extra")) {
            convenienceFee = getIntent().getDoubleExtra("convenience.fee.extra", 0);
        }
        if (getIntent().hasExtra(WELCOME_PAYMENT_TEXT_EXTRA)) {
            paymentWelcomeTextView.setText(
                    getHtmlText(getIntent().getStringExtra(WELCOME_PAYMENT_TEXT_EXTRA)));
        }
    }

    @SuppressWarnings("deprecation")
    private CharSequence getHtmlText(String text) {
        // Both branches replace every placeholder with the fee formatted by the amount string
        // resource. They differ only in the Html.fromHtml overload: the one taking flags exists
        // from API 24, and the one-argument form is deprecated there, hence the suppressed
        // warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String convertedText =
                    text.replaceAll(CONVENIENCE_FEE_WELCOME_TEXT_KEY,
                            getString(R.string.amount, convenienceFee));
            return Html.fromHtml(convertedText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            String convertedText =
                    text.replaceAll(CONVENIENCE_FEE_WELCOME_TEXT_KEY,
                            getString(R.string.amount, convenienceFee));
            return Html.fromHtml(convertedText);
        }
    }

    @Override
    public void onClick(View view) {
        // Compares the clicked view by identity with the continue button, the only view this
        // activity registers itself on as click listener.
        if (view == findViewById(R.id.continue_button)) {
            startActivity(MakePaymentActivity.createIntent(this, memberResponse,convenienceFee));
        }
    }
}
