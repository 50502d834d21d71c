/*
 * Shows a welcome title and an HTML welcome message passed in the intent, then leads into online
 * elections or out of the app. Continue fetches the signed-in member's plans and opens
 * OnlineElectionsActivity in add mode with them, while not-now asks for confirmation before
 * logging out.
 */
package com.zalnolio.cobradirectbill.activities.election;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.ElectionService;
import com.zalnolio.cobradirectbill.utils.Constants;
import com.zalnolio.cobradirectbill.utils.DialogUtils;

public class WelcomeElectionsActivity extends BaseActivity implements View.OnClickListener {
    private static final String WELCOME_ELECTIONS_TEXT_EXTRA = "welcome.elections.text";

    public static Intent createIntent(Context context, String welcomeText) {
        Intent intent = new Intent(context, WelcomeElectionsActivity.class);
        intent.putExtra(WELCOME_ELECTIONS_TEXT_EXTRA, welcomeText);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_elections);
        setupToolbar(false);

        ((TextView) findViewById(R.id.title_text_view)).setText(getString(R.string.welcome_title_template, getString(R.string.welcome_online_elections_title)));

        findViewById(R.id.continue_button).setOnClickListener(this);

        TextView htmlWelcomeText = findViewById(R.id.election_welcome);

        TextView notNowButton = findViewById(R.id.not_now_text_view);
        notNowButton.setOnClickListener(this);

        // Without the extra, whatever text the layout defines stays in place.
        if (getIntent().hasExtra(WELCOME_ELECTIONS_TEXT_EXTRA)) {
            htmlWelcomeText.setText(getHtmlDescriptionText(getIntent().getStringExtra(WELCOME_ELECTIONS_TEXT_EXTRA)));
        }
    }

    private CharSequence getHtmlDescriptionText(String htmlText) {
        // API 24 and up takes the flagged overload; legacy mode separates block elements with
        // blank lines, like the older single-argument call used below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_button:
                // 0 opens the elections screen for making new elections
                apiManager.resolveService(ElectionService.class).getElections(getSignedInUser().getMemberType(), getSignedInUser().getMemberId()).subscribe(this, plansForElectionResponse -> {
                    startActivity(OnlineElectionsActivity.createIntent(this, Constants.ELECTIONS_ADD_TYPE, plansForElectionResponse));
                });
                break;
            case R.id.not_now_text_view:
                // Same exit confirmation as on the elections screen: confirming logs out,
                // declining keeps the user here.
                Dialog confirmationDialog = DialogUtils.makeConfirmation(this,
                    R.string.elections_exit_confirmation_dialog_title,
                    R.string.elections_exit_confirmation_dialog_message,
                    getString(R.string.elections_exit_confirmation_dialog_positive_action),
                    getString(R.string.elections_exit_confirmation_dialog_negative_action),
                    (dialog, which) -> {
                        dialog.dismiss();
                        logout(false);
                    },
                    (dialog, which) -> dialog.dismiss());

                confirmationDialog.show();
                break;
        }
    }
}
