/*
 * Election agreement shown with the login agreement layout, with an extra "not now" link. The link
 * asks for confirmation and, if confirmed, calls logout(false).
 */
package com.zalnolio.cobradirectbill.activities.agreement;

import android.os.Bundle;
import android.view.View;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.utils.DialogUtils;

public class AddElectionAgreementActivity extends UpdateElectionAgreementActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Registered after super.init, so the continue button keeps the listener the base class
        // set up.
        findViewById(R.id.not_now_text_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first so the continue button still submits; for the "not now" view
        // it does nothing, because it only reacts to the continue button.
        super.onClick(v);
        if (v.getId() == R.id.not_now_text_view) {
            DialogUtils.makeConfirmation(this, R.string.elections_exit_confirmation_dialog_title,
                    R.string.elections_exit_confirmation_dialog_message,
                    getString(R.string.elections_exit_confirmation_dialog_positive_action),
                    getString(R.string.elections_exit_confirmation_dialog_negative_action),
                    (dialog, which) -> {
                        // Positive action dismisses and logs out; the negative action only
                        // dismisses the dialog.
                        dialog.dismiss();
                        logout(false);
                    }, (dialog, which) -> dialog.dismiss()).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_agreement;
    }
}
