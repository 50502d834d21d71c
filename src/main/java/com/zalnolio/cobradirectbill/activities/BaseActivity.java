/*
 * Base screen that tracks network requests, reports their errors and handles sign-out. Overlapping
 * requests share one non-cancelable spinner dialog, kept up by a running-request counter that is
 * saved and restored across recreation. Failures become toasts or, for authorization errors, a
 * logout: the identity-server session is ended, the refresh token revoked, the stored user, PIN
 * and auth state cleared, and LoginActivity opened. onCreate must run first, because it fetches
 * the manager singletons and sets up the keychains the other methods use.
 */
package com.zalnolio.cobradirectbill.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.help_activities.HelpActivity;
import com.zalnolio.cobradirectbill.communication.ApiManager;
import com.zalnolio.cobradirectbill.communication.retrofit.ApiCall;
import com.zalnolio.cobradirectbill.communication.retrofit.ApiCallContext;
import com.zalnolio.cobradirectbill.communication.retrofit.NullDataException;
import com.zalnolio.cobradirectbill.fragments.SpinnerDialogFragment;
import com.zalnolio.cobradirectbill.models.User;
import com.zalnolio.cobradirectbill.utils.CheckNetworkConnection;
import com.zalnolio.cobradirectbill.utils.DevicePinManager;
import com.zalnolio.cobradirectbill.utils.Global;
import com.zalnolio.cobradirectbill.utils.NoHelpIcon;
import com.zalnolio.cobradirectbill.utils.OAuth.AuthApiServiceGenerator;
import com.zalnolio.cobradirectbill.utils.OAuth.AuthStateManager;
import com.zalnolio.cobradirectbill.utils.OAuth.Configuration;
import com.zalnolio.cobradirectbill.utils.OAuth.IdentityServerService;
import com.zalnolio.cobradirectbill.utils.TextUtils;
import com.zalnolio.cobradirectbill.utils.func.Action1;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.TokenResponse;

import retrofit2.HttpException;

public abstract class BaseActivity extends AppCompatActivity implements ApiCallContext
{
    private static final String TAG = "BaseActivity";

    private static final String RUNNING_REQUEST_COUNT_EXTRA = "running.request.count";
    private static final String SUCCESSFUL_REQUEST_COUNT_EXTRA = "successful.request.count";
    private static final String SPINNER_DIALOG_FRAGMENT = "SpinnerDialogFragment";

    protected ApiManager apiManager;
    protected DevicePinManager devicePinManager;
    protected AuthStateManager authStateManager;

    /**
     * Requests started but not yet stopped. The spinner stays up while this is above zero, so
     * every onStartRequest needs a matching onStopRequest.
     */
    private int runningRequestsCount;
    /**
     * Successes counted by isRequestCountSuccessfullyExecuted within the current batch of
     * requests; cleared when a new batch starts from zero running requests.
     */
    private int successfulRequestsCount;

    /**
     * Set while a logout is in flight, so a second authorization failure does not start another
     * session teardown.
     */
    private boolean isLoggingOut;

    private SpinnerDialogFragment getCurrentSpinnerFragment()
    {
        // Looked up by tag rather than kept in a field, so a dialog restored by the
        // FragmentManager after recreation is found again.
        return (SpinnerDialogFragment) getFragmentManager().findFragmentByTag(SPINNER_DIALOG_FRAGMENT);
    }

    protected void onStartRequest()
    {
        // Only the first of overlapping requests creates the dialog: three starts in a row leave
        // the count at 3 and a single spinner.
        if (runningRequestsCount == 0)
        {
            if (successfulRequestsCount != 0)
                successfulRequestsCount = 0;//make sure no stale data from previous requests

            SpinnerDialogFragment spinnerDialogFragment = getCurrentSpinnerFragment();
            if (spinnerDialogFragment == null)
            {
                spinnerDialogFragment = new SpinnerDialogFragment();
                spinnerDialogFragment.setCancelable(false);

                FragmentManager fragmentManager = getFragmentManager();
                spinnerDialogFragment.show(fragmentManager, SPINNER_DIALOG_FRAGMENT);

                // Commits the show at once, so a following findFragmentByTag, e.g. in an
                // onStopRequest that arrives right away, sees the dialog.
                fragmentManager.executePendingTransactions();//make sure SpinnerDialogFragment is added to back stack
            }
        }
        runningRequestsCount++;
    }

    public void onStopRequest()
    {
        runningRequestsCount--;
        // The dialog goes only when the last request stops. With two running, the first stop
        // leaves 1 and keeps it; the second reaches 0 and removes it.
        if (runningRequestsCount == 0)
        {
            SpinnerDialogFragment spinnerDialogFragment = getCurrentSpinnerFragment();
            if (spinnerDialogFragment != null)
            {
                // Allowing state loss lets the dismissal go through even after
                // onSaveInstanceState, where a normal dismiss would throw.
                spinnerDialogFragment.dismissAllowingStateLoss();
                getFragmentManager().executePendingTransactions();//make sure SpinnerDialogFragment is removed from back stack
            }
        }
    }

