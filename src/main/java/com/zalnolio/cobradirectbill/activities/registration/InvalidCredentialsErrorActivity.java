/*
 * Error screen that shows the incorrect-credentials string as its message and, when its action is
 * taken, calls the inherited logout with false.
 */
package com.zalnolio.cobradirectbill.activities.registration;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.ErrorActivity;
import com.zalnolio.cobradirectbill.utils.NoHelpIcon;

@NoHelpIcon
public class InvalidCredentialsErrorActivity extends ErrorActivity
{
    @Override
    protected String getErrorMessage() {
        return getString(R.string.textview_incorrect_credentials);
    }

    @Override
    protected void onAction() {
        logout(false);
    }
}
