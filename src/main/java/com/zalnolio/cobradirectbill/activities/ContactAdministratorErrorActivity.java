/*
 * Error screen telling the user to contact an administrator. Its single action signs a logged-in
 * user out, keeping local data if sign-out fails, and otherwise just closes the screen.
 */
package com.zalnolio.cobradirectbill.activities;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.utils.NoHelpIcon;
import com.zalnolio.cobradirectbill.utils.OAuth.AuthStateManager;

@NoHelpIcon
public class ContactAdministratorErrorActivity extends ErrorActivity
{

    @Override
    protected String getErrorMessage()
    {
        return getString(R.string.text_contact_administrator_error);
    }

    @Override
    protected void onAction()
    {
        if(AuthStateManager.getInstance().isLoggedIn()) {
            logout(false);
        }
        else{
            finish();
        }
    }
}
