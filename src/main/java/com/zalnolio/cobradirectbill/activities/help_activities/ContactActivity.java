/*
 * Shows the customer contact email and website passed in the launching intent.
 */
package com.zalnolio.cobradirectbill.activities.help_activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.models.help.CustomerContactInfo;
import com.zalnolio.cobradirectbill.utils.NoHelpIcon;

@NoHelpIcon
public class ContactActivity extends BaseActivity{

    /**
     * Extra key shared by createIntent and onCreate.
     */
    private static final String CONTACT_EXTRA = "contact";

    public static Intent createIntent(Context context, CustomerContactInfo info){
        Intent intent = new Intent(context, ContactActivity.class);
        // Stored as a Serializable extra, because onCreate reads it back with getSerializableExtra
        // and casts it to CustomerContactInfo.
        intent.putExtra(CONTACT_EXTRA, info);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setupToolbar(true);

        // Without the extra, both text views keep their layout defaults.
        if(getIntent().hasExtra(CONTACT_EXTRA)) {
            CustomerContactInfo contactInfo = (CustomerContactInfo) getIntent().getSerializableExtra(CONTACT_EXTRA);
            ((TextView)findViewById(R.id.help_contact_email)).setText(contactInfo.getEmail());
            ((TextView)findViewById(R.id.help_contact_website)).setText(contactInfo.getWebsiteUrl());
        }
    }
}
