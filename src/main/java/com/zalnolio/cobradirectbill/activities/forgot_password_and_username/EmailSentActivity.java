/*
 * Final screen after a forgot-password email has been requested. Both forgot-password forms show
 * it as their confirmation, and its single OK action calls forceLogin.
 */
package com.zalnolio.cobradirectbill.activities.forgot_password_and_username;

import android.os.Bundle;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;

public class EmailSentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_sent_with_one_action);
        setupToolbar(false);

        findViewById(R.id.ok_text_view).setOnClickListener((view) -> forceLogin());
    }
}
