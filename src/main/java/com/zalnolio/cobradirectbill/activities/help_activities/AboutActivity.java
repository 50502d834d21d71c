/*
 * Shows the about text, fetched from the anonymous help-info endpoint when the screen is created.
 */
package com.zalnolio.cobradirectbill.activities.help_activities;

import android.os.Bundle;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AnonymousService;
import com.zalnolio.cobradirectbill.utils.NoHelpIcon;

@NoHelpIcon
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupToolbar(true);
        // The text view stays at its layout default until the response arrives.
        apiManager.resolveService(AnonymousService.class).getHelpInfo().subscribe(this, helpInfo -> ((TextView)findViewById(R.id.about_text)).setText(helpInfo.getAbout()));
    }
}