    /**
     * Each call counts one success, and only the call that brings the count to the total starts
     * the next screen. With a total of 3, the third success opens it and a fourth would not.
     */
    protected void tryGoOnByRequestCount(final Intent nextIntent, final int totalRequestCount)
    {
        if (isRequestCountSuccessfullyExecuted(totalRequestCount))
            startActivity(nextIntent);
    }

    protected boolean isRequestCountSuccessfullyExecuted(final int totalRequestCount)
    {
        successfulRequestsCount++;
        return successfulRequestsCount == totalRequestCount;
    }

    /**
     * Default error path for calls attached to this activity; authorization failures log the user
     * out.
     */
    protected void onRequestError(@NonNull final Throwable throwable)
    {
        processRequestError(throwable, true);
    }

    /**
     * Connection problems give a no-internet toast or the general toast. HTTP 401 and 403 and
     * OAuth token errors log out, and anything else gives the general toast. With
     * isLogoutIfUnauthorized false the authorization cases show nothing, which is how the sign-out
     * flow reports its own failures without recursing into logout.
     */
    protected void processRequestError(@NonNull final Throwable throwable, final boolean isLogoutIfUnauthorized)
    {
        if (throwable instanceof IOException)//related to connection problems
        {
            if (throwable instanceof SocketTimeoutException)
                showToast(R.string.error_request_general);
            else if (throwable instanceof ConnectException)
            {
                if (!CheckNetworkConnection.isNetworkAvailable(getApplicationContext()))
                    showToast(R.string.error_request_no_internet_connection);
                else
                    showToast(R.string.error_request_general);
            } else showToast(R.string.error_request_general);
        } else if (throwable instanceof AuthorizationException)
        {
            int type = ((AuthorizationException) throwable).type;
            // Network and JSON parsing failures from the auth library are re-dispatched as a
            // ConnectException, so the connectivity check above picks the message.
            if (throwable.equals(AuthorizationException.GeneralErrors.NETWORK_ERROR)
                    ||
                    throwable.equals(AuthorizationException.GeneralErrors.JSON_DESERIALIZATION_ERROR))
                processRequestError(new ConnectException(), isLogoutIfUnauthorized);
            else if (type == AuthorizationException.TYPE_OAUTH_TOKEN_ERROR)
            {
                if (isLogoutIfUnauthorized)
                    logout(true);
            } else
                showToast(R.string.error_request_general);
        } else if (throwable instanceof HttpException)
        {
            int errorCode = ((HttpException) throwable).code();
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED || errorCode == HttpURLConnection.HTTP_FORBIDDEN)
            {
                if (isLogoutIfUnauthorized)
                    logout(true);
            } else showToast(R.string.error_request_general);
        }
        else if(throwable instanceof NullDataException) {
            showToast(R.string.error_request_general);
        }
        else showToast(R.string.error_request_general);
    }

    @Override
    public <CallR> void attachCall(ApiCall<CallR> call)
    {
        final WeakReference<BaseActivity> activityRef = new WeakReference<>(this);
        call.start(this::onStartRequest)
                .stop(this::onStopRequest)
                .abandoned(() -> isRequestAbandoned(activityRef))
                .error(this::onRequestError);
    }

    protected boolean isRequestAbandoned(final WeakReference<? extends Activity> activityRef)
    {
        Activity activity = activityRef.get();
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    protected <T> ApiCallActivityViewModel<T> provideViewModel(@NonNull String key)
    {
        // The keyed lookup lets one activity keep several view models of the same class; the raw
        // class means T is whatever the caller declares.
        return ViewModelProviders.of(this).get(key, ApiCallActivityViewModel.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_help:
                Intent intent = new Intent(this, HelpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        apiManager = ApiManager.getInstance();
        devicePinManager = DevicePinManager.getInstance();
        authStateManager = AuthStateManager.getInstance();

        initKeyStore();

        // Restoring both counters keeps the spinner bookkeeping in step with the dialog the
        // FragmentManager restores.
        if (savedInstanceState != null)
        {
            runningRequestsCount = savedInstanceState.getInt(RUNNING_REQUEST_COUNT_EXTRA, 0);
            successfulRequestsCount = savedInstanceState.getInt(SUCCESSFUL_REQUEST_COUNT_EXTRA, 0);
        }
    }

    private void initKeyStore()
    {
        devicePinManager.setupUserPinKeychain(getApplicationContext());
        authStateManager.setupOauthStateKeychain(getApplicationContext());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // References are dropped only when the activity is really closing, not on a configuration
        // change.
        if (isFinishing())
        {
            apiManager = null;
            devicePinManager = null;
            authStateManager = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The help item appears only for signed-in users on activities not annotated with
        // NoHelpIcon; returning true still shows the menu when nothing was inflated.
        if (!this.getClass().isAnnotationPresent(NoHelpIcon.class) && authStateManager.isLoggedIn())
            getMenuInflater().inflate(R.menu.menu_help, menu);

        return true;
    }

    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();
        // Every touch on this screen restarts the PIN manager's touch timer.
        devicePinManager.restartTouchTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(RUNNING_REQUEST_COUNT_EXTRA, runningRequestsCount);
        outState.putInt(SUCCESSFUL_REQUEST_COUNT_EXTRA, successfulRequestsCount);
    }

    protected void setupToolbar(final boolean displayBackArrow)
    {
        // Requires the layout to contain a view with the id toolbar; the title text is always
        // hidden.
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(displayBackArrow);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    protected void logout(boolean clearOnError)
    {
        // Skipped when nobody is signed in or a logout is already running. LoginActivity opens
        // when the session ended cleanly, or on error when clearOnError is set; with clearOnError
        // false, a failure leaves the user on this screen and only shows the error.
        if ((getSignedInUser() != null || authStateManager.isLoggedIn()) && !isLoggingOut)
        {
            isLoggingOut = true;
            endIdentityServerSession(error -> {
                if (error == null || clearOnError) {
                    forceLogin();
                }
                isLoggingOut = false;
            }, true, clearOnError);
        }
    }

    /**
     * Runs two requests in sequence: end-session with the access token, then, on success,
     * revocation of the refresh token. Local data is cleared and onEnd gets null only after
     * revocation succeeds. A failure in either passes the error to onEnd, after first clearing
     * local data when clearOnError is set, or otherwise showing the error without logging out.
     */
    protected void endIdentityServerSession(@NonNull Action1<Throwable> onEnd, boolean showSpinner, boolean clearOnError)
    {
        Configuration configuration = Configuration.getInstance(BaseActivity.this);
        String baseUrl = TextUtils.getBaseURL(configuration.getDiscoveryUri().toString());
        String clientId = configuration.getClientId();
        TokenResponse tokenResponse = AuthStateManager.getInstance().getCurrent().getLastTokenResponse();

        IdentityServerService service = AuthApiServiceGenerator.createService(this, baseUrl);
        if (tokenResponse != null && clientId != null
                && tokenResponse.accessToken != null && tokenResponse.refreshToken != null)
        {
            Action1<Throwable> errorAction = error -> {
                if(!clearOnError){
                    processRequestError(error, false);
                }
                else{
                    clearDataFromDevice();
                }
                onEnd.call(error);
            };

            final WeakReference<BaseActivity> activityRef = new WeakReference<>(this);
            service.endSession(tokenResponse.tokenType +" " + tokenResponse.accessToken)
                    .stop(() -> tryHideSpinner(showSpinner))
                    .start(() -> tryShowSpinner(showSpinner))
                    .error(errorAction)
                    .abandoned(() -> isRequestAbandoned(activityRef))
                    .success((result, done) -> {
                        service.revocation(tokenResponse.refreshToken, clientId)
                                .stop(() -> tryHideSpinner(showSpinner))
                                .start(() -> tryShowSpinner(showSpinner))
                                .error(errorAction)
                                .abandoned(() -> isRequestAbandoned(activityRef))
                                .subscribe((Action1<Void>) ignored -> {
                                    clearDataFromDevice();
                                    onEnd.call(null);
                                });
                        // Finishes the end-session success handler; the revocation request runs as
                        // its own call with its own spinner and error hooks.
                        done.call();
                    }).subscribe();
        }
        else {
            // Without a complete token pair or a client id there is nothing to end or revoke
            // remotely, so only local data is cleared.
            clearDataFromDevice();
            onEnd.call(null);
        }
    }

    private void clearDataFromDevice()
    {
        // Clears the global user, the stored PIN if one exists, and the OAuth state.
        setUser(null);
        if(devicePinManager.isPinExisted())
            devicePinManager.deletePinFromStorage();
        authStateManager.clearAuthState();
    }

    /**
     * The spinner helpers change the request counter only when showSpinner is true, so starts and
     * stops stay paired.
     */
    private void tryHideSpinner(boolean showSpinner)
    {
        if(showSpinner)
            onStopRequest();
    }

    private void tryShowSpinner(boolean showSpinner)
    {
        if(showSpinner)
            onStartRequest();
    }

    protected void forceLogin()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task makes the login screen the only activity, so back cannot return to
        // signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent)
    {
        // Every launch from these activities adds REORDER_TO_FRONT, so an existing instance in the
        // task is brought forward instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        super.startActivityForResult(intent, requestCode);
    }

    protected void showToast(@StringRes int stringRes)
    {
        Toast.makeText(this, stringRes, Toast.LENGTH_LONG).show();
    }

    protected void showToast(String text)
    {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    protected User getSignedInUser()
    {
        return getGlobal().getSignedInUser();
    }

    protected void setUser(User user)
    {
        getGlobal().setUser(user);
    }

    protected Global getGlobal()
    {
        // The application object must be a Global, otherwise this cast throws.
        return ((Global) getApplication());
    }
}
