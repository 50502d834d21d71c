/*
 * Confirmation screen after registration. It reuses the generic action-confirmation layout, fills
 * its title and text with registration strings, and its single button calls the inherited
 * forceLogin.
 */
package com.zalnolio.cobradirectbill.activities.registration;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;

public class SuccessfulRegistrationActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_confirmation);
        // Passes false here, whereas RegistrationActivity passes true to the same setup.
        setupToolbar(false);

        TextView actionTitle = findViewById(R.id.action_title);
        actionTitle.setText(R.string.registration_confirmation_title);

        TextView confirmationText = findViewById(R.id.confirmation_text);
        confirmationText.setText(R.string.registration_confirmation_text);

        Button confirmButton = findViewById(R.id.confirmation_button);
        confirmButton.setOnClickListener(view -> forceLogin());
    }
}
